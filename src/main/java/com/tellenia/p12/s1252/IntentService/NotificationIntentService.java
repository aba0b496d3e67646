/*
 * Builds and posts one status-bar notification on the IntentService worker thread when it receives
 * an intent whose action is ACTION_START. Callers get intents from the two static factories.
 * onHandleIntent dispatches on the action string and runs processStartNotification only for
 * ACTION_START, ignoring any other action. Tapping the notification opens MainActivity with a
 * boolean extra, and dismissing it fires the delete intent that NotificationEventReceiver
 * supplies.
 */
package com.tellenia.p12.s1252.IntentService;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.BroadcastReceiver.NotificationEventReceiver;
import com.tellenia.p12.s1252.R;

public class NotificationIntentService extends IntentService
{
    /**
     * Fixed id passed to notify, so each start replaces the notification already shown instead of
     * adding a second one.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String ACTION_START = "ACTION_START";
    private static final String ACTION_DELETE = "ACTION_DELETE";

    public NotificationIntentService()
    {
        // IntentService uses this string to name its worker thread, and the simple class name
        // keeps that thread identifiable.
        super(NotificationIntentService.class.getSimpleName());
    }

    public static Intent createIntentStartNotificationService(Context context)
    {
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_START);
        return intent;
    }

    public static Intent createIntentDeleteNotification(Context context)
    {
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_DELETE);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // getAction can return null, so equals is called on the constant side to avoid a
        // NullPointerException.
        String action = intent.getAction();
        if (ACTION_START.equals(action))
        {
            processStartNotification();
        }
    }

    private void processStartNotification()
    {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("Carrito abandonado")
                .setAutoCancel(true)
                .setContentText("Termina tu proceso de compra!")
                .setSmallIcon(R.drawable.clinc_icon);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("start_app_from_cart_notification", true);

        // Request code 1 with FLAG_UPDATE_CURRENT makes later builds reuse the same PendingIntent
        // and replace its extras rather than create another one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // Dismissing the notification delivers this intent, so a swipe-away is reported separately
        // from a tap.
        builder.setDeleteIntent(NotificationEventReceiver.getDeleteIntent(this));

        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
