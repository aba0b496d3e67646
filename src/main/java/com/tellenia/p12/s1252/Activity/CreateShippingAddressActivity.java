package com.tellenia.p12.s1252.Activity;

import android.os.Bundle;

import com.tellenia.p12.s1252.Fragment.CreateShippingAddressFragment;
import com.tellenia.p12.s1252.R;

/**
 * Hosts the address form. The fragment adds the created address to its arguments and returns
 * them as this activity's result, so the arguments are never null.
 */
public class CreateShippingAddressActivity extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            CreateShippingAddressFragment fragment = new CreateShippingAddressFragment();
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.screen_create_shipping_address);
    }
}
