/*
 * Checks the cart's money rules. Totals use promotional prices refreshed from the server, a
 * discount never pushes the total below 0, and a percentage coupon is worked out again after a row
 * is deleted. A second test covers each coupon type's own discount and description.
 */
package com.tellenia.p12.s1252;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Fragment.CartFragment;
import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.Model.Coupon;
import com.tellenia.p12.s1252.Utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static com.tellenia.p12.s1252.CartTest.stored;
import static com.tellenia.p12.s1252.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the cart and coupons: cart totals, silent price refresh, the discount clamp, coupon discounts.
 */
@RunWith(StoreTestRunner.class)
public class CartRulesTest {

    /**
     * The coupon is built from JSON with Gson, so the test does not depend on Coupon having a
     * public constructor.
     */
    static Coupon coupon(String type, double value) {
        return new Gson().fromJson("{\"id\":9,\"coupon_type\":\"" + type + "\",\"value\":" + value + "}", Coupon.class);
    }

    @Test
    public void totalsUseRefreshedPromotionalPricesAndNeverGoBelowZero() {
        // The stored price of 1 is replaced when the cart refreshes; the row ends up with the
        // promotional price 14990.
        CartTest.item("Bolso de lona", 19, 1901, 1, 0, 2);
        CartTest.item("Gorro de lana", 20, 2001, 7990, 0, 1);
        MainActivity main = CartTest.openCart(true).get();

        // Only prices changed: refreshed without the "cart updated" notice.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(14990, stored(1901).getPromotionalPrice(), 0);
        assertEquals(2, stored(1901).getQtty());
        // 2 x 14990 (promotional) + 1 x 7990 (no promotion).
        assertEquals(StringUtils.formatNumber(37970), text(main, R.id.fragment_cart_total_text));

        // A discount above the total leaves the total at 0.
        Intent started = CouponTest.tapDiscount(main);
        shadowOf(main).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("valid_coupon", coupon("FIXED", 50000)));
        // The subtotal stays at 37970 and the coupon label shows the full 50000, while the total
        // is clamped to 0.
        assertEquals(StringUtils.formatNumber(37970), text(main, R.id.fragment_cart_subtotal_label));
        assertEquals("-" + StringUtils.formatNumber(50000), text(main, R.id.fragment_cart_coupon_label));
        assertEquals(StringUtils.formatNumber(0), text(main, R.id.fragment_cart_total_text));

        // A percentage coupon follows a row deleted with its button: 15 % of 29980 after the gorro goes.
        started = CouponTest.tapDiscount(main);
        shadowOf(main).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("valid_coupon", coupon("PERCENTAGE", 15)));
        CartFragment cart = CartTest.cart(main);
        // The row order is not fixed, so the row is picked by checking which of the two positions
        // holds the gorro's variant.
        int row = ((CartItem) cart.mCartAdapter.getItem(0)).getVariantId() == 2001 ? 0 : 1;
        cart.mItemsList.getAdapter().getView(row, null, cart.mItemsList)
                .findViewById(R.id.adapter_cart_item_delete_button).performClick();
        assertEquals(StringUtils.formatNumber(29980), text(main, R.id.fragment_cart_subtotal_label));
        // 15 % of 29980 is 4497, and 29980 - 4497 gives the total of 25483.
        assertEquals("-" + StringUtils.formatNumber(4497), text(main, R.id.fragment_cart_coupon_label));
        assertEquals(StringUtils.formatNumber(25483), text(main, R.id.fragment_cart_total_text));
    }

    @Test
    public void couponDiscountAndDescriptionFollowItsType() {
        // 15 % of 200 is 30. A FIXED coupon returns its whole value even when that exceeds the
        // amount (5000 against 3000), so the clamp to 0 is done by the cart. A FREE_SHIPPING
        // coupon gives no discount.
        assertEquals(30, coupon("PERCENTAGE", 15).calculateDiscount(200), 0);
        assertEquals(5000, coupon("FIXED", 5000).calculateDiscount(3000), 0);
        assertEquals(0, coupon("FREE_SHIPPING", 0).calculateDiscount(3000), 0);

        assertEquals("Obtienes un descuento de 15%", coupon("PERCENTAGE", 15).getCouponDescription());
        assertEquals("Obtienes un descuento de " + StringUtils.formatNumber(5000),
                coupon("FIXED", 5000).getCouponDescription());
        assertEquals("Envío gratis", coupon("FREE_SHIPPING", 0).getCouponDescription());
    }
}
