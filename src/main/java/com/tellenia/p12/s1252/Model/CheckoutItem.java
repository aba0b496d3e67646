/*
 * Checkout line for one variant with its quantity and both prices; only the id can be read back.
 */
package com.tellenia.p12.s1252.Model;

import com.google.gson.annotations.SerializedName;

public class CheckoutItem
{
    /**
     * Gson reads and writes this field under the key variant_id instead of the field name.
     */
    @SerializedName("variant_id")
    private long id;
    private int quantity;
    private double price;
    private double promotionalPrice;

    public CheckoutItem(long id, int quantity, double price, double promotionalPrice)
    {
        this.id = id;
        this.quantity = quantity;
        this.price = price;
        this.promotionalPrice = promotionalPrice;
    }

    public long getId()
    {
        return id;
    }
}
