// Plain stand-in for FirebaseInstanceId of the Firebase Instance ID SDK, which is not served by any
// registry reachable here. There is no Firebase server: the token is a random UUID, one per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private final String mToken = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    /**
     * Never null here, whereas Firebase's own getToken gives null until a token exists.
     */
    public String getToken() {
        return mToken;
    }
}
