/*
 * Queues a "StartAll" command (model id -1) in the shared preferences when its broadcast arrives,
 * then starts CountdownStatusBarService, which reads that command and redisplays every countdown
 * saved to run.
 */
package com.alsadex.countdownstatusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class StartOnBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent receivedIntent) {


        SharedPreferences pref = context.getSharedPreferences("com.alsadex.countdownstatusbar",Context.MODE_MULTI_PROCESS);

        CountdownHelper.saveModelStartStop(pref, "StartAll", -1);

        System.out.println("start on boot");
        Intent intent = new Intent(context, CountdownStatusBarService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a background start must be a foreground-service start; the service
            // answers with its placeholder startForeground.
            context.startForegroundService(intent);
        } else {
            // Pre-O behavior.
            context.startService(intent);
        }
    }
}
