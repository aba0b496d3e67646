/*
 * Holder of a url, an order id, a list of cookie strings and a list of OrderItem read from the
 * field stocks. There are no setters, and each value is null until populated.
 */
package com.tellenia.p12.s1252.Model;

import java.util.ArrayList;
import java.util.List;

public class UrlWrapper
{
    private String url;
    private List<OrderItem> stocks;
    private ArrayList<String> cookies;
    private String orderId;

    public UrlWrapper()
    {

    }

    public List<OrderItem> getOrderItems()
    {
        return stocks;
    }

    public String getUrl()
    {
        return url;
    }

    public ArrayList<String> getCookies()
    {
        return cookies;
    }

    public String getOrderId()
    {
        return orderId;
    }
}
