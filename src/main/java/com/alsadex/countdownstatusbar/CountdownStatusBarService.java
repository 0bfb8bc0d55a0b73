/*
 * Shows up to two saved countdowns as status-bar notifications and refreshes them at each local
 * midnight. onStartCommand reads its command ("StartModel", "StopModel", "StartAll" or any other
 * value for stop-all) from shared preferences rather than from the intent. It then routes to
 * startDateDisplay to show a countdown or stopNotification to remove one. Only one countdown
 * notification at a time is the service's foreground notification; its model id is kept under
 * "forgroundCountdown" and handed on when that model stops. Whenever a countdown is shown, the
 * shouldSetAlarm field makes setAlarm arm a one-shot broadcast for the next midnight.
 */
package com.alsadex.countdownstatusbar;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.alsadex.countdownstatusbar.model.CountdownModel;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CountdownStatusBarService extends Service {
    /**
     * Created lazily by showNotification or stopNotification; every path that uses it assigns it
     * first.
     */
    private NotificationManager mNM;
    /**
     * Base for notification ids: a countdown's notification uses this base plus the model id, and
     * the placeholder uses base plus 999.
     */
    private static int COUNTDOWN_NOTIFICATIONS_ID = R.layout.countdown_icon_selection;

    int textColour = 0;

    /**
     * Kept so stopNotification can cancel the midnight alarm with the same PendingIntent that
     * setAlarm armed.
     */
    private PendingIntent pendingIntent;

    /**
     * Set by startDateDisplay whenever a notification is shown during one onStartCommand call, and
     * read at its end.
     */
    private boolean shouldSetAlarm = false;

    String NOTIFICATION_CHANNEL_ID = "countdown_in_status_channel";

    @Override
    public IBinder onBind(Intent intent)
    {
        // Only started, never bound.
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

// Build the notification appropriately

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("Countdown in status bar")
                .setContentText("Countdown in status bar")
                .setSmallIcon(R.drawable.ic_launcher);

        // From API 26 a foreground notification needs its channel to exist first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }

        // A service started with startForegroundService must call startForeground soon, so a
        // placeholder goes up before any preferences are read; a countdown's startForeground later
        // replaces it.
        startForeground(COUNTDOWN_NOTIFICATIONS_ID+999, builder.build());

        System.out.println("CountdownStatusBarService: onStartCommand");

        Context context = getApplicationContext();

        SharedPreferences pref = context.getSharedPreferences("com.alsadex.countdownstatusbar",MODE_MULTI_PROCESS);

        // The command comes from preferences, so a sticky restart with a null intent still works;
        // with nothing saved it defaults to starting every saved countdown.
        String startORStop = pref.getString("StartORStop", "StartAll" );

        // startDateDisplay sets this when it shows a notification, also when a stop hands the
        // foreground slot on, so a countdown left running keeps its midnight alarm. The stop-all
        // branch clears it.
        shouldSetAlarm = false;

        if ( (startORStop.equals("StopModel")) || (startORStop.equals("StartModel")) )  {

            // -1 when no id was saved; a model object is only built for an id the helper accepts.
            int modelToStartStop = getSharedPref().getInt("ModelToStartStop", -1);

            boolean isModelValid = CountdownHelper.isModelIdValid(modelToStartStop);

            CountdownModel countdownModel = null;

            if (isModelValid) {
                countdownModel = new CountdownModel(modelToStartStop);
            }

            countdownModel = CountdownHelper.LoadModel(countdownModel, pref);

            if (startORStop.equals("StartModel")) {
                startDateDisplay(context, countdownModel);

            } else if (startORStop.equals("StopModel")) {
                stopNotification(context, countdownModel.getId());
            }
        } else {
            System.out.println("CountdownStatusBarService:  CountdownList.START_ALL");

            // Walks model ids 1 and 2.
            for (int i = 1; i < 3; i++) {

                CountdownModel model = new CountdownModel(i);

                model.setServiceSavedToRun(getSharedPref().getBoolean(CountdownHelper.getServiceRunningId(model),false));

                System.out.println("onReceive = model.isServiceSavedToRun() == "+model.getIdAsString()+" == "+ model.isServiceSavedToRun());

                // Any command other than "StartAll" on this path stops every countdown.
                if (startORStop.equals("StartAll")) {

                    if (model.isServiceSavedToRun()) {

                        model.setStartOnBoot(getSharedPref().getBoolean(CountdownHelper.getStartOnBootId(model), false));

                        model.setIntTextColor(getSharedPref().getInt(CountdownHelper.getTextColorId(model), 0));

                        model.setTitle(getSharedPref().getString(CountdownHelper.getTitleId(model), ""));

                        // The target date is stored as epoch milliseconds, defaulting to 0.
                        model.setCalCountdown(getSharedPref().getLong(CountdownHelper.getTargetDateId(model), 0));

                        // Max priority defaults to on when never saved.
                        model.setUseMaxPriorityFlag(getSharedPref().getBoolean(CountdownHelper.getMaxPriorityId(model), true));

                        startDateDisplay(context, model);
                    }
                } else {
                    // The flags stay saved, so the foreground slot is released first and handed to
                    // no one.
                    stopForeground(true);
                    CountdownHelper.saveForgroundCountdown(getSharedPref(), -1);
                    stopNotification(context, model.getId());
                    // stopNotification redisplays the foreground model through startDateDisplay,
                    // which can set the flag again, so it is cleared after each stop to keep
                    // stop-all from arming an alarm.
                    shouldSetAlarm = false;
                }
            }
        }

        // Runs after all start and stop steps because stopNotification cancels the alarm; arming
        // it last re-arms midnight whenever any countdown is still shown.
        if (shouldSetAlarm) {
            setAlarm(context);
        }
        return START_STICKY;
    }


    /**
     * Opens the same preferences file that onStartCommand reads directly.
     */
    private SharedPreferences getSharedPref()
    {
        Context context = getApplicationContext();
        return context.getSharedPreferences("com.alsadex.countdownstatusbar",MODE_MULTI_PROCESS);
    }

    @Override
    public void onDestroy()
    {
        List<CountdownModel> countList = new LinkedList<CountdownModel>();

        Context context = getApplicationContext();

        SharedPreferences pref = getSharedPref();

        CountdownHelper.loadModels(pref,countList);

        // Only notifications are removed here. The saved-to-run flags stay as they are, so a later
        // StartAll restores the same countdowns. The foreground slot is released first, so
        // stopNotification hands it to no one.
        stopForeground(true);
        CountdownHelper.saveForgroundCountdown(pref, -1);
        for (CountdownModel countdownModel : countList) {

            if ( countdownModel.isServiceSavedToRun() ) {

                stopNotification(context, countdownModel.getId());
            }
        }
    }


    /**
     * Shows the model only if its date is valid and it is saved to run. A model saved to run with
     * an invalid date is stopped and its flag is saved as off, so later StartAll commands skip it.
     * A model not saved to run is left alone.
     */
    private void startDateDisplay(Context context, CountdownModel countdownModel) {

        Calendar savedDate = countdownModel.getCalCountdown();


        CountdownHelper.printDate(savedDate,"Saved Model Date:  ");

        Calendar current = CountdownHelper.initializeDate(Calendar.getInstance(TimeZone.getDefault()) );



        CountdownHelper.printDate(current,"CURRENT Date:  ");

        // Day count from the helper; it selects the icon and the title wording.
        long differenceDays = CountdownHelper.getDiffinDays(countdownModel);

        System.out.println("DIFF IN DAYS : "+ differenceDays );



        System.out.println("countdownModel.isServiceSavedToRun() : "+ countdownModel.isServiceSavedToRun() );

        System.out.println("CountdownHelper.isDateValid(countdownModel) : "+ CountdownHelper.isDateValid(countdownModel) );



        if ( (CountdownHelper.isDateValid(countdownModel)) && (countdownModel.isServiceSavedToRun()) ) {

            showNotification(context, getIconId(context,String.valueOf(differenceDays),countdownModel), statusTitleBuilder(context, countdownModel, differenceDays), statusBuilder(context, countdownModel), countdownModel);
            shouldSetAlarm = true;
        } else {
            if ( (countdownModel.isServiceSavedToRun()) ) {

                stopNotification(context, countdownModel.getId());
                countdownModel.setServiceSavedToRun(false);
                // Persists the cleared flag, which later starts and stopNotification's scans read.
                CountdownHelper.stopCountDown(countdownModel, getSharedPref());

                System.out.println("STOPPING --- stopNotification");

            }
        }
    }


    /**
     * Arms a one-shot broadcast to CountdownStatusBarChanged at the next local midnight, replacing
     * any earlier one.
     */
    public void setAlarm(Context context)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // Calendar is lenient by default, so stepping past the last day of the year rolls over:
        // December 31 of a 365-day year becomes day 366 and normalizes to January 1 of the next
        // year.
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Intent alarmIntent = new Intent(context, CountdownStatusBarChanged.class);
        // Request code 0 and the same target class give the same PendingIntent identity that
        // stopNotification builds to cancel this alarm.
        pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // RTC does not wake the device; a midnight alarm due while it sleeps is delivered when it
        // next wakes.
        alarmManager.set(AlarmManager.RTC, cal.getTimeInMillis(), pendingIntent);

        System.out.println("SETTING ALARM 1.7.4-----------------");

    }


    /**
     * Chooses the "is" string on the day itself (0 days left) and the "to" string otherwise,
     * followed by the countdown title.
     */
    private String statusTitleBuilder(Context context, CountdownModel countdownModel, long daysRemaining) {
        StringBuilder stringBuilder = new StringBuilder();


        if (daysRemaining == 0) {
            stringBuilder.append(context.getResources().getString(R.string.is) + " " + countdownModel.getTitle());
        } else {
            stringBuilder.append(context.getResources().getString(R.string.to) + " " + countdownModel.getTitle());
        }

        return stringBuilder.toString();
    }

    /**
     * Formats the target date in the FULL style of the device locale and default time zone.
     */
    private String statusBuilder(Context context, CountdownModel countdownModel) {
        StringBuilder stringBuilder = new StringBuilder();

        Locale locale = context.getResources().getConfiguration().locale;
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL, locale);

        dateFormat.setTimeZone(TimeZone.getDefault());

        stringBuilder.append(dateFormat.format(countdownModel.getCalCountdown().getTime()));

        return stringBuilder.toString();
    }



    /**
     * Builds an ongoing notification for one model and posts it. It becomes the foreground
     * notification if no other model holds that slot, or a plain notification under the same id
     * scheme otherwise.
     */
    private void showNotification(Context context, int notificationIconId, String title, String message, CountdownModel countdownModel) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = NOTIFICATION_CHANNEL_ID;
            String description = NOTIFICATION_CHANNEL_ID;
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system.
            notificationManager.createNotificationChannel(channel);
        }




