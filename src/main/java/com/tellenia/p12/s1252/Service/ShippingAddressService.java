/*
 * Retrofit endpoints that create a shipping address and list addresses. Creation posts the model
 * as the JSON body and returns a ShippingAddress. Listing is filtered by the options map, for
 * which USER_ID names a key.
 */
package com.tellenia.p12.s1252.Service;

import com.tellenia.p12.s1252.Model.ShippingAddress;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

public interface ShippingAddressService {
    String USER_ID = "user_id";

    @POST("/address")
    void createShippingAddress(@Body ShippingAddress shippingAddress, Callback<ShippingAddress> callback);

    @GET("/address")
    void getShippingAddresses(@QueryMap Map<String, Object> options, Callback<List<ShippingAddress>> callback);
}
