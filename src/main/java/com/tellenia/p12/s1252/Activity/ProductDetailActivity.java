package com.tellenia.p12.s1252.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tellenia.p12.s1252.Adapter.ProductDetailAdapter;
import com.tellenia.p12.s1252.Fragment.ProductDetailFragment;
import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.Product;
import com.tellenia.p12.s1252.Model.ProductWrapper;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Service.ProductService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Product detail. With "single_product" it shows one product fetched by "product_id". Otherwise it
 * pages through the same list the grid showed: "product_position" is the index in the whole list,
 * which is fetched PAGE_SIZE products at a time ("offset" is the page number, from 1) and grown at
 * either end as the user reaches it.
 * The detail fragments close this screen with RESULT_OK when the user chose "go to cart".
 */
public class ProductDetailActivity extends TrackerActivity {

    private static final int PAGE_SIZE = 8;

    private ViewPager mViewPager;
    private FrameLayout mSingleContainer;
    private ProgressBar mSpinner;
    private ProductDetailAdapter mAdapter;

    private boolean mSingleProduct;
    private long mProductId;
    private long mCategoryId;
    private int mProductPosition;
    private boolean mOffers;
    private int mProductQtty;

    /**
     * First and last page numbers loaded into the adapter, and whether a page request is pending.
     */
    private int mFirstPage;
    private int mLastPage;
    private boolean mLoading;
    /**
     * Set when a request failed; the screen asks again when it resumes (the connection error
     * screen closes on retry).
     */
    private boolean mRequestFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        loadExtraValues();
        loadUiItems();
        loadListeners();
        if (mSingleProduct) {
            loadSingleProduct();
        } else {
            loadFirstPage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks again for what failed: the product, the first page, or the page at the end reached.
        if (mRequestFailed) {
            mRequestFailed = false;
            if (mAdapter != null) {
                onProductShown(mViewPager.getCurrentItem());
            } else {
                mSpinner.setVisibility(View.VISIBLE);
                if (mSingleProduct) {
                    loadSingleProduct();
                } else {
                    loadFirstPage();
                }
            }
        }
    }

    private void loadExtraValues() {
        mSingleProduct = getIntent().getBooleanExtra("single_product", true);
        mProductId = getIntent().getLongExtra("product_id", -1);
        mCategoryId = getIntent().getLongExtra("categoryId", -1);
        mProductPosition = getIntent().getIntExtra("product_position", 0);
        mOffers = getIntent().getBooleanExtra("offers", false);
        mProductQtty = getIntent().getIntExtra("product_qtty", 0);
    }

    private void loadUiItems() {
        mViewPager = (ViewPager) findViewById(R.id.activity_product_detail_view_pager);
        mSingleContainer = (FrameLayout) findViewById(R.id.activity_product_detail_container);
        mSpinner = (ProgressBar) findViewById(R.id.activity_product_detail_spinner);
        mSpinner.setVisibility(View.VISIBLE);
    }

