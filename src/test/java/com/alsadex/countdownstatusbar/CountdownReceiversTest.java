package com.alsadex.countdownstatusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownReceiversTest {
    private final AndroidHost host = new AndroidHost();

    private void startCountdownOne(int daysAhead) {
        host.store(1, "Exam", daysAhead, 0);
        CountdownHelper.saveModelStartStop(host.prefs, "StartModel", 1);
        host.app.startForegroundService(new Intent(host.app, CountdownStatusBarService.class));
        host.runStartedServices();
    }

    @Test
    public void midnightShowsTheNewDayCount() {
        startCountdownOne(3);

        host.fireAlarm();
        assertEquals("c0_3", host.icon(1));

        host.store(1, "Exam", 2, 0);
        host.fireAlarm();
        assertEquals("c0_2", host.icon(1));
    }

    @Test
    public void midnightStopsACountdownWhoseDateHasPassed() {
        startCountdownOne(1);
        host.store(1, "Exam", -1, 0);

        host.fireAlarm();

        assertTrue(host.shown().isEmpty());
        assertFalse(host.prefs.getBoolean("1serviceRunning", true));
        assertNull(host.service);
    }

    @Test
    public void bootShowsEveryRunningCountdownAgainAndAnyOtherCommandStopsThem() {
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.runStartedServices();
        assertNotNull(host.shown().get(AndroidHost.BASE + 999).getSmallIcon());
        assertNotNull(((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("countdown_in_status_channel"));

        host.store(1, "Exam", 4, 0);
        host.store(2, "Holiday", 8, 1);

        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.runStartedServices();

        assertEquals("c0_4", host.icon(1));
        assertEquals("c3_8", host.icon(2));

        CountdownHelper.saveModelStartStop(host.prefs, "StopAll", -1);
        host.app.startForegroundService(new Intent(host.app, CountdownStatusBarService.class));
        host.runStartedServices();
        assertTrue(host.shown().isEmpty());
    }
}
