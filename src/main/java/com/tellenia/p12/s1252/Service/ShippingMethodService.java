/*
 * Retrofit endpoint that lists shipping methods, filtered by the entries of the options map sent
 * as query parameters.
 */
package com.tellenia.p12.s1252.Service;

import com.tellenia.p12.s1252.Model.ShippingMethod;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface ShippingMethodService {

    @GET("/shipping_methods")
    void getShippingMethods(@QueryMap Map<String, Object> options, Callback<List<ShippingMethod>> callback);
}
