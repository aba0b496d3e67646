package com.tellenia.p12.s1252.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.tellenia.p12.s1252.Fragment.SelfCheckoutFragment;
import com.tellenia.p12.s1252.R;

/**
 * Hosts the self checkout. The extras (total, discount, coupon id, free shipping) become the
 * fragment's arguments.
 */
public class SelfCheckoutActivity extends TrackerActivity {
    /**
     * double: cart total before the discount.
     */
    public static final String CHECKOUT_TOTAL = "checkout_total";
    /**
     * double: coupon discount; its presence marks an applied coupon.
     */
    public static final String CHECKOUT_DISCOUNT = "checkout_discount";
    /**
     * long: id of the applied coupon.
     */
    public static final String CHECKOUT_DISCOUNT_ID = "checkout_discount_id";
    /**
     * boolean: the applied coupon gives free shipping.
     */
    public static final String CHECKOUT_FREE_SHIPPING = "checkout_free_shipping";

    /**
     * Held so onActivityResult can forward results to it. It is set on every creation, either new
     * or restored.
     */
    private SelfCheckoutFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mFragment = new SelfCheckoutFragment();
            mFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, mFragment)
                    .commit();
        } else {
            // After recreation the FragmentManager has already restored the fragment with its
            // arguments and state. It is looked up here, because creating a new one would add a
            // duplicate.
            mFragment = (SelfCheckoutFragment) getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.screen_self_checkout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The fragment starts these from this activity (5 payment result, 10 payment vault,
            // 13 shipping), so their results arrive here and are handed to it.
            case 5:
            case 10:
            case 13: {
                mFragment.onActivityResult(requestCode, resultCode, data);
                break;
            }
            // Any other request code is dropped here and never reaches the fragment.
            default: {
                break;
            }
        }
    }
}
