/*
 * Checks checkout rules against the store server that StoreTestRunner provides. The
 * choose-shipping screen refuses a method whose minimum amount is above the total, and the user
 * and address forms mark empty required fields. The self checkout screen refuses its buttons until
 * a registered user exists, then until shipping is chosen, then until payment is chosen. Screens
 * are built one at a time with Robolectric, and their results are handed across with
 * receiveResult. Typing, row clicks, label reads, money formatting and server row lookups come
 * from SelfCheckoutTest.
 */
package com.tellenia.p12.s1252;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tellenia.p12.s1252.Activity.ChooseAddressActivity;
import com.tellenia.p12.s1252.Activity.ChooseShippingActivity;
import com.tellenia.p12.s1252.Activity.CreateShippingAddressActivity;
import com.tellenia.p12.s1252.Activity.NewCheckoutUserActivity;
import com.tellenia.p12.s1252.Activity.SelfCheckoutActivity;
import com.tellenia.p12.s1252.Model.ShippingAddress;
import com.tellenia.p12.s1252.Model.ShippingMethod;
import com.tellenia.p12.s1252.Model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.tellenia.p12.s1252.SelfCheckoutTest.clickRow;
import static com.tellenia.p12.s1252.SelfCheckoutTest.money;
import static com.tellenia.p12.s1252.SelfCheckoutTest.row;
import static com.tellenia.p12.s1252.SelfCheckoutTest.text;
import static com.tellenia.p12.s1252.SelfCheckoutTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the self checkout: shipping minimum amount, required fields of the user and address forms
 * (the address info is optional: SelfCheckoutTest leaves it empty), and the self checkout's gates.
 */
@RunWith(StoreTestRunner.class)
public class CheckoutRulesTest {

    @Test
    public void shippingMethodNeedsItsMinimumAmount() {
        // A total of 49999 is one below the 50000 minimum of the method in row 2. The toast shows
        // that minimum through money(), and no screen opens or finishes.
        ChooseShippingActivity below = shipping(49999);
        clickRow(below, R.id.fragment_choose_shipping_method_list, 2);
        assertEquals(String.format(below.getString(R.string.adapter_shipping_method_min_amount_error), money(50000)),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(below).getNextStartedActivity());
        assertFalse(below.isFinishing());

        // At exactly 50000 the method is accepted, so the minimum is inclusive. The chosen method
        // (id 3) travels to ChooseAddressActivity as a serializable extra.
        ChooseShippingActivity equal = shipping(50000);
        clickRow(equal, R.id.fragment_choose_shipping_method_list, 2);
        Intent address = shadowOf(equal).getNextStartedActivity();
        assertEquals(ChooseAddressActivity.class.getName(), address.getComponent().getClassName());
        assertEquals(3, ((ShippingMethod) address.getSerializableExtra("shipping_method")).getId());
    }

    @Test
    public void userAndAddressFormsRequireTheirFields() {
        final Activity userForm = Robolectric.buildActivity(NewCheckoutUserActivity.class).setup().get();
        // With no stored user the form first creates the device's user on the server.
        Waits.until(() -> User.count(User.class) == 1);
        long userId = User.first(User.class).getUserId();
        row(StoreTestRunner.STORE.users(), "user_id", userId);
        String required = userForm.getString(R.string.fragment_create_form_missing_param);
        // Name and email are left empty, so both get the required error. The progress container
        // stays hidden and the form stays open.
        userForm.findViewById(R.id.fragment_create_checkout_user_create_button).performClick();
        assertEquals(required, error(userForm, R.id.fragment_create_checkout_user_name));
        assertEquals(required, error(userForm, R.id.fragment_create_checkout_user_email));
        assertEquals(View.GONE, userForm.findViewById(R.id.fragment_create_user_spinner_container).getVisibility());
        assertFalse(userForm.isFinishing());

        final Activity addressForm = Robolectric.buildActivity(CreateShippingAddressActivity.class).setup().get();
        // Street, number, neighborhood and state are filled in, but postal code and city are not.
        type(addressForm, R.id.fragment_create_shipping_street, "Los Olmos");
        type(addressForm, R.id.fragment_create_shipping_number, "55");
        type(addressForm, R.id.fragment_create_shipping_neighborhood, "Centro");
        type(addressForm, R.id.fragment_create_shipping_state, "Biobío");
        addressForm.findViewById(R.id.fragment_create_shipping_continue).performClick();
        // Only the empty postal code gets the required error; the empty city gets none.
        assertEquals(required, error(addressForm, R.id.fragment_create_shipping_cp));
        assertNull(error(addressForm, R.id.fragment_create_shipping_city));
        assertNull(error(addressForm, R.id.fragment_create_shipping_street));
        // After a refused submit the continue button stays enabled, so the form can be sent again.
        assertTrue(addressForm.findViewById(R.id.fragment_create_shipping_continue).isEnabled());
        assertFalse(addressForm.isFinishing());
    }

