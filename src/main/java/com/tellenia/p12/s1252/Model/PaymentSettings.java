/*
 * Read-only flags for cash, transfer and credit card payment, each false unless populated.
 */
package com.tellenia.p12.s1252.Model;

public class PaymentSettings
{
    private boolean cash;
    private boolean transfer;
    private boolean creditCard;

    public boolean isCash()
    {
        return cash;
    }

    public boolean isTransfer()
    {
        return transfer;
    }

    public boolean isCreditCard()
    {
        return creditCard;
    }
}
