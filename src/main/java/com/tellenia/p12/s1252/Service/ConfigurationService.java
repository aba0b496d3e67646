/*
 * Retrofit endpoint that loads AppSettings for a settings id in the path, sending the device
 * locale as the device_locale query parameter.
 */
package com.tellenia.p12.s1252.Service;

import com.tellenia.p12.s1252.Model.AppSettings;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ConfigurationService {

    @GET("/app_settings/{id}")
    void getAppSettings(@Path("id") String id, @Query("device_locale") String deviceLocale, Callback<AppSettings> callback);
}
