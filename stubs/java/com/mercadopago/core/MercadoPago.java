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
import com.mercadopago.util.JsonUtil;

import java.math.BigDecimal;

public class MercadoPago {

    public static final int PAYMENT_RESULT_REQUEST_CODE = 5;
    public static final int PAYMENT_VAULT_REQUEST_CODE = 10;

    /**
     * Starts the payment screens for a result on the given activity. Models go in the extras as
     * JSON (see JsonUtil), the amount as its plain string.
     */
    public static class StartActivityBuilder {

        private Activity mActivity;
        private String mPublicKey;
        private DecorationPreference mDecorationPreference;
        private PaymentPreference mPaymentPreference;
        private BigDecimal mAmount;
        private Boolean mShowBankDeals;
        private Site mSite;
        private Boolean mInstallmentsEnabled;
        private Payment mPayment;
        private PaymentMethod mPaymentMethod;

        public StartActivityBuilder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public StartActivityBuilder setPublicKey(String publicKey) {
            mPublicKey = publicKey;
            return this;
        }

        public StartActivityBuilder setDecorationPreference(DecorationPreference decorationPreference) {
            mDecorationPreference = decorationPreference;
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
            mShowBankDeals = showBankDeals;
            return this;
        }

        public StartActivityBuilder setSite(Site site) {
            mSite = site;
            return this;
        }

        public StartActivityBuilder setInstallmentsEnabled(boolean installmentsEnabled) {
            mInstallmentsEnabled = installmentsEnabled;
            return this;
        }

        public StartActivityBuilder setPayment(Payment payment) {
            mPayment = payment;
            return this;
        }

        public StartActivityBuilder setPaymentMethod(PaymentMethod paymentMethod) {
            mPaymentMethod = paymentMethod;
            return this;
        }

        public void startPaymentVaultActivity() {
            Intent intent = new Intent(mActivity, PaymentVaultActivity.class);
            intent.putExtra("merchantPublicKey", mPublicKey);
            if (mAmount != null) {
                intent.putExtra("amount", mAmount.toString());
            }
            intent.putExtra("site", JsonUtil.getInstance().toJson(mSite));
            intent.putExtra("paymentPreference", JsonUtil.getInstance().toJson(mPaymentPreference));
            intent.putExtra("decorationPreference", JsonUtil.getInstance().toJson(mDecorationPreference));
            if (mShowBankDeals != null) {
                intent.putExtra("showBankDeals", mShowBankDeals.booleanValue());
            }
            if (mInstallmentsEnabled != null) {
                intent.putExtra("installmentsEnabled", mInstallmentsEnabled.booleanValue());
            }
            mActivity.startActivityForResult(intent, PAYMENT_VAULT_REQUEST_CODE);
        }

        public void startPaymentResultActivity() {
            Intent intent = new Intent(mActivity, PaymentResultActivity.class);
            intent.putExtra("merchantPublicKey", mPublicKey);
            intent.putExtra("payment", JsonUtil.getInstance().toJson(mPayment));
            intent.putExtra("paymentMethod", JsonUtil.getInstance().toJson(mPaymentMethod));
            mActivity.startActivityForResult(intent, PAYMENT_RESULT_REQUEST_CODE);
        }
    }
}
