/*
 * Builds display strings for prices, discounts, share text and currency amounts from app resources
 * and the app's locale and country.
 */
package com.tellenia.p12.s1252.Utils;

import android.content.Context;

import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.R;

import java.text.NumberFormat;
import java.util.Locale;

public class StringUtils {

    public static String getFormattedPrice(double price) {
        // Whole values drop decimals, so 5.0 gives "5" and 5.5 gives "5.50". String.format uses
        // the default locale for the decimal separator.
        return (price - Math.floor(price)) == 0 ? String.format("%.0f", price) : String.format("%.2f", price);
    }

    public static String getFormattedDiscount(double price) {
        String format = ImpulsoApplication.getAppContext().getResources().getString(R.string.discount_format);
        // The discount_format resource receives the price already formatted, so 10.0 is inserted
        // as "10".
        return String.format(format, StringUtils.getFormattedPrice(price));
    }

    public static String getShareUrl(long productId) {
        Context context = ImpulsoApplication.getAppContext();
        String url = context.getString(R.string.share_text);
        // Takes the second segment of share_url split on slashes. For "a/b" that is "b", and a
        // value with no slash throws ArrayIndexOutOfBoundsException.
        String department = context.getString(R.string.share_url).split("/")[1];

        return String.format(url, "http://app.example/store", department, productId);
    }

    public static String formatNumber(double number) {
        // Symbols and separators follow the app's language and country. 12.0 prints with no
        // fraction digits and 12.5 prints with two.
        Locale locale = new Locale(ImpulsoApplication.getLocale(), ImpulsoApplication.getCountry());
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        if ((number - Math.floor(number)) == 0) {
            format.setMinimumFractionDigits(0);
        } else {
            format.setMinimumFractionDigits(2);
        }
        return format.format(number);
    }
}
