package com.alsadex.countdownstatusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CountdownListTest {
    private final AndroidHost host = new AndroidHost();
    private CountdownList screen;

    private void open() {
        screen = Robolectric.buildActivity(CountdownList.class).setup().get();
    }

    private View row(int index) {
        return ((LinearLayout) screen.findViewById(R.id.countdowns)).getChildAt(index);
    }

    private String button(int index) {
        return ((Button) row(index).findViewById(R.id.action)).getText().toString();
    }

    private void click(int index) {
        row(index).findViewById(R.id.action).performClick();
        host.runStartedServices();
    }

    private void start(int index, String title, int daysAhead, boolean secondColour) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, daysAhead);
        ((EditText) row(index).findViewById(R.id.title)).setText(title);
        ((DatePicker) row(index).findViewById(R.id.date)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        ((CheckBox) row(index).findViewById(R.id.colour)).setChecked(secondColour);
        click(index);
    }

    @Test
    public void opensWithTheStoredCountdownsRunningFirst() {
        host.store(2, "Holiday", 10, 1);
        Calendar target = host.store(1, "Exam", 4, 0).getCalCountdown();
        host.prefs.edit().putBoolean("1serviceRunning", false).commit();

        open();

        assertEquals("Holiday", ((EditText) row(0).findViewById(R.id.title)).getText().toString());
        assertTrue(((CheckBox) row(0).findViewById(R.id.colour)).isChecked());
        assertEquals(screen.getString(R.string.stop), button(0));
        DatePicker date = (DatePicker) row(1).findViewById(R.id.date);
        assertEquals(target.get(Calendar.MONTH), date.getMonth());
        assertEquals(target.get(Calendar.DAY_OF_MONTH), date.getDayOfMonth());
        assertFalse(((CheckBox) row(1).findViewById(R.id.colour)).isChecked());
        assertEquals(screen.getString(R.string.start), button(1));
    }

    @Test
    public void startRefusesAnEmptyTitleThenShowsTheCountdownThatOpensTheList() {
        open();
        start(0, "", 5, false);
        assertEquals(screen.getString(R.string.cannot_start), ShadowToast.getTextOfLatestToast());
        assertTrue(host.shown().isEmpty());

        start(0, "Exam", 5, false);

        Notification shown = host.shown().get(AndroidHost.BASE + 1);
        assertEquals("c0_5", host.icon(1));
        assertEquals(screen.getString(R.string.to) + " Exam", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(CountdownHelper.loadModel(host.prefs, 1).getCalCountdown().getTime()),
                shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(screen.getString(R.string.stop), button(0));
        assertEquals(CountdownList.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void twoCountdownsRunAtOnceWithOneInTheForeground() {
        open();
        start(0, "Exam", 5, false);
        start(1, "Holiday", 9, true);

        assertEquals(2, host.shown().size());
        assertEquals("c0_5", host.icon(1));
        assertEquals("c3_9", host.icon(2));
        assertEquals(AndroidHost.BASE + 1, shadowOf(host.service.get()).getLastForegroundNotificationId());

        host.service.destroy();
        assertTrue(host.shown().isEmpty());
        assertTrue(host.prefs.getBoolean("1serviceRunning", false));
    }

    @Test
    public void stoppingHandsTheForegroundOnThenStopsTheService() {
        open();
        start(0, "Exam", 5, false);
        start(1, "Holiday", 9, true);

        click(0);

        assertEquals(1, host.shown().size());
        assertEquals(AndroidHost.BASE + 2, shadowOf(host.service.get()).getLastForegroundNotificationId());
        assertFalse(host.prefs.getBoolean("1serviceRunning", true));
        assertFalse(shadowOf(host.alarms).getScheduledAlarms().isEmpty());
        assertEquals("Holiday", ((EditText) row(0).findViewById(R.id.title)).getText().toString());

        click(0);

        assertNull(host.service);
        assertTrue(host.shown().isEmpty());
        assertTrue(shadowOf(host.alarms).getScheduledAlarms().isEmpty());
        assertEquals(screen.getString(R.string.start), button(0));
    }
}
