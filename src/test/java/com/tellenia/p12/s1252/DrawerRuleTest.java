package com.tellenia.p12.s1252;

import android.widget.ListView;

import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Adapter.NavDrawerItem;
import com.tellenia.p12.s1252.Event.DrawerBadgeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;

/**
 * Badge counting of the drawer entries, fed with DrawerBadgeEvent as the app's screens post it.
 */
@RunWith(StoreTestRunner.class)
public class DrawerRuleTest {

    @Test
    public void badgesCountTheirOwnTypeNeverBelowZeroAndClear() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        EventBus bus = EventBus.getDefault();
        // Rows 0–2 show no counter (null). Row 3 counts favourites and row 4 the cart.
        assertEquals(Arrays.asList(null, null, null, "0", "0"), StartTest.rows(drawer, R.id.counter));

        // A removal seen by a count of 0 is ignored (FavouritesFragment/CartFragment post -1).
        bus.post(new DrawerBadgeEvent(false, -1, DrawerBadgeEvent.Type.FAVORITE));
        bus.post(new DrawerBadgeEvent(false, -1, DrawerBadgeEvent.Type.CART));
        // At 0 a -1 is ignored, so the text stays "0" rather than "-1".
        assertEquals(Arrays.asList(null, null, null, "0", "0"), StartTest.rows(drawer, R.id.counter));

        // Each entry counts only its own type; from 2 a removal gives 1.
        bus.post(new DrawerBadgeEvent(false, 1, DrawerBadgeEvent.Type.FAVORITE));
        bus.post(new DrawerBadgeEvent(false, 1, DrawerBadgeEvent.Type.FAVORITE));
        bus.post(new DrawerBadgeEvent(false, -1, DrawerBadgeEvent.Type.FAVORITE));
        bus.post(new DrawerBadgeEvent(false, 1, DrawerBadgeEvent.Type.CART));
        bus.post(new DrawerBadgeEvent(false, 1, DrawerBadgeEvent.Type.CART));
        // Favourites: 1 + 1 - 1 = 1. Cart: 1 + 1 = 2.
        assertEquals(Arrays.asList(null, null, null, "1", "2"), StartTest.rows(drawer, R.id.counter));

        // Clear (ConfirmDeleteCartActivity) empties the cart badge only.
        bus.post(new DrawerBadgeEvent(true, 0, DrawerBadgeEvent.Type.CART));
        // The clear flag sets the cart count to 0 whatever value it carries; favourites keep 1.
        assertEquals(Arrays.asList(null, null, null, "1", "0"), StartTest.rows(drawer, R.id.counter));
        // Entries without a type keep no count.
        for (int i = 0; i < 3; i++) {
            // The item's own count is checked here, not just the text on screen.
            assertEquals(0, ((NavDrawerItem) drawer.getAdapter().getItem(i)).getCount());
        }
    }
}
