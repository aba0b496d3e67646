/*
 * Follows a search from MainActivity, which receives an ACTION_SEARCH intent and starts
 * ProductListActivity with the query in a query_string extra. The list screen is then checked for
 * its results text and grid, and for its no-results text, across several queries submitted through
 * the toolbar's SearchView. Finally it checks that ProductListFragment.refresh after a search with
 * no results brings back the list and hides that text. Searches finish asynchronously, so each
 * step waits on a visibility or a text before asserting.
 */
package com.tellenia.p12.s1252;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Activity.ProductListActivity;
import com.tellenia.p12.s1252.Fragment.ProductListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StoreTestRunner.class)
public class SearchTest {

    @Test
    public void searchMenuAndListSearchViewShowResultsOrNoResults() {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zapatillas");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, search).setup();
        // MainActivity shows no results itself; the intent it started is read back and used to
        // build the list screen.
        Intent listIntent = shadowOf(mainController.get()).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), listIntent.getComponent().getClassName());
        assertEquals("zapatillas", listIntent.getStringExtra("query_string"));

        ActivityController<ProductListActivity> controller =
                Robolectric.buildActivity(ProductListActivity.class, listIntent).setup();
        final ProductListActivity activity = controller.get();
        final GridView grid = (GridView) activity.findViewById(R.id.fragment_product_list_grid_view);
        final TextView results = (TextView) activity.findViewById(R.id.fragment_product_list_search_result_text);
        Waits.until(() -> results.getVisibility() == View.VISIBLE);
        // The results text is formatted from the count and the query; "zapatillas" matches 2
        // products, ids 12 and 13.
        assertEquals(activity.getString(R.string.search_results_text, 2, "zapatillas"), results.getText().toString());
        assertEquals(Arrays.asList(12L, 13L), ProductListTest.ids(grid.getAdapter()));

        // The list's own SearchView runs a new search on submit.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.action_bar);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search));
        // Passing true submits the query, just as pressing search on the keyboard would.
        searchView.setQuery("polera", true);
        // The results view is already visible from the previous search, so the wait is on the text
        // naming the new query; a visibility wait would pass at once.
        Waits.until(() -> results.getText().toString().contains("polera"));
        assertEquals(activity.getString(R.string.search_results_text, 6, "polera"), results.getText().toString());
        // "polera" matches 6 products, ids 1 to 6.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L), ProductListTest.ids(grid.getAdapter()));

        final TextView noResults = (TextView) activity.findViewById(R.id.fragment_prduct_list_no_result_text);
        searchView.setQuery("xyzzy", true);
        Waits.until(() -> noResults.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.empty_search, "xyzzy"), noResults.getText().toString());
        // With no results, the whole list layout is gone and only the no-results text shows.
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_product_list_layout).getVisibility());

        // A later search with results hides the "no results" text again.
        searchView.setQuery("polera", true);
        Waits.until(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noResults.getVisibility());

        // The error view's retry after a search with no results shows the plain list.
        searchView.setQuery("xyzzy", true);
        Waits.until(() -> noResults.getVisibility() == View.VISIBLE);
        ((ProductListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_product_list_container)).refresh();
        // A non-empty adapter shows that the refresh loaded products again.
        Waits.until(() -> grid.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_product_list_layout).getVisibility());
        assertEquals(View.GONE, noResults.getVisibility());

        // Both activities are torn down, the list screen first, after the one it was started from.
        controller.pause().stop().destroy();
        mainController.pause().stop().destroy();
    }
}
