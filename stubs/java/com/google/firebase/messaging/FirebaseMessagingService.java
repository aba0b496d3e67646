// Plain stand-in for FirebaseMessagingService of the Firebase Cloud Messaging SDK, which is not
// served by any registry reachable here. Only what the app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push listener. Nothing delivers messages here: a caller or a test calls
 * {@link #onMessageReceived(RemoteMessage)} itself.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
