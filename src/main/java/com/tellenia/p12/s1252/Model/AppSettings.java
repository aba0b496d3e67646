/*
 * Serializable holder of store-wide settings, read through getters. No constructor sets these
 * fields, so they keep Java defaults (0, false or null) until something outside these methods
 * fills them. validCredentials is the only field with a setter, so it is the one setting that can
 * change on an existing instance.
 */
package com.tellenia.p12.s1252.Model;

import java.io.Serializable;

public class AppSettings implements Serializable
{
    private int checkoutSplit;
    private int checkoutStep;
    private String country;
    private String partner;
    private boolean mPago;
    /**
     * May be null when not populated, so callers of getPaymentSettings must check it.
     */
    private PaymentSettings paymentSettings;
    private String locale;
    private String publicKey;
    private boolean offers;
    private boolean validCredentials;

    public String getLocale()
    {
        return locale;
    }

    public String getCountry()
    {
        return country;
    }

    public String getPartner()
    {
        return partner;
    }

    public boolean isMpago()
    {
        return mPago;
    }

    public int getCheckoutStep()
    {
        return checkoutStep;
    }

    public int getCheckoutSplit()
    {
        return checkoutSplit;
    }

    public boolean isOffers()
    {
        return offers;
    }

    public PaymentSettings getPaymentSettings()
    {
        return paymentSettings;
    }

    public String getPublicKey()
    {
        return publicKey;
    }

    public boolean hasValidCredentials()
    {
        return validCredentials;
    }

    public void setValidCredentials(boolean validCredentials)
    {
        this.validCredentials = validCredentials;
    }
}
