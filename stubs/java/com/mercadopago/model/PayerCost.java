// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago.model;

import java.math.BigDecimal;

/**
 * An installments option: count, amount of each, and total with interest.
 */
public class PayerCost {

    private Integer installments;
    private BigDecimal installmentAmount;
    private BigDecimal totalAmount;

    public Integer getInstallments() {
        return installments;
    }

    public BigDecimal getInstallmentAmount() {
        return installmentAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }
}
