package com.alsadex.countdownstatusbar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.alsadex.countdownstatusbar.model.CountdownModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Plays Android's part in the tests: runs the services the app starts, and fires its alarm. */
class AndroidHost {
    static final int BASE = R.layout.countdown_icon_selection;

    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("com.alsadex.countdownstatusbar", Context.MODE_MULTI_PROCESS);
    final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    ServiceController<CountdownStatusBarService> service;
    private int startId;

    /** Stores countdown id as running, its target daysAhead days from today. */
    CountdownModel store(int id, String title, int daysAhead, int colour) {
        CountdownModel model = new CountdownModel(id);
        model.setTitle(title);
        model.getCalCountdown().add(Calendar.DATE, daysAhead);
        model.setIntTextColor(colour);
        model.setServiceSavedToRun(true);
        CountdownHelper.saveState(model, prefs);
        return model;
    }

    /** Delivers pending broadcasts, then runs each start of the service on one live instance. */
    void runStartedServices() {
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedService() != null) {
            if (service == null) {
                service = Robolectric.buildService(CountdownStatusBarService.class).create();
            }
            service.startCommand(0, ++startId);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
    }

    void fireAlarm() {
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        runStartedServices();
    }

    /** What Android shows: the plain notifications, and the live service's foreground one. */
    Map<Integer, Notification> shown() {
        Map<Integer, Notification> shown = new HashMap<Integer, Notification>();
        for (StatusBarNotification posted : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            if ((posted.getNotification().flags & Notification.FLAG_FOREGROUND_SERVICE) == 0) {
                shown.put(posted.getId(), posted.getNotification());
            }
        }
        if (service != null && !shadowOf(service.get()).isForegroundStopped()) {
            ShadowService shadow = shadowOf(service.get());
            shown.put(shadow.getLastForegroundNotificationId(), shadow.getLastForegroundNotification());
        }
        return shown;
    }

    String icon(int id) {
        return app.getResources().getResourceEntryName(shown().get(BASE + id).getSmallIcon().getResId());
    }
}
