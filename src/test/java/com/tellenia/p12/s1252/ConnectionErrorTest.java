package com.tellenia.p12.s1252;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.CategoryListActivity;
import com.tellenia.p12.s1252.Activity.ConnectionErrorActivity;
import com.tellenia.p12.s1252.Activity.ProductDetailActivity;
import com.tellenia.p12.s1252.Service.ProductService;
import com.tellenia.p12.s1252.storeserver.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import retrofit.RestAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests for missing resources (404 from the store stand-in) stand for a failing connection.
 */
@RunWith(StoreTestRunner.class)
public class ConnectionErrorTest {

    private static final long MISSING_ID = 9999;

    @Test
    public void refreshableFragmentShowsItsErrorViewAndRetries() {
        Intent intent = new Intent().putExtra("subcategory", MISSING_ID).putExtra("category_title", "Nada");
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        final View error = activity.findViewById(R.id.fragment_categories_connection_error_view);
        View spinner = activity.findViewById(R.id.fragment_categories_spinner);
        Waits.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, spinner.getVisibility());

        error.findViewById(R.id.activity_connection_error_refresh_button).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The retry asks again (for the same missing category) and fails again.
        Waits.until(() -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void productDetailAsksAgainAfterTheErrorScreensRetry() {
        retryShowsTheProduct(new Intent().putExtra("single_product", true).putExtra("product_id", 12L),
                "Zapatillas urbanas", "$39.990");
        // From the list of all products, at its first position.
        retryShowsTheProduct(new Intent().putExtra("single_product", false).putExtra("categoryId", -1L)
                .putExtra("product_position", 0).putExtra("product_qtty", 20), "Polera básica de algodón", "$9.990");
    }

    /** Opens the detail while the store does not answer, then retries once it answers again. */
    private static void retryShowsTheProduct(Intent intent, String title, String price) {
        ProductService store = ImpulsoApplication.REST_PRODUCT_SERVICE;
        StoreServer down = StoreServer.start();
        down.stop();
        ImpulsoApplication.REST_PRODUCT_SERVICE = new RestAdapter.Builder().setEndpoint(down.endpoint())
                .build().create(ProductService.class);
        ActivityController<ProductDetailActivity> controller;
        try {
            controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
            final ProductDetailActivity detail = controller.get();
            Waits.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
            Intent started = shadowOf(detail).getNextStartedActivity();
            assertEquals(ConnectionErrorActivity.class.getName(), started.getComponent().getClassName());
            controller.pause();
            ImpulsoApplication.REST_PRODUCT_SERVICE = store;

            ConnectionErrorActivity error = Robolectric.buildActivity(ConnectionErrorActivity.class, started).setup().get();
            error.findViewById(R.id.activity_connection_error_refresh_button).performClick();
            assertTrue(error.isFinishing());
        } finally {
            ImpulsoApplication.REST_PRODUCT_SERVICE = store;
        }
        controller.resume();
        final ProductDetailActivity detail = controller.get();
        Waits.until(() -> title.equals(detail.getSupportActionBar().getTitle())
                && detail.findViewById(R.id.fragment_product_detail_price) != null);
        assertEquals(price, ((TextView) detail.findViewById(R.id.fragment_product_detail_price)).getText().toString());
        controller.pause().stop().destroy();
    }
}
