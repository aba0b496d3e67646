package com.tellenia.p12.s1252.Model;

import java.util.List;

/**
 * One page of products with the total count in meta.
 */
public class ProductWrapper
{
    private List<Product> products;
    /**
     * Holds the total across all pages; products holds only this page.
     */
    private Meta meta;

    public List<Product> getProducts()
    {
        return products;
    }

    public Meta getMeta()
    {
        return meta;
    }
}
