package com.tellenia.p12.s1252.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.tellenia.p12.s1252.Fragment.ChooseAddressFragment;
import com.tellenia.p12.s1252.R;

/**
 * Hosts the address list; the "shipping_method" extra becomes the fragment's arguments. A stored
 * address returns from the adapter; a new one comes back here from the creation screen (request
 * 14) and is returned as this activity's result.
 */
public class ChooseAddressActivity extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ChooseAddressFragment fragment = new ChooseAddressFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.screen_choose_address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The creation result carries the forwarded extras plus address.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
