package com.tellenia.p12.s1252.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.tellenia.p12.s1252.Fragment.ChooseShippingFragment;
import com.tellenia.p12.s1252.R;

/**
 * Hosts the shipping method list for the "total_amount" extra. A method without address returns
 * at once from the adapter; one with address comes back here from the address screen (request
 * 12) and is returned as this activity's result.
 */
public class ChooseShippingActivity extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ChooseShippingFragment fragment = new ChooseShippingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.screen_choose_shipping);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address result carries shipping_method and address.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
