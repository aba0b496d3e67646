/*
 * Turns incoming Firebase data messages into system notifications that open MainActivity. Title,
 * text and notification_id are read from the message data map. The numeric notification_id serves
 * as both the PendingIntent request code and the notification id, so a second message with the
 * same id replaces the first notification and its extras.
 */
package com.tellenia.p12.s1252;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Utils.NotificationUtils;

import java.util.Map;

/**
 * Message listener service to be used with FCM
 */
public class MyFcmListenerService extends FirebaseMessagingService {


    /**
     * Implement this method to handle received FCM messages.
     *
     * @param remoteMessage Object representing the received FCM message.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) return;

        // Only the data payload is used.
        if (remoteMessage.getData() != null) {
            handleNotification(remoteMessage.getData());
        }

    }

    private void handleNotification(Map<String, String> notificationData) {
        Intent launchIntent = new Intent(getApplicationContext(), MainActivity.class);
        launchIntent.setAction("foreground_push_notification");
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Passed on as a string; Integer.parseInt below requires this value to be present and
        // numeric.
        launchIntent.putExtra("notification_id", notificationData.get("notification_id"));
        // Records whether the app was in the foreground when the message arrived, as the string
        // "true" or "false".
        launchIntent.putExtra("app_on_foreground", String.valueOf(!NotificationUtils.isAppIsInBackground(getApplicationContext())));
        // One pending intent per notification id, so each notification opens with its own extras
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                Integer.parseInt(notificationData.get("notification_id")), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification;
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setContentTitle(notificationData.get("title"))
                .setContentText(notificationData.get("text"))
                .setSmallIcon(notificationIcon())
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);
        // setPriority and build() need API 16; older devices use the older getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_MAX);
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        NotificationManager mNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing an id replaces the notification already shown under that id.
        mNotificationManager.notify(Integer.parseInt(notificationData.get("notification_id")), notification);
    }

    private int notificationIcon() {
        return R.drawable.ic_launcher;
    }
}
