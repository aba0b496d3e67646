// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago.core;

import android.app.Activity;
import android.content.Intent;

import com.mercadopago.PaymentResultActivity;
import com.mercadopago.PaymentVaultActivity;
import com.mercadopago.model.DecorationPreference;
import com.mercadopago.model.Payment;
import com.mercadopago.model.PaymentMethod;
import com.mercadopago.model.PaymentPreference;
import com.mercadopago.model.Site;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MercadoPago {

    public static final int PAYMENT_RESULT_REQUEST_CODE = 5;
    public static final int PAYMENT_VAULT_REQUEST_CODE = 10;

    /**
     * Starts the payment screens for a result on the given activity, with the public key, the
     * amount to pay and the payment types to leave out. The other settings only shape the real
     * SDK's screens, which are not here.
     */
    public static class StartActivityBuilder {

        private Activity mActivity;
        private String mPublicKey;
        private BigDecimal mAmount;
        private PaymentPreference mPaymentPreference;

        public StartActivityBuilder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public StartActivityBuilder setPublicKey(String publicKey) {
            mPublicKey = publicKey;
            return this;
        }

        public StartActivityBuilder setDecorationPreference(DecorationPreference decorationPreference) {
            return this;
        }

        public StartActivityBuilder setPaymentPreference(PaymentPreference paymentPreference) {
            mPaymentPreference = paymentPreference;
            return this;
        }

        public StartActivityBuilder setAmount(BigDecimal amount) {
            mAmount = amount;
            return this;
        }

        public StartActivityBuilder setShowBankDeals(boolean showBankDeals) {
            return this;
        }

        public StartActivityBuilder setSite(Site site) {
            return this;
        }

        public StartActivityBuilder setInstallmentsEnabled(boolean installmentsEnabled) {
            return this;
        }

        public StartActivityBuilder setPayment(Payment payment) {
            return this;
        }

        public StartActivityBuilder setPaymentMethod(PaymentMethod paymentMethod) {
            return this;
        }

        /**
         * The launched stub vault finishes at once, so the caller's onActivityResult only ever
         * gets request code 10 with RESULT_CANCELED and no data. The real SDK instead lets the
         * user choose a payment method.
         */
        public void startPaymentVaultActivity() {
            Intent intent = new Intent(mActivity, PaymentVaultActivity.class);
            intent.putExtra("merchantPublicKey", mPublicKey);
            if (mAmount != null) {
                intent.putExtra("amount", mAmount.toString());
            }
            if (mPaymentPreference != null) {
                intent.putStringArrayListExtra("excludedPaymentTypeIds",
                        new ArrayList<String>(mPaymentPreference.getExcludedPaymentTypeIds()));
            }
            mActivity.startActivityForResult(intent, PAYMENT_VAULT_REQUEST_CODE);
        }

        public void startPaymentResultActivity() {
            Intent intent = new Intent(mActivity, PaymentResultActivity.class);
            intent.putExtra("merchantPublicKey", mPublicKey);
            mActivity.startActivityForResult(intent, PAYMENT_RESULT_REQUEST_CODE);
        }
    }
}
