// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago.model;

/**
 * Card issuer chosen in the payment vault.
 */
public class Issuer {

    private Long id;

    public Long getId() {
        return id;
    }
}
