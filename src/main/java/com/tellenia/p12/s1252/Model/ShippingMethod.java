package com.tellenia.p12.s1252.Model;

import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.StringUtils;

import java.io.Serializable;

/**
 * Shipping option; minAmount is the lowest order total it accepts, and hasAddress tells whether an
 * address must be chosen. Serializable so it can travel as an intent extra.
 */
public class ShippingMethod implements Serializable
{
    /**
     * No constructor or setter fills these fields, so they hold only what deserialization writes.
     * Renaming one changes what gets filled.
     */
    private long id;
    private String name;
    private double price;
    private double minAmount;
    private boolean hasAddress;

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public double getPrice()
    {
        return price;
    }

    public double getMinAmount()
    {
        return minAmount;
    }

    public String getFormattedMinAmount()
    {
        // Reads the string through the application context, so it works without a screen. The
        // resource must hold one format slot for the formatted amount.
        return String.format(ImpulsoApplication.getAppContext().getString(R.string.shipping_method_min_amount),
                StringUtils.formatNumber(minAmount));
    }

    public boolean hasAddress()
    {
        return hasAddress;
    }
}
