/*
 * Follows a coupon from the cart's discount text through the coupon entry screen and back into the
 * cart totals. It then removes the coupon and applies a free shipping one. The three static
 * helpers split the round trip: tapDiscount checks and captures the started intent, enterCoupon
 * builds the entry screen from that intent and waits for its verdict, and accept returns the
 * result to MainActivity. The same captured intent must reach accept, because receiveResult finds
 * the pending request by the intent it was started with.
 */
package com.tellenia.p12.s1252;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tellenia.p12.s1252.Activity.EnterCouponActivity;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Activity.RemoveCouponActivity;
import com.tellenia.p12.s1252.Model.Coupon;
import com.tellenia.p12.s1252.Utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static com.tellenia.p12.s1252.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entering a coupon from the cart, the discount applied, and removing it.
 */
@RunWith(StoreTestRunner.class)
public class CouponTest {

    /** Taps the cart's discount text: the coupon screen is started for request 4. */
    static Intent tapDiscount(MainActivity main) {
        main.findViewById(R.id.fragment_cart_discount_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EnterCouponActivity.class.getName(), started.intent.getComponent().getClassName());
        // A support Fragment's startActivityForResult packs the fragment's index into the upper
        // bits of the request code, so only the low 16 bits hold the 4 the cart asked with.
        assertEquals(4, started.requestCode & 0xffff);
        return started.intent;
    }

    /** Opens the coupon screen, types the code, applies it and waits for the server's answer. */
    static EnterCouponActivity enterCoupon(Intent started, String code) {
        final EnterCouponActivity screen = Robolectric.buildActivity(EnterCouponActivity.class, started).setup().get();
        final EditText field = (EditText) screen.findViewById(R.id.activity_enter_cupon_code);
        field.setText(code);
        screen.findViewById(R.id.activity_enter_cupon_apply_button).performClick();
        // Either outcome ends the wait: an unknown code sets an error on the field, and a valid
        // one shows the accept button of the valid coupon view.
        Waits.until(() -> field.getError() != null || screen.findViewById(R.id.fragment_valid_cupon_accept_button) != null);
        return screen;
    }

    /** Accepts the valid coupon screen and delivers its result to the cart. */
    static void accept(MainActivity main, EnterCouponActivity screen, Intent started) {
        screen.findViewById(R.id.fragment_valid_cupon_accept_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        // The result must carry a Coupon under valid_coupon before it is handed to the cart.
        assertTrue(data.getSerializableExtra("valid_coupon") instanceof Coupon);
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, data);
    }

    @Test
    public void couponIsEnteredAppliedAndRemoved() {
        // The expected total of 29980 is two units at 14990.
        CartTest.item("Bolso de lona", 19, 1901, 17990, 14990, 2);
        MainActivity main = CartTest.openCart(true).get();
        assertTrue(main.findViewById(R.id.fragment_cart_discount_text).isShown());
        String total = StringUtils.formatNumber(29980);
        assertEquals(total, text(main, R.id.fragment_cart_total_text));

        // An unknown code leaves the entry screen open, with the invalid message as the field's
        // error.
        EnterCouponActivity unknown = enterCoupon(tapDiscount(main), "NOEXISTE");
        assertEquals(unknown.getString(R.string.fragment_enter_coupon_invalid),
                ((EditText) unknown.findViewById(R.id.activity_enter_cupon_code)).getError().toString());

        Intent started = tapDiscount(main);
        EnterCouponActivity valid = enterCoupon(started, "DESC10");
        assertEquals(valid.getString(R.string.fragment_valid_coupon_discount, "10%"),
                text(valid, R.id.fragment_valid_coupon_text));
        accept(main, valid, started);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_cart_discount_layout).getVisibility());
        assertEquals(total, text(main, R.id.fragment_cart_subtotal_label));
        // Ten percent of 29980 is 2998, shown negative; 29980 minus 2998 gives the 26982 total.
        assertEquals("-" + StringUtils.formatNumber(2998), text(main, R.id.fragment_cart_coupon_label));
        assertEquals(StringUtils.formatNumber(26982), text(main, R.id.fragment_cart_total_text));

        // Remove: the delete button asks first (request 14); accepting takes the coupon off.
        main.findViewById(R.id.fragment_cart_cupon_delete).performClick();
        ShadowActivity.IntentForResult removal = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RemoveCouponActivity.class.getName(), removal.intent.getComponent().getClassName());
        assertEquals(14, removal.requestCode & 0xffff);
        RemoveCouponActivity remove = Robolectric.buildActivity(RemoveCouponActivity.class, removal.intent).setup().get();
        remove.findViewById(R.id.fragment_remove_cupon_accept_button).performClick();
        assertTrue(remove.isFinishing());
        // The removal screen's own result code and intent are passed on unchanged, so the cart
        // reacts to whatever that screen set.
        shadowOf(main).receiveResult(removal.intent, shadowOf(remove).getResultCode(), shadowOf(remove).getResultIntent());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_cart_discount_layout).getVisibility());
        assertEquals(total, text(main, R.id.fragment_cart_total_text));

        // Free shipping: labelled, total unchanged.
        started = tapDiscount(main);
        // A fresh tap is needed for each entry, because each call consumes the next started
        // activity and accept needs the intent of this request.
        accept(main, enterCoupon(started, "ENVIOGRATIS"), started);
        assertEquals(main.getString(R.string.fragment_valid_coupon_free_shipping), text(main, R.id.fragment_cart_coupon_label));
        // Free shipping changes only the label, so the total stays at 29980.
        assertEquals(total, text(main, R.id.fragment_cart_total_text));
    }
}
