// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago.util;

import android.app.Activity;

public class LayoutUtil {

    /**
     * The stand-in screens have no progress layout to swap, so there is nothing to do.
     */
    public static void showRegularLayout(Activity activity) {
    }
}
