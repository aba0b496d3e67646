package com.tellenia.p12.s1252.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * String adapter for the variant spinners of AddToCartActivity. The resource's root must be a
 * TextView, which ArrayAdapter fills with each value.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * The same layout is used for the closed spinner and its drop-down unless
     * setDropDownViewResource is called.
     */
    public SpinnerAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
}
