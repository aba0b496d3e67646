/*
 * Checks how screens behave when store requests fail or answer late. Failures come from asking for
 * a category that does not exist, or from pointing the product service at a server that has
 * already stopped. Late answers come from Waits.holding, which keeps the Retrofit callbacks so the
 * test can answer them after the screen has changed or gone. Every static service replaced on
 * ImpulsoApplication is put back in a finally block, so later tests use the real one.
 */
package com.tellenia.p12.s1252;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.CategoryListActivity;
import com.tellenia.p12.s1252.Activity.ConnectionErrorActivity;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Activity.NewCheckoutUserActivity;
import com.tellenia.p12.s1252.Activity.ProductDetailActivity;
import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.Model.User;
import com.tellenia.p12.s1252.Service.CartsService;
import com.tellenia.p12.s1252.Service.ProductService;
import com.tellenia.p12.s1252.Service.UserService;
import com.tellenia.p12.s1252.storeserver.StoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests for missing resources (404 from the store stand-in) stand for a failing connection.
 */
@RunWith(StoreTestRunner.class)
public class ConnectionErrorTest {

    /**
     * No category in the store has this id, so any request for it fails.
     */
    private static final long MISSING_ID = 9999;

    @Test
    public void refreshableFragmentShowsItsErrorViewAndRetries() {
        Intent intent = new Intent().putExtra("subcategory", MISSING_ID).putExtra("category_title", "Nada");
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        final View error = activity.findViewById(R.id.fragment_categories_connection_error_view);
        View spinner = activity.findViewById(R.id.fragment_categories_spinner);
        // The failure shows the error view and hides the spinner; the wait is needed because the
        // request answers asynchronously.
        Waits.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, spinner.getVisibility());

        // Retry hides the error and shows the spinner at once, before the new request answers.
        error.findViewById(R.id.activity_connection_error_refresh_button).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The retry asks again (for the same missing category) and fails again.
        Waits.until(() -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void cartEmptiedElsewhereWhileItsValidationIsPendingShowsTheEmptyView() {
        // The cart holds one item when the cart screen opens.
        CartTest.item("Bolso de lona", 19, 1901, 17990, 14990, 2);
        CartsService store = ImpulsoApplication.REST_CARTS_SERVICE;
        List<Callback<Object>> held = new ArrayList<>();
        ImpulsoApplication.REST_CARTS_SERVICE = Waits.holding(CartsService.class, store, "validate", held);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // Drawer position 4 shows the cart, and the wait makes sure its validate request was
            // sent and held.
            controller.get().displayView(4);
            Waits.until(() -> !held.isEmpty());
            // As the remove-all screen does, before the validation answers.
            CartItem.deleteAll(CartItem.class);
            // Pause and resume make the cart screen read the emptied local cart while validation
            // is still unanswered. It must show the empty view even though the held callback is
            // never answered.
            controller.pause().resume();
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.fragment_cart_empty_view).getVisibility());
        } finally {
            ImpulsoApplication.REST_CARTS_SERVICE = store;
        }
    }

    @Test
    public void userFormLeftBeforeItsRequestsFailIgnoresTheFailures() {
        UserService store = ImpulsoApplication.REST_USER_SERVICE;
        List<Callback<Object>> held = new ArrayList<>();
        // Both createUser and updateUser calls are held, so neither screen gets an answer while it
        // is open.
        ImpulsoApplication.REST_USER_SERVICE = Waits.holding(UserService.class, store, "createUser|updateUser", held);
        try {
            // With no stored user the form creates one; with one, its button updates it.
            Robolectric.buildActivity(NewCheckoutUserActivity.class).setup().pause().stop().destroy();
            // A stored user makes the next form take the update path when its button is pressed.
            new User("", "", "", "", false, 5L).save();
            ActivityController<NewCheckoutUserActivity> update = Robolectric.buildActivity(NewCheckoutUserActivity.class).setup();
            SelfCheckoutTest.type(update.get(), R.id.fragment_create_checkout_user_name, "Ana");
            SelfCheckoutTest.type(update.get(), R.id.fragment_create_checkout_user_email, "ana@correo.cl");
            update.get().findViewById(R.id.fragment_create_checkout_user_create_button).performClick();
            update.pause().stop().destroy();
        } finally {
            ImpulsoApplication.REST_USER_SERVICE = store;
        }
        // One create and one update were held. Failing them after both screens are gone must not
        // throw, and that is the whole check.
        assertEquals(2, held.size());
        for (Callback<Object> call : held) {
            call.failure(RetrofitError.networkError("", new IOException("sin conexión")));
        }
    }

    @Test
    public void productDetailAsksAgainAfterTheErrorScreensRetry() {
        // The detail can open on a single product by id, or on a position within the list of
        // category -1 with 20 products.
        retryShowsTheProduct(new Intent().putExtra("single_product", true).putExtra("product_id", 12L),
                "Zapatillas urbanas", "$39.990");
        // From the list of all products, at its first position.
        retryShowsTheProduct(new Intent().putExtra("single_product", false).putExtra("categoryId", -1L)
                .putExtra("product_position", 0).putExtra("product_qtty", 20), "Polera básica de algodón", "$9.990");
    }

    /** Opens the detail while the store does not answer, then retries once it answers again. */
    private static void retryShowsTheProduct(Intent intent, String title, String price) {
        ProductService store = ImpulsoApplication.REST_PRODUCT_SERVICE;
        // Starting a server and stopping it right away gives an endpoint where nothing listens, so
        // every product request fails.
        StoreServer down = StoreServer.start();
        down.stop();
        ImpulsoApplication.REST_PRODUCT_SERVICE = new RestAdapter.Builder().setEndpoint(down.endpoint())
                .build().create(ProductService.class);
        ActivityController<ProductDetailActivity> controller;
        try {
            controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
            final ProductDetailActivity detail = controller.get();
            // The failed load opens ConnectionErrorActivity, and the wait is needed because the
            // failure arrives asynchronously.
            Waits.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
            Intent started = shadowOf(detail).getNextStartedActivity();
            assertEquals(ConnectionErrorActivity.class.getName(), started.getComponent().getClassName());
            // The detail is paused before the working service is restored, so its later resume
            // loads the product with the real service.
            controller.pause();
            ImpulsoApplication.REST_PRODUCT_SERVICE = store;

            ConnectionErrorActivity error = Robolectric.buildActivity(ConnectionErrorActivity.class, started).setup().get();
            error.findViewById(R.id.activity_connection_error_refresh_button).performClick();
            // Retry only finishes the error screen; the detail reloads when it resumes.
            assertTrue(error.isFinishing());
        } finally {
            ImpulsoApplication.REST_PRODUCT_SERVICE = store;
        }
        controller.resume();
        final ProductDetailActivity detail = controller.get();
        // The price view is only looked up once it exists, so the wait checks both the title and
        // that view.
        Waits.until(() -> title.equals(detail.getSupportActionBar().getTitle())
                && detail.findViewById(R.id.fragment_product_detail_price) != null);
        assertEquals(price, ((TextView) detail.findViewById(R.id.fragment_product_detail_price)).getText().toString());
        controller.pause().stop().destroy();
    }
}
