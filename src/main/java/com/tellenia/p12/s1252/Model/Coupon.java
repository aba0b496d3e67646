/*
 * Discount coupon whose type selects both its user-facing text and its arithmetic.
 * getCouponDescription formats value as a number or a percentage into a localized template, or
 * returns a fixed string for free shipping. calculateDiscount turns value into a money amount off
 * a subtotal. Both methods depend on the application context from ImpulsoApplication.
 */
package com.tellenia.p12.s1252.Model;

import com.google.gson.annotations.SerializedName;
import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.StringUtils;

import java.io.Serializable;

public class Coupon implements Serializable
{
    private long id;
    /**
     * Gson maps the coupon_type key onto this enum by constant name.
     */
    @SerializedName("coupon_type")
    private COUPON_TYPE type;
    private double value;

    public String getCouponDescription()
    {
        String discount = "";
        // A switch on a null type throws NullPointerException, so type must be populated before
        // this is called.
        switch (type)
        {
            case FREE_SHIPPING:
                return ImpulsoApplication.getAppContext().getString(R.string.fragment_valid_coupon_free_shipping);
            case FIXED:
                discount = StringUtils.formatNumber(value);
                break;
            case PERCENTAGE:
                discount = StringUtils.getFormattedDiscount(value);
                break;
        }
        return getDescriptionString(discount);
    }

    private String getDescriptionString(String discount)
    {
        String format = ImpulsoApplication.getAppContext().getString(R.string.fragment_valid_coupon_discount);
        return String.format(format, discount);
    }

    public double getValue()
    {
        return value;
    }

    public double calculateDiscount(double subtotal)
    {
        double discount = 0;
        // FREE_SHIPPING matches no case and leaves the discount at 0.
        switch (type)
        {
            case FIXED:
                discount = value;
                break;
            case PERCENTAGE:
                // value is a percentage: for example, value 15 on a subtotal of 200 gives 200 * 15
                // / 100 = 30.
                discount = (subtotal * value) / 100;
                break;
        }

        return discount;
    }

    public COUPON_TYPE getType()
    {
        return type;
    }

    public long getId()
    {
        return id;
    }

    public enum COUPON_TYPE
    {
        PERCENTAGE,
        FIXED,
        FREE_SHIPPING
    }
}
