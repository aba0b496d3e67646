/*
 * Handles a refreshed Firebase registration token. It saves the token locally and then sends it to
 * the backend together with the device's ANDROID_ID and type "android". The user returned by the
 * backend is saved only when no local User rows exist yet.
 */
package com.tellenia.p12.s1252;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.tellenia.p12.s1252.Model.User;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        // Fetches the current token for this app instance.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + refreshedToken);

        storeRegIdInPref(refreshedToken);

    }

    private void storeRegIdInPref(String refreshedToken) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("fcm_token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("fcm_token", refreshedToken);
        // commit() writes synchronously, so the token is on disk before the network call begins.
        editor.commit();

        Map<String, Object> params = new HashMap<>();
        // ANDROID_ID identifies the device for the backend; this depends on
        // ImpulsoApplication.onCreate having set the static context.
        params.put("device_token", Settings.Secure.getString(ImpulsoApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID));
        params.put("fcm_refresh_token", refreshedToken);
        params.put("device_type", "android");
        // Asynchronous Retrofit call; the result is handled in the callbacks below.
        ImpulsoApplication.REST_USER_SERVICE.fcmRefreshTokenUser(params, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // Keeps any local user already stored, so only the first response fills the table,
                // and a null body is ignored.
                if (User.listAll(User.class).isEmpty() && user != null) user.save();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is only logged; the token is already stored locally.
                Log.e(ImpulsoApplication.TAG, "User creation error: " + error);
            }
        });
    }
}
