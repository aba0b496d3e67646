/*
 * Lets the user type a coupon code and checks it against the remote coupon service. Apply shows a
 * spinner and requests the coupon. A null body marks the code field invalid, a network failure
 * shows a toast, and a found coupon hides the keyboard and replaces the screen with
 * ValidCouponFragment carrying that coupon. Cancel finishes the host activity.
 */
package com.tellenia.p12.s1252.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.Coupon;
import com.tellenia.p12.s1252.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EnterCouponFragment extends TrackerFragment {

    /**
     * Bundle key for the found Coupon handed to ValidCouponFragment.
     */
    public static final String VALID_COUPON = "valid_coupon";
    private EditText mCouponCode;

    private Button mApplyButton;
    private Button mCancelButton;

    private FrameLayout mSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_enter_coupon, container, false);

        loadUiItems(rootView);
        loadListeners();

        return rootView;
    }

    private void loadUiItems(View view) {
        mCouponCode = (EditText) view.findViewById(R.id.activity_enter_cupon_code);

        mApplyButton = (Button) view.findViewById(R.id.activity_enter_cupon_apply_button);
        mCancelButton = (Button) view.findViewById(R.id.activity_enter_cupon_cancel_button);

        mSpinner = (FrameLayout) view.findViewById(R.id.fragment_enter_coupon_spinner);
    }

    private void loadListeners() {
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateCoupon();
            }
        });
    }

    private void validateCoupon() {
        // Both callbacks hide the spinner again, so it stays visible only while the request is
        // pending.
        mSpinner.setVisibility(View.VISIBLE);

        // The code is sent as typed, with no local check, so an empty field is also sent.
        ImpulsoApplication.REST_COUPON_SERVICE.getCoupon(mCouponCode.getText().toString(), new Callback<Coupon>() {
            @Override
            public void success(final Coupon coupon, Response response) {
                // Skips UI work if the fragment was detached before the response arrived.
                if (isAdded()) {
                    mSpinner.setVisibility(View.GONE);
                    // A successful response with no coupon body is treated as an unknown code.
                    if (coupon == null) {
                        mCouponCode.setError(getString(R.string.fragment_enter_coupon_invalid));
                    } else {
                        // The keyboard is hidden before the replacement, while the code field is
                        // still attached and its window token can be used.
                        hideKeyboard();
                        setCouponValues(coupon);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    mSpinner.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCouponCode.getWindowToken(), 0);
    }

    private void setCouponValues(Coupon coupon) {
        Fragment fragment = new ValidCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(VALID_COUPON, coupon);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Replacing android.R.id.content swaps out whatever fills the activity's content area,
        // including this fragment. The transaction is not added to the back stack, so Back does
        // not return to code entry.
        fragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public String getScreenName() {
        return getString(R.string.enter_coupon);
    }
}
