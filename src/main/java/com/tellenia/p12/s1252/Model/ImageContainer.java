/*
 * Serializable pair of image references, a thumbnail and a large version, set once in the
 * constructor and read through getters.
 */
package com.tellenia.p12.s1252.Model;

import java.io.Serializable;

public class ImageContainer implements Serializable
{
    private String thumb;
    private String Large;

    public ImageContainer(String thumb, String large)
    {
        this.thumb = thumb;
        Large = large;
    }

    public String getThumb()
    {
        return thumb;
    }

    public String getLarge()
    {
        return Large;
    }
}
