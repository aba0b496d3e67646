/*
 * Opens the offers section of MainActivity and checks that its grid pages through offer products
 * just as the category list does. A second case replaces the application-wide product service with
 * one whose requests also carry a search text, waits for the empty view, and checks that its
 * categories button switches to the Categorías screen. ImpulsoApplication.REST_PRODUCT_SERVICE is
 * static shared state, so that case restores the previous service in a finally block.
 */
package com.tellenia.p12.s1252;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Service.Interceptor.ClincInterceptor;
import com.tellenia.p12.s1252.Service.ProductService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import retrofit.RestAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StoreTestRunner.class)
public class SalesTest {

    /**
     * displayView(2) selects the offers section; idling the main looper runs the pending fragment
     * work, so the title and the grid exist before the activity is returned.
     */
    private static MainActivity showOffers(ActivityController<MainActivity> controller) {
        controller.get().displayView(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ofertas", controller.get().getSupportActionBar().getTitle());
        return controller.get();
    }

    @Test
    public void offersScreenShowsOfferProductsPageByPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = showOffers(controller);
        final GridView grid = (GridView) main.findViewById(R.id.fragment_sales_grid_view);
        Waits.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 6);
        // Only offer products are listed, so the first page holds the seed's offer ids in order:
        // 2, 5, 8, 10, 13, 14.
        assertEquals(Arrays.asList(2L, 5L, 8L, 10L, 13L, 14L), ProductListTest.ids(grid.getAdapter()).subList(0, 6));

        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
        int count = grid.getAdapter().getCount();
        listener.onScroll(grid, 0, count, count);
        // The next page brings a single offer, so the count goes from 6 to 7 and the seventh id is
        // 19; the empty view stays gone because the list is not empty.
        Waits.until(() -> grid.getAdapter().getCount() == 7);
        assertEquals(19L, (long) ProductListTest.ids(grid.getAdapter()).get(6));
        assertEquals(View.GONE, main.findViewById(R.id.fragment_sales_empty_view).getVisibility());
        controller.pause().stop().destroy();
    }

    /**
     * The seed always has offers: here the screen's requests also carry a search text no product
     * matches, so the server answers an empty first page.
     */
    @Test
    public void offersScreenShowsEmptyViewWithoutOffers() {
        ProductService service = ImpulsoApplication.REST_PRODUCT_SERVICE;
        // The service is swapped before the activity is built, so the offers screen picks up the
        // replacement when it starts loading.
        ImpulsoApplication.REST_PRODUCT_SERVICE = new RestAdapter.Builder()
                .setEndpoint(ImpulsoApplication.ENDPOINT)
                .setRequestInterceptor(new ClincInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Calling super keeps whatever ClincInterceptor adds to each request; the
                        // extra query parameter is only appended after it.
                        super.intercept(request);
                        request.addQueryParam("query", "sin-coincidencias");
                    }
                }).build().create(ProductService.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity main = showOffers(controller);
            final View empty = main.findViewById(R.id.fragment_sales_empty_view);
            Waits.until(() -> empty.getVisibility() == View.VISIBLE);
            main.findViewById(R.id.fragment_sales_categories_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Categorías", main.getSupportActionBar().getTitle());
        } finally {
            ImpulsoApplication.REST_PRODUCT_SERVICE = service;
            controller.pause().stop().destroy();
        }
    }
}
