/*
 * Walks the add-to-cart path the way a user does: from the detail screen to the variant picker,
 * then to the confirmation screen, and back to MainActivity on the cart. Each activity's result is
 * passed to the one that started it. The test also checks the stored cart row and the two reminder
 * alarms that adding schedules.
 */
package com.tellenia.p12.s1252;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellenia.p12.s1252.Activity.AddToCartActivity;
import com.tellenia.p12.s1252.Activity.CartConfirmationActivity;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Activity.ProductDetailActivity;
import com.tellenia.p12.s1252.BroadcastReceiver.NotificationEventReceiver;
import com.tellenia.p12.s1252.Fragment.CartFragment;
import com.tellenia.p12.s1252.Model.CartItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StoreTestRunner.class)
public class AddToCartTest {

    /** Picks, spinner after spinner as a user does, the value given as "attribute=value". */
    static void choose(Activity addToCart, String... choices) {
        LinearLayout rows = (LinearLayout) addToCart.findViewById(R.id.activity_add_to_cart_variant_list);
        // The rows are handled in layout order, and each choice applies only to the row whose
        // label matches the text before "=".
        for (int i = 0; i < rows.getChildCount(); i++) {
            String name = ((TextView) rows.getChildAt(i).findViewById(R.id.variant_item_variant_name)).getText().toString();
            Spinner spinner = (Spinner) rows.getChildAt(i).findViewById(R.id.variant_item_spinner);
            for (String choice : choices) {
                if (choice.startsWith(name + "=")) {
                    int position = offered(spinner).indexOf(choice.substring(name.length() + 1));
                    // The assertion requires a position above 0, so the first spinner entry never
                    // counts as an offered value.
                    assertTrue(choice + " not offered", position > 0);
                    spinner.setSelection(position);
                    // The spinner tells its listener when it is laid out, on the next frame.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
            }
        }
    }

    /**
     * This reads the spinner's values through its adapter, which must hold Strings, or the cast
     * fails.
     */
    static List<String> offered(Spinner spinner) {
        List<String> values = new ArrayList<>();
        for (int p = 0; p < spinner.getAdapter().getCount(); p++) {
            values.add((String) spinner.getAdapter().getItem(p));
        }
        return values;
    }

    @Test
    public void addToCartFromDetailEndsOnMainScreensCart() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity is paused and stopped so that it sits behind the detail screen, as it does
        // when a product is opened from it; it is restarted at the end.
        mainController.pause().stop();
        ActivityController<ProductDetailActivity> detailController = ProductDetailTest.openProduct(12);
        ProductDetailActivity detail = detailController.get();
        detail.findViewById(R.id.fragment_product_detail_add_to_cart_button).performClick();
        Intent addIntent = shadowOf(detail).getNextStartedActivity();
        ActivityController<AddToCartActivity> addController =
                Robolectric.buildActivity(AddToCartActivity.class, addIntent).setup();
        AddToCartActivity add = addController.get();
        View addButton = add.findViewById(R.id.activity_add_to_cart_add_button);
        // The add button stays disabled until every variant spinner has a value.
        assertFalse(addButton.isEnabled());
        choose(add, "Talla=41", "Color=Negro");
        assertTrue(addButton.isEnabled());
        // A single increase takes the quantity to 2, and the asserted label is the total for those
        // two units.
        add.findViewById(R.id.quantity_number_picker_increase_button).performClick();
        assertEquals("$79.980", ((TextView) add.findViewById(R.id.activity_add_to_cart_total_price_label)).getText().toString());
        addButton.performClick();

        List<CartItem> items = CartItem.listAll(CartItem.class);
        assertEquals(1, items.size());
        // The stored row holds the variant that "Talla=41" and "Color=Negro" resolve to (1203),
        // the quantity 2 and product 12.
        assertEquals(Arrays.asList(1203L, 2L, 12L), Arrays.asList(items.get(0).getVariantId(),
                (long) items.get(0).getQtty(), items.get(0).getProductId()));
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) add.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Adding to the cart schedules the abandoned-cart alarms, and both of them target
        // NotificationEventReceiver.
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            assertEquals(NotificationEventReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }

        Intent confirmIntent = shadowOf(add).getNextStartedActivity();
        assertEquals(CartConfirmationActivity.class.getName(), confirmIntent.getComponent().getClassName());
        ActivityController<CartConfirmationActivity> confirmController =
                Robolectric.buildActivity(CartConfirmationActivity.class, confirmIntent).setup();
        CartConfirmationActivity confirm = confirmController.get();
        confirm.findViewById(R.id.activity_cart_confirmation_go_to_cart_button).performClick();
        // The go-to-cart button finishes the confirmation screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());
        // Results are passed back by hand: each screen that receives RESULT_OK finishes with
        // RESULT_OK itself, so the whole chain closes down to MainActivity.
        shadowOf(add).receiveResult(confirmIntent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        shadowOf(detail).receiveResult(addIntent, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());

        mainController.restart().resume().postResume();
        // Running the posted main-thread work lets MainActivity switch to the cart after it
        // resumes.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = mainController.get();
        assertEquals("Carrito", main.getSupportActionBar().getTitle());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CartFragment);
        // The controllers are torn down from the topmost screen down to the first one.
        confirmController.pause().stop().destroy();
        addController.pause().stop().destroy();
        detailController.pause().stop().destroy();
        mainController.pause().stop().destroy();
    }
}
