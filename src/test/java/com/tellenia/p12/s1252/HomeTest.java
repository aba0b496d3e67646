/*
 * Exercises the home screen of MainActivity against the products the test store serves. It covers
 * the three horizontal rows, the grid that loads pages as it scrolls, an answer without a product
 * list, and where each promotion tap leads. Views are read through three helpers: productIds
 * collects ids of the Product items a grid adapter holds, ids builds an inclusive range, and texts
 * reads one TextView from each child of a row. Tests wait on view contents with Waits.until, since
 * rows and grid fill only after the product service calls return.
 */
package com.tellenia.p12.s1252;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Activity.ProductDetailActivity;
import com.tellenia.p12.s1252.Activity.ProductListActivity;
import com.tellenia.p12.s1252.Fragment.SalesFragment;
import com.tellenia.p12.s1252.Model.Product;
import com.tellenia.p12.s1252.Model.ProductWrapper;
import com.tellenia.p12.s1252.Service.ProductService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StoreTestRunner.class)
public class HomeTest {

    @Test
    public void homeRowsFillAndTheGridPagesAsItScrolls() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout promotions = (LinearLayout) activity.findViewById(R.id.fragment_home_promotions_linear_layout);
        final LinearLayout mostViewed = (LinearLayout) activity.findViewById(R.id.most_viewed_linear_layout);
        final LinearLayout featured = (LinearLayout) activity.findViewById(R.id.featured_linear_layout);
        final GridView grid = (GridView) activity.findViewById(R.id.fragment_home_product_list);
        // All three rows and the grid must have content before any assertion, since each is filled
        // by its own request.
        Waits.until(() -> promotions.getChildCount() > 0 && mostViewed.getChildCount() > 0
                && featured.getChildCount() > 0 && !productIds(grid).isEmpty());

        assertEquals(Arrays.asList("Poleras de temporada", "Zapatillas urbanas", "Ofertas de la semana"),
                texts(promotions, R.id.adapter_promotion_title));
        assertEquals(Arrays.asList("Polera estampada", "Pantalón de tela", "Zapatillas running", "Collar de plata"),
                texts(mostViewed, R.id.adapter_product_name));
        assertEquals(Arrays.asList("Polera básica de algodón", "Jeans clásico", "Zapatillas urbanas",
                "Reloj artesanal", "Bolso de lona"), texts(featured, R.id.adapter_product_name));
        // The grid starts at the server's page 2, below the header row.
        assertEquals(ids(9, 16), productIds(grid));
        // Item 0 is the header slot, which is why productIds filters on type instead of taking
        // every item.
        assertTrue(grid.getAdapter().getItem(0) == null);

        // Scrolling to the end makes the grid's scroll listener ask for page 3, appended.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        // More than 8 ids means page 3 has been appended to the first 8; ids 9 to 20 are then 12
        // products.
        Waits.until(() -> productIds(grid).size() > 8);
        assertEquals(ids(9, 20), productIds(grid));
    }

    @Test
    public void productPagesWithoutTheirListLeaveTheGridEmpty() {
        ProductService store = ImpulsoApplication.REST_PRODUCT_SERVICE;
        List<Callback<Object>> held = new ArrayList<>();
        // The service returned by Waits.holding collects the getProducts callbacks into held, and
        // the test completes them itself below.
        ImpulsoApplication.REST_PRODUCT_SERVICE = Waits.holding(ProductService.class, store, "getProducts", held);
        MainActivity activity;
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Most viewed, featured and the grid's first page.
            Waits.until(() -> held.size() == 3);
        } finally {
            // Restored in finally so the shared static service is back for later tests, even if
            // the wait fails.
            ImpulsoApplication.REST_PRODUCT_SERVICE = store;
        }
        for (Callback<Object> call : held) {
            // Gson fills a ProductWrapper from an empty JSON object, leaving its fields at their
            // defaults, so each caller gets an answer without products.
            call.success(new Gson().fromJson("{}", ProductWrapper.class), null);
        }
        // productIds also gives an empty list when the grid has no adapter at all.
        assertEquals(Collections.emptyList(), productIds((GridView) activity.findViewById(R.id.fragment_home_product_list)));
    }

    @Test
    public void promotionTapsOpenTheCategoryTheProductOrTheOffers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout promotions = (LinearLayout) activity.findViewById(R.id.fragment_home_promotions_linear_layout);
        // All three promotions must be laid out, since each one is tapped by its position.
        Waits.until(() -> promotions.getChildCount() == 3);

        promotions.getChildAt(0).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), category.getComponent().getClassName());
        // The first promotion opens the product list for category 4, titled with the promotion's
        // name.
        assertEquals(4, category.getLongExtra("category_id", -1));
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, category).setup().get();
        assertEquals("Poleras de temporada", list.getSupportActionBar().getTitle());
        final GridView listGrid = (GridView) list.findViewById(R.id.fragment_product_list_grid_view);
        Waits.until(() -> productIds(listGrid).size() == 6);
        assertEquals(ids(1, 6), productIds(listGrid));

        promotions.getChildAt(1).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertTrue(product.getBooleanExtra("single_product", false));
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, product).setup().get();
        Waits.until(() -> "Zapatillas urbanas".equals(String.valueOf(detail.getSupportActionBar().getTitle())));

        promotions.getChildAt(2).performClick();
        // Fragment transactions are committed asynchronously on the main thread, so the looper is
        // idled before frame_container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SalesFragment);
        assertEquals("Ofertas", activity.getSupportActionBar().getTitle());
    }

    /**
     * Takes only Product items, so header or other entries never shift the expected id lists; a
     * null adapter yields an empty list.
     */
    private static List<Long> productIds(GridView grid) {
        List<Long> ids = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Product) {
                ids.add(((Product) adapter.getItem(i)).getId());
            }
        }
        return ids;
    }

    /**
     * Inclusive at both ends: ids(9, 16) gives the eight ids 9 through 16.
     */
    private static List<Long> ids(long from, long to) {
        List<Long> ids = new ArrayList<>();
        for (long id = from; id <= to; id++) {
            ids.add(id);
        }
        return ids;
    }

    /**
     * Each child of the row must contain a TextView with the given id, or the cast and getText
     * throw.
     */
    private static List<String> texts(ViewGroup row, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