    private void loadListeners() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onProductShown(position);
            }
        });
    }

    private void loadSingleProduct() {
        ImpulsoApplication.REST_PRODUCT_SERVICE.getProduct(mProductId, new WoloxCallback<Product>(this) {
            @Override
            public void success(Product product, Response response) {
                if (!isFinishing() && product != null) {
                    mSpinner.setVisibility(View.GONE);
                    mSingleContainer.setVisibility(View.VISIBLE);
                    ProductDetailFragment fragment = new ProductDetailFragment();
                    fragment.setProduct(product);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.activity_product_detail_container, fragment)
                            .commitAllowingStateLoss();
                    setProductTitle(product);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mSpinner.setVisibility(View.GONE);
                mRequestFailed = true;
                Log.d("Impulso", "error requesting product: " + mProductId);
                super.failure(retrofitError);
            }
        });
    }

    /**
     * Loads the page holding product_position and opens the pager on that product.
     */
    private void loadFirstPage() {
        final int page = mProductPosition / PAGE_SIZE + 1;
        mFirstPage = page;
        mLastPage = page;
        mLoading = true;
        loadPage(page, new WoloxCallback<ProductWrapper>(this) {
            @Override
            public void success(ProductWrapper productWrapper, Response response) {
                mLoading = false;
                if (!isFinishing()) {
                    mSpinner.setVisibility(View.GONE);
                    if (productWrapper != null && productWrapper.getProducts() != null
                            && !productWrapper.getProducts().isEmpty()) {
                        List<Product> products = productWrapper.getProducts();
                        mAdapter = new ProductDetailAdapter(getSupportFragmentManager(), products) {
                            /**
                             * Tells the pager where each page's product is now, so after prepend
                             * the pages already built move with their products instead of
                             * standing for the products now at their old positions.
                             */
                            @Override
                            public int getItemPosition(Object object) {
                                int index = getProducts().indexOf(((ProductDetailFragment) object).getProduct());
                                return index >= 0 ? index : POSITION_NONE;
                            }
                        };
                        mViewPager.setVisibility(View.VISIBLE);
                        mViewPager.setAdapter(mAdapter);
                        int item = Math.min(mProductPosition - (page - 1) * PAGE_SIZE, products.size() - 1);
                        mViewPager.setCurrentItem(item, false);
                        onProductShown(item);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mLoading = false;
                mSpinner.setVisibility(View.GONE);
                mRequestFailed = true;
                Log.d("Impulso", "error requesting products page: " + page);
                super.failure(retrofitError);
            }
        });
    }

    /**
     * Sets the title and, at the last or first loaded product, asks for the next or previous page
     * while there is one (never past product_qtty, never before the first page).
     */
    private void onProductShown(int position) {
        setProductTitle(mAdapter.getProductAt(position));
        if (mLoading) {
            return;
        }
        if (position == mAdapter.getCount() - 1 && mLastPage * PAGE_SIZE < mProductQtty) {
            loadAdjacentPage(false);
        } else if (position == 0 && mFirstPage > 1) {
            loadAdjacentPage(true);
        }
    }

    /**
     * Loads the page after the last or before the first one loaded and adds it at that end.
     */
    private void loadAdjacentPage(final boolean previous) {
        final int page = previous ? mFirstPage - 1 : mLastPage + 1;
        mLoading = true;
        loadPage(page, new WoloxCallback<ProductWrapper>(this) {
            @Override
            public void success(ProductWrapper productWrapper, Response response) {
                mLoading = false;
                if (!isFinishing() && productWrapper != null && productWrapper.getProducts() != null
                        && !productWrapper.getProducts().isEmpty()) {
                    List<Product> products = productWrapper.getProducts();
                    int current = mViewPager.getCurrentItem();
                    if (previous) {
                        mFirstPage = page;
                        mAdapter.prepend(products);
                        // Every index moved by the number added; stay on the same product.
                        current += products.size();
                        mViewPager.setCurrentItem(current, false);
                    } else {
                        mLastPage = page;
                        mAdapter.append(products);
                    }
                    // The user may have reached the other end while this page loaded.
                    onProductShown(current);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mLoading = false;
                mRequestFailed = true;
                Log.d("Impulso", "error requesting products page: " + page);
                super.failure(retrofitError);
            }
        });
    }

    /**
     * Same query as the grid the user came from: offers, one category, or all products.
     */
    private void loadPage(int page, Callback<ProductWrapper> callback) {
        Map<String, Object> queryParameters = new HashMap<>();
        queryParameters.put(ProductService.PRODUCT_LIMIT, PAGE_SIZE);
        queryParameters.put(ProductService.PRODUCT_OFFSET, page);
        if (mOffers) {
            queryParameters.put(ProductService.PRODUCT_OFFER, true);
        }
        if (mCategoryId != -1) {
            ImpulsoApplication.REST_PRODUCT_SERVICE.getProductsByCategory(mCategoryId,
                    queryParameters, callback);
        } else {
            ImpulsoApplication.REST_PRODUCT_SERVICE.getProducts(queryParameters, callback);
        }
    }

    private void setProductTitle(Product product) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(product.getName());
        }
    }

    @Override
    public String getScreenName() {
        return getResources().getString(R.string.catalog_screen_product_detail);
    }
}
