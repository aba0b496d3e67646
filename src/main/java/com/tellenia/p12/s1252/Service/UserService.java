/*
 * Retrofit endpoints for the user record: create it from a map body, update it by sending the
 * whole User with PUT, or post a refreshed FCM token. The constants are the map keys.
 */
package com.tellenia.p12.s1252.Service;

import com.tellenia.p12.s1252.Model.User;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.PUT;

public interface UserService {
    String DEVICE_TOKEN = "device_token";
    String DEVICE_TYPE = "device_type";
    String FCM_REFRESH_TOKEN = "fcm_refresh_token";

    @POST("/user")
    void createUser(@Body Map<String, Object> data, Callback<User> callback);

    @PUT("/user")
    void updateUser(@Body User user, Callback<User> callback);

    @POST("/user/fcm_refresh_token")
    void fcmRefreshTokenUser(@Body Map<String, Object> data, Callback<User> callback);
}
