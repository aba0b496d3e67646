package com.tellenia.p12.s1252;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import android.widget.ListView;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Event.DrawerBadgeEvent;
import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.Model.FavoriteProduct;
import com.tellenia.p12.s1252.Model.ProductVariant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(StoreTestRunner.class)
public class StartTest {

    @Test
    public void startStoresTheStoreSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SharedPreferences prefs = activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // The key may be missing right after setup, so Waits.until idles the main looper and
        // checks again every 10 ms, failing after 15 s.
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.contains("partner");
            }
        });
        assertEquals("vtex", prefs.getString("partner", null));
        // Each getter's default differs from the expected value (for example, 0 against 1, or true
        // for "mPago"), so a key that was never written fails here and cannot pass by its default.
        assertEquals(1, prefs.getInt("checkoutStep", 0));
        assertEquals(4, prefs.getInt("checkoutSplit", 0));
        assertFalse(prefs.getBoolean("mPago", true));
        assertTrue(prefs.getBoolean("offers", false));
        assertEquals("stand-in-public-key", prefs.getString("public_key", null));
        // All three flags read false by default and are joined with &&, so one missing or false
        // flag fails the whole assert.
        assertTrue(prefs.getBoolean("cash", false) && prefs.getBoolean("transfer", false)
                && prefs.getBoolean("credit_card", false));
        assertEquals("es", prefs.getString("locale", null));
        assertEquals("CL", prefs.getString("country", null));
        assertEquals("Inicio", activity.getSupportActionBar().getTitle());
        // Requests and answers, with their headers and bodies, stay out of the device log.
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("Retrofit"));
    }

    @Test
    public void drawerShowsTheEntriesWithBadgesFromStoredRows() {
        // The rows are stored before the activity is built, so the badges below come from what the
        // drawer finds at start-up.
        new CartItem("Jeans clásico", 1, null, new ProductVariant(701, 19990, 0, 5, 0, 0, 0, 0), 7L).save();
        new CartItem("Sandalias", 2, null, new ProductVariant(1501, 12990, 0, 5, 0, 0, 0, 0), 15L).save();
        new FavoriteProduct("Gorro de lana", null, 7990, 0, 20L).save();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);

        assertEquals(Arrays.asList("Inicio", "Categorías", "Ofertas", "Favoritos", "Carrito"), rows(drawer, R.id.title));
        // A null marks a counter view that is not VISIBLE, so the first three entries show no
        // badge.
        assertEquals(Arrays.asList(null, null, null, "1", "2"), rows(drawer, R.id.counter));

        // As AddToCartActivity posts after saving a line.
        EventBus.getDefault().post(new DrawerBadgeEvent(false, 1, DrawerBadgeEvent.Type.CART));
        // Only the cart badge moves, from "2" to "3", and the favourites badge keeps "1".
        assertEquals(Arrays.asList(null, null, null, "1", "3"), rows(drawer, R.id.counter));
    }

    /**
     * Texts of the drawer rows as the adapter draws them; null for a hidden view.
     */
    static List<String> rows(ListView drawer, int id) {
        // Each row is built fresh with getView and a null convertView, so the text is what the
        // adapter draws for the current data.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            TextView text = (TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(id);
            // GONE and INVISIBLE counters both give null, so the expected lists cannot tell the
            // two apart.
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : null);
        }
        return texts;
    }
}
