// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago.model;

/**
 * A payment as the server answers it: {"id", "status", "status_detail"}.
 */
public class Payment {

    private Long id;
    private String status;
    private String statusDetail;
}
