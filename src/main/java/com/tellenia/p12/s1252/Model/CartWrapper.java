/*
 * Holder for the carts list of OrderItem; getOrderItems returns it, or null if it was never set.
 */
package com.tellenia.p12.s1252.Model;

import java.util.List;

public class CartWrapper
{
    private List<OrderItem> carts;

    public CartWrapper()
    {

    }

    public List<OrderItem> getOrderItems()
    {
        return carts;
    }
}
