/*
 * Stand-in for the SmartBeat crash-reporting SDK, which is not served. It keeps the user id it
 * was given and counts the pauses and resumes it was told of.
 */
package com.smrtbeat;

import android.app.Activity;

public class SmartBeat {

    public static String userId = null;
    public static int pauseCount = 0;
    public static int resumeCount = 0;

    public static void setUserId(String userId_) {
        userId = userId_;
    }

    public static void notifyOnPause(Activity activity_) {
        pauseCount++;
    }

    public static void notifyOnResume(Activity activity_) {
        resumeCount++;
    }
}
