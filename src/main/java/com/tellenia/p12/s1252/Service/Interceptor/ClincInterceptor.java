/*
 * Adds store-specific values to outgoing Retrofit requests on top of those from the base
 * interceptor.
 */
package com.tellenia.p12.s1252.Service.Interceptor;

import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.R;

import retrofit.RequestInterceptor;

public class ClincInterceptor extends APIInterceptor {

    @Override
    public void intercept(RequestInterceptor.RequestFacade request) {
        // The base APIInterceptor runs first. The store id then comes from a string resource as a
        // header, and the app locale is added as a query parameter.
        super.intercept(request);
        request.addHeader("store-id", ImpulsoApplication
                .getAppContext().getString(R.string.store_id));

        request.addQueryParam("locale", ImpulsoApplication.getLocale());
    }
}
