/*
 * Keeps the shopper's name, contact data, personal id and a registered flag as one locally stored
 * record. Every value is set through the full constructor, and after that only the registered flag
 * can be changed.
 */
package com.tellenia.p12.s1252.Model;

import com.orm.SugarRecord;

/**
 * The shopper, kept locally through SugarRecord; userId is the server's id, while getId() is the
 * local row id.
 */
public class User extends SugarRecord
{
    private long userId;
    private String name;
    private String email;
    private String phone;
    private String personalId;
    private boolean registered;

    /**
     * SugarRecord builds instances through this empty constructor when it reads rows back, so it
     * has to stay even though the app code never calls it.
     */
    public User()
    {

    }

    public User(String name, String email, String phone, String personalId, boolean registered, long userId)
    {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.personalId = personalId;
        this.registered = registered;
        this.userId = userId;
    }

    public long getUserId()
    {
        return userId;
    }

    public String getName()
    {
        return name;
    }

    public String getEmail()
    {
        return email;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getPersonalId()
    {
        return personalId;
    }

    public boolean isRegistered()
    {
        return registered;
    }

    /**
     * This changes only the field in memory; the stored row keeps the old value until save() is
     * called.
     */
    public void setRegistered(boolean registered)
    {
        this.registered = registered;
    }
}
