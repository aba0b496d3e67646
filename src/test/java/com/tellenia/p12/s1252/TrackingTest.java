/*
 * Tests that activities and fragments send screen views through the analytics stub's Tracker. The
 * stub logs every sent hit under "GAv4", and sentScreens reads those log lines in order, keeping
 * the &cd value of each screenview hit. ShadowLog keeps entries for the whole test, so each
 * expected list repeats the earlier screens until the log is cleared before the product detail
 * part.
 */
package com.tellenia.p12.s1252;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.tellenia.p12.s1252.Activity.ConnectionErrorActivity;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Activity.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen views sent to the analytics stand-in (which logs each hit under "GAv4").
 */
@RunWith(StoreTestRunner.class)
public class TrackingTest {

    @Test
    public void activitiesAndFragmentsReportTheirScreenWhenShown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity resumes first, then its home fragment.
        assertEquals(Arrays.asList("Pantalla principal", "Inicio"), sentScreens());
        // In the stub, get returns the tracker's own value first, so this reads the screen name
        // last set with setScreenName.
        assertEquals("Inicio", ((ImpulsoApplication) activity.getApplication())
                .getTracker(ImpulsoApplication.TrackerName.GLOBAL_TRACKER).get("&cd"));

        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        // Position 1 is the second drawer entry, "Categorías". Idling the looper runs work the
        // click posted before the log is read.
        drawer.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(ConnectionErrorActivity.class).setup();
        assertEquals(Arrays.asList("Pantalla principal", "Inicio", "Categorías", "Error de conexión"), sentScreens());

        // A paged detail reports the page shown, not the one the pager builds beside it, then
        // each page swiped to.
        ShadowLog.clear();
        Intent list = new Intent().putExtra("single_product", false).putExtra("categoryId", -1L)
                .putExtra("product_position", 0).putExtra("product_qtty", 20);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, list).setup().get();
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.activity_product_detail_view_pager);
        // The pager has no adapter until the product list has loaded, so the test polls before
        // idling and reading the log.
        Waits.until(() -> pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Detalle de producto", "Ficha de producto"), sentScreens());
        // Passing false jumps to page 1 without a smooth scroll, and the idle lets the new page
        // report itself.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Detalle de producto", "Ficha de producto", "Ficha de producto"), sentScreens());
    }

    private static List<String> sentScreens() {
        List<String> screens = new ArrayList<>();
        Pattern screenView = Pattern.compile("&t=screenview");
        // A hit is logged as a Map's toString, so a value ends at a comma or a closing brace. For
        // example, "hit: {&t=screenview, &cd=Inicio}" gives "Inicio". The two patterns are matched
        // separately because HashMap order is not fixed.
        Pattern name = Pattern.compile("&cd=([^,}]*)");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            Matcher m = name.matcher(item.msg);
            // A line needs both matches, so hits that are not screen views, or that lack &cd, are
            // skipped.
            if (screenView.matcher(item.msg).find() && m.find()) {
                screens.add(m.group(1));
            }
        }
        return screens;
    }
}
