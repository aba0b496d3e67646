// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago.model;

/**
 * A card token made by the payment vault.
 */
public class Token {

    private String id;
    private String lastFourDigits;

    public String getId() {
        return id;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }
}
