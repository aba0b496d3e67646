/*
 * Collects a shipping address from a form, checks that the required fields are filled, and sends
 * it to the remote shipping-address service. onCreateView binds the views and the button listener,
 * and a click runs createAddress. createAddress validates the form, marks the first stored User as
 * registered, builds a ShippingAddress tied to that user and posts it. On success the saved
 * address goes back to the host activity as its result and the activity finishes; on failure the
 * form is re-enabled so the user can retry.
 */
package com.tellenia.p12.s1252.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.ShippingAddress;
import com.tellenia.p12.s1252.Model.User;
import com.tellenia.p12.s1252.R;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateShippingAddressFragment extends TrackerFragment {

    private EditText mAddressStreet;
    private EditText mAddressNumber;
    private EditText mAddressCp;
    private EditText mAddressCity;
    private EditText mAddressNeighborhood;
    private EditText mAddressState;
    /**
     * Optional extra-information field; formValid does not check it, so it may be left empty.
     */
    private EditText mAddressInfo;

    private Button mCreateButton;

    /**
     * Overlay shown while the request is in flight and hidden again on failure.
     */
    private FrameLayout mSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_shipping_address, container, false);

        // The views must be bound before loadListeners runs, because it dereferences
        // mCreateButton.
        loadUiItems(rootView);
        loadListeners();

        return rootView;
    }

    private void loadUiItems(View view) {
        mAddressStreet = (EditText) view.findViewById(R.id.fragment_create_shipping_street);
        mAddressNumber = (EditText) view.findViewById(R.id.fragment_create_shipping_number);
        mAddressCp = (EditText) view.findViewById(R.id.fragment_create_shipping_cp);
        mAddressCity = (EditText) view.findViewById(R.id.fragment_create_shipping_city);
        mAddressNeighborhood = (EditText) view.findViewById(R.id.fragment_create_shipping_neighborhood);
        mAddressState = (EditText) view.findViewById(R.id.fragment_create_shipping_state);

        mCreateButton = (Button) view.findViewById(R.id.fragment_create_shipping_continue);

        mAddressInfo = (EditText) view.findViewById(R.id.fragment_create_shipping_info);

        mSpinner = (FrameLayout) view.findViewById(R.id.fragment_create_shipping_spinner);
    }

    private void loadListeners() {
        mCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createAddress();
            }
        });
    }

    private void createAddress() {
        if (formValid()) {
            // Disabling the button before the asynchronous call stops a second click from sending
            // a duplicate request while the first is pending.
            mCreateButton.setEnabled(false);
            mSpinner.setVisibility(View.VISIBLE);

            // Expects at least one stored User and takes the first as the current user; get(0) on
            // an empty list throws IndexOutOfBoundsException.
            List<User> users = User.listAll(User.class);
            User user = users.get(0);
            // The registered flag is set and persisted before the request is sent, whatever the
            // request's outcome.
            user.setRegistered(true);
            user.save();

            ShippingAddress residence = new ShippingAddress(mAddressStreet.getText().toString(),
                    mAddressNumber.getText().toString(), mAddressCp.getText().toString(), mAddressCity.getText().toString(),
                    mAddressState.getText().toString(), mAddressNeighborhood.getText().toString(),
                    mAddressInfo.getText().toString(),
                    user.getUserId());
            // The callback runs after the network call ends, possibly after the fragment has left
            // its activity.
            ImpulsoApplication.REST_SHIPPING_ADDRESS_SERVICE.createShippingAddress(residence, new Callback<ShippingAddress>() {
                @Override
                public void success(ShippingAddress address, Response response) {
                    // isAdded skips the result handling if the fragment was detached, when
                    // getActivity would return null.
                    if (isAdded()) {
                        Intent i = new Intent();
                        // The fragment's own arguments Bundle is reused as the result extras, so
                        // arguments must have been set. The caller gets its original extras back,
                        // with the created address added under the key "address".
                        Bundle extras = getArguments();
                        extras.putSerializable("address", address);
                        i.putExtras(extras);
                        getActivity().setResult(Activity.RESULT_OK, i);
                        getActivity().finish();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (isAdded()) {
                        // Restores the form so the user can retry; the error is only logged, not
                        // shown.
                        mCreateButton.setEnabled(true);
                        mSpinner.setVisibility(View.GONE);
                        Log.e("Impulso", "Error creating address: " + error);
                    }
                }
            });
        }
    }

    /**
     * Because of &&, checking stops at the first empty field. With street filled and number empty,
     * only the number field gets an error, and the fields from postal code onward are not checked.
     */
    private boolean formValid() {
        boolean formValid = true;
        formValid = formValid && validateField(mAddressStreet);
        formValid = formValid && validateField(mAddressNumber);
        formValid = formValid && validateField(mAddressCp);
        formValid = formValid && validateField(mAddressCity);
        formValid = formValid && validateField(mAddressNeighborhood);
        formValid = formValid && validateField(mAddressState);
        return formValid;
    }

    private boolean validateField(EditText field) {
        boolean isValid;

        // TextUtils.isEmpty is true for null or zero-length text, so text made only of spaces
        // counts as filled.
        if (!TextUtils.isEmpty(field.getText())) {
            isValid = true;
        } else {
            isValid = false;
            field.setError(getString(R.string.fragment_create_form_missing_param));
        }
        return isValid;
    }

    @Override
    public String getScreenName() {
        // Supplies the screen name that TrackerFragment declares.
        return getString(R.string.create_shipping_address);
    }
}
