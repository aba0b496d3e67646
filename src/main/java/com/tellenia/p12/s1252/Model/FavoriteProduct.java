/*
 * Favorite product saved through SugarRecord. It keeps the name, image, both prices and the item
 * id of the product it refers to, and the no-argument constructor lets the ORM rebuild rows.
 */
package com.tellenia.p12.s1252.Model;

import com.orm.SugarRecord;

public class FavoriteProduct extends SugarRecord
{
    private String name;
    private String image;
    private double price;
    private double promotionalPrice;
    private long itemId;

    public FavoriteProduct()
    {

    }

    /**
     * itemId is a Long unboxed into a long, so passing null throws NullPointerException.
     */
    public FavoriteProduct(String name, String image, double price, double promotionalPrice, Long itemId)
    {
        this.itemId = itemId;
        this.name = name;
        this.image = image;
        this.price = price;
        this.promotionalPrice = promotionalPrice;
    }

    public String getName()
    {
        return name;
    }

    public String getImage()
    {
        return image;
    }

    public double getPromotionalPrice()
    {
        return promotionalPrice;
    }

    public double getPrice()
    {
        return price;
    }

    public long getItemId()
    {
        return itemId;
    }


}
