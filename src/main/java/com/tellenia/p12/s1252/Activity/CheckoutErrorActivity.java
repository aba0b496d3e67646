/*
 * Shows a checkout error screen under its own tracked screen name; cancelActivity has the public
 * void (View) signature a layout onClick attribute requires, and closes the screen.
 */
package com.tellenia.p12.s1252.Activity;

import android.os.Bundle;
import android.view.View;

import com.tellenia.p12.s1252.R;

public class CheckoutErrorActivity extends TrackerActivity {
    @Override
    public String getScreenName() {
        return getString(R.string.screen_checkout_error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_error);
    }

    public void cancelActivity(View view) {
        finish();
    }
}
