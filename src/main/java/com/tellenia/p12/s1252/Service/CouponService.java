/*
 * Retrofit endpoint that looks up a Coupon by the code sent as a query parameter.
 */
package com.tellenia.p12.s1252.Service;

import com.tellenia.p12.s1252.Model.Coupon;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface CouponService {

    @GET("/coupons")
    void getCoupon(@Query("code") String code, Callback<Coupon> callback);
}
