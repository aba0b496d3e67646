/*
 * Retrofit endpoint that lists promotions, sending the options map entries as query parameters.
 */
package com.tellenia.p12.s1252.Service;

import com.tellenia.p12.s1252.Model.Promotion;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface PromotionService {

    @GET("/promotions")
    void getPromotions(@QueryMap Map<String, Object> options, Callback<List<Promotion>> callback);
}
