// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago;

import android.app.Activity;
import android.os.Bundle;

/**
 * Payment result screen. There is no payment service here, so it finishes at once:
 * RESULT_CANCELED, no data.
 */
public class PaymentResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
