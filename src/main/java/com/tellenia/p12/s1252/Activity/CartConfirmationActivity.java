package com.tellenia.p12.s1252.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;

import com.tellenia.p12.s1252.Event.GoToCartEvent;
import com.tellenia.p12.s1252.R;

import de.greenrobot.event.EventBus;

/**
 * Shown by AddToCartActivity (request 2) once the item is in the cart. "Keep shopping" closes it
 * with RESULT_CANCELED; "go to cart" posts GoToCartEvent for MainActivity and returns RESULT_OK,
 * which every screen below passes on before closing.
 */
public class CartConfirmationActivity extends TrackerActivity {

    private Button mContinueButton;
    private Button mGoToCartButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (null != bar) {
            bar.hide();
        }
        setContentView(R.layout.activity_cart_confirmation);
        loadUiItems();
        loadListeners();
    }

    private void loadUiItems() {
        mContinueButton = (Button) findViewById(R.id.activity_cart_confirmation_continue_button);
        mGoToCartButton = (Button) findViewById(R.id.activity_cart_confirmation_go_to_cart_button);
    }

    private void loadListeners() {
        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGoToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GoToCartEvent());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public String getScreenName() {
        return getResources().getString(R.string.catalog_screen_cart_confirmation);
    }
}
