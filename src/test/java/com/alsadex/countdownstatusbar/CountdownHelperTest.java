package com.alsadex.countdownstatusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsadex.countdownstatusbar.model.CountdownModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountdownHelperTest {
    private final AndroidHost host = new AndroidHost();

    private CountdownModel model(String title, int daysAhead) {
        CountdownModel model = new CountdownModel(1);
        model.setTitle(title);
        model.getCalCountdown().add(Calendar.DATE, daysAhead);
        return model;
    }

    @Test
    public void aCountdownStartsOnlyWithATitleAndADateFromToday() {
        assertTrue(CountdownHelper.canStartCountDown(model("Exam", 0)));
        assertFalse(CountdownHelper.canStartCountDown(model("", 5)));
        assertFalse(CountdownHelper.canStartCountDown(model("Exam", -1)));

        assertEquals(7, CountdownHelper.getDiffinDays(model("Exam", 7)));
        assertEquals(0, CountdownHelper.getDiffinDays(model("Exam", -3)));
    }

    @Test
    public void aSavedCountdownLoadsBack() {
        CountdownModel saved = host.store(2, "Holiday", 12, 1);

        CountdownModel loaded = CountdownHelper.loadModel(host.prefs, 2);

        assertEquals("Holiday", loaded.getTitle());
        assertEquals(1, loaded.getIntTextColor());
        assertEquals(saved.getCalCountdown().getTimeInMillis(), loaded.getCalCountdown().getTimeInMillis());
        assertTrue(loaded.isServiceSavedToRun());
    }

    @Test
    public void runningCountdownsLoadFirstWithTheFewestDaysFirst() {
        List<CountdownModel> models = new LinkedList<CountdownModel>();
        host.store(2, "Holiday", 12, 1);
        CountdownHelper.loadModels(host.prefs, models);
        assertEquals(2, models.get(0).getId());

        host.store(1, "Exam", 20, 0);
        host.store(2, "Holiday", 12, 1);
        host.store(1, "Exam", 3, 0);
        CountdownHelper.loadModels(host.prefs, models);
        assertEquals(1, models.get(0).getId());
        assertEquals(2, models.get(1).getId());
    }
}
