package com.tellenia.p12.s1252;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tellenia.p12.s1252.Activity.CategoryListActivity;
import com.tellenia.p12.s1252.Activity.ConnectionErrorActivity;
import com.tellenia.p12.s1252.Activity.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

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
    public void failedCallbackOpensTheErrorScreenWhichClosesOnRetry() {
        Intent intent = new Intent().putExtra("single_product", true).putExtra("product_id", MISSING_ID);
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        Waits.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConnectionErrorActivity.class.getName(), started.getComponent().getClassName());

        ConnectionErrorActivity error = Robolectric.buildActivity(ConnectionErrorActivity.class, started).setup().get();
        error.findViewById(R.id.activity_connection_error_refresh_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(error.isFinishing());
    }
}
