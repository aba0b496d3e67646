/*
 * Holds a total count, 0 until populated, exposed only through a getter.
 */
package com.tellenia.p12.s1252.Model;

public class Meta
{
    private int total;

    public Meta()
    {

    }

    public int getTotal()
    {
        return total;
    }
}
