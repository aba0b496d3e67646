/*
 * Catalog product whose keys are mapped by Gson, plus the client-side flags favorite and inCart,
 * which default to false and are toggled through setters. Pictures, attribute names and variants
 * are lists that may be null when absent. isLast reports whether exactly one unit of stock
 * remains.
 */
package com.tellenia.p12.s1252.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product
{
    /**
     * Gson maps the partner_id key onto this field.
     */
    @SerializedName("partner_id")
    private long partnerId;
    private String name;
    private String description;
    private double price;
    private double promotionalPrice;
    @SerializedName("product_pictures")
    private List<ImageContainer> productPictures;
    @SerializedName("variant_attributes")
    private List<String> variantAttributes;
    private List<ProductVariant> variants;
    private long id;
    private boolean favorite = false;
    private boolean inCart = false;
    private int stock;

    public Product()
    {

    }

    /**
     * With this constructor, price, promotionalPrice, stock and partnerId stay at 0 and variants
     * stays null.
     */
    public Product(long id, String name, String description, List<ImageContainer> images, List<String> attributes)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.productPictures = images;
        this.variantAttributes = attributes;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public List<ImageContainer> getImages()
    {
        return productPictures;
    }

    public double getPrice()
    {
        return price;
    }

    public double getPromotionalPrice()
    {
        return promotionalPrice;
    }

    public List<String> getVariantAttributes()
    {
        return variantAttributes;
    }

    /**
     * Boxes the primitive field, so the returned Long is never null.
     */
    public Long getId()
    {
        return id;
    }

    public long getPartnerId()
    {
        return partnerId;
    }

    public List<ProductVariant> getVariants()
    {
        return variants;
    }

    public int getStock()
    {
        return stock;
    }

    public void setVariants(List<ProductVariant> variants)
    {
        this.variants = variants;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setImages(List<ImageContainer> images)
    {
        this.productPictures = images;
    }

    public boolean isFavorite()
    {
        return favorite;
    }

    public void setFavorite(boolean favorite)
    {
        this.favorite = favorite;
    }

    public boolean isInCart()
    {
        return inCart;
    }

    public void setInCart(boolean inCart)
    {
        this.inCart = inCart;
    }

    /**
     * True only when stock is exactly 1; a stock of 0 or of more than 1 both return false.
     */
    public boolean isLast()
    {
        return stock == 1;
    }
}
