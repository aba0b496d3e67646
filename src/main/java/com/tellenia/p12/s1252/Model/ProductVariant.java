/*
 * Serializable purchasable variant of a product, with its own id, float prices, stock, weight,
 * dimensions and attribute values wrapped in ProductAttribute. The constructor sets every field
 * except attributes_values.
 */
package com.tellenia.p12.s1252.Model;

import java.io.Serializable;
import java.util.Map;

public class ProductVariant implements Serializable
{
    private long id;
    private float price;
    private float promotionalPrice;
    private float width;
    private float height;
    private float depth;
    private float weight;
    private int stock;
    private ProductAttribute attributes_values;

    /**
     * Arguments come in the order id, price, promotionalPrice, stock, weight, width, height,
     * depth, which differs from the field order. Swapped float arguments still compile.
     */
    public ProductVariant(long id, float price, float promotionalPrice, int stock, float weight, float width, float height, float depth)
    {
        this.id = id;
        this.price = price;
        this.promotionalPrice = promotionalPrice;
        this.stock = stock;
        this.weight = weight;
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public long getId()
    {
        return id;
    }

    public float getPrice()
    {
        return price;
    }

    public float getPromotionalPrice()
    {
        return promotionalPrice;
    }

    public int getStock()
    {
        return stock;
    }

    public float getWeight()
    {
        return weight;
    }

    public float getWidth()
    {
        return width;
    }

    public float getDepth()
    {
        return depth;
    }

    public float getHeight()
    {
        return height;
    }

    /**
     * attributes_values is not assigned by the constructor; it must be set, or this call throws
     * NullPointerException.
     */
    public Map<String, String> getAttributes_values()
    {
        return attributes_values.getValues();
    }
}
