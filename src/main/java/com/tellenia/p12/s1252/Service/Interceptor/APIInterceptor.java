package com.tellenia.p12.s1252.Service.Interceptor;

import retrofit.RequestInterceptor;

/**
 * Base interceptor: adds the headers every request carries.
 */
public class APIInterceptor implements RequestInterceptor {

    @Override
    public void intercept(RequestInterceptor.RequestFacade request) {
        // A subclass that adds headers must call super.intercept, or requests lose this one.
        request.addHeader("Accept", "application/json");
    }
}
