/*
 * Checks the favourites screen of MainActivity against FavoriteProduct records saved before it
 * opens. It covers the rows listed, the drawer badge at position 3, removal through the
 * DynamicListView dismiss path, and the empty view once no rows remain. Each dismiss is followed
 * by idling the main looper, so the animation and the removal callback complete before records and
 * views are checked. Last, leaving the screen must unregister its adapter from the EventBus.
 */
package com.tellenia.p12.s1252;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Adapter.NavDrawerItem;
import com.tellenia.p12.s1252.Model.FavoriteProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourites list, swipe removal (the list's dismiss path), empty view and badge.
 */
@RunWith(StoreTestRunner.class)
public class FavouritesTest {

    /**
     * Reads the count kept by the drawer entry at the given position; position 3 is the favourites
     * entry here.
     */
    static int badge(MainActivity activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        return ((NavDrawerItem) drawer.getAdapter().getItem(position)).getCount();
    }

    @Test
    public void favouritesAreListedAndSwipedAwayUntilTheEmptyView() {
        // Saved before the activity is built so the list loads both; the second one saved is the
        // row at index 1.
        new FavoriteProduct("Bolso de lona", "", 17990, 14990, 19L).save();
        new FavoriteProduct("Gorro de lana", "", 7990, 0, 20L).save();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.displayView(3);
        // Lets the fragment change made by displayView run before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        DynamicListView list = (DynamicListView) activity.findViewById(R.id.fragment_favourites_items_list);
        View empty = activity.findViewById(R.id.fragment_favourites_empty_wishlist);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Gorro de lana", ((TextView) adapter.getView(1, null, list)
                .findViewById(R.id.adapter_favorite_product_name)).getText().toString());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(2, badge(activity, 3));
        UndoAdapter undo = (UndoAdapter) adapter;
        assertNotNull(undo.getUndoClickView(undo.getUndoView(0, null, list)));

        // A swipe ends in the list's dismiss: the row animates out, then the fragment's callback runs.
        list.dismiss(0);
        // Five seconds of looper time lets the dismiss animation and the callback that runs after
        // it finish before the records are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, FavoriteProduct.count(FavoriteProduct.class));
        // Dismissing row 0 removed the first saved product, so only the other one is left.
        assertEquals("Gorro de lana", FavoriteProduct.listAll(FavoriteProduct.class).get(0).getName());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, badge(activity, 3));

        list.dismiss(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, FavoriteProduct.count(FavoriteProduct.class));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, badge(activity, 3));

        // Another screen replaces the list: its adapter no longer hears favourite changes.
        assertTrue(EventBus.getDefault().isRegistered(adapter));
        activity.displayView(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EventBus.getDefault().isRegistered(adapter));
    }
}
