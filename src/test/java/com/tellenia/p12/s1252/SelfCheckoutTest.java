/*
 * Walks one purchase from the cart to the payment result, checking the amounts shown at each step
 * and the payment row the store receives. Each child screen is built from the intent captured with
 * getNextStartedActivity, and its answer is handed back with receiveResult, so results travel from
 * innermost screen outward. Steps depend on earlier ones: the shipping screen gets the discounted
 * total and the payment vault gets the total with shipping. The static helpers are shared by other
 * tests, such as prefs in PushTest, clickRow waiting for rows, and row finding a store record by a
 * numeric field.
 */
package com.tellenia.p12.s1252;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.mercadopago.PaymentResultActivity;
import com.tellenia.p12.s1252.Activity.ChooseAddressActivity;
import com.tellenia.p12.s1252.Activity.ChooseShippingActivity;
import com.tellenia.p12.s1252.Activity.CreateShippingAddressActivity;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Activity.NewCheckoutUserActivity;
import com.tellenia.p12.s1252.Activity.SelfCheckoutActivity;
import com.tellenia.p12.s1252.Fragment.HomeFragment;
import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.Model.Coupon;
import com.tellenia.p12.s1252.Model.ProductVariant;
import com.tellenia.p12.s1252.Model.ShippingAddress;
import com.tellenia.p12.s1252.Model.User;
import com.tellenia.p12.s1252.Utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cart (MercadoPago on, coupon MENOS5000) -> self checkout: user form, shipping with a new
 * address, payment vault, POST /payments, payment result, cart emptied.
 */
@RunWith(StoreTestRunner.class)
public class SelfCheckoutTest {

