/*
 * Static helpers that store each countdown's settings in SharedPreferences, read them back into
 * models, and measure the days left against today's midnight. Every per-model key is the model's
 * id string plus a fixed suffix, so saveState and LoadModel must use the same key getters.
 * loadModels loads the two countdowns and orders them for display, with running ones first.
 */
package com.alsadex.countdownstatusbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alsadex.countdownstatusbar.model.CountdownModel;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

public class CountdownHelper {

    public static boolean isDateValid(final CountdownModel model)
    {

        // The target is compared with today's midnight, not with the current instant, so a target
        // earlier today still counts as valid.
        long diff = model.getCalCountdown().getTimeInMillis() - initializeDate(Calendar.getInstance(TimeZone.getDefault())).getTimeInMillis();
        return diff >= 0;
    }

    public static long getDiffinDays(final CountdownModel model)
    {
        // initializeDate mutates the calendar it is given, so a fresh instance is passed.
        Calendar now= initializeDate(Calendar.getInstance(TimeZone.getDefault()));

        long diffInMillis = (model.getCalCountdown().getTimeInMillis() - now.getTimeInMillis());

        System.out.println("DIFF IN SECONDS : " + diffInMillis);
        // Past targets report 0 days rather than a negative count.
        if(diffInMillis<0)
        {
            return  0;
        }

        // The value is rounded, not truncated: 36 hours gives 1.5 and becomes 2, and a 23-hour day
        // across a clock change gives about 0.96 and becomes 1.
        return Math.round(diffInMillis  /  (float) (1000 * 60 * 60 * 24));
    }



    // Truncates the calendar to midnight while keeping the same day of the year.
    public static Calendar initializeDate(Calendar now)
    {

        // Clears the time fields in place and returns the same calendar; if clearing them moved it
        // to another day, the original day-of-year is set back.
        int start = now.get(Calendar.DAY_OF_YEAR);

        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        int result = now.get(Calendar.DAY_OF_YEAR);
        if(start != result)
        {
            now.set(Calendar.DAY_OF_YEAR, start);
        }

        return now;
    }


    public static boolean canStartCountDown(final CountdownModel model)
    {
        // An empty title blocks starting, even when the date is valid.
        boolean on = model.getTitle().length()>0;

        return isDateValid(model) && on;

    }

    /**
     * With an id string of "1" this key is "1serviceRunning"; the other getters below follow the
     * same pattern.
     */
    public static String getServiceRunningId(CountdownModel model)
    {
        return model.getIdAsString() + "serviceRunning";
    }

    public static String getStartOnBootId(CountdownModel model)
    {
        return model.getIdAsString() + "startOnBoot";
    }

    public static String getTextColorId(CountdownModel model)
    {
        return model.getIdAsString() + "intTextColour";
    }

    public static String getTitleId(CountdownModel model)
    {
        return model.getIdAsString() + "title";
    }

    public static String getTargetDateId(CountdownModel model)
    {
        return model.getIdAsString() + "calTargetDate";
    }

    public static String getMaxPriorityId(CountdownModel model)
    {
        return model.getIdAsString() + "maxpriority";
    }

    /**
     * Fills the given model in place and returns it. Missing keys give these defaults: not
     * running, no start on boot, colour 0, empty title, and max priority on.
     */
    public static CountdownModel LoadModel(final CountdownModel model, SharedPreferences prefs)
    {



        model.setServiceSavedToRun(prefs.getBoolean(getServiceRunningId(model), false));
        model.setStartOnBoot(prefs.getBoolean(getStartOnBootId(model), false));
        model.setIntTextColor(prefs.getInt(getTextColorId(model), 0));
        model.setTitle(prefs.getString(getTitleId(model), ""));



        // With no stored date the target is millisecond 0, which lies in the past, so the check
        // below clears the running flag.
        model.setCalCountdown(prefs.getLong(getTargetDateId(model), 0));

        model.setUseMaxPriorityFlag(prefs.getBoolean(getMaxPriorityId(model), true));


        System.out.println("SERVICE_RUNNING : " + model.getIdAsString() +" : " + model.isServiceSavedToRun());

        // The expired-date override affects only the returned model; the stored flag is left
        // unchanged.
        if(!isDateValid(model))
        {
            model.setServiceSavedToRun(false);
        }

        return model;
    }



