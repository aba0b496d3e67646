package com.tellenia.p12.s1252.Model;

import java.io.Serializable;

/**
 * Shipping address of a user; Serializable so it can travel as an intent extra.
 */
public class ShippingAddress implements Serializable
{
    /**
     * No setter sets the id here, so a non-zero value only arrives on a deserialized copy.
     */
    private long id;
    private String street;
    private String number;
    private String cp;
    private String city;
    private String state;
    private String neighborhood;
    private String info;
    private long userId;

    /**
     * The id stays 0 until the server answers with the saved address.
     */
    public ShippingAddress(String street, String number, String cp, String city, String state, String neighborhood,
            String info, long userId)
    {
        this.street = street;
        this.number = number;
        this.cp = cp;
        this.city = city;
        this.state = state;
        this.neighborhood = neighborhood;
        this.info = info;
        this.userId = userId;
    }

    public long getId()
    {
        return id;
    }

    /**
     * Example: "Los Leones 123, Santiago".
     */
    public String getFormattedStreet()
    {
        // Uses only street, number and city. A null part prints as the word "null", since string
        // concatenation writes it out.
        return street + " " + number + ", " + city;
    }
}
