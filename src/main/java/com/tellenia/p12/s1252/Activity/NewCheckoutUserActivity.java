package com.tellenia.p12.s1252.Activity;

import android.os.Bundle;

import com.tellenia.p12.s1252.Fragment.CreateCheckoutUserFragment;
import com.tellenia.p12.s1252.R;

/**
 * Hosts the checkout user form; the fragment finishes this activity once the user is saved.
 */
public class NewCheckoutUserActivity extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new CreateCheckoutUserFragment())
                    .commit();
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.screen_new_checkout_user);
    }
}
