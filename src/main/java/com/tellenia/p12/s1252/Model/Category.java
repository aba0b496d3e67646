/*
 * Holds a catalogue category as read into its fields; it has getters only and no setters.
 */
package com.tellenia.p12.s1252.Model;

import java.util.List;

/**
 * Catalogue category; hasSubcategories tells whether it opens subcategories or products.
 */
public class Category
{
    private long id;
    private String name;
    private List<ImageContainer> images;
    private boolean hasSubcategories;

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public List<ImageContainer> getImages()
    {
        return images;
    }

    /**
     * The field is a primitive, so this returns false unless something populated it.
     */
    public boolean hasSubcategories()
    {
        return hasSubcategories;
    }
}