// Build the notification appropriately

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

        builder
                .setContentTitle("")
                .setContentText("")
                .setSmallIcon(notificationIconId)
                .setLargeIcon(null);

        int notificationId = countdownModel.getId();


        Intent intent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(context, CountdownList.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every countdown notification share one
            // PendingIntent that opens CountdownList.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            intent = new Intent(context, CountdownList.class);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        builder.setContentTitle(title);
        builder.setContentText(message);
        // Each countdown gets its own group key, its model id.
        builder.setGroup(String.valueOf(notificationId));
        builder.setOngoing(true);


        // From API 26 the channel's low importance applies, so per-notification priority is only
        // set on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && countdownModel.isUseMaxPriorityFlag()) {
                builder.setPriority(Notification.PRIORITY_MAX);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }
        }

        Notification notification = builder.build();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Hides the countdown from the lock screen.
            notification.visibility = Notification.VISIBILITY_SECRET;
        }

        int currentForgroundCountdownId = getSharedPref().getInt("forgroundCountdown", -1);



       // Another model owns the foreground slot. For example, with model 1 in the foreground and
       // model 2 shown, model 1 is redisplayed (keeping its foreground notification current) and
       // model 2 goes out as a plain notification with id base+2.
       if ( (currentForgroundCountdownId != -1) && (currentForgroundCountdownId != notificationId) ) {

           CountdownModel foregroundModel = CountdownHelper.loadModel(getSharedPref(), currentForgroundCountdownId);
           startDateDisplay(context,foregroundModel);


           mNM = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
           // Cancelling before notify replaces any earlier notification with this id.
           mNM.cancel(COUNTDOWN_NOTIFICATIONS_ID+notificationId);

           mNM.notify(COUNTDOWN_NOTIFICATIONS_ID+notificationId, notification);

       } else {

           startForeground(COUNTDOWN_NOTIFICATIONS_ID + notificationId, notification);
           // Records the owner so later calls for other models post plain notifications instead.
           CountdownHelper.saveForgroundCountdown(getSharedPref(), notificationId);
       }
    }



    /**
     * Picks the drawable named by colour prefix and day count. For example, colour 1 with 42 days
     * looks up "c3_42". When that lookup returns 0 (no such drawable), it uses the matching
     * 500plus icon. Colours other than 0 and 1 look up the "c0_" name only.
     */
    private int getIconId(Context context, String daysRemaining, CountdownModel countdownModel) {
        int notificationIconId = 0;

        switch (countdownModel.getIntTextColor()) {
            case 1:
                notificationIconId = context.getResources().getIdentifier("c3_" + daysRemaining, "drawable", context.getPackageName());

                if (notificationIconId <= 0) {
                    notificationIconId = R.drawable.c3_500plus;
                }
                break;
            case 0:
                notificationIconId = context.getResources().getIdentifier("c0_" + daysRemaining, "drawable", context.getPackageName());
                if (notificationIconId <= 0) {
                    notificationIconId = R.drawable.c0_500plus;
                }
                break;
            default:
                notificationIconId = context.getResources().getIdentifier("c0_" + daysRemaining, "drawable", context.getPackageName());

                break;
        }
        return notificationIconId;
    }

    /**
     * Removes one model's notification and cancels the midnight alarm, then stops the service when
     * no model is saved to run. If the model held the foreground slot, the slot is released and
     * offered to the first model still saved to run. Otherwise the foreground model is redisplayed
     * and the model's plain notification is cancelled.
     */
    public void stopNotification(Context context, int modelId) {

        int currentForgroundCountdownId = getSharedPref().getInt("forgroundCountdown", -1);

        boolean isNoModelRunning = true;

        List<CountdownModel> countList = new LinkedList<CountdownModel>();
        CountdownHelper.loadModels(getSharedPref(), countList);


        if (currentForgroundCountdownId == modelId) {

            // Close it
            stopForeground(true);

            CountdownHelper.saveForgroundCountdown(getSharedPref(), -1);

            // Move the first still-running countdown into the foreground slot
            for(CountdownModel countdownModel : countList) {

                if (countdownModel.isServiceSavedToRun()) {

                    if (mNM == null) {
                        mNM = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                    }
                    // The model is about to go foreground under this same id, so its plain
                    // notification is removed first; startDateDisplay then finds the slot empty
                    // and calls startForeground.
                    mNM.cancel(countdownModel.getId() + COUNTDOWN_NOTIFICATIONS_ID);

                    startDateDisplay(context, countdownModel);

                    break;
                }
            }
        } else {

            // Redisplaying the foreground owner through startDateDisplay may set shouldSetAlarm,
            // which onStartCommand uses to re-arm the alarm cancelled below.
            CountdownModel foregroundModel = CountdownHelper.loadModel(getSharedPref(), currentForgroundCountdownId);
            startDateDisplay(context,foregroundModel);


            if (mNM == null) {
                mNM = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            }
            mNM.cancel(modelId + COUNTDOWN_NOTIFICATIONS_ID);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);

        // After the service is recreated the field is null; a PendingIntent built the same way as
        // in setAlarm matches the armed alarm and cancels it.
        if (pendingIntent != null)
        {
            alarmManager.cancel(pendingIntent);
        } else {

            // Intent to pass to the pending intent
            Intent alarmIntent = new Intent(context, CountdownStatusBarChanged.class);
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            alarmManager.cancel(pendingIntent);

        }




        // Cleared as soon as one model is still saved to run.
        for (CountdownModel countdownModel : countList) {

            if ( countdownModel.isServiceSavedToRun() ) {

                isNoModelRunning = false;

                break;
            }
        }

        if (isNoModelRunning) {
            // Without any countdown saved to run there is nothing to show or refresh.
            stopSelf();
        }
    }

}
