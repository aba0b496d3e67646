/*
 * Description of a store: its name, logo, six social and blog links, address, phone, country, and
 * lists of languages and domains. All values come from the constructor and are exposed through
 * getters, with no setters. Each getter returns the stored reference as is.
 */
package com.tellenia.p12.s1252.Model;

import java.util.List;

public class Store
{
    private String name;
    private String logo;

    private String facebookURL;
    private String twitterURL;
    private String googlePlusURL;
    private String instagramURL;
    private String pinterestURL;
    private String blogURL;

    private String address;
    private String phone;
    private String country;
    private List<String> languages;
    private List<String> domains;

    /**
     * Thirteen positional arguments. The six link parameters map in the order facebook, twitter,
     * google, instagram, pinterest, blog. Because they are all Strings, a swapped pair still
     * compiles.
     */
    public Store(String name, String logo, String facebook, String twitter, String google, String instagram, String pinterest, String blog,
            String address, String phone, String country, List<String> languages, List<String> domains)
    {
        this.name = name;
        this.logo = logo;

        this.facebookURL = facebook;
        this.twitterURL = twitter;
        this.googlePlusURL = google;
        this.instagramURL = instagram;
        this.pinterestURL = pinterest;
        this.blogURL = blog;

        this.address = address;
        this.phone = phone;
        this.country = country;
        // Both lists are stored by reference, so later changes by the caller show through
        // getLanguages and getDomains.
        this.languages = languages;
        this.domains = domains;
    }

    public String getName()
    {
        return name;
    }

    public String getLogo()
    {
        return logo;
    }

    public String getFacebookURL()
    {
        return facebookURL;
    }

    public String getTwitterURL()
    {
        return twitterURL;
    }

    public String getGooglePlusURL()
    {
        return googlePlusURL;
    }

    public String getInstagramURL()
    {
        return instagramURL;
    }

    public String getPinterestURL()
    {
        return pinterestURL;
    }

    public String getBlogURL()
    {
        return blogURL;
    }

    public String getAddress()
    {
        return address;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getCountry()
    {
        return country;
    }

    public List<String> getLanguages()
    {
        return languages;
    }

    public List<String> getDomains()
    {
        return domains;
    }
}
