/*
 * Asks the user to confirm removing a coupon with two buttons; both close the host activity and
 * differ only in the result handed back to its caller.
 */
package com.tellenia.p12.s1252.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellenia.p12.s1252.R;

public class RemoveCouponFragment extends TrackerFragment {

    private Button mCancelButton;
    private Button mRemoveButton;

    public RemoveCouponFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_remove_coupon,container,false);
        // Views must be bound before loadListeners attaches to them.
        loadUiItems(rootView);
        loadListeners();
        return rootView;
    }

    private void loadUiItems(View view){
        mRemoveButton = (Button) view.findViewById(R.id.fragment_remove_cupon_accept_button);
        mCancelButton = (Button) view.findViewById(R.id.fragment_remove_cupon_cancel_button);
    }

    private void loadListeners(){

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel finishes without calling setResult, so the caller receives the activity's
                // default result, RESULT_CANCELED unless it was set elsewhere.
                RemoveCouponFragment.this.getActivity().finish();
            }
        });

        mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result must be set before finish for the caller's onActivityResult to see
                // RESULT_OK.
                RemoveCouponFragment.this.getActivity().setResult(Activity.RESULT_OK);
                RemoveCouponFragment.this.getActivity().finish();
            }
        });
    }

    @Override
    public String getScreenName() {
        // Localized screen name for the base class.
        return getResources().getString(R.string.remove_coupon);
    }
}
