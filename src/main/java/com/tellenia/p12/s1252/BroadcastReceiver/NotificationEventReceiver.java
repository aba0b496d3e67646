/*
 * Schedules notification alarms and turns the broadcasts they fire into service starts. setupAlarm
 * first cancels, then sets two one-shot wakeup alarms on the elapsed-time clock, two days and one
 * week ahead. Each alarm sends an ACTION_START_NOTIFICATION_SERVICE broadcast back to this
 * receiver. onReceive maps that action, or the delete action built by getDeleteIntent, to an
 * intent from NotificationIntentService and starts that service.
 */
package com.tellenia.p12.s1252.BroadcastReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tellenia.p12.s1252.IntentService.NotificationIntentService;

public class NotificationEventReceiver extends BroadcastReceiver {
    private static final String ACTION_START_NOTIFICATION_SERVICE = "ACTION_START_NOTIFICATION_SERVICE";
    private static final String ACTION_DELETE_NOTIFICATION = "ACTION_DELETE_NOTIFICATION";

    /**
     * Durations are in seconds, and setupAlarm multiplies them by 1000 for milliseconds: TWO_DAYS
     * is 172800 s, giving an alarm 172800000 ms after now.
     */
    private static final long TWO_DAYS = (2 * 24 * 60 * 60);
    private static final long ONE_WEEK = (7 * 24 * 60 * 60);

    /**
     * This method will set up all that is necessary for the alarm to trigger
     * notifications.
     */
    public static void setupAlarm(Context context) {
        cancelAlarm(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request codes 0 and 1 make two distinct PendingIntents from the same intent, so setting
        // the second alarm does not replace the first.
        PendingIntent alarmIntent = getStartPendingIntent(context, 0);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 1000 * TWO_DAYS, alarmIntent);

        alarmIntent = getStartPendingIntent(context, 1);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 1000 * ONE_WEEK, alarmIntent);
    }

    /**
     * Rebuilds the same two PendingIntents (codes 0 and 1) so that they match the ones setupAlarm
     * registered and can be cancelled.
     */
    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = getStartPendingIntent(context, 0);
        alarmManager.cancel(alarmIntent);

        alarmIntent = getStartPendingIntent(context, 1);
        alarmManager.cancel(alarmIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent serviceIntent = null;

        if (ACTION_START_NOTIFICATION_SERVICE.equals(action)) {
            serviceIntent = NotificationIntentService.createIntentStartNotificationService(context);
        } else if (ACTION_DELETE_NOTIFICATION.equals(action)) {
            serviceIntent = NotificationIntentService.createIntentDeleteNotification(context);
        }

        // Any other action, or a null one, starts no service.
        if (serviceIntent != null) {
            context.startService(serviceIntent);
        }
    }

    private static PendingIntent getStartPendingIntent(Context context, int id) {
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        intent.setAction(ACTION_START_NOTIFICATION_SERVICE);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * onReceive routes this action to the delete-notification service intent. The different action
     * keeps it apart from the start alarm that also uses request code 0.
     */
    public static PendingIntent getDeleteIntent(Context context) {
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        intent.setAction(ACTION_DELETE_NOTIFICATION);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }
}
