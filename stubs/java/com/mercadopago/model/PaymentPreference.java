// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago.model;

import java.util.List;

/**
 * Payment types the vault must not offer.
 */
public class PaymentPreference {

    private List<String> excludedPaymentTypeIds;

    public void setExcludedPaymentTypeIds(List<String> excludedPaymentTypeIds) {
        this.excludedPaymentTypeIds = excludedPaymentTypeIds;
    }

    public List<String> getExcludedPaymentTypeIds() {
        return excludedPaymentTypeIds;
    }
}
