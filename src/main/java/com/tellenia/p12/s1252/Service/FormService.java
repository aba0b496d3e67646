/*
 * Retrofit endpoint that posts a contact form as a JSON map body and expects no meaningful
 * response body.
 */
package com.tellenia.p12.s1252.Service;

import com.tellenia.p12.s1252.Model.EmptyClass;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface FormService {
    /**
     * Key names for the form map, covering email, phone, message, product id and name.
     */
    String CONTACT_EMAIL = "email";
    String CONTACT_PHONE = "phone";
    String CONTACT_MESSAGE = "message";
    String CONTACT_PRODUCT_ID = "product_id";
    String CONTACT_NAME = "name";

    @POST("/consultation")
    void postContactForm(@Body Map<String, Object> request, Callback<EmptyClass> callback);
}
