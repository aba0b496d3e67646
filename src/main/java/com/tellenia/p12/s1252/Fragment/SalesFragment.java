/*
 * Shows products on offer in a grid, loaded one page at a time from the REST product service. An
 * EndlessScrollListener attached to the grid is given this fragment as its EndlessScroll callback,
 * and loadItems sends one request per page with a fixed size. The first non-empty response creates
 * the ProductAdapter and later ones are appended to it, so mProductAdapter being null means
 * nothing has been shown yet. refresh drops the adapter and installs a new listener, so the next
 * response starts a new list.
 */
package com.tellenia.p12.s1252.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Adapter.ProductAdapter;
import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Listener.EndlessScroll;
import com.tellenia.p12.s1252.Listener.EndlessScrollListener;
import com.tellenia.p12.s1252.Model.Product;
import com.tellenia.p12.s1252.Model.ProductWrapper;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.CartUtils;
import com.tellenia.p12.s1252.Utils.FavoritesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SalesFragment extends RefreshableFragment implements EndlessScroll {

    /**
     * Page size. It is given both to the scroll listener and as the "limit" query parameter, so
     * the two always agree on how many items a page holds.
     */
    private static final int ITEMS_QTTY = 6;

    private ProgressBar mOfferSpinner;
    private GridView mProductsGrid;
    private Button mCategoriesButton;
    private ProductAdapter mProductAdapter;
    private View mEmptyGridView;
    /**
     * Replaced by a new instance on each refresh rather than reused.
     */
    private EndlessScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sales, container, false);
        loadUiItems(rootView);
        return rootView;
    }

    private void loadUiItems(View view) {
        mOfferSpinner = (ProgressBar) view.findViewById(R.id.fragment_sales_spinner);
        mProductsGrid = (GridView) view.findViewById(R.id.fragment_sales_grid_view);
        mCategoriesButton = (Button) view.findViewById(R.id.fragment_sales_categories_button);
        mEmptyGridView = view.findViewById(R.id.fragment_sales_empty_view);
        mErrorView = view.findViewById(R.id.fragment_sales_connection_error_view);
        // The error view, empty view, spinner and grid all start hidden; the first response from
        // loadItems decides which of them becomes visible.
        mErrorView.setVisibility(View.GONE);
        mEmptyGridView.setVisibility(View.GONE);
        mOfferSpinner.setVisibility(View.GONE);
        scrollListener = new EndlessScrollListener(ITEMS_QTTY, this);
        mProductsGrid.setOnScrollListener(scrollListener);
        mProductsGrid.setVisibility(View.GONE);

        mCategoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).displayView(1); //Categories view
            }
        });
    }

    @Override
    public void loadItems(int currentPage) {
        // The spinner is hidden again only by a success carrying a non-null product list, or by a
        // failure.
        mOfferSpinner.setVisibility(View.VISIBLE);
        Map<String, Object> queryParameters = new HashMap<String, Object>();
        queryParameters.put("limit", ITEMS_QTTY);
        queryParameters.put("offset", currentPage);
        queryParameters.put("offer", true);
        ImpulsoApplication.REST_PRODUCT_SERVICE.getProducts(queryParameters, new Callback<ProductWrapper>() {
            @Override
            public void success(ProductWrapper productWrapper, Response response) {
                // isAdded is checked before touching views, because the response may arrive after
                // the fragment has been detached.
                if (productWrapper != null && productWrapper.getProducts() != null) {
                    if (isAdded()) {
                        List<Product> products = productWrapper.getProducts();
                        mOfferSpinner.setVisibility(View.GONE);
                        mProductsGrid.setVisibility(View.VISIBLE);
                        // Favorite and in-cart flags are set on the new products before they reach
                        // the adapter.
                        if (!products.isEmpty()) {
                            FavoritesUtils.setFavorites(products);
                            CartUtils.setInCart(products);
                            // The first non-empty page builds the adapter, passing the total count
                            // from the response metadata. Every later non-empty page goes to
                            // append, so results accumulate across scrolls.
                            if (mProductAdapter == null) {
                                if (getActivity() != null) {
                                    mProductAdapter = new ProductAdapter(products, getActivity(), -1L, true,
                                            false, productWrapper.getMeta().getTotal());
                                    mProductAdapter.setStartWithOffset(false);
                                    mProductsGrid.setAdapter(mProductAdapter);
                                }
                            } else {
                                mProductAdapter.append(products);
                            }
                        } else {
                            // The empty view appears only when no page has been shown yet. An
                            // empty later page leaves the existing grid as it is.
                            if (mProductAdapter == null) {
                                mEmptyGridView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A failure hides both the grid and the spinner after onConnectionError runs.
                onConnectionError();
                mOfferSpinner.setVisibility(View.GONE);
                mProductsGrid.setVisibility(View.GONE);
                Log.d("Impulso", "error requesting products in sales view");
            }
        });
    }

    @Override
    public void refresh() {
        scrollListener = new EndlessScrollListener(ITEMS_QTTY, this);
        mProductsGrid.setOnScrollListener(scrollListener);
        // Clearing the adapter makes the next non-empty response build a new adapter instead of
        // appending to the old list.
        mProductAdapter = null;
        mProductsGrid.setVisibility(View.GONE);
    }

    @Override
    public String getScreenName() {
        // The screen name is read from string resources, so it follows the app's locale.
        return getResources().getString(R.string.sales);
    }

}
