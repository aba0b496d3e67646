// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago.model;

/**
 * A payment method, e.g. id "visa", payment type id "credit_card" or "ticket".
 */
public class PaymentMethod {

    private String id;
    private String name;
    private String paymentTypeId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPaymentTypeId() {
        return paymentTypeId;
    }
}
