package com.tellenia.p12.s1252.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.tellenia.p12.s1252.Fragment.ProductListFragment;
import com.tellenia.p12.s1252.R;

/**
 * Hosts ProductListFragment, giving it this intent's extras ("category_id", "start_with_offset",
 * "query_string") as arguments. The title is "category_title".
 */
public class ProductListActivity extends TrackerActivity {

    /**
     * Request code ProductAdapter uses when it opens ProductDetailActivity from the grid.
     */
    private static final int PRODUCT_DETAIL_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        Intent intent = getIntent();
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(intent.getCharSequenceExtra("category_title"));
        }
        // Only on first creation. After recreation the FragmentManager restores the fragment with
        // its arguments, and replacing it again would reset the list.
        if (savedInstanceState == null) {
            ProductListFragment fragment = new ProductListFragment();
            // The whole extras bundle is passed on, so any extra the fragment reads must already
            // be on the intent that starts this activity.
            fragment.setArguments(intent.getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_product_list_container, fragment)
                    .commit();
        }
    }

    /**
     * The grid starts the detail from this activity, so its result arrives here and not in the
     * fragment. RESULT_OK means "go to cart": pass it on and close.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results leave this screen open.
        if (requestCode == PRODUCT_DETAIL_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public String getScreenName() {
        return getResources().getString(R.string.catalog_screen_product_list);
    }
}