    /**
     * Writes every field that LoadModel reads, under the same keys.
     */
    public static void saveState(CountdownModel model, SharedPreferences prefs)
    {


        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(getServiceRunningId(model), model.isServiceSavedToRun());
        editor.putBoolean(getStartOnBootId(model), model.isStartOnBoot());
        editor.putInt(getTextColorId(model), model.getIntTextColor());
        editor.putString(getTitleId(model), model.getTitle());

        editor.putBoolean(getMaxPriorityId(model), model.isUseMaxPriorityFlag());

        printDate(model.getCalCountdown(), "Saving this date for Model id : " + model.getIdAsString() +"----");
        editor.putLong(getTargetDateId(model), model.getCalCountdown().getTimeInMillis());
        // commit writes synchronously; its success result is ignored.
        editor.commit();

        System.out.println("saveState saving--------------------");
    }


    /**
     * A single global key, shared by all models, records the foreground countdown id.
     */
    public static void saveForgroundCountdown(SharedPreferences prefs, int id)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("forgroundCountdown", id);
        editor.commit();
        System.out.println("foregroundCountdown--------------------");
    }

    /**
     * Both global keys are overwritten on each call, so only the last requested start or stop is
     * kept.
     */
    public static void saveModelStartStop(SharedPreferences prefs, String action, int modelid){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("StartORStop", action );
        editor.putInt("ModelToStartStop", modelid);
        editor.commit();
        System.out.println("modelCountdownId--------------------");

    }

    /**
     * Stores only the model's current running flag and does not clear it, so the caller sets it
     * false before calling to record a stop.
     */
    public static void stopCountDown(CountdownModel model, SharedPreferences prefs)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getServiceRunningId(model), model.isServiceSavedToRun());
        editor.commit();
        System.out.println("savING STOP stopCountDown--------------------");
    }

    public  static String printDate(Calendar date, String content)
    {
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        df.setTimeZone(TimeZone.getDefault());

        String c = "PRINT DATE " + content + " : " + df.format(date.getTime());
        System.out.println(c);
        return c;
    }

    public static void toastIT(Context context, String info)
    {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    public static boolean isModelRunning(CountdownModel model)
    {
        return model.isServiceSavedToRun();
    }

    public static CountdownModel loadModel(SharedPreferences prefs,int modelId)
    {

        return LoadModel(new CountdownModel(modelId), prefs);
    }


    /**
     * Replaces the list contents with models for ids 1 and 2, read fresh from prefs.
     */
    public static void loadModels(SharedPreferences prefs,List<CountdownModel> models)
    {
        models.clear();
        for(int i = 1;i<3;i++)
        {
                models.add(loadModel(prefs,i));

        }



        Collections.sort(models, new Comparator<CountdownModel>() {
            @Override
            public int compare(CountdownModel lhs, CountdownModel rhs) {

                // Two running models sort by ascending days left; 3 against 10 gives -7, which
                // puts lhs first.
                if(isModelRunning(lhs) && isModelRunning(rhs) ){

                    return (int) (getDiffinDays(lhs) - getDiffinDays(rhs));

                }

                if(isModelRunning(lhs))
                {

                    return -1;
                }

                if(isModelRunning(rhs))
                {

                    return 1;
                }

               // Stopped models compare equal, so the stable sort keeps their load order.
               return 0;

            }
        });

    }

    /**
     * Accepts only 0, 1 and 2.
     */
    public static boolean isModelIdValid(int modelId)
    {
        if(modelId > -1 && modelId <= 2)
        {
            return true;
        }
        return  false;
    }
}
