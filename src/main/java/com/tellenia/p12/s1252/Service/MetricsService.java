/*
 * Retrofit endpoint that reports an app opening from a push notification. The constants name keys
 * of the posted map, and the Void callback receives no body.
 */
package com.tellenia.p12.s1252.Service;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MetricsService {
    String ON_FOREGROUND = "app_on_foreground";
    String NOTIFICATION_ID = "notification_id";
    String USER_ID = "user_id";

    @POST("/metrics/push_notifications")
    void openedFromPushNotification(@Body Map<String, Object> notificationData, Callback<Void> callback);
}
