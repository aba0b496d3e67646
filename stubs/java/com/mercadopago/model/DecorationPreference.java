// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago.model;

/**
 * Colours of the payment screens.
 */
public class DecorationPreference {

    private Integer baseColor;

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
    }
}
