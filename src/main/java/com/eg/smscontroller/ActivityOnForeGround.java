package com.eg.smscontroller;

/**
 * Remembers whether the dashboard is on screen, so that an incoming device SMS either reloads it
 * or is posted as a notification.
 */
public class ActivityOnForeGround {
    public static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
