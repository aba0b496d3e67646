package com.tellenia.p12.s1252.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.tellenia.p12.s1252.Fragment.CategoriesFragment;
import com.tellenia.p12.s1252.R;

/**
 * Subcategories of one category. CategoryAdapter opens it with "subcategory" (the parent id) and
 * "category_title", and reads the title back from the action bar for its "view all" cell.
 */
public class CategoryListActivity extends TrackerActivity {

    /**
     * Request code CategoryAdapter uses for the screens it opens from here.
     */
    private static final int CATEGORY_CHILD_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        Intent intent = getIntent();
        // CategoryAdapter may put the title as a CharSequence (taken from an action bar), so it is
        // read as one.
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(intent.getCharSequenceExtra("category_title"));
        }
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putLong(CategoriesFragment.SUBCATEGORY, intent.getLongExtra("subcategory", -1));
            CategoriesFragment fragment = new CategoriesFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_category_list_container, fragment)
                    .commit();
        }
    }

    /**
     * RESULT_OK from a child means the user chose "go to cart": pass it on and close, so the chain
     * ends on MainActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CATEGORY_CHILD_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public String getScreenName() {
        return getResources().getString(R.string.catalog_screen_category_list);
    }
}
