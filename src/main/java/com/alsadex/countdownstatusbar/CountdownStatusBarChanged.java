package com.alsadex.countdownstatusbar;

/**
 * Reached by the midnight alarm that CountdownStatusBarService.setAlarm arms. Like a boot, it asks
 * the service for StartAll, which shows every running countdown with its new day count.
 */
public class CountdownStatusBarChanged extends StartOnBoot {
}
