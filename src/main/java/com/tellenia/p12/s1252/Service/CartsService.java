/*
 * Retrofit endpoint that posts cart items as a JSON body for validation; the CartWrapper result
 * arrives asynchronously through the callback.
 */
package com.tellenia.p12.s1252.Service;

import com.google.gson.JsonObject;
import com.tellenia.p12.s1252.Model.CartWrapper;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface CartsService {

    @POST("/cart/validate")
    void validate(@Body JsonObject cartItems, Callback<CartWrapper> callback);
}
