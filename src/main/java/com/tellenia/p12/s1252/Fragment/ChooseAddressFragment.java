/*
 * Lets the user pick a shipping address from those stored on the server for the local user, or
 * start creating a new one. View setup looks up the widgets, starts the address fetch and hides
 * the separator and error view, and loadListeners wires the two rows. Each fetch, whether from
 * setup, onResume or refresh, shows the spinner, queries the shipping address service by user id
 * and on success replaces the list adapter. The separators and the "previous addresses" row are
 * shown only when the list is non-empty.
 */
package com.tellenia.p12.s1252.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tellenia.p12.s1252.Activity.CreateShippingAddressActivity;
import com.tellenia.p12.s1252.Adapter.ShippingAddressAdapter;
import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.ShippingAddress;
import com.tellenia.p12.s1252.Model.User;
import com.tellenia.p12.s1252.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseAddressFragment extends RefreshableFragment {

    private ListView mAddressesLayout;
    private LinearLayout mCreateNewLayout;
    private LinearLayout mDisplayAllLayout;
    private ShippingAddressAdapter mAddressAdapter;
    private View mSeparatorView;
    private View mSecondSeparatorView;
    private FrameLayout mSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_address, container, false);

        loadUiItems(rootView);

        loadListeners();

        return rootView;
    }

    private void loadUiItems(View view) {
        mCreateNewLayout = (LinearLayout) view.findViewById(R.id.fragment_choose_address_new);
        mDisplayAllLayout = (LinearLayout) view.findViewById(R.id.fragment_choose_address_previous_addresses);
        mAddressesLayout = (ListView) view.findViewById(R.id.fragment_choose_address_items);
        mSeparatorView = view.findViewById(R.id.fragment_choose_address_separator);
        mSecondSeparatorView = view.findViewById(R.id.fragment_choose_address_second_separator);
        mErrorView = view.findViewById(R.id.fragment_choose_address_connection_error_view);
        mSpinner = (FrameLayout) view.findViewById(R.id.fragment_choose_address_spinner_container);

        // Setup starts a fetch here, and onResume starts another one, so the first display of the
        // screen sends two requests, and the later answer sets the adapter.
        fetchShippingAddresses();
        mSeparatorView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    private void loadListeners() {
        mCreateNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment arguments are copied onto the intent so that the create screen gets
                // the same extras this fragment received.
                Intent i = new Intent();
                i.putExtras(getArguments());
                i.setClass(getActivity(), CreateShippingAddressActivity.class);
                // Started from the hosting activity, so the result with request code 14 goes to
                // that activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(i, 14);
            }
        });

        mDisplayAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void fetchShippingAddresses() {
        mSpinner.setVisibility(View.VISIBLE);

        Map<String, Object> queryParameters = new HashMap<>();
        // The user id comes from the first locally stored User record, which the request is
        // filtered by.
        queryParameters.put("user_id", User.listAll(User.class).get(0).getUserId());
        ImpulsoApplication.REST_SHIPPING_ADDRESS_SERVICE.getShippingAddresses(queryParameters, new Callback<List<ShippingAddress>>() {
            @Override
            public void success(List<ShippingAddress> shippingAddresses, Response response) {
                if (isAdded()) {
                    mSpinner.setVisibility(View.GONE);
                    // One visibility value drives both separators and the previous-addresses row.
                    // For example, an empty answer hides all three, while the adapter is still
                    // set, showing an empty list.
                    displayAddressesLayout(shippingAddresses.isEmpty() ? View.GONE : View.VISIBLE);
                    mAddressAdapter = new ShippingAddressAdapter(shippingAddresses, getActivity());
                    mAddressesLayout.setAdapter(mAddressAdapter);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                onConnectionError();
                mSpinner.setVisibility(View.GONE);
                Log.e("Impulso", "Error fetching addresses: " + retrofitError);
            }
        });
    }

    /**
     * The three views always share the same visibility, so they appear or disappear together.
     */
    private void displayAddressesLayout(int visibility) {
        mSeparatorView.setVisibility(visibility);
        mDisplayAllLayout.setVisibility(visibility);
        mSecondSeparatorView.setVisibility(visibility);
    }

    @Override
    public String getScreenName() {
        return getString(R.string.choose_shipping_address);
    }

    @Override
    public void onResume() {
        super.onResume();

        fetchShippingAddresses();
    }

    @Override
    public void refresh() {
        fetchShippingAddresses();
    }
}
