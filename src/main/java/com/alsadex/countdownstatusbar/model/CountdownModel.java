/*
 * Keeps the settings for one countdown: a target date held as a Calendar in the default time zone,
 * a title, a text color and three on/off flags. Both constructors pass a fresh Calendar through
 * CountdownHelper.initializeDate, so the in-place date setters always have an object to change.
 */
package com.alsadex.countdownstatusbar.model;

import com.alsadex.countdownstatusbar.CountdownHelper;

import java.util.Calendar;
import java.util.TimeZone;

public class CountdownModel
{
    //--------------------------------------------------------------------
    //      MEMBER VARIABLES
    //--------------------------------------------------------------------

    boolean isActive = false;

    /**
     * Stays 1 with the no-argument constructor; only the int constructor or setId changes it.
     */
    int id = 1;
    String title;
    Calendar calCountdown;
    int intTextColor;
    boolean startOnBoot;
    boolean serviceSavedToRun;
    boolean useMaxPriorityFlag;

    //--------------------------------------------------------------------
    //      METHODS
    //--------------------------------------------------------------------

    public CountdownModel() {
        // Initialize essentials
        calCountdown = Calendar.getInstance(TimeZone.getDefault());
        // The returned Calendar replaces the one just created and becomes the stored date.
        calCountdown = CountdownHelper.initializeDate(calCountdown);
        title = "";
        this.intTextColor = 0;
    }

    public CountdownModel(int id) {
        // Initialize essentials
        calCountdown = Calendar.getInstance(TimeZone.getDefault());
        calCountdown = CountdownHelper.initializeDate(calCountdown);
        this.id = id;
        title = "";
        this.intTextColor = 0;
    }

    public int getId() {
        return id;
    }

    public String getIdAsString() { return String.valueOf(id); }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Calendar getCalCountdown() {
        // Returns the stored object itself, so a caller changing it changes this model's date.
        return calCountdown;
    }

    public void setCalCountdown(Calendar calCountdown) {
        this.calCountdown = calCountdown;
    }

    /**
     * Changes only year, month and day; time-of-day fields keep their values. Month is zero-based
     * as in Calendar, so 0 is January.
     */
    public void setCalCountdown(int year, int month, int day) {
        this.calCountdown.set(Calendar.YEAR, year);
        this.calCountdown.set(Calendar.MONTH, month);
        this.calCountdown.set(Calendar.DATE, day);
    }

    public void setCalCountdown(long millis) {
        // Zero or negative input is ignored and the previous date stays; 86400000 sets it one day
        // after the epoch.
        if (millis > 0) this.calCountdown.setTimeInMillis(millis);
    }

    public int getIntTextColor() {
        return intTextColor;
    }

    public void setIntTextColor(int intTextColor) {
        this.intTextColor = intTextColor;
    }

    public boolean isStartOnBoot() {
        return startOnBoot;
    }

    public void setStartOnBoot(boolean startOnBoot) {
        this.startOnBoot = startOnBoot;
    }

    public boolean isServiceSavedToRun() {
        return serviceSavedToRun;
    }

    public void setServiceSavedToRun(boolean serviceSavedToRun) {
        this.serviceSavedToRun = serviceSavedToRun;
    }

    public boolean isUseMaxPriorityFlag() {
        return useMaxPriorityFlag;
    }

    public void setUseMaxPriorityFlag(boolean useMaxPriorityFlag) {
        this.useMaxPriorityFlag = useMaxPriorityFlag;
    }

}
