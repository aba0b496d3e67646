/*
 * Lists the available shipping methods from the shipping method REST service so the user can
 * choose one. The order total comes from the "total_amount" argument and is handed to each
 * ShippingMethodAdapter together with the hosting ChooseShippingActivity. A fetch shows the
 * spinner, and on success the fetch sets a new adapter. On failure it runs the inherited error
 * handling. refresh() simply repeats the fetch.
 */
package com.tellenia.p12.s1252.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tellenia.p12.s1252.Activity.ChooseShippingActivity;
import com.tellenia.p12.s1252.Adapter.ShippingMethodAdapter;
import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.ShippingMethod;
import com.tellenia.p12.s1252.R;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseShippingFragment extends RefreshableFragment {
    private ListView mMethodsListView;
    private ShippingMethodAdapter mShippingMethodAdapter;
    private double mTotalAmount;
    private FrameLayout mSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_shipping, container, false);

        loadUiItems(rootView);

        // The fetch starts before the arguments are read. This still works because mTotalAmount is
        // only used in the success callback, which Retrofit delivers later on the main thread,
        // after this method has returned.
        fetchShippingMethods();

        loadArguments();

        return rootView;
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getDouble gives 0.0 when the key is missing, and without arguments the field
            // keeps its default of 0.0 as well.
            mTotalAmount = arguments.getDouble("total_amount");
        }
    }

    private void loadUiItems(View view) {
        mMethodsListView = (ListView) view.findViewById(R.id.fragment_choose_shipping_method_list);
        mSpinner = (FrameLayout) view.findViewById(R.id.fragment_choose_shipping_spinner_container);
        mErrorView = view.findViewById(R.id.fragment_choose_shipping_method_connection_error_view);
        mErrorView.setVisibility(View.GONE);
    }

    private void fetchShippingMethods() {
        mSpinner.setVisibility(View.VISIBLE);

        // The first argument is passed as null.
        ImpulsoApplication.REST_SHIPPING_METHOD_SERVICE.getShippingMethods(null, new Callback<List<ShippingMethod>>() {
            @Override
            public void success(List<ShippingMethod> shippingMethods, Response response) {
                if(isAdded()) {
                    mSpinner.setVisibility(View.GONE);
                    // The cast requires this fragment to be hosted by ChooseShippingActivity,
                    // which the adapter receives directly.
                    mShippingMethodAdapter = new ShippingMethodAdapter(shippingMethods, (ChooseShippingActivity) getActivity(), mTotalAmount);
                    mMethodsListView.setAdapter(mShippingMethodAdapter);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                onConnectionError();
                mSpinner.setVisibility(View.GONE);
                Log.e("Impulso", "Error fetching shipping methods: " + retrofitError);
            }
        });
    }

    @Override
    public String getScreenName() {
        return getString(R.string.choose_shipping);
    }

    @Override
    public void refresh() {
        fetchShippingMethods();
    }
}
