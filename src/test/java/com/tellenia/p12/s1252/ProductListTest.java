/*
 * Drives ProductListActivity for one category against the store StoreTestRunner provides, checking
 * the toolbar title, the first page of products in the grid, and that a scroll to the grid's end
 * loads the next page. It then checks that the grid's adapter is registered on the default
 * EventBus while the screen lives, and is unregistered once the activity is destroyed. The ids
 * helper turns any adapter of products into its id list, and the other screen tests reuse it.
 */
package com.tellenia.p12.s1252;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.tellenia.p12.s1252.Activity.ProductListActivity;
import com.tellenia.p12.s1252.Model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(StoreTestRunner.class)
public class ProductListTest {

    @Test
    public void categoryListShowsItsProductsPageByPage() {
        Intent intent = new Intent().putExtra("category_id", 1L).putExtra("category_title", "Ropa");
        ActivityController<ProductListActivity> controller =
                Robolectric.buildActivity(ProductListActivity.class, intent).setup();
        ProductListActivity activity = controller.get();
        assertEquals("Ropa", activity.getSupportActionBar().getTitle());
        final GridView grid = (GridView) activity.findViewById(R.id.fragment_product_list_grid_view);
        // Products arrive asynchronously, so the adapter is polled until it holds at least six
        // items; asserting right after setup would see a null or empty adapter.
        Waits.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 6);
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L), ids(grid.getAdapter()).subList(0, 6));

        // The grid reaches the end of the first page: its scroll listener asks for the next one.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
        int count = grid.getAdapter().getCount();
        // First visible 0 and visible count equal to total count means the last item is on screen
        // (for example 6 of 6), which is the case in which the listener requests the next page.
        listener.onScroll(grid, 0, count, count);
        Waits.until(() -> grid.getAdapter().getCount() == 11);
        // The second page adds five products to the first six, so the list ends at 11 in id order.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L), ids(grid.getAdapter()));
        ListAdapter adapter = grid.getAdapter();
        assertTrue(EventBus.getDefault().isRegistered(adapter));
        controller.pause().stop().destroy();
        // Its screen closed, the adapter no longer hears favourite changes.
        assertFalse(EventBus.getDefault().isRegistered(adapter));
    }

    /**
     * Reads ids in adapter order; each item must be a Product or the cast fails.
     */
    static List<Long> ids(ListAdapter adapter) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((Product) adapter.getItem(i)).getId());
        }
        return ids;
    }
}