    @Test
    public void selfCheckoutGatesUserThenShippingThenPayment() {
        // The device's user, as the store created it: not registered yet.
        Robolectric.buildActivity(NewCheckoutUserActivity.class).setup();
        Waits.until(() -> User.count(User.class) == 1);
        User user = User.first(User.class);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelfCheckoutActivity.class)
                .putExtra(SelfCheckoutActivity.CHECKOUT_TOTAL, 10000d);
        ActivityController<SelfCheckoutActivity> controller = Robolectric.buildActivity(SelfCheckoutActivity.class, start).setup();
        SelfCheckoutActivity self = controller.get();
        String emptyUser = self.getString(R.string.fragment_self_checkout_empty_user);
        // While the user is unregistered, all three buttons, shipping included, show the
        // empty-user toast and start nothing.
        click(self, R.id.fragment_self_checkout_finish_button, emptyUser);
        click(self, R.id.fragment_self_checkout_choose_shipping, emptyUser);
        click(self, R.id.fragment_self_checkout_choose_payment, emptyUser);

        user.setRegistered(true);
        user.save();
        // Pause and resume make the screen read the now registered user again, so the gate moves
        // on to the address.
        controller.pause().resume();
        String emptyAddress = self.getString(R.string.fragment_self_checkout_empty_address);
        click(self, R.id.fragment_self_checkout_finish_button, emptyAddress);
        click(self, R.id.fragment_self_checkout_choose_payment, emptyAddress);

        // An address first, then a method without address ("Retiro en tienda"), which passes the
        // shipping gate and sends no address.
        self.findViewById(R.id.fragment_self_checkout_choose_shipping).performClick();
        // A first shipping result sets method id 2 at price 3990 along with address 77, both
        // parsed with Gson.
        shadowOf(self).receiveResult(shadowOf(self).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("shipping_method", new Gson().fromJson("{\"id\":2,\"price\":3990}", ShippingMethod.class))
                .putExtra("address", new Gson().fromJson("{\"id\":77,\"street\":\"Los Olmos\"}", ShippingAddress.class)));
        self.findViewById(R.id.fragment_self_checkout_choose_shipping).performClick();
        Intent shippingRequest = shadowOf(self).getNextStartedActivity();
        ChooseShippingActivity shipping = Robolectric.buildActivity(ChooseShippingActivity.class, shippingRequest).setup().get();
        // Row 0 is the method with no address, and its result carries the no_address extra.
        clickRow(shipping, R.id.fragment_choose_shipping_method_list, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(shipping).getResultCode());
        assertTrue(shadowOf(shipping).getResultIntent().hasExtra("no_address"));
        // Passing that result back replaces the earlier method, and the label now names "Retiro en
        // tienda".
        shadowOf(self).receiveResult(shippingRequest, Activity.RESULT_OK, shadowOf(shipping).getResultIntent());
        assertEquals("Retiro en tienda", text(self, R.id.fragment_self_checkout_shipping_method));
        // With user and shipping in place, finishing is refused only for the missing payment.
        click(self, R.id.fragment_self_checkout_finish_button, self.getString(R.string.fragment_self_checkout_empty_payment));
        self.findViewById(R.id.fragment_self_checkout_choose_payment).performClick();
        shadowOf(self).receiveResult(shadowOf(self).getNextStartedActivity(), Activity.RESULT_OK, SelfCheckoutTest.ticket());
        self.findViewById(R.id.fragment_self_checkout_finish_button).performClick();
        // Finishing sends the payment to the store, and the next started screen marks that it has
        // been handled.
        Waits.until(() -> shadowOf(self).peekNextStartedActivity() != null);
        // The stored payment has no address_id, so address 77 was dropped once the no-address
        // method was chosen.
        assertFalse(row(StoreTestRunner.STORE.payments(), "user_id", user.getUserId()).containsKey("address_id"));
    }

    private static ChooseShippingActivity shipping(double total) {
        // The shipping screen reads the order total as a double extra named total_amount.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseShippingActivity.class)
                .putExtra("total_amount", total);
        return Robolectric.buildActivity(ChooseShippingActivity.class, intent).setup().get();
    }

    /** Taps a view that a gate must refuse: the toast shows and no screen opens. */
    private static void click(Activity activity, int id, String toast) {
        // Clears earlier toasts so that a stale one cannot satisfy the assertion below.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes the queued intent, so a refused tap must leave the queue
        // empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // An EditText with no error returns null, which is kept as null for assertNull. Otherwise
        // the error is turned into a String to compare with the resource text.
        return error == null ? null : error.toString();
    }
}