    @Test
    public void selfCheckoutFromCartToPayment() {
        // Quantity 2 of variant 101 at 9990 each gives the 19980 subtotal checked later.
        new CartItem("Polera básica de algodón", 2, "", new ProductVariant(101, 9990, 0, 10, 0, 0, 0, 0), 1L).save();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The seed store has m_pago false: the store is switched to MercadoPago once its settings
        // are in, before the cart opens.
        Waits.until(() -> prefs(main).contains("partner"));
        // commit writes synchronously, so the cart reads the new payment flags when it opens.
        prefs(main).edit().putBoolean("mPago", true).putBoolean("transfer", false).commit();
        ((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView cartList = (ListView) main.findViewById(R.id.fragment_cart_list_view);
        // Besides the cart list, a local User row must exist, since the user form's result is
        // later read through User.first.
        Waits.until(() -> cartList.getAdapter() != null && User.count(User.class) > 0);

        main.findViewById(R.id.fragment_cart_discount_text).performClick();
        Intent couponRequest = shadowOf(main).getNextStartedActivity();
        // The field naming policy maps coupon_type to the model's field, building a fixed coupon
        // worth 5000 with id 2, as the coupon screen would return it.
        Coupon coupon = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson("{\"id\":2,\"coupon_type\":\"FIXED\",\"value\":5000}", Coupon.class);
        shadowOf(main).receiveResult(couponRequest, Activity.RESULT_OK, new Intent().putExtra("valid_coupon", coupon));

        main.findViewById(R.id.fragment_cart_checkout_button).performClick();
        Intent checkout = shadowOf(main).getNextStartedActivity();
        assertEquals(SelfCheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // The total passed on is the undiscounted subtotal, 2 × 9990 = 19980; the discount and the
        // coupon id travel as separate extras.
        assertEquals(19980, checkout.getDoubleExtra(SelfCheckoutActivity.CHECKOUT_TOTAL, 0), 0);
        assertEquals(5000, checkout.getDoubleExtra(SelfCheckoutActivity.CHECKOUT_DISCOUNT, 0), 0);
        assertEquals(2, checkout.getLongExtra(SelfCheckoutActivity.CHECKOUT_DISCOUNT_ID, 0));

        ActivityController<SelfCheckoutActivity> selfController = Robolectric.buildActivity(SelfCheckoutActivity.class, checkout).setup();
        SelfCheckoutActivity self = selfController.get();
        assertEquals(money(19980), text(self, R.id.fragment_self_checkout_subtotal_label));
        assertEquals("-" + money(5000), text(self, R.id.fragment_self_checkout_discount_label));
        // 19980 - 5000 = 14980.
        assertEquals(money(14980), text(self, R.id.fragment_self_checkout_total_label));

        // User form: fills the device's user and registers it with PUT /user.
        self.findViewById(R.id.fragment_self_checkout_choose_user_name).performClick();
        Intent userRequest = shadowOf(self).getNextStartedActivity();
        // The checkout screen is paused while the form runs and resumed afterwards, so the user
        // name is asserted only after it is back in the foreground.
        selfController.pause();
        final Activity userForm = Robolectric.buildActivity(NewCheckoutUserActivity.class, userRequest).setup().get();
        type(userForm, R.id.fragment_create_checkout_user_name, "Ana Pérez");
        type(userForm, R.id.fragment_create_checkout_user_email, "ana@correo.cl");
        userForm.findViewById(R.id.fragment_create_checkout_user_create_button).performClick();
        // The form finishes only after registering the user, so the store row can be read right
        // after.
        Waits.until(userForm::isFinishing);
        long userId = User.first(User.class).getUserId();
        Map<String, Object> serverUser = row(StoreTestRunner.STORE.users(), "user_id", userId);
        assertEquals("ana@correo.cl", serverUser.get("email"));
        assertEquals(true, serverUser.get("registered"));
        selfController.resume();
        assertEquals("Ana Pérez", text(self, R.id.fragment_self_checkout_user_name));

        // Shipping (13) -> "Despacho a domicilio" -> address list (12) -> new address (14).
        self.findViewById(R.id.fragment_self_checkout_choose_shipping).performClick();
        Intent shippingRequest = shadowOf(self).getNextStartedActivity();
        // The shipping screen receives the discounted total, 14980, not the subtotal.
        assertEquals(14980, shippingRequest.getDoubleExtra("total_amount", 0), 0);
        ChooseShippingActivity shipping = Robolectric.buildActivity(ChooseShippingActivity.class, shippingRequest).setup().get();
        clickRow(shipping, R.id.fragment_choose_shipping_method_list, 1);
        Intent addressRequest = shadowOf(shipping).getNextStartedActivity();
        ChooseAddressActivity chooseAddress = Robolectric.buildActivity(ChooseAddressActivity.class, addressRequest).setup().get();
        final ListView addresses = (ListView) chooseAddress.findViewById(R.id.fragment_choose_address_items);
        Waits.until(() -> addresses.getAdapter() != null);
        chooseAddress.findViewById(R.id.fragment_choose_address_new).performClick();
        Intent createRequest = shadowOf(chooseAddress).getNextStartedActivity();
        final CreateShippingAddressActivity create = Robolectric.buildActivity(CreateShippingAddressActivity.class, createRequest).setup().get();
        type(create, R.id.fragment_create_shipping_street, "Av. Providencia");
        type(create, R.id.fragment_create_shipping_number, "1234");
        type(create, R.id.fragment_create_shipping_cp, "7500000");
        type(create, R.id.fragment_create_shipping_city, "Santiago");
        type(create, R.id.fragment_create_shipping_neighborhood, "Providencia");
        type(create, R.id.fragment_create_shipping_state, "RM");
        // The info field stays empty: it is optional.
        create.findViewById(R.id.fragment_create_shipping_continue).performClick();
        Waits.until(create::isFinishing);
        // Results are handed back innermost first, from new address to address list, to shipping,
        // to checkout; each intermediate screen finishes once it passes its result on.
        shadowOf(chooseAddress).receiveResult(createRequest, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        assertTrue(chooseAddress.isFinishing());
        shadowOf(shipping).receiveResult(addressRequest, Activity.RESULT_OK, shadowOf(chooseAddress).getResultIntent());
        assertTrue(shipping.isFinishing());
        shadowOf(self).receiveResult(shippingRequest, Activity.RESULT_OK, shadowOf(shipping).getResultIntent());
        assertEquals("Av. Providencia 1234, Santiago", text(self, R.id.fragment_self_checkout_shipping_method));
        assertEquals(money(3990), text(self, R.id.fragment_self_checkout_shipping_cost_label));
        // 14980 + 3990 shipping = 18970.
        assertEquals(money(18970), text(self, R.id.fragment_self_checkout_total_label));

        // Payment vault (10): the stand-in pays nothing, so the vault's answer is given here.
        self.findViewById(R.id.fragment_self_checkout_choose_payment).performClick();
        Intent vault = shadowOf(self).getNextStartedActivity();
        // The vault gets the amount as a string, with ATM payment types excluded.
        assertEquals("18970", vault.getStringExtra("amount"));
        assertEquals(Collections.singletonList("atm"), vault.getStringArrayListExtra("excludedPaymentTypeIds"));
        shadowOf(self).receiveResult(vault, Activity.RESULT_OK, new Intent()
                .putExtra("paymentMethod", "{\"id\":\"visa\",\"name\":\"Visa\",\"paymentTypeId\":\"credit_card\"}")
                .putExtra("payerCost", "{\"installments\":3,\"installmentAmount\":6324,\"totalAmount\":18972}")
                .putExtra("token", "{\"id\":\"tok\",\"lastFourDigits\":\"4242\"}")
                .putExtra("issuer", "{\"id\":11}"));
        assertEquals("Visa terminada en 4242", text(self, R.id.fragment_self_checkout_payment_method));
        // With the card, the total shown becomes the payer cost's totalAmount, 18972 (3 × 6324),
        // which includes the installment interest.
        assertEquals(money(18972), text(self, R.id.fragment_self_checkout_total_label));
        // A ticket instead: the order's total again, without the card's interest.
        self.findViewById(R.id.fragment_self_checkout_choose_payment).performClick();
        shadowOf(self).receiveResult(shadowOf(self).getNextStartedActivity(), Activity.RESULT_OK, ticket());
        // The ticket answer carries no payer cost, so the total falls back to 18970.
        assertEquals(money(18970), text(self, R.id.fragment_self_checkout_total_label));

        self.findViewById(R.id.fragment_self_checkout_finish_button).performClick();
        final SelfCheckoutActivity selfRef = self;
        // The payment is posted asynchronously, so the wait lasts until the result screen has been
        // started.
        Waits.until(() -> shadowOf(selfRef).peekNextStartedActivity() != null);
        Intent result = shadowOf(self).getNextStartedActivity();
        assertEquals(PaymentResultActivity.class.getName(), result.getComponent().getClassName());
        long addressId = ((ShippingAddress) shadowOf(create).getResultIntent().getSerializableExtra("address")).getId();
        // The payment is located by the id of the address created above, taken from that screen's
        // result.
        Map<String, Object> payment = row(StoreTestRunner.STORE.payments(), "address_id", addressId);
        assertEquals(userId, ((Number) payment.get("user_id")).longValue());
        // Shipping id 2 at 3990 and coupon id 2 must match the choices made on the earlier
        // screens.
        assertEquals(2L, ((Number) payment.get("shipping_id")).longValue());
        assertEquals(3990, ((Number) payment.get("shipping_cost")).doubleValue(), 0);
        assertEquals(2L, ((Number) payment.get("coupon_id")).longValue());
        Map<?, ?> item = (Map<?, ?>) ((List<?>) payment.get("items")).get(0);
        assertEquals(101L, ((Number) item.get("variant_id")).longValue());
        assertEquals(2L, ((Number) item.get("quantity")).longValue());

        // Answering the result screen with OK finishes checkout with RESULT_OK; handing that back
        // to MainActivity empties the cart, clears the badge and returns to HomeFragment.
        shadowOf(self).receiveResult(result, Activity.RESULT_OK, null);
        assertTrue(self.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(self).getResultCode());
        shadowOf(main).receiveResult(checkout, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, CartItem.count(CartItem.class));
        assertEquals(0, FavouritesTest.badge(main, 4));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
    }

    /** The payment vault's answer for a payment by ticket. */
    static Intent ticket() {
        // A ticket answer carries only a payment method, with no payer cost, token or issuer.
        return new Intent().putExtra("paymentMethod", "{\"id\":\"servipag\",\"name\":\"Servipag\",\"paymentTypeId\":\"ticket\"}");
    }

    static android.content.SharedPreferences prefs(Context context) {
        // The same preferences file is read by PushTest through this helper.
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    static String money(double amount) {
        // Formats through the app's own StringUtils, so expected labels match whatever number
        // format the app uses.
        return StringUtils.formatNumber(amount);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Waits for the list's rows, then taps the row at position as the user would. */
    static void clickRow(Activity activity, int listId, int position) {
        final ListView list = (ListView) activity.findViewById(listId);
        Waits.until(() -> list.getAdapter() != null);
        // The row is built through the adapter and clicked directly, so only a click listener set
        // on the row view runs; the list's OnItemClickListener is not called.
        View row = list.getAdapter().getView(position, null, list);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, Object> row(List<Map<String, Object>> rows, String key, long value) {
        // Keeps the last matching row, so later duplicates win; values are compared as longs
        // whatever numeric type they hold, and no match fails with the key and value in the
        // message.
        Map<String, Object> found = null;
        for (Map<String, Object> row : rows) {
            if (row.get(key) instanceof Number && ((Number) row.get(key)).longValue() == value) {
                found = row;
            }
        }
        assertNotNull("no row with " + key + "=" + value, found);
        return found;
    }
}
