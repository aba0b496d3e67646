/*
 * Shows the coupon removal confirmation in the content area and reports its own screen name;
 * setting the result is left entirely to the fragment.
 */
package com.tellenia.p12.s1252.Activity;

import android.os.Bundle;

import com.tellenia.p12.s1252.Fragment.RemoveCouponFragment;
import com.tellenia.p12.s1252.R;

/**
 * Hosts the coupon removal confirmation; the fragment sets this activity's result.
 */
public class RemoveCouponActivity extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start, because after recreation the FragmentManager restores
        // the existing fragment and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new RemoveCouponFragment())
                    .commit();
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.screen_remove_coupon);
    }
}
