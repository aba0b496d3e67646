package com.tellenia.p12.s1252.Model;

/**
 * Home banner; view_type tells what value is: a category id, a product id, or nothing for the
 * offers screen.
 */
public class Promotion
{
    private long id;
    private String title;
    private String image;
    /**
     * Null when not set, so a banner may have no type at all.
     */
    private ViewType view_type;
    /**
     * Its meaning depends on view_type; for OFFER it is not read as an id.
     */
    private long value;

    public long getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getImage()
    {
        return image;
    }

    public ViewType getView_type()
    {
        return view_type;
    }

    public long getValue()
    {
        return value;
    }

    public enum ViewType
    {
        CATEGORY,
        PRODUCT,
        OFFER
    }
}
