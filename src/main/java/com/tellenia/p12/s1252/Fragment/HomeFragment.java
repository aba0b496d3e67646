/*
 * Builds the home screen: a product grid whose header holds three horizontal strips (promotions,
 * most-viewed products and featured products), each filled by its own asynchronous REST call.
 * onCreateView inflates the grid layout and a separate header layout, binds views in loadUiItems,
 * then fires the three strip requests. The grid itself is paged through loadItems, the
 * EndlessScroll callback handed to an EndlessScrollListener whose page counter starts at 2.
 * Success callbacks check isAdded before touching views, and a failure shows the shared error view
 * from RefreshableFragment, whose retry button calls refresh to rerun the strip requests and reset
 * product paging.
 */
package com.tellenia.p12.s1252.Fragment;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellenia.p12.s1252.Adapter.FeaturedAdapter;
import com.tellenia.p12.s1252.Adapter.ProductAdapter;
import com.tellenia.p12.s1252.Adapter.PromotionAdapter;
import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Listener.EndlessScroll;
import com.tellenia.p12.s1252.Listener.EndlessScrollListener;
import com.tellenia.p12.s1252.Model.Product;
import com.tellenia.p12.s1252.Model.ProductWrapper;
import com.tellenia.p12.s1252.Model.Promotion;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.CartUtils;
import com.tellenia.p12.s1252.Utils.FavoritesUtils;
import com.tellenia.p12.s1252.View.HeaderGridView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeFragment extends RefreshableFragment implements EndlessScroll {

    /**
     * Page size sent as the limit of each grid request in loadItems; FEATURED_QTTY and
     * MOST_VIEWED_QTTY are the limits for the two product strips in the header.
     */
    public static final int ITEMS_QTTY = 8;
    public static final int FEATURED_QTTY = 8;
    public static final int MOST_VIEWED_QTTY = 10;

    /**
     * Made once in loadUiItems; refresh installs a new listener on the grid through a local
     * variable, so this field keeps the first one.
     */
    private EndlessScrollListener scrollListener;

    /**
     * The strip adapters are created at most once, on the first non-empty response, and serve only
     * as row factories for the LinearLayouts; refresh never clears them, so later reloads do not
     * add duplicate rows.
     */
    private PromotionAdapter mPromotionAdapter;
    private FeaturedAdapter featuredAdapter;
    private FeaturedAdapter mostViewedAdapter;
    /**
     * Backs the grid; null means the next non-empty page creates a new adapter rather than
     * appending, which refresh relies on.
     */
    private ProductAdapter mProductAdapter;

    private HeaderGridView mProductsGrid;
    private LinearLayout mPromotionsHorizontalLinearLayout;
    private LinearLayout featuredProductsHorizontalLinearLayout;
    private LinearLayout mostViewedProductsHorizontalLinearLayout;
    private LinearLayout mHeaderView;
    private ProgressBar mProductsSpinner;
    private ProgressBar mMostSeenSpinner;
    private ProgressBar mFeaturedSpinner;
    private TextView mMoreProductsText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated apart from the grid layout, with container used only for layout
        // params, and is attached later with addHeaderView; loadUiItems must run before the load
        // methods because they read the views it binds.
        View fragView = inflater.inflate(R.layout.fragment_home, container, false);

        mHeaderView = (LinearLayout) inflater.inflate(R.layout.fragment_home_header, container, false);
        loadUiItems(fragView);
        loadPromotions();
        loadMostViewed();
        loadFeatured();
        mProductsGrid.setVisibility(View.VISIBLE);
        // Needed for onCreateOptionsMenu to be called so the search item appears.
        this.setHasOptionsMenu(true);
        return fragView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Clears the hint and links the widget to the host activity's searchable configuration, so
        // a submitted query goes through the platform search flow rather than through this
        // fragment.
        searchView.setQueryHint(null);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

    }

    private void loadUiItems(View view) {
        // Strip containers, their spinners and the more-products text live in the header layout,
        // so they are looked up in mHeaderView; the grid, its spinner and the error view come from
        // the fragment layout.
        mostViewedProductsHorizontalLinearLayout = (LinearLayout) mHeaderView.findViewById(R.id.most_viewed_linear_layout);
        featuredProductsHorizontalLinearLayout = (LinearLayout) mHeaderView.findViewById(R.id.featured_linear_layout);
        mPromotionsHorizontalLinearLayout = (LinearLayout) mHeaderView.findViewById(R.id.fragment_home_promotions_linear_layout);
        mProductsGrid = (HeaderGridView) view.findViewById(R.id.fragment_home_product_list);
        mProductsSpinner = (ProgressBar) view.findViewById(R.id.fragment_home_spinner);
        mMostSeenSpinner = (ProgressBar) mHeaderView.findViewById(R.id.fragment_home_header_most_seen_spinner);
        mFeaturedSpinner = (ProgressBar) mHeaderView.findViewById(R.id.fragment_home_header_featured_spinner);
        mMoreProductsText = (TextView) mHeaderView.findViewById(R.id.fragment_home_header_more_products_text);
        mErrorView = view.findViewById(R.id.fragment_home_connection_error_view);
        // The listener gets this fragment as its EndlessScroll target along with FEED_THRESHOLD;
        // its page counter starts at 2, the value loadItems treats as the opening page.
        scrollListener = new EndlessScrollListener(ImpulsoApplication.FEED_THRESHOLD, this);
        scrollListener.setCurrentPage(2);
        mProductsGrid.setOnScrollListener(scrollListener);
        mErrorView.setVisibility(View.GONE);
        mostViewedProductsHorizontalLinearLayout.setVisibility(View.VISIBLE);
        mHeaderView.setVisibility(View.VISIBLE);
        // Attaches the header to the grid, which is how the strip views reach the screen, since
        // mHeaderView is never added to the fragment layout.
        mProductsGrid.addHeaderView(mHeaderView);
    }

    private void loadPromotions() {


        // Sends null as the request argument; on success the strip is shown and, the first time
        // only, one row per promotion is added from the adapter's getView. A null or empty list
        // leaves the strip as it was.
        ImpulsoApplication.REST_PROMOTION_SERVICE.getPromotions(null, new Callback<List<Promotion>>() {
            @Override
            public void success(List<Promotion> promotions, Response response) {
                // isAdded guards against a reply arriving after the fragment left its activity,
                // when view updates and getActivity would not be usable.
                if (promotions != null && !promotions.isEmpty() && HomeFragment.this.isAdded()) {
                    mPromotionsHorizontalLinearLayout.setVisibility(View.VISIBLE);
                    if (getActivity() != null && mPromotionAdapter == null) {
                        mPromotionAdapter = new PromotionAdapter(promotions, getActivity());
                        for (int i = 0; i < mPromotionAdapter.getCount(); i++) {
                            mPromotionsHorizontalLinearLayout.addView(mPromotionAdapter.getView(i, null, null));

                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Failure skips the isAdded check here because onConnectionError makes it itself.
                HomeFragment.this.onConnectionError();
                Log.d("Impulso", "error requesting promotions in home view");
            }
        });
    }

    private void loadMostViewed() {

        // The spinner shows while the strip is hidden; success reverses both, while failure hides
        // only the spinner and leaves the strip gone.
        mMostSeenSpinner.setVisibility(View.VISIBLE);
        Map<String, Object> queryParameters = new HashMap<>();
        // The query asks for up to MOST_VIEWED_QTTY (10) products flagged most_viewed.
        queryParameters.put("limit", MOST_VIEWED_QTTY);
        queryParameters.put("most_viewed", true);

        mostViewedProductsHorizontalLinearLayout.setVisibility(View.GONE);
        ImpulsoApplication.REST_PRODUCT_SERVICE.getProducts(queryParameters,
                new Callback<ProductWrapper>() {
                    @Override
                    public void success(ProductWrapper productWrapper, Response response) {
                        if (HomeFragment.this.isAdded()) {
                            mMostSeenSpinner.setVisibility(View.GONE);
                            if (productWrapper != null) {
                                List<Product> products = productWrapper.getProducts();
                                // The strip is made visible even before the list is checked, so a
                                // null or empty product list shows an empty strip rather than
                                // keeping it hidden.
                                mostViewedProductsHorizontalLinearLayout.setVisibility(View.VISIBLE);
                                if (products != null && !products.isEmpty() && getActivity() != null && mostViewedAdapter == null) {

                                    mostViewedAdapter = new FeaturedAdapter(products, getActivity());
                                    for (int i = 0; i < mostViewedAdapter.getCount(); i++) {
                                        mostViewedProductsHorizontalLinearLayout.addView(mostViewedAdapter.getView(i, null, null));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        HomeFragment.this.onConnectionError();
                        mMostSeenSpinner.setVisibility(View.GONE);
                        Log.e("Impulso", "error requesting most viewed products");
                    }
                });
    }

    private void loadFeatured() {
        mFeaturedSpinner.setVisibility(View.VISIBLE);
        Map<String, Object> queryParameters = new HashMap<>();
        // Same flow as loadMostViewed with the featured flag and a limit of FEATURED_QTTY; the two
        // share nothing but the fragment's views.
        queryParameters.put("limit", FEATURED_QTTY);
        queryParameters.put("featured", true);

        featuredProductsHorizontalLinearLayout.setVisibility(View.GONE);
        ImpulsoApplication.REST_PRODUCT_SERVICE.getProducts(queryParameters,
                new Callback<ProductWrapper>() {
                    @Override
                    public void success(ProductWrapper productWrapper, Response response) {
                        if (HomeFragment.this.isAdded()) {
                            mFeaturedSpinner.setVisibility(View.GONE);
                            if (productWrapper != null) {
                                List<Product> products = productWrapper.getProducts();
                                featuredProductsHorizontalLinearLayout.setVisibility(View.VISIBLE);
                                if (products != null && !products.isEmpty() && getActivity() != null && featuredAdapter == null) {

                                    featuredAdapter = new FeaturedAdapter(products, getActivity());
                                    for (int i = 0; i < featuredAdapter.getCount(); i++) {
                                        featuredProductsHorizontalLinearLayout.addView(featuredAdapter.getView(i, null, null));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        HomeFragment.this.onConnectionError();
                        mFeaturedSpinner.setVisibility(View.GONE);
                        Log.e("Impulso", "error requesting featured products");
                    }
                });
    }

    @Override
    public void loadItems(final int currentPage) {
        // Requests one grid page of ITEMS_QTTY products, passing currentPage unchanged as the
        // offset value, so the first call, page 2, sends limit 8 and offset 2.
        mProductsSpinner.setVisibility(View.VISIBLE);
        Map<String, Object> queryParameters = new HashMap<>();

        queryParameters.put("limit", ITEMS_QTTY);
        queryParameters.put("offset", currentPage);
        ImpulsoApplication.REST_PRODUCT_SERVICE.getProducts(queryParameters,
                new Callback<ProductWrapper>() {

                    @Override
                    public void success(ProductWrapper productWrapper, Response response) {
                        if (HomeFragment.this.isAdded()) {
                            mProductsSpinner.setVisibility(View.GONE);
                            mProductsGrid.setVisibility(View.VISIBLE);
                            // Page 2 is the first page loaded here; an empty result shows an empty grid
                            if ((productWrapper == null || productWrapper.getProducts() == null
                                    || productWrapper.getProducts().isEmpty()) && currentPage == 2) {
                                // An empty first page installs an empty adapter instead of leaving
                                // the grid without one, and hides the more-products text; an empty
                                // later page falls to the else branch and changes nothing beyond
                                // the spinner.
                                mProductAdapter = new ProductAdapter(new LinkedList<Product>(), getActivity(), -1, false, false, 10);
                                mProductsGrid.setAdapter(mProductAdapter);
                                mMoreProductsText.setVisibility(View.GONE);
                            } else {
                                if (productWrapper != null && productWrapper.getProducts() != null && !productWrapper.getProducts().isEmpty()) {
                                    List<Product> products = productWrapper.getProducts();
                                    // Products pass through FavoritesUtils.setFavorites and
                                    // CartUtils.setInCart before they reach the adapter.
                                    FavoritesUtils.setFavorites(products);
                                    CartUtils.setInCart(products);
                                    if (mProductAdapter == null) {
                                        if (getActivity() != null) {
                                            // The first non-empty page builds the adapter with the
                                            // server's meta total, and later pages are appended to
                                            // it; with no activity attached, the page is dropped
                                            // and the adapter stays null.
                                            mProductAdapter = new ProductAdapter(products,
                                                    getActivity(), -1, false, false, productWrapper.getMeta().getTotal());
                                            mProductsGrid.setAdapter(mProductAdapter);
                                        }
                                    } else {
                                        mProductAdapter.append(products);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        HomeFragment.this.onConnectionError();
                        mProductsSpinner.setVisibility(View.GONE);
                        Log.e("Impulso", "error requesting products in home view");
                    }
                });
    }

    @Override
    public void refresh() {
        // Clearing the product adapter makes the next page build and set a new one instead of
        // appending to the old list; the strip reloads only toggle visibility because their
        // adapters stay set.
        mProductAdapter = null;
        loadPromotions();
        loadMostViewed();
        loadFeatured();
        // A fresh listener restarts paging at page 2; it is held only in this local, and the grid
        // keeps the reference.
        EndlessScrollListener scrollListener = new EndlessScrollListener(ImpulsoApplication.FEED_THRESHOLD, this);
        scrollListener.setCurrentPage(2);
        mProductsGrid.setOnScrollListener(scrollListener);
        mProductsGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public String getScreenName() {
        // Returns the localized home string as the screen name overridden from the base class.
        return getResources().getString(R.string.home);
    }
}
