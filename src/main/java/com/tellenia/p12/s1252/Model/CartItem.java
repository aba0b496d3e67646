/*
 * Cart line persisted through SugarRecord. It holds a snapshot of a variant's id, price and
 * promotional price, plus name, image, product id and quantity. Sugar ORM needs the public
 * no-argument constructor to rebuild stored rows. Prices are copied when the line is created, so
 * later changes must go through setPrice and setPromotionalPrice.
 */
package com.tellenia.p12.s1252.Model;

import com.orm.SugarRecord;

public class CartItem extends SugarRecord
{
    private long productId;
    private String name;
    private double price;
    private double promotionalPrice;
    private int qtty;
    private String image;
    //String with the variants relevant to show in the list (e.g, size, color, etc)
    private String variants;
    private long variantId;

    public CartItem()
    {

    }

    /**
     * productVariant must be non-null, and its float prices widen to double. productId is unboxed,
     * so passing null throws NullPointerException. variants is not set here and stays null until
     * setVariants is called.
     */
    public CartItem(String name, int qtty, String image, ProductVariant productVariant, Long productId)
    {
        this.name = name;
        this.qtty = qtty;
        this.price = productVariant.getPrice();
        this.promotionalPrice = productVariant.getPromotionalPrice();
        this.image = image;
        this.variantId = productVariant.getId();
        this.productId = productId;
    }

    public String getName()
    {
        return name;
    }

    public int getQtty()
    {
        return qtty;
    }

    public void setQtty(int qtty)
    {
        this.qtty = qtty;
    }

    public double getPrice()
    {
        return price;
    }

    public double getPromotionalPrice()
    {
        return promotionalPrice;
    }

    public String getImage()
    {
        return image;
    }

    public String getVariants()
    {
        return variants;
    }

    public void setVariants(String variants)
    {
        this.variants = variants;
    }

    public long getVariantId()
    {
        return variantId;
    }

    public long getProductId()
    {
        return productId;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public void setPromotionalPrice(double promotionalPrice)
    {
        this.promotionalPrice = promotionalPrice;
    }
}
