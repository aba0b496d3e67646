/*
 * Tests checkout from a cart opened with openCart(false). The checkout button creates an order in
 * the store and opens the web checkout, the updated cart screen or the error screen. The web
 * checkout activity is fed page starts directly through its WebViewClient, and recordCheckoutCalls
 * wraps CHECKOUT_SERVICE in a proxy to show which calls those pages trigger. Because
 * CHECKOUT_SERVICE is a static field shared by every test, the real service is captured when the
 * test instance is built and put back after each test.
 */
package com.tellenia.p12.s1252;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellenia.p12.s1252.Activity.BuyProductWebViewActivity;
import com.tellenia.p12.s1252.Activity.CheckoutCartUpdatedActivity;
import com.tellenia.p12.s1252.Activity.CheckoutErrorActivity;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.BroadcastReceiver.NotificationEventReceiver;
import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.Service.CheckoutService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.tellenia.p12.s1252.CartTest.stored;
import static com.tellenia.p12.s1252.StoreTestRunner.STORE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * POST /checkout from the cart (mPago false) and the order matching as web pages start.
 */
@RunWith(StoreTestRunner.class)
public class PartnerCheckoutTest {

    static Intent checkout(final MainActivity main) {
        main.findViewById(R.id.fragment_cart_checkout_button).performClick();
        // The next screen may start after an asynchronous call, so the helper waits until one is
        // recorded and then takes it off the queue.
        Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Finds the stored order by its order_id; an AssertionError naming the id replaces a null
     * return when none matches.
     */
    static Map<String, Object> order(String orderId) {
        for (Map<String, Object> order : STORE.orders()) {
            if (orderId.equals(order.get("order_id"))) {
                return order;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /**
     * Captured at construction, before any test replaces the static field.
     */
    private final CheckoutService mReal = ImpulsoApplication.CHECKOUT_SERVICE;

    /** The services are built once per class load: later tests get the real one back. */
    @After
    public void restoreCheckoutService() {
        ImpulsoApplication.CHECKOUT_SERVICE = mReal;
    }

    /** Records the checkout service calls the app makes (they still reach the store). */
    List<String> recordCheckoutCalls() {
        final List<String> calls = new ArrayList<String>();
        final CheckoutService real = mReal;
        ImpulsoApplication.CHECKOUT_SERVICE = (CheckoutService) Proxy.newProxyInstance(
                CheckoutService.class.getClassLoader(), new Class<?>[]{CheckoutService.class},
                (proxy, method, args) -> {
                    // Logs the method name with its first two arguments, for example matchOrder,
                    // the order id and the partner code. The call is then forwarded to the real
                    // service by reflection, so the store still receives it.
                    calls.add(method.getName() + " " + args[0] + " " + args[1]);
                    return method.invoke(real, args);
                });
        return calls;
    }

    static void pageStarts(BuyProductWebViewActivity page, String url) {
        WebView view = (WebView) page.findViewById(R.id.activity_buy_product_web_view);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Calls onPageStarted as the WebView would on navigation, with a null favicon.
        client.onPageStarted(view, url, null);
    }

    @Test
    public void inStockCheckoutOpensTheWebCheckoutWhichMatchesTheOrderAsPagesStart() {
        CartTest.item("Bolso de lona", 19, 1901, 17990, 14990, 2);
        MainActivity main = CartTest.openCart(false).get();
        // The alarm is set before checkout, so the later expectation of zero from CartTest.alarms
        // reflects what checkout did.
        NotificationEventReceiver.setupAlarm(main);

        Intent web = checkout(main);
        assertEquals(BuyProductWebViewActivity.class.getName(), web.getComponent().getClassName());
        final String orderId = web.getStringExtra("order_id");
        assertEquals(STORE.endpoint() + "/webcheckout/" + orderId, web.getStringExtra("url"));
        assertEquals(Collections.singletonList("cart=" + orderId + "; path=/"), web.getStringArrayListExtra("cookies"));
        // 29980 is two units at 14990, and the delta of 0 demands an exact match.
        assertEquals(29980, web.getDoubleExtra("cart_amount", 0), 0);
        assertEquals(0, CartTest.alarms(main));
        Map<?, ?> item = (Map<?, ?>) ((List<?>) order(orderId).get("items")).get(0);
        // assertEquals on objects needs Long values to match here, so the stored numbers must be
        // Longs.
        assertEquals(1901L, item.get("variant_id"));
        assertEquals(2L, item.get("quantity"));

        // vtex (store settings: step 1, split 4): the first start counts, the second sends the code.
        List<String> calls = recordCheckoutCalls();
        BuyProductWebViewActivity page = Robolectric.buildActivity(BuyProductWebViewActivity.class, web).setup().get();
        pageStarts(page, web.getStringExtra("url"));
        // The start of the checkout URL itself triggers no service call.
        assertTrue(calls.isEmpty());
        pageStarts(page, "https://tienda.example/checkout/orderPlaced?og=987654");
        Waits.until(() -> "987654".equals(order(orderId).get("partner_code")));
        pageStarts(page, "https://tienda.example/checkout/orderPlaced?og=111");
        // The later page with another code adds no second call, so only the first code is sent.
        assertEquals(Collections.singletonList("matchOrder " + orderId + " 987654"), calls);

        // mercado_shops: the option_id page picks the method, a later execution page sends it.
        calls.clear();
        // commit writes synchronously, so the activity built next already reads the mercado_shops
        // partner.
        main.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putString("partner", "mercado_shops").commit();
        page = Robolectric.buildActivity(BuyProductWebViewActivity.class, web).setup().get();
        pageStarts(page, "https://tienda.example/checkout/pay?option_id=visa");
        assertTrue(calls.isEmpty());
        pageStarts(page, "https://tienda.example/checkout/pay?execution=e1s2");
        Waits.until(() -> "visa".equals(order(orderId).get("payment_method")));
        // The pair of pages gives exactly one call; the option page alone sends nothing.
        assertEquals(1, calls.size());
    }

    @Test
    public void itemAboveStockOpensTheUpdatedCartAndAnEmptyCheckoutTheErrorScreen() {
        CartTest.item("Collar de plata", 18, 1801, 24990, 0, 1);
        CartTest.item("Bolso de lona", 19, 1901, 17990, 14990, 2);
        MainActivity main = CartTest.openCart(false).get();
        // Validated, then the listed row's quantity goes above the stock (1) before paying.
        CartItem collar = (CartItem) CartTest.cart(main).mCartAdapter.getItem(0);
        assertEquals(1801L, collar.getVariantId());
        // The row's quantity is raised above its stock and saved, so the check at checkout has
        // something to cut back.
        collar.setQtty(3);
        collar.save();

        Intent next = checkout(main);
        assertEquals(CheckoutCartUpdatedActivity.class.getName(), next.getComponent().getClassName());
        // The stored quantity is cut back to the stock of 1 by the update.
        assertEquals(1, stored(1801).getQtty());
        // The list and its totals follow the update.
        assertEquals(1, ((CartItem) CartTest.cart(main).mCartAdapter.getItem(0)).getQtty());
        // The answer carries the full stock (8) for the bolso: quantities are never raised.
        assertEquals(2, stored(1901).getQtty());
        assertTrue(main.findViewById(R.id.fragment_cart_checkout_button).isEnabled());

        // Nothing left to pay (the rows went meanwhile): no order, the error screen.
        CartItem.deleteAll(CartItem.class);
        // With no rows left, checkout goes straight to the error screen.
        assertEquals(CheckoutErrorActivity.class.getName(), checkout(main).getComponent().getClassName());
    }
}
