/*
 * Reports whether the app is out of the foreground by looking for a foreground process that lists
 * this app's package.
 */
package com.tellenia.p12.s1252.Utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class NotificationUtils {

    /**
     * True when no running process of this app is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        // It starts as true, so a null process list or an empty one reports the app as being in
        // the background.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // One process can host several packages, so every entry is checked; any single
                    // match marks the app as being in the foreground.
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        return isInBackground;
    }
}
