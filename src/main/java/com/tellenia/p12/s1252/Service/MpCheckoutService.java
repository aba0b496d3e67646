/*
 * Retrofit endpoint that posts a payment request as a JSON map and receives the Mercado Pago
 * Payment model in the callback.
 */
package com.tellenia.p12.s1252.Service;

import com.mercadopago.model.Payment;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface MpCheckoutService {
    /**
     * Key names for the request map: user, items, coupon, address, shipping method and cost, and
     * the payment and its method id.
     */
    String USER_ID = "user_id";
    String ITEMS = "items";
    String COUPON_ID = "coupon_id";
    String ADDRESS_ID = "address_id";
    String SHIPPING_ID = "shipping_id";
    String SHIPPING_COST = "shipping_cost";
    String PAYMENT = "payment";
    String PAYMENT_METHOD_ID = "payment_method_id";

    @POST("/payments")
    void checkout(@Body Map<String, Object> request, Callback<Payment> callback);
}
