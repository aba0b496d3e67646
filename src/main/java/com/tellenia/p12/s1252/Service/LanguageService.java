/*
 * Retrofit endpoint that fetches a StoreLanguage, with both the store id and the device locale
 * placed in the URL path.
 */
package com.tellenia.p12.s1252.Service;

import com.tellenia.p12.s1252.Model.StoreLanguage;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface LanguageService {

    @GET("/languages/{id}/{device_locale}")
    void getLanguages(@Path("id") String id, @Path("device_locale") String deviceLocale, Callback<StoreLanguage> callback);
}
