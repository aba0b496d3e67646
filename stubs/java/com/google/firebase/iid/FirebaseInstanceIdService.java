// Plain stand-in for FirebaseInstanceIdService of the Firebase Instance ID SDK, which is not
// served by any registry reachable here. Only what the app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's token refresh service. Nothing calls {@link #onTokenRefresh()} here but the
 * app's own code or a test.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
