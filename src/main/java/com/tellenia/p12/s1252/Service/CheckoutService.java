/*
 * Retrofit endpoints for checkout: a POST with a request map returns a UrlWrapper, and two calls
 * keyed by order id either match the order to a partner code or update it. Neither of the order-id
 * calls returns a body.
 */
package com.tellenia.p12.s1252.Service;

import com.tellenia.p12.s1252.Model.EmptyClass;
import com.tellenia.p12.s1252.Model.UrlWrapper;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface CheckoutService {
    /**
     * Key names for the request maps, which Retrofit serializes as the JSON body.
     */
    String USER_ID = "user_id";
    String ITEMS = "items";

    @POST("/checkout")
    void checkout(@Body Map<String, Object> request, Callback<UrlWrapper> callback);

    @GET("/checkout/{order_id}/{partner_code}")
    void matchOrder(@Path("order_id") String orderId, @Path("partner_code") String partnerCode,
                    Callback<EmptyClass> callback);

    @PUT("/checkout/{order_id}/update_order")
    void updateOrder(@Path("order_id") String orderId, @Body Map<String, Object> request, Callback<EmptyClass> callback);
}
