// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago.model;

import java.math.BigDecimal;

/**
 * A line of a merchant payment.
 */
public class Item {

    private String id;
    private Integer quantity;
    private BigDecimal unitPrice;

    public Item(String id, Integer quantity, BigDecimal unitPrice) {
        this.id = id;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
    }
}
