/*
 * Shows a validated coupon's description and, when it is accepted, returns the fragment's own
 * arguments unchanged as the result extras with RESULT_OK, then finishes the host activity.
 * Without arguments it logs an error and finishes.
 */
package com.tellenia.p12.s1252.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellenia.p12.s1252.Model.Coupon;
import com.tellenia.p12.s1252.R;

public class ValidCouponFragment extends TrackerFragment {

    private TextView mDiscountTextView;

    private Button mAcceptButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_valid_coupon, container, false);
        Bundle extras = getArguments();

        // With no arguments the views are never bound, so the accept listener is not set.
        if (extras == null) {
            Log.e("Impulso", "Missing coupon params");
            getActivity().finish();
        } else {
            loadUiItems(rootView);
        }
        return rootView;
    }

    private void loadUiItems(View view) {
        mAcceptButton = (Button) view.findViewById(R.id.fragment_valid_cupon_accept_button);
        mDiscountTextView = (TextView) view.findViewById(R.id.fragment_valid_coupon_text);

        mAcceptButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        // Returning the arguments as they are gives the caller the same keys it
                        // sent.
                        i.putExtras(getArguments());
                        getActivity().setResult(Activity.RESULT_OK, i);
                        getActivity().finish();
                    }
                }
        );

        Coupon coupon = (Coupon) getArguments().getSerializable("valid_coupon");

        // A missing "valid_coupon" entry leaves the description text as it is in the layout.
        if (coupon != null) {
            mDiscountTextView.setText(coupon.getCouponDescription());
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.valid_coupon);
    }
}
