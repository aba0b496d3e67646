/*
 * Shows a paged product grid that browses one category, browses all products when no category id
 * is given, or lists search results for a query. Arguments read in onCreateView pick the category,
 * an initial query and the adapter's start-with-offset flag. A non-empty query makes performSearch
 * install a text-carrying EndlessScrollListener and an empty adapter; otherwise loadUiItems
 * installs a plain one. Browse pages arrive in loadItems(int) and search pages in loadItems(int,
 * String); both choose the category or general product endpoint from mCategoryId and append to the
 * shared mAdapter.
 */
package com.tellenia.p12.s1252.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellenia.p12.s1252.Adapter.ProductAdapter;
import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Listener.EndlessScroll;
import com.tellenia.p12.s1252.Listener.EndlessScrollListener;
import com.tellenia.p12.s1252.Listener.EndlessScrollWithText;
import com.tellenia.p12.s1252.Model.Product;
import com.tellenia.p12.s1252.Model.ProductWrapper;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.CartUtils;
import com.tellenia.p12.s1252.Utils.FavoritesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductListFragment extends RefreshableFragment implements EndlessScroll,
        EndlessScrollWithText {

    private ProductAdapter mAdapter;
    private GridView mGridView;
    private ProgressBar mSpinner;
    private TextView mEmptySearchText;
    private TextView mSearchResultText;
    private LinearLayout mMainLayout;
    /**
     * -1 means no category and sends requests to the general products call instead of the category
     * one.
     */
    private long mCategoryId;
    /**
     * Page size sent as the limit and also passed to each EndlessScrollListener.
     */
    private static final int ITEMS_QTTY = 6;
    private String mSearchText;
    private boolean mStartWithOffset;

    /**
     * These defaults apply when the arguments omit a key: no query, so browsing, and
     * start-with-offset true.
     */
    public ProductListFragment(){
        mSearchText = "";
        mStartWithOffset = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null){
            // A missing category_id falls back to -1, the no-category value.
            mCategoryId = args.getLong("category_id",-1);
            if (args.containsKey("query_string")) {
                // The query must not be null, since loadUiItems and performSearch call isEmpty on
                // it.
                mSearchText = args.getString("query_string");
            }
            if (args.containsKey("start_with_offset")){
                mStartWithOffset = args.getBoolean("start_with_offset");
            }
        }

        View v = inflater.inflate(R.layout.fragment_product_list, container, false);
        loadUiItems(v);
        // Runs after loadUiItems because performSearch replaces the grid's scroll listener and
        // adapter; with an empty query it does nothing, and the browse listener set there stays.
        performSearch(mSearchText);
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_menu, menu);

        // Here submits are handled by the fragment: onQueryTextSubmit runs performSearch and
        // returns true to mark the event handled, and typing changes nothing.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                performSearch(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return true;
            }
        });
    }

    private void loadUiItems(View v){

        mGridView = (GridView) v.findViewById(R.id.fragment_product_list_grid_view);
        mSpinner = (ProgressBar) v.findViewById(R.id.fragment_product_list_spinner);
        mEmptySearchText = (TextView) v.findViewById(R.id.fragment_prduct_list_no_result_text);
        mSearchResultText = (TextView) v.findViewById(R.id.fragment_product_list_search_result_text);
        mMainLayout = (LinearLayout) v.findViewById(R.id.fragment_product_list_layout);
        mErrorView = v.findViewById(R.id.fragment_product_list_connection_error_view);
        mSearchResultText.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mSpinner.setVisibility(View.VISIBLE);
        // The grid stays hidden behind the spinner until a non-empty page arrives.
        mGridView.setVisibility(View.GONE);
        if (mSearchText.isEmpty()){
            // Browsing only; for a search, performSearch installs its own listener instead.
            mGridView.setOnScrollListener(new EndlessScrollListener(ITEMS_QTTY,this));
        }
    }

    /**
     * A new query swaps in a text-carrying listener and an empty adapter, so its results append to
     * a fresh list rather than to the previous query's, with the start-with-offset flag copied
     * from the arguments. Empty text leaves listener and adapter untouched.
     */
    public void performSearch(String text){
        if(!text.isEmpty()){
            mGridView.setOnScrollListener(new EndlessScrollListener(ITEMS_QTTY, this, text));
            mAdapter = new ProductAdapter(new ArrayList<Product>(),getActivity(),mCategoryId,false,true);
            mAdapter.setStartWithOffset(mStartWithOffset);
            mGridView.setAdapter(mAdapter);
        }
    }

    @Override
    public void loadItems(final int currentPage){

        mSpinner.setVisibility(View.VISIBLE);
        Map<String, Object> queryParameters = new HashMap<>();

        // Browse request: limit 6 with the page number as offset, so page 3 sends limit 6 and
        // offset 3.
        queryParameters.put("limit", ITEMS_QTTY);
        queryParameters.put("offset", currentPage);

        Callback<ProductWrapper> responseCallback = new Callback<ProductWrapper>() {
            @Override
            public void success(ProductWrapper productWrapper, Response response) {
                // A null wrapper or list, or a detached fragment, leaves the spinner showing; an
                // empty list hides the spinner but leaves the grid as it was.
                if (productWrapper != null && productWrapper.getProducts() != null && ProductListFragment.this.isAdded()) {

                    mSpinner.setVisibility(View.GONE);
                    if (!productWrapper.getProducts().isEmpty()){
                        List<Product> products = productWrapper.getProducts();
                        mGridView.setVisibility(View.VISIBLE);
                        FavoritesUtils.setFavorites(products);
                        CartUtils.setInCart(products);
                        if (mAdapter != null){
                            mAdapter.append(products);
                        }else if (getActivity() != null){
                            // The first page builds the adapter with the server's meta total; with
                            // no activity attached, the page is dropped.
                            mAdapter = new ProductAdapter(products,getActivity(),mCategoryId,
                                    false,false,productWrapper.getMeta().getTotal());
                            mAdapter.setStartWithOffset(mStartWithOffset);
                            mGridView.setAdapter(mAdapter);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ProductListFragment.this.onConnectionError();
                mSpinner.setVisibility(View.GONE);
                Log.d("Impulso", "error requesting products from category: "
                        + mCategoryId);
            }
        };

        // The same callback serves both calls; only the service method differs by category.
        if (mCategoryId != -1){
            ImpulsoApplication.REST_PRODUCT_SERVICE.getProductsByCategory(mCategoryId,
                    queryParameters, responseCallback);
        }else {
            ImpulsoApplication.REST_PRODUCT_SERVICE.getProducts(
                    queryParameters, responseCallback);
        }
    }

    @Override
    public void loadItems(final int currentPage, final String text) {
        // The main layout is shown again because an earlier empty search may have hidden it.
        mMainLayout.setVisibility(View.VISIBLE);
        mSpinner.setVisibility(View.VISIBLE);
        Map<String, Object> queryParameters = new HashMap<>();

        // A search request adds query to the same limit and offset parameters, for example query
        // shoes, limit 6, offset 1.
        queryParameters.put("query", text);
        queryParameters.put("limit", ITEMS_QTTY);
        queryParameters.put("offset", currentPage);

        Callback<ProductWrapper> responseCallback = new Callback<ProductWrapper>() {
            @Override
            public void success(ProductWrapper productWrapper, Response response) {
                if (ProductListFragment.this.isAdded()){
                    productSearchSuccess(productWrapper, currentPage, text);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Unlike success, failure is not gated on isAdded here; onConnectionError checks
                // it.
                productSearchFailure(text);
            }
        };

        if (mCategoryId != -1){
            ImpulsoApplication.REST_PRODUCT_SERVICE.getProductsByCategory(mCategoryId,
                    queryParameters, responseCallback);
        }else {
            ImpulsoApplication.REST_PRODUCT_SERVICE.getProducts(
                    queryParameters, responseCallback);
        }
    }

    private void productSearchSuccess(ProductWrapper productWrapper, int currentPage, String text){
        if (productWrapper != null && productWrapper.getProducts() != null){
            List<Product> products = productWrapper.getProducts();
            mSpinner.setVisibility(View.GONE);
            // Only an empty first page counts as no results: the grid area and result count are
            // hidden, and the empty_search text is formatted with the query. An empty later page
            // falls to the next branch, which refreshes the count text and appends nothing.
            if (products.isEmpty() && currentPage == 1){
                mMainLayout.setVisibility(View.GONE);
                mSearchResultText.setVisibility(View.GONE);
                String emptySearch = getResources().getString(R.string.empty_search);
                mEmptySearchText.setText(String.format(emptySearch,text));
                mEmptySearchText.setVisibility(View.VISIBLE);
            }else if (ProductListFragment.this.isAdded()){
                mEmptySearchText.setVisibility(View.GONE);
                mSearchResultText.setVisibility(View.VISIBLE);
                String resultText = getString(R.string.search_results_text);
                // The result line is formatted with the server's total followed by the query.
                mSearchResultText.setText(String.format(resultText,productWrapper.getMeta().getTotal(),text));
                mGridView.setVisibility(View.VISIBLE);
                FavoritesUtils.setFavorites(products);
                CartUtils.setInCart(products);
                if (mAdapter != null){
                    mAdapter.append(products);
                }else if (getActivity() != null){
                    mAdapter = new ProductAdapter(products,getActivity(),
                            mCategoryId,false,true,productWrapper.getMeta().getTotal());
                    mAdapter.setStartWithOffset(mStartWithOffset);
                    mGridView.setAdapter(mAdapter);
                }
            }
        }
    }

    private void productSearchFailure(String text){
        ProductListFragment.this.onConnectionError();
        mSpinner.setVisibility(View.GONE);
        Log.d("Impulso", "error requesting products from category: "
                + mCategoryId + "with search text: " + text);
    }

    @Override
    public void refresh(){
        // Dropping the adapter makes the next page build a new one; the listener installed here is
        // the plain browse kind, without search text, even if a search was active.
        mAdapter = null;
        mGridView.setOnScrollListener(new EndlessScrollListener(ITEMS_QTTY,this));
        mGridView.setVisibility(View.VISIBLE);
        mMainLayout.setVisibility(View.VISIBLE);
        mEmptySearchText.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the child activity started with request code 3 returns RESULT_OK, the host activity
        // passes RESULT_OK to its own caller and closes; other results are ignored.
        if (requestCode == 3){
            if (resultCode == Activity.RESULT_OK){
                getActivity().setResult(resultCode,new Intent());
                getActivity().finish();
            } }
    }

    @Override
    public String getScreenName() {
        return getResources().getString(R.string.product_list);
    }
}
