// Plain stand-in for the MercadoPago SDK (com.mercadopago), which is not served by any registry
// reachable here. Only what the app calls.
package com.mercadopago.model;

/**
 * The payment the app sends to its own server, which charges it. Card fields are null for
 * other payment types.
 */
public class MerchantPayment {

    private Item item;
    private Integer installments;
    private Long issuerId;
    private String cardTokenId;
    private String paymentMethodId;
    private Long campaignId;
    private String merchantAccessToken;

    public MerchantPayment(Item item, Integer installments, Long issuerId, String cardTokenId,
                           String paymentMethodId, Long campaignId, String merchantAccessToken) {
        this.item = item;
        this.installments = installments;
        this.issuerId = issuerId;
        this.cardTokenId = cardTokenId;
        this.paymentMethodId = paymentMethodId;
        this.campaignId = campaignId;
        this.merchantAccessToken = merchantAccessToken;
    }
}
