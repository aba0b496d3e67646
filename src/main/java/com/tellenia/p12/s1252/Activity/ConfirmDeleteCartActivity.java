package com.tellenia.p12.s1252.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tellenia.p12.s1252.BroadcastReceiver.NotificationEventReceiver;
import com.tellenia.p12.s1252.Event.DrawerBadgeEvent;
import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.R;

import de.greenrobot.event.EventBus;

/**
 * Asks before emptying the cart. Emptying deletes every stored cart item, clears the cart badge
 * and cancels the abandoned-cart alarms; the cart screen shows the empty cart when it resumes.
 */
public class ConfirmDeleteCartActivity extends TrackerActivity {

    private Button mCancelButton;
    private Button mAcceptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_delete_cart);
        loadUiItems();
        loadListeners();
    }

    @Override
    public String getScreenName() {
        return getString(R.string.screen_confirm_delete_cart);
    }

    private void loadUiItems() {
        mCancelButton = (Button) findViewById(R.id.activity_confirm_delete_cart_cancel_button);
        mAcceptButton = (Button) findViewById(R.id.activity_confirm_delete_cart_accept_button);
    }

    private void loadListeners() {
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CartItem.deleteAll(CartItem.class);

                // Update the drawer item
                EventBus.getDefault().post(new DrawerBadgeEvent(true, 0, DrawerBadgeEvent.Type.CART));

                // Remove the notification
                NotificationEventReceiver.cancelAlarm(ConfirmDeleteCartActivity.this);

                finish();
            }
        });
    }
}
