/*
 * Tests ProductDetailActivity in two modes: a single product opened by id, and a pager over a
 * product list that loads neighbouring pages as it moves. openProduct builds the single product
 * screen and waits for its variants to load. BadgeCollector listens on the EventBus for the
 * favourite badge changes the screen posts. Both tests recreate the activity to check that the
 * shown product survives a configuration change, then pause, stop and destroy their controllers to
 * end each screen's lifecycle.
 */
package com.tellenia.p12.s1252;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.ProductContactFormActivity;
import com.tellenia.p12.s1252.Activity.ProductDetailActivity;
import com.tellenia.p12.s1252.Adapter.ProductDetailAdapter;
import com.tellenia.p12.s1252.Event.DrawerBadgeEvent;
import com.tellenia.p12.s1252.Model.FavoriteProduct;
import com.tellenia.p12.s1252.Utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StoreTestRunner.class)
public class ProductDetailTest {

    /**
     * Keeps only FAVORITE events, as their signed values, in the order they were posted.
     */
    public static class BadgeCollector {
        public final List<Integer> favorites = new ArrayList<>();

        /**
         * This EventBus delivers events to public methods named onEvent by parameter type, so the
         * name and signature must stay as they are.
         */
        public void onEvent(DrawerBadgeEvent event) {
            if (event.getType() == DrawerBadgeEvent.Type.FAVORITE) {
                favorites.add(event.getValue());
            }
        }
    }

    /** The single product screen, once its variants have arrived. */
    static ActivityController<ProductDetailActivity> openProduct(long id) {
        Intent intent = new Intent().putExtra("single_product", true).putExtra("product_id", id);
        ActivityController<ProductDetailActivity> controller =
                Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        final ProductDetailActivity activity = controller.get();
        // The wait continues while the spinner is missing or still visible; once it is gone the
        // variant views are filled.
        Waits.until(() -> {
            View spinner = activity.findViewById(R.id.fragment_product_detail_variants_spinner);
            return spinner != null && spinner.getVisibility() == View.GONE;
        });
        return controller;
    }

