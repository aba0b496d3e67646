// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago.util;

import com.google.gson.Gson;

/**
 * Gson with plain field names (camelCase), the form of the models in intent extras.
 */
public class JsonUtil {

    private static JsonUtil sInstance;

    private final Gson mGson = new Gson();

    private JsonUtil() {
    }

    public static synchronized JsonUtil getInstance() {
        if (sInstance == null) {
            sInstance = new JsonUtil();
        }
        return sInstance;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        if (json == null) {
            return null;
        }
        return mGson.fromJson(json, classOfT);
    }
}
