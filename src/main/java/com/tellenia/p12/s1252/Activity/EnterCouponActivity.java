package com.tellenia.p12.s1252.Activity;

import android.os.Bundle;

import com.tellenia.p12.s1252.Fragment.EnterCouponFragment;
import com.tellenia.p12.s1252.R;

/**
 * Hosts the coupon entry. The fragment must sit in android.R.id.content, because it replaces
 * itself there with the valid coupon screen, whose accept sets this activity's result.
 */
public class EnterCouponActivity extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores whichever fragment was shown.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new EnterCouponFragment())
                    .commit();
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.screen_enter_coupon);
    }
}