    @Test
    public void singleProductShowsDetailFavouriteShareAndConsult() {
        ActivityController<ProductDetailActivity> controller = openProduct(12);
        ProductDetailActivity activity = controller.get();
        assertEquals("Zapatillas urbanas", activity.getSupportActionBar().getTitle());
        assertEquals("Zapatillas urbanas", text(activity, R.id.fragment_product_detail_name));
        // Prices are shown with a dollar sign and a dot as the thousands separator.
        assertEquals("$39.990", text(activity, R.id.fragment_product_detail_price));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.fragment_product_detail_thumbs_layout)).getChildCount());
        LinearLayout variants = (LinearLayout) activity.findViewById(R.id.fragment_product_detail_variants_layout);
        assertEquals(2, variants.getChildCount());
        assertEquals("Talla", text(variants.getChildAt(0), R.id.adapter_product_variable_name));
        assertEquals("39, 40, 41", text(variants.getChildAt(0), R.id.adapter_product_variable_options));
        assertEquals("Blanco, Negro", text(variants.getChildAt(1), R.id.adapter_product_variable_options));
        assertTrue(activity.findViewById(R.id.fragment_product_detail_add_to_cart_button).isEnabled());

        BadgeCollector badges = new BadgeCollector();
        // Registered only around the favourite clicks and removed in finally, so the collector
        // cannot catch events from later tests.
        EventBus.getDefault().register(badges);
        try {
            View favorite = activity.findViewById(R.id.fragment_product_detail_favorite_button);
            favorite.performClick();
            List<FavoriteProduct> stored = FavoriteProduct.listAll(FavoriteProduct.class);
            assertEquals(1, stored.size());
            assertEquals(12L, stored.get(0).getItemId());
            favorite.performClick();
            assertEquals(0L, FavoriteProduct.count(FavoriteProduct.class));
            // Adding posts 1 and removing posts -1, the signed steps the drawer badge adds up.
            assertEquals(Arrays.asList(1, -1), badges.favorites);
        } finally {
            EventBus.getDefault().unregister(badges);
        }

        activity.findViewById(R.id.fragment_product_detail_share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; the shared text is the product's
        // share URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StringUtils.getShareUrl(12), send.getStringExtra(Intent.EXTRA_TEXT));

        // Turned, the restored screen still shows its product.
        controller.recreate();
        // recreate destroys and rebuilds the activity with its saved state, as a rotation would.
        assertEquals("Zapatillas urbanas", text(controller.get(), R.id.fragment_product_detail_name));
        // Taking the screen through destroy before the next one opens keeps two detail screens
        // from being alive at once.
        controller.pause().stop().destroy();

        ActivityController<ProductDetailActivity> consultController = openProduct(17);
        ProductDetailActivity consult = consultController.get();
        // Product 17 has no price, so the price view shows the consult text and add to cart is
        // hidden.
        assertEquals("Consultar precio", text(consult, R.id.fragment_product_detail_price));
        assertEquals(View.GONE, consult.findViewById(R.id.fragment_product_detail_add_to_cart_button).getVisibility());
        consult.findViewById(R.id.fragment_product_detail_consult_button).performClick();
        Intent form = shadowOf(consult).getNextStartedActivity();
        assertEquals(ProductContactFormActivity.class.getName(), form.getComponent().getClassName());
        // The form gets the product id under ProductContactFormActivity.PRODUCT_ID, the key
        // ConsultFormTest passes too.
        assertEquals(17L, form.getLongExtra(ProductContactFormActivity.PRODUCT_ID, 0));
        consultController.pause().stop().destroy();
    }

    @Test
    public void pagedDetailGrowsAtBothEnds() {
        // As the home grid opens its row 0 (the grid's first page is the store's page 2).
        Intent intent = new Intent().putExtra("single_product", false).putExtra("categoryId", -1L)
                .putExtra("product_position", 8).putExtra("offers", false).putExtra("product_qtty", 20);
        ActivityController<ProductDetailActivity> controller =
                Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        ProductDetailActivity activity = controller.get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_product_detail_view_pager);
        Waits.until(() -> pager.getAdapter() != null);
        final ProductDetailAdapter adapter = (ProductDetailAdapter) pager.getAdapter();
        // Zero-based position 8 lands on product 9, because the first page of eight holds ids 1 to
        // 8.
        assertEquals(9L, (long) adapter.getProductAt(pager.getCurrentItem()).getId());
        assertEquals("Short de playa", activity.getSupportActionBar().getTitle());

        // Shown at the start of its page, page 1 is put before it; the pager stays on product 9.
        Waits.until(() -> adapter.getCount() == 16);
        // Putting page 1's eight products first moves product 9 to index 8, and the pager's
        // current item moves with it.
        assertEquals(1L, (long) adapter.getProductAt(0).getId());
        assertEquals(9L, (long) adapter.getProductAt(pager.getCurrentItem()).getId());

        // Index 15 is the last loaded product, 16; reaching the end asks for the next page.
        pager.setCurrentItem(15, false);
        assertEquals("Zapatos formales", activity.getSupportActionBar().getTitle());
        Waits.until(() -> adapter.getCount() == 20);
        // With 20 products in total, page 3 adds only ids 17 to 20.
        assertEquals(20L, (long) adapter.getProductAt(19).getId());

        // Turned on product 9, the screen reloads its list and grows it back around product 9.
        pager.setCurrentItem(8, false);
        // Recreated on index 8, the screen reloads and must land on product 9 again once both
        // neighbouring pages are back.
        controller.recreate();
        final ViewPager turned = (ViewPager) controller.get().findViewById(R.id.activity_product_detail_view_pager);
        Waits.until(() -> turned.getAdapter() != null && turned.getAdapter().getCount() == 20);
        ProductDetailAdapter reloaded = (ProductDetailAdapter) turned.getAdapter();
        assertEquals(1L, (long) reloaded.getProductAt(0).getId());
        assertEquals(9L, (long) reloaded.getProductAt(turned.getCurrentItem()).getId());
        controller.pause().stop().destroy();
    }

    /**
     * Searches the whole window, so views inside fragments are found too.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Casts without a check, so the id must name a TextView present under the view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
