/*
 * Delivers an FCM data message to MyFcmListenerService, finds the notification it posts, follows
 * its content intent into MainActivity, and waits for the store to record a push metric carrying
 * the foreground flag and the saved user's id. A second test triggers a token refresh, checks that
 * the token lands in the "fcm_token" preferences, and waits until the store holds a user row with
 * that token and device type "android". The metric helper scans the store's push metrics for one
 * notification id.
 */
package com.tellenia.p12.s1252;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push notification, its opening reported to the store, token refresh stored and sent.
 */
@RunWith(StoreTestRunner.class)
public class PushTest {

    @Test
    public void openingAPushIsReportedWithTheUser() {
        // The last constructor argument, 4242, is the user id the push metric must carry later.
        new User("Ana", "ana@correo.cl", "", "", true, 4242L).save();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("notification_id", "9177").addData("title", "Ofertas de invierno")
                .addData("text", "Hasta 30% en calzado").build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message's notification_id 9177 is also the id the notification is posted under;
        // looking it up under any other id yields no notification.
        Notification notification = shadowOf(manager).getNotification(9177);
        assertEquals("Ofertas de invierno", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hasta 30% en calzado", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("foreground_push_notification", open.getAction());
        assertEquals("9177", open.getStringExtra("notification_id"));
        // Its value is not fixed here; it only has to match what the metric later records.
        final String onForeground = open.getStringExtra("app_on_foreground");
        assertNotNull(onForeground);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // Both the metric row and the partner key in the app preferences are written
        // asynchronously after MainActivity starts, so both are awaited before any assertion reads
        // them.
        Waits.until(() -> metric("9177") != null && SelfCheckoutTest.prefs(main).contains("partner"));
        Map<String, Object> metric = metric("9177");
        assertEquals(onForeground, metric.get("app_on_foreground"));
        // The store's value is cast to Number and compared as long, so any numeric type it comes
        // back as passes.
        assertEquals(4242L, ((Number) metric.get("user_id")).longValue());
    }

    @Test
    public void refreshedTokenIsStoredAndSent() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        final String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, RuntimeEnvironment.getApplication().getSharedPreferences("fcm_token", 0).getString("fcm_token", null));
        // For a row holding this token, the lambda returns whether its device type is "android";
        // false makes Waits.until poll again.
        Waits.until(() -> {
            for (Map<String, Object> user : StoreTestRunner.STORE.users()) {
                if (token.equals(user.get("fcm_refresh_token"))) {
                    return "android".equals(user.get("device_type"));
                }
            }
            return false;
        });
    }

    /**
     * Returns the first row whose notification_id equals the given string, or null while none has
     * arrived, which keeps the caller's wait polling.
     */
    private static Map<String, Object> metric(String notificationId) {
        for (Map<String, Object> row : StoreTestRunner.STORE.pushMetrics()) {
            if (notificationId.equals(row.get("notification_id"))) {
                return row;
            }
        }
        return null;
    }
}
