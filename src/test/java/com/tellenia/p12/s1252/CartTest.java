/*
 * Exercises the cart screen against the server's validation. Rows are seeded straight into the
 * database, and the cart is opened once the store settings have arrived. The test checks that
 * validation trims, removes and re-prices rows, then deletes one row by its button and empties the
 * rest through the confirmation screen. Totals, the drawer badge and the reminder alarms are
 * checked after each step.
 */
package com.tellenia.p12.s1252;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.ConfirmDeleteCartActivity;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.BroadcastReceiver.NotificationEventReceiver;
import com.tellenia.p12.s1252.Fragment.CartFragment;
import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.Model.ProductVariant;
import com.tellenia.p12.s1252.Utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart's server validation, delete one, remove all and totals.
 */
@RunWith(StoreTestRunner.class)
public class CartTest {

    /**
     * The row is saved before the app starts, so the cart's validation sees it. Every variant
     * field besides the id and the two prices is 0.
     */
    static CartItem item(String name, long productId, long variantId, float price, float promo, int qty) {
        CartItem item = new CartItem(name, qty, "", new ProductVariant(variantId, price, promo, 0, 0, 0, 0, 0), productId);
        item.save();
        return item;
    }

    static CartItem stored(long variantId) {
        // The "variant_id" column is how SugarRecord names the variantId field. The method returns
        // null when no row has that variant.
        List<CartItem> items = CartItem.find(CartItem.class, "variant_id = ?", String.valueOf(variantId));
        return items.isEmpty() ? null : items.get(0);
    }

    /** Starts the app, waits for the store settings, then shows the cart and waits for its validation. */
    static ActivityController<MainActivity> openCart(boolean mPago) {
        // The test waits for "country" before it writes "mPago", so the test's value is in place
        // before the cart is shown.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final SharedPreferences prefs = controller.get().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        Waits.until(() -> prefs.contains("country"));
        prefs.edit().putBoolean("mPago", mPago).commit();
        // Position 4 is the cart. The wait ends only when the fragment and its adapter exist and
        // the loading spinner container has been hidden.
        controller.get().displayView(4);
        final MainActivity activity = controller.get();
        Waits.until(() -> cart(activity) != null && cart(activity).mCartAdapter != null
                && activity.findViewById(R.id.fragment_cart_spinner_container).getVisibility() == View.GONE);
        return controller;
    }

    static CartFragment cart(MainActivity activity) {
        return (CartFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This counts the alarms that are still scheduled, so cancelling them brings it to 0.
     */
    static int alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    @Test
    public void cartIsValidatedThenEmptiedOneByOneAndAllAtOnce() {
        item("Collar de plata", 18, 1801, 24990, 0, 3);
        item("Polera rayada", 3, 301, 11990, 0, 1);
        item("Bolso de lona", 19, 1901, 10000, 0, 2);
        ActivityController<MainActivity> controller = openCart(false);
        MainActivity activity = controller.get();
        NotificationEventReceiver.setupAlarm(activity);
        // setupAlarm schedules two alarms, and the later remove-all must clear both of them.
        assertEquals(2, alarms(activity));

        // Validation: 1801 lowered to its stock, 301 (no stock) removed, 1901 re-priced.
        assertEquals(activity.getString(R.string.cart_items_updated), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored(1801).getQtty());
        assertNull(stored(301));
        assertEquals(2, stored(1901).getQtty());
        // The badge counts rows, not units: 2 rows remain, even though they hold 1 + 2 = 3 units.
        assertEquals(2, FavouritesTest.badge(activity, 4));
        assertEquals(14990, stored(1901).getPromotionalPrice(), 0);
        assertEquals(17990, stored(1901).getPrice(), 0);
        CartFragment cart = cart(activity);
        assertEquals(2, cart.mItemsList.getAdapter().getCount());
        // Totals use the promotional price when there is one: 24990 + 2 x 14990.
        assertEquals(StringUtils.formatNumber(54970), text(activity, R.id.fragment_cart_total_text));

        // Delete the collar with its row's button.
        int badge = FavouritesTest.badge(activity, 4);
        // The row holding variant 1801 is found first, because the adapter's order is not assumed.
        int row = ((CartItem) cart.mCartAdapter.getItem(0)).getVariantId() == 1801 ? 0 : 1;
        cart.mItemsList.getAdapter().getView(row, null, cart.mItemsList)
                .findViewById(R.id.adapter_cart_item_delete_button).performClick();
        assertNull(stored(1801));
        assertEquals(1, cart.mItemsList.getAdapter().getCount());
        // After the collar is deleted, 2 x 14990 = 29980 remains.
        assertEquals(StringUtils.formatNumber(29980), text(activity, R.id.fragment_cart_total_text));
        assertEquals(badge - 1, FavouritesTest.badge(activity, 4));

        // Remove all: menu item, confirmation screen, yes.
        shadowOf(activity).clickMenuItem(R.id.menu_cart_fragment_remove_all_button);
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmDeleteCartActivity.class.getName(), confirm.getComponent().getClassName());
        ConfirmDeleteCartActivity confirmActivity = Robolectric.buildActivity(ConfirmDeleteCartActivity.class, confirm).setup().get();
        confirmActivity.findViewById(R.id.activity_confirm_delete_cart_accept_button).performClick();
        assertTrue(confirmActivity.isFinishing());
        assertEquals(0, CartItem.count(CartItem.class));
        assertEquals(0, FavouritesTest.badge(activity, 4));
        // Emptying the cart also cancels the abandoned-cart alarms.
        assertEquals(0, alarms(activity));

        // Back on the cart.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_cart_empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_cart_bottom_bar).getVisibility());
        assertEquals(0, cart.mItemsList.getAdapter().getCount());
    }
}
