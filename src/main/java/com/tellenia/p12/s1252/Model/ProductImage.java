package com.tellenia.p12.s1252.Model;

/**
 * Image URLs in three sizes.
 */
public class ProductImage
{
    private String thumb;
    private String medium;
    private String large;

    public ProductImage()
    {

    }

    public String getThumb()
    {
        return thumb;
    }

    public String getMedium()
    {
        return medium;
    }

    public String getLarge()
    {
        return large;
    }
}
