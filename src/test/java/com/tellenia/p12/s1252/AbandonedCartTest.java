/*
 * Runs the abandoned-cart reminder from start to finish. It checks the two scheduled alarms and
 * their delays, then cancels them. It fires the receiver by hand with the saved intent, runs the
 * service it starts, and reads the posted notification. Finally it opens MainActivity with that
 * notification's intent and checks that the app lands on the cart.
 */
package com.tellenia.p12.s1252;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.BroadcastReceiver.NotificationEventReceiver;
import com.tellenia.p12.s1252.Fragment.CartFragment;
import com.tellenia.p12.s1252.IntentService.NotificationIntentService;
import com.tellenia.p12.s1252.Model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alarms -> receiver -> service -> "Carrito abandonado" notification -> the app on the cart.
 */
@RunWith(StoreTestRunner.class)
public class AbandonedCartTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void alarmsPostTheNotificationThatOpensTheCart() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long now = SystemClock.elapsedRealtime();
        // It is called twice, yet only two alarms are expected, so a repeated call replaces the
        // alarms instead of adding to them.
        NotificationEventReceiver.setupAlarm(app);
        NotificationEventReceiver.setupAlarm(app);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The delays are measured from the time read before scheduling and then sorted, so the
        // test does not rely on the order in which the alarms are stored.
        long[] delays = {scheduled.get(0).getTriggerAtMs() - now, scheduled.get(1).getTriggerAtMs() - now};
        java.util.Arrays.sort(delays);
        assertEquals(2 * DAY, delays[0]);
        assertEquals(7 * DAY, delays[1]);
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(NotificationEventReceiver.class.getName(), fired.getComponent().getClassName());

        // After the cancel, the receiver is invoked directly with the saved intent, because no
        // scheduled alarm is left to fire.
        NotificationEventReceiver.cancelAlarm(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        new NotificationEventReceiver().onReceive(app, fired);
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(NotificationIntentService.class.getName(), serviceIntent.getComponent().getClassName());
        // The notification may be posted after startCommand returns, so the test waits for it
        // instead of reading it at once.
        Robolectric.buildIntentService(NotificationIntentService.class, serviceIntent).create().startCommand(0, 1);
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Waits.until(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Carrito abandonado", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // The activity is only checked after its startup work is done: the "partner" preference is
        // saved and a User row exists.
        Waits.until(() -> SelfCheckoutTest.prefs(main).contains("partner") && User.count(User.class) > 0);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CartFragment);
        assertEquals("Carrito", main.getSupportActionBar().getTitle());
    }
}
