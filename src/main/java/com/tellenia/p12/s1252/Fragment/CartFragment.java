/*
 * Shows the cart stored in the local database, checks it against the server and starts checkout.
 * onCreateView wires views, preferences, listeners and the user. It then shows the stored CartItem
 * rows at once when there are none, or first sends them to the carts service; that reply may
 * delete rows, lower quantities and refresh prices before showCartView builds the adapter.
 * cartItems is the in-memory list that every total is summed from. Coupon state is set and cleared
 * through activity results and feeds both the totals and the self-checkout extras. Checkout goes
 * to the self-checkout screen when the mPago preference is set, and otherwise to the checkout
 * service, whose reply picks the next screen.
 */
package com.tellenia.p12.s1252.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.tellenia.p12.s1252.Activity.BuyProductWebViewActivity;
import com.tellenia.p12.s1252.Activity.CheckoutCartUpdatedActivity;
import com.tellenia.p12.s1252.Activity.CheckoutErrorActivity;
import com.tellenia.p12.s1252.Activity.ConfirmDeleteCartActivity;
import com.tellenia.p12.s1252.Activity.EnterCouponActivity;
import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Activity.RemoveCouponActivity;
import com.tellenia.p12.s1252.Activity.SelfCheckoutActivity;
import com.tellenia.p12.s1252.Adapter.CartAdapter;
import com.tellenia.p12.s1252.BroadcastReceiver.NotificationEventReceiver;
import com.tellenia.p12.s1252.Event.DrawerBadgeEvent;
import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.Model.CartWrapper;
import com.tellenia.p12.s1252.Model.CheckoutItem;
import com.tellenia.p12.s1252.Model.Coupon;
import com.tellenia.p12.s1252.Model.OrderItem;
import com.tellenia.p12.s1252.Model.UrlWrapper;
import com.tellenia.p12.s1252.Model.User;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.StringUtils;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CartFragment extends RefreshableFragment {

    private Button mCategoriesButton;
    private TextView mTotalText;
    private Button mCheckoutButton;
    private TextView mDiscountText;
    private TextView mSubtotalText;
    private TextView mCouponLabel;
    private View mEmptyListView;
    private LinearLayout mBottomLayout;
    private LinearLayout mMPDiscountLayout;
    private FrameLayout mSpinnerContainer;
    private ImageButton mDeleteCouponButton;

    /**
     * Swipe-to-dismiss is enabled on this list in loadListeners, and dismissed positions go to
     * removeElement.
     */
    public DynamicListView mItemsList;

    /**
     * Stays null until showCartView first runs, for example while the first validation is pending
     * or after it failed.
     */
    public CartAdapter mCartAdapter;
    /**
     * Reloaded from the database after each server update, because calculateTotal sums this list
     * rather than the table.
     */
    private List<CartItem> cartItems;
    /**
     * Stays null when no user was stored at load time; checkoutCart then sends no user_id.
     */
    private User mUser;
    /**
     * True sends checkout to SelfCheckoutActivity and lets the discount layout be shown.
     */
    private boolean mPago;

    /**
     * Coupon state: mCoupon is the applied coupon or null, and mDiscount is the amount taken off
     * the total. mFreeShipping is set for a free-shipping coupon, in which case mDiscount stays 0.
     * mCoupon is non-null whenever either of the other two is set, because only request 4 sets
     * them and removeCoupon clears all three together.
     */
    private boolean mFreeShipping = false;
    private double mDiscount;
    private Coupon mCoupon;

    private LinearLayout mCouponLayout;
    /**
     * Seconds since the epoch when the view was created. It is never reset, so once more than
     * TWO_HOURS have passed, every later resume revalidates.
     */
    private int cartCreatedAt;
    /**
     * Two hours in seconds, 7200, compared against second-based timestamps.
     */
    private static int TWO_HOURS = 60*60*2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart, container, false);

        // The order matters: loadViewSettings and loadListeners use views found by loadUiItems,
        // and loadViewSettings reads mPago, which loadAppValues sets.
        loadUiItems(rootView);
        loadAppValues();
        loadViewSettings();
        loadListeners();
        loadUser();

        // An empty cart needs no server check, so it is shown at once. Otherwise showCartView runs
        // only after validation succeeds.
        cartItems = CartItem.listAll(CartItem.class);
        if (cartItems.isEmpty()) {
            showCartView();
        } else {
            validateCart();
        }

        // Indicating that we have an option menu.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.cart_fragment_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only opens a confirmation screen, and only when there are rows; nothing is deleted in
        // this method.
        if (item.getItemId() == R.id.menu_cart_fragment_remove_all_button && !cartItems.isEmpty()) {
            Intent i = new Intent();
            i.setClass(getActivity(), ConfirmDeleteCartActivity.class);
            getActivity().startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadAppValues() {
        mPago = getActivity().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
                .getBoolean("mPago", false);

        // Creation time in seconds since the epoch
        cartCreatedAt = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
    }

    /**
     * With no stored user, asks the server to create one; mUser is left null for this fragment
     * instance.
     */
    private void loadUser() {
        List<User> users = User.listAll(User.class);
        if (users.isEmpty()) {
            createUser();
        } else {
            mUser = users.get(0);
        }
    }

    private void loadUiItems(View view) {
        mItemsList = (DynamicListView) view.findViewById(R.id.fragment_cart_list_view);
        mEmptyListView = view.findViewById(R.id.fragment_cart_empty_view);
        mCategoriesButton = (Button) view.findViewById(R.id.fragment_cart_categories_button);
        mTotalText = (TextView) view.findViewById(R.id.fragment_cart_total_text);
        mCheckoutButton = (Button) view.findViewById(R.id.fragment_cart_checkout_button);

        mBottomLayout = (LinearLayout) view.findViewById(R.id.fragment_cart_bottom_bar);
        // mErrorView is not declared in this class and is inherited from RefreshableFragment.
        mErrorView = view.findViewById(R.id.fragment_cart_connection_error_view);
        mSpinnerContainer = (FrameLayout) view.findViewById(R.id.fragment_cart_spinner_container);
        mDiscountText = (TextView) view.findViewById(R.id.fragment_cart_discount_text);
        mSubtotalText = (TextView) view.findViewById(R.id.fragment_cart_subtotal_label);
        mCouponLabel = (TextView) view.findViewById(R.id.fragment_cart_coupon_label);
        mMPDiscountLayout = (LinearLayout) view.findViewById(R.id.fragment_cart_mp_layout);
        mCouponLayout = (LinearLayout) view.findViewById(R.id.fragment_cart_discount_layout);
        mDeleteCouponButton = (ImageButton) view.findViewById(R.id.fragment_cart_cupon_delete);
    }

    private void loadViewSettings() {
        // ORs in the underline flag so that the existing paint flags are kept.
        mDiscountText.setPaintFlags(mDiscountText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (!mPago) {
            mMPDiscountLayout.setVisibility(View.GONE);
        }

        // Both start hidden; validateCart later shows the spinner and handleConnectionError the
        // error view.
        mSpinnerContainer.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    private void loadListeners() {
        mCategoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).displayView(1);
            }
        });

        // Set listeners
        mItemsList.enableSwipeToDismiss(
            new OnDismissCallback() {
                @Override
                public void onDismiss(@NonNull final ViewGroup listView, @NonNull final int[] reverseSortedPositions) {
                    removeElement(reverseSortedPositions);
                }
            }
        );

        mCheckoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPago) {
                    checkoutCartMP();
                } else {
                    checkoutCart();
                }
            }
        });

        mDiscountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), EnterCouponActivity.class);
                // Request code 4 returns to onActivityResult, which reads the coupon from the
                // valid_coupon extra.
                startActivityForResult(i, 4);
            }
        });

        mDeleteCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), RemoveCouponActivity.class);
                // Request code 14 returns to onActivityResult, which calls removeCoupon.
                startActivityForResult(i, 14);
            }
        });
    }

    /**
     * Removes each dismissed row through the adapter and posts one cart badge event per row. The
     * positions come reverse-sorted, so with [5, 2] row 5 goes first and index 2 still points at
     * the same row. Afterwards it either shows the empty screen and cancels the notification
     * alarms, or redraws the totals.
     */
    public void removeElement(int[] reverseSortedPositions) {
        for (int position : reverseSortedPositions) {
            mCartAdapter.remove(position);

            // Update the drawer item
            EventBus.getDefault().post(new DrawerBadgeEvent(false, -1, DrawerBadgeEvent.Type.CART));
        }

        // Show/Hide the bottom bar
        if (mCartAdapter.getCount() == 0) {
            setEmptyScreenVisibility(View.VISIBLE);

            // Remove the notification
            NotificationEventReceiver.cancelAlarm(getContext());
        } else {
            // The coupon discount is recomputed from the new total first, because
            // setTotalPriceLabel subtracts mDiscount.
            if (mCoupon != null) {
                setSubtotalPriceLabel();
            }
            setTotalPriceLabel();
        }
    }

    /**
     * Builds a fresh adapter over the current cartItems on each call, so callers reload cartItems
     * first. It also hides the spinner and redraws the total.
     */
    private void showCartView() {
        mCartAdapter = new CartAdapter(cartItems, getActivity(), this);
        mSpinnerContainer.setVisibility(View.GONE);
        // Restores the layout that validateCart hid while the request ran.
        if (mPago) {
            mMPDiscountLayout.setVisibility(View.VISIBLE);
        }
        mItemsList.setAdapter(mCartAdapter);

        // Set total price label
        setTotalPriceLabel();

        if (cartItems.isEmpty()) {
            setEmptyScreenVisibility(View.VISIBLE);
        } else {
            setEmptyScreenVisibility(View.GONE);
        }
    }

    /**
     * Sends the device's ANDROID_ID as device_token.
     */
    private void createUser() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("device_token", Settings.Secure.getString(ImpulsoApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));

        ImpulsoApplication.REST_USER_SERVICE.createUser(params, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // Callbacks can arrive after the fragment is detached; they return early instead
                // of touching views or the activity.
                if (!isAdded()) {
                    return;
                }

                // Saves only if no user was stored in the meantime, so a second creation request
                // does not add another user.
                if (User.listAll(User.class).isEmpty()) {
                    user.save();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded()) {
                    return;
                }
                handleConnectionError();
                Log.e("Impulso", "User creation error: " + error);
            }
        });
    }

    /**
     * Shows the spinner and posts every stored row as an OrderItem in a JSON object of the form
     * {"variants": [...]}. On success, a non-empty item list from the server is written to the
     * database, and cartItems is reloaded before showCartView. On failure the error handling hides
     * the list.
     */
    private void validateCart() {
        //Update list
        mSpinnerContainer.setVisibility(View.VISIBLE);
        mMPDiscountLayout.setVisibility(View.GONE);
        List<OrderItem> variants = new LinkedList<OrderItem>();
        for (CartItem item : cartItems) {
            variants.add(new OrderItem(item.getVariantId(), item.getQtty(), item.getPrice(), item.getPromotionalPrice()));
        }
        Gson gson = new GsonBuilder().create();

        JsonObject variantsWrapper = new JsonObject();
        variantsWrapper.add("variants", gson.toJsonTree(variants).getAsJsonArray());

        ImpulsoApplication.REST_CARTS_SERVICE.validate(
                variantsWrapper, new Callback<CartWrapper>() {
                    @Override
                    public void success(CartWrapper cartWrapper, Response response) {
                        if (!isAdded()) {
                            return;
                        }

                        if (cartWrapper != null) {

                            if (cartWrapper.getOrderItems() != null
                                    && !cartWrapper.getOrderItems().isEmpty()) {
                                // True only when a row was deleted or its quantity lowered; price
                                // changes alone show no toast.
                                boolean modified = updateCartProducts(cartWrapper.getOrderItems());
                                cartItems = CartItem.listAll(CartItem.class);
                                if (modified) {
                                    Toast.makeText(getActivity(), R.string.cart_items_updated, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Runs even when the server returned no items, so the adapter and the
                            // totals still appear.
                            showCartView();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        handleConnectionError();
                        Log.e("Impulso", "Check items error: " + error);
                    }
                });
    }

    private void checkoutCartMP() {
        Intent i = new Intent();
        i.setClass(getActivity(), SelfCheckoutActivity.class);
        // Passes the coupon id whenever the coupon has an effect, together with the total before
        // any discount. Request code 8 returns to onActivityResult, which empties the cart.
        if (mDiscount != 0 || mFreeShipping) {
            i.putExtra(SelfCheckoutActivity.CHECKOUT_DISCOUNT, mDiscount);
            i.putExtra(SelfCheckoutActivity.CHECKOUT_DISCOUNT_ID, mCoupon.getId());
        }
        if (mFreeShipping) {
            i.putExtra(SelfCheckoutActivity.CHECKOUT_FREE_SHIPPING, true);
        }
        i.putExtra(SelfCheckoutActivity.CHECKOUT_TOTAL, calculateTotal());
        startActivityForResult(i, 8);
    }

    /**
     * After telling the base class about the error, hides the list, spinner, empty view and bottom
     * bar.
     */
    private void handleConnectionError() {
        onConnectionError();
        mItemsList.setVisibility(View.GONE);
        mSpinnerContainer.setVisibility(View.GONE);
        mEmptyListView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Applies the server's data for each variant to every stored row with that variant_id.
     * Quantity 0 deletes the row and posts a badge event. A lower quantity caps the stored one,
     * and prices are always overwritten. Example: stored qtty 5 and server quantity 3 saves 3 and
     * returns true; server quantity 7 keeps 5. Returns true only when a row was deleted or capped.
     */
    private boolean updateCartProducts(List<OrderItem> items) {
        boolean modified = false;
        for(OrderItem item : items) {
            List<CartItem> modifyItems = CartItem.find(CartItem.class, "variant_id = ?", String.valueOf(item.getVariantId()));
            for (CartItem modifyItem : modifyItems) {
                if(item.getQuantity() == 0) {
                    modifyItem.delete();
                    EventBus.getDefault().post(new DrawerBadgeEvent(false, -1, DrawerBadgeEvent.Type.CART));
                    modified = true;
                    // A deleted row must not be saved again, so the price update is skipped.
                    continue;
                }

                if(item.getQuantity() < modifyItem.getQtty()) {
                    modifyItem.setQtty(item.getQuantity());
                    modified = true;
                }
                modifyItem.setPrice(item.getPrice());
                modifyItem.setPromotionalPrice(item.getPromotionalPrice());
                modifyItem.save();
            }
        }

        return modified;
    }

    private void checkoutCart() {
        Map<String, Object> body = new HashMap<String, Object>();
        // Reads the database directly rather than cartItems.
        List<CartItem> items = CartItem.listAll(CartItem.class);
        List<CheckoutItem> checkoutItems = new LinkedList<CheckoutItem>();
        for (CartItem item : items) {
            checkoutItems.add(new CheckoutItem(item.getVariantId(), item.getQtty(), item.getPrice(), item.getPromotionalPrice()));
        }

        Toast.makeText(getActivity(), R.string.checkout_wait, Toast.LENGTH_SHORT).show();
        body.put("items", checkoutItems);

        if (mUser != null) {
            body.put("user_id", String.valueOf(mUser.getUserId()));
        }

        // Disabled while the request runs and enabled again in both callbacks, but a detached
        // fragment returns before that.
        mCheckoutButton.setEnabled(false);

        ImpulsoApplication.CHECKOUT_SERVICE.checkout(
                body, new Callback<UrlWrapper>() {
                    @Override
                    public void success(UrlWrapper url, Response response) {
                        if (!isAdded()) {
                            return;
                        }

                        Intent i = new Intent();
                        // A URL reply opens the web view with the cookies, the order id and the
                        // total before discount. A reply with items instead means the server
                        // changed the cart. Anything else, including a null reply, leads to the
                        // error screen.
                        if (url != null && url.getUrl() != null && !url.getUrl().isEmpty()) {
                            i.putExtra("url", url.getUrl());
                            i.putStringArrayListExtra("cookies", url.getCookies());
                            i.putExtra("order_id", url.getOrderId());
                            i.putExtra("cart_amount", calculateTotal());
                            i.setClass(getActivity(), BuyProductWebViewActivity.class);
                        } else if (url != null && url.getOrderItems() != null
                                && !url.getOrderItems().isEmpty()) {
                            updateCartProducts(url.getOrderItems());
                            // Reloaded as after validation, so the rows and totals show the update.
                            cartItems = CartItem.listAll(CartItem.class);
                            // The discount is recomputed on the updated total before showCartView
                            // redraws the total.
                            if (mCoupon != null) {
                                setSubtotalPriceLabel();
                            }
                            showCartView();
                            i.setClass(getActivity(), CheckoutCartUpdatedActivity.class);
                        } else {
                            i.setClass(getActivity(), CheckoutErrorActivity.class);
                        }

                        // Cancel the pending notification alarms
                        NotificationEventReceiver.cancelAlarm(getContext());

                        mCheckoutButton.setEnabled(true);

                        startActivity(i);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        if (!isAdded()) {
                            return;
                        }
                        Toast toast = Toast.makeText(getActivity(), R.string.checkout_connection_error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        mCheckoutButton.setEnabled(true);
                        Log.e("Impulso", "Checkout error: " + retrofitError);
                    }

                });
    }

    @Override
    public String getScreenName() {
        // The cart string resource serves as the screen name.
        return getResources().getString(R.string.cart);
    }

    /**
     * Any value other than VISIBLE is treated like GONE and shows the bottom bar. The discount
     * layout comes back only when mPago is set.
     */
    public void setEmptyScreenVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            mEmptyListView.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
            mMPDiscountLayout.setVisibility(View.GONE);
        } else {
            mEmptyListView.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.VISIBLE);
            if (mPago) {
                mMPDiscountLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTotalPriceLabel() {
        mTotalText.setText(StringUtils.formatNumber(calculateTotalWithDiscount()));
    }

    /**
     * Clamps at zero: a total of 30 with a discount of 45 shows 0 rather than -15.
     */
    private double calculateTotalWithDiscount() {
        double total = calculateTotal();
        return (total - mDiscount > 0) ? total - mDiscount : 0;
    }

    /**
     * A promotional price of exactly 0 means there is none, so the regular price applies. Example:
     * price 10, qtty 2, promo 0 adds 20; price 10, promo 8, qtty 2 adds 16.
     */
    private double calculateTotal() {
        double total = 0;
        for (CartItem i : cartItems) {
            if (i.getPromotionalPrice() == 0) {
                total += (i.getPrice() * i.getQtty());
            } else {
                total += (i.getPromotionalPrice() * i.getQtty());
            }
        }
        return total;
    }

    /**
     * Clears all three coupon fields together, keeping mCoupon non-null whenever a discount or
     * free shipping is set.
     */
    private void removeCoupon() {
        mCouponLayout.setVisibility(View.GONE);
        mDiscount = 0;
        mCoupon = null;
        mFreeShipping = false;
        setTotalPriceLabel();
    }

    /**
     * Revalidates when the stored row count differs from cartItems, or when more than TWO_HOURS
     * have passed since creation. Example: created at 1000 s and resumed at 8201 s gives 7201 >
     * 7200, so it validates. A changed row with the same count is only picked up by the time
     * check.
     */
    @Override
    public void onResume() {
        super.onResume();
        List<CartItem> items = CartItem.listAll(CartItem.class);

        Calendar c = Calendar.getInstance();
        if (items.size() != cartItems.size()) {
            cartItems = items;

            if (!cartItems.isEmpty()) {
                validateCart();
            }

            // Updates the coupon label right away from the reloaded list, before validation
            // answers.
            if (mCoupon != null) {
                setSubtotalPriceLabel();
            }
        } else if ((int) (c.getTimeInMillis() / 1000) - cartCreatedAt > TWO_HOURS) {
            validateCart();
        }

        // If this is not called, the bottom layout will be displayed even if the list is empty.
        if (CartItem.listAll(CartItem.class).size() == 0) {
            setEmptyScreenVisibility(View.VISIBLE);
            // Also clears rows still held by the adapter when the database was emptied elsewhere;
            // there is none yet while the first validation is pending or has failed.
            if (mCartAdapter != null) {
                mCartAdapter.removeAll();
            }
        }
    }

    @Override
    public void refresh() {
        // With no stored user, only creates one; otherwise a non-empty cart is revalidated.
        List<User> users = User.listAll(User.class);
        if (users.isEmpty()) {
            createUser();
        } else if (!cartItems.isEmpty()) {
            validateCart();
        }
    }

    /**
     * Shows the total before discount as the subtotal. A free-shipping coupon shows a fixed label
     * and leaves mDiscount unchanged; any other coupon has mDiscount recomputed from that total.
     * Callers redraw the total afterwards so that it uses the new discount.
     */
    private void setSubtotalPriceLabel() {
        double total = calculateTotal();
        if (mFreeShipping) {
            mCouponLabel.setText(getString(R.string.fragment_valid_coupon_free_shipping));
        } else if (mCoupon != null) {
            mDiscount = mCoupon.calculateDiscount(total);
            mCouponLabel.setText("-" + StringUtils.formatNumber(mDiscount));
        }
        mSubtotalText.setText(StringUtils.formatNumber(total));
        mCouponLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4: {
                    mCoupon = (Coupon) data.getSerializableExtra("valid_coupon");
                    // The old coupon's discount is reset; the free-shipping flag is derived from
                    // the coupon type, and setSubtotalPriceLabel sets mDiscount for other coupons.
                    mDiscount = 0;
                    mFreeShipping = (mCoupon.getType() == Coupon.COUPON_TYPE.FREE_SHIPPING);
                    setSubtotalPriceLabel();
                    setTotalPriceLabel();
                    break;
                }
                // Self-checkout finished: the host switches view, every cart row is deleted, and a
                // badge event with clear true resets the cart count.
                case 8: {
                    ((MainActivity)getActivity()).displayView(0);
                    CartItem.deleteAll(CartItem.class);
                    EventBus.getDefault().post(new DrawerBadgeEvent(true, 0, DrawerBadgeEvent.Type.CART));
                    break;
                }
                case 14: {
                    removeCoupon();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
