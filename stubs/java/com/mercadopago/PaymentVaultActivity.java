// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago;

import android.app.Activity;
import android.os.Bundle;

/**
 * Payment vault. There is no payment service here, so it finishes at once without a payment:
 * RESULT_CANCELED, no data.
 */
public class PaymentVaultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
