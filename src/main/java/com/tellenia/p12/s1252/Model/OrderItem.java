/*
 * Order line pairing a variant id with its quantity and its regular and promotional prices, all
 * fixed at construction. There are no setters, so changing a line means building a new instance.
 */
package com.tellenia.p12.s1252.Model;

public class OrderItem
{
    private long variantId;
    private int quantity;
    private double price;
    private double promotionalPrice;

    public OrderItem(long variantId, int quantity, double price, double promotionalPrice)
    {
        this.variantId = variantId;
        this.quantity = quantity;
        this.price = price;
        this.promotionalPrice = promotionalPrice;
    }

    public long getVariantId()
    {
        return variantId;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public double getPrice()
    {
        return price;
    }

    public double getPromotionalPrice()
    {
        return promotionalPrice;
    }
}
