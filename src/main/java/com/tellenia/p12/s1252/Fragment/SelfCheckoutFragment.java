/*
 * Runs one checkout screen: it shows the stored user, reads the total and any coupon from the
 * fragment arguments, and lets the user go on to the next step only when the earlier ones are
 * done. Shipping needs a registered user. Choosing a payment also needs an address or a shipping
 * choice without an address. The final button also needs a payment. Shipping and payment results
 * come back through onActivityResult as requests 13 and 10; a new shipping cost clears the
 * payment. createPayment then sends the cart, shipping, coupon and a MerchantPayment to the
 * checkout service and opens the payment result screen on success.
 */
package com.tellenia.p12.s1252.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mercadopago.constants.Sites;
import com.mercadopago.core.MercadoPago;
import com.mercadopago.model.DecorationPreference;
import com.mercadopago.model.Issuer;
import com.mercadopago.model.Item;
import com.mercadopago.model.MerchantPayment;
import com.mercadopago.model.PayerCost;
import com.mercadopago.model.Payment;
import com.mercadopago.model.PaymentMethod;
import com.mercadopago.model.PaymentPreference;
import com.mercadopago.model.Token;
import com.mercadopago.util.JsonUtil;
import com.mercadopago.util.LayoutUtil;
import com.tellenia.p12.s1252.Activity.ChooseShippingActivity;
import com.tellenia.p12.s1252.Activity.NewCheckoutUserActivity;
import com.tellenia.p12.s1252.Activity.SelfCheckoutActivity;
import com.tellenia.p12.s1252.BroadcastReceiver.NotificationEventReceiver;
import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.Model.CheckoutItem;
import com.tellenia.p12.s1252.Model.ShippingAddress;
import com.tellenia.p12.s1252.Model.ShippingMethod;
import com.tellenia.p12.s1252.Model.User;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelfCheckoutFragment extends TrackerFragment {

    private LinearLayout mChooseNameLayout;
    private LinearLayout mChooseShippingLayout;
    private LinearLayout mChoosePaymentLayout;
    private LinearLayout mInstallmentsLayout;
    private LinearLayout mCouponLayout;
    private LinearLayout mDiscountLayout;
    private LinearLayout mShippingCostLayout;

    private TextView mUserNameTextView;
    private TextView mUserEmailTextView;
    private TextView mUserPhoneTextView;
    private TextView mTotalTextView;
    private TextView mDiscountTextView;
    private TextView mSubTotalTextView;
    private TextView mPaymentMethodText;
    private TextView mInstallmentsValue;
    private TextView mShippingTextView;
    private TextView mShippingCostTextView;

    private Button mCheckoutButton;

    /**
     * Stays 0 when no coupon was passed in; createPaymentParams sends coupon_id only when this is
     * non-zero.
     */
    private long mCouponId;

    /**
     * Read from "app_preferences" under "public_key", empty when unset, and given to both
     * MercadoPago builders.
     */
    private String mMerchantPk;

    /**
     * These four are filled from the request 10 result and cleared together by
     * removePaymentValues; the token and issuer are read only for credit_card payments.
     */
    private Token mCardToken;
    private Issuer mCardIssuer;
    private PaymentMethod mPaymentMethod;
    private PayerCost mPayerCost;

    /**
     * mTotal is the amount before discount and shipping. mDiscount stays 0 for a free-shipping
     * coupon. Example: total 100, discount 15, shipping 20 gives a shown total of 105.
     */
    private double mTotal = 0;
    private double mDiscount = 0;
    private double mShippingCost;

    /**
     * Set true only by a successful request 10 result and reset by removePaymentValues; the
     * checkout button refuses to pay while it is false.
     */
    private boolean mPaymentEnabled = false;

    /**
     * mNoAddress lets payment go on with mAddress null. mFreeShipping keeps mShippingCost at 0
     * whatever the chosen method costs.
     */
    private boolean mNoAddress = false;
    private boolean mFreeShipping = false;

    /**
     * First stored User, reloaded on every onResume; it stays null while none is stored.
     */
    private User mUser;
    private ShippingMethod mShippingMethod;
    private ShippingAddress mAddress;

    private View mEmailSeparatorView;
    private View mPhoneSeparatorView;
    private View mCouponSeparatorView;
    private View mShippingSeparatorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadUiItems must run first, because the listener and money steps write to the views it
        // binds; the user is loaded later in onResume.
        View rootView = inflater.inflate(R.layout.fragment_self_checkout, container, false);
        loadUiItems(rootView);
        loadListeners();
        loadMoneyValues();
        loadStorageValues();
        return rootView;
    }

    /**
     * Only the first stored User is used; with none stored, only the email and phone rows are
     * hidden and mUser is left as it was.
     */
    private void loadUser() {
        List<User> users = User.listAll(User.class);

        if (users.isEmpty()) {
            hideUnusedFields();
        } else {
            mUser = users.get(0);
            loadUserValues(mUser);
        }
    }

    private void loadStorageValues() {
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences(
                "app_preferences", Context.MODE_PRIVATE
        );
        mMerchantPk = sharedPrefs.getString("public_key", "");
    }

    private void loadUiItems(View view) {
        mChooseNameLayout = (LinearLayout) view.findViewById(R.id.fragment_self_checkout_choose_user_name);
        mChooseShippingLayout = (LinearLayout) view.findViewById(R.id.fragment_self_checkout_choose_shipping);
        mChoosePaymentLayout = (LinearLayout) view.findViewById(R.id.fragment_self_checkout_choose_payment);
        mDiscountLayout = (LinearLayout) view.findViewById(R.id.fragment_self_checkout_discount_layout);
        mInstallmentsLayout = (LinearLayout) view.findViewById(R.id.fragment_self_checkout_installments);
        mShippingCostLayout = (LinearLayout) view.findViewById(R.id.fragment_self_checkout_shipping_cost_layout);

        mCouponLayout = (LinearLayout) view.findViewById(R.id.fragment_self_checkout_coupon_layout);

        mUserNameTextView = (TextView) view.findViewById(R.id.fragment_self_checkout_user_name);
        mUserEmailTextView = (TextView) view.findViewById(R.id.fragment_self_checkout_user_email);
        mUserPhoneTextView = (TextView) view.findViewById(R.id.fragment_self_checkout_user_phone);

        mTotalTextView = (TextView) view.findViewById(R.id.fragment_self_checkout_total_label);
        mSubTotalTextView = (TextView) view.findViewById(R.id.fragment_self_checkout_subtotal_label);

        mDiscountTextView = (TextView) view.findViewById(R.id.fragment_self_checkout_discount_label);
        mPaymentMethodText = (TextView) view.findViewById(R.id.fragment_self_checkout_payment_method);
        mInstallmentsValue = (TextView) view.findViewById(R.id.fragment_self_checkout_installments_value);
        mShippingTextView = (TextView) view.findViewById(R.id.fragment_self_checkout_shipping_method);
        mShippingCostTextView = (TextView) view.findViewById(R.id.fragment_self_checkout_shipping_cost_label);
        mCheckoutButton = (Button) view.findViewById(R.id.fragment_self_checkout_finish_button);

        mEmailSeparatorView = view.findViewById(R.id.fragment_self_checkout_email_separator);
        mPhoneSeparatorView = view.findViewById(R.id.fragment_self_checkout_phone_separator);
        mCouponSeparatorView = view.findViewById(R.id.fragment_self_checkout_coupon_separator);
        mShippingSeparatorView = view.findViewById(R.id.fragment_self_checkout_shipping_separator);
    }

    /**
     * An empty name also hides the email row, and the name view keeps its layout text; the phone
     * row is shown or hidden on its own.
     */
    private void loadUserValues(User user) {
        if (TextUtils.isEmpty(user.getName())) {
            mUserEmailTextView.setVisibility(View.GONE);
            mEmailSeparatorView.setVisibility(View.GONE);
        } else {
            mUserNameTextView.setText(user.getName());
            mUserEmailTextView.setText(user.getEmail());
            mUserEmailTextView.setVisibility(View.VISIBLE);
            mEmailSeparatorView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(user.getPhone())) {
            mUserPhoneTextView.setVisibility(View.GONE);
            mPhoneSeparatorView.setVisibility(View.GONE);
        } else {
            mUserPhoneTextView.setText(user.getPhone());
            mUserPhoneTextView.setVisibility(View.VISIBLE);
            mPhoneSeparatorView.setVisibility(View.VISIBLE);
        }
    }

    private void hideUnusedFields() {
        mUserEmailTextView.setVisibility(View.GONE);
        mEmailSeparatorView.setVisibility(View.GONE);
        mUserPhoneTextView.setVisibility(View.GONE);
        mPhoneSeparatorView.setVisibility(View.GONE);
    }

    /**
     * The presence of CHECKOUT_DISCOUNT marks a coupon. Without arguments every amount stays 0 and
     * no total is written. Example: total 200 with a discount of 30 sets the total label to the
     * formatted 170.
     */
    private void loadMoneyValues() {
        Bundle args = getArguments();

        if (args != null) {
            mTotal = args.getDouble(SelfCheckoutActivity.CHECKOUT_TOTAL);

            if (args.containsKey(SelfCheckoutActivity.CHECKOUT_DISCOUNT)) {

                // The free-shipping flag is read only inside the coupon branch. Such a coupon
                // shows a label instead of an amount and leaves mDiscount at 0.
                if (args.getBoolean(SelfCheckoutActivity.CHECKOUT_FREE_SHIPPING)) {
                    mFreeShipping = true;
                    mDiscountTextView.setText(
                            getString(R.string.fragment_valid_coupon_free_shipping)
                    );
                } else {
                    mDiscount = args.getDouble(SelfCheckoutActivity.CHECKOUT_DISCOUNT);
                    mDiscountTextView.setText("-" + StringUtils.formatNumber(mDiscount));
                }

                mCouponId = args.getLong(SelfCheckoutActivity.CHECKOUT_DISCOUNT_ID);

                // The subtotal is written here only for a coupon; without one the whole discount
                // layout is hidden instead.
                mSubTotalTextView.setText(StringUtils.formatNumber(mTotal));

            } else {
                mCouponLayout.setVisibility(View.GONE);
                mCouponSeparatorView.setVisibility(View.GONE);
                mDiscountLayout.setVisibility(View.GONE);
            }

            mTotalTextView.setText(StringUtils.formatNumber(mTotal - mDiscount));
        }
    }

    /**
     * Every guard is checked at click time, because mUser can change on each onResume and the
     * address and payment change in onActivityResult.
     */
    private void loadListeners() {
        mChooseNameLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setClass(getActivity(), NewCheckoutUserActivity.class);
                        getActivity().startActivity(i);
                    }
                }
        );

        mChooseShippingLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUser == null || !mUser.isRegistered()) {
                            Toast.makeText(
                                    getActivity(),
                                    getString(R.string.fragment_self_checkout_empty_user),
                                    Toast.LENGTH_LONG
                            ).show();
                        } else {
                            Intent i = new Intent();
                            // The shipping screen gets the total after discount but before
                            // shipping; its result comes back as request 13.
                            i.putExtra(
                                    "total_amount",
                                    mTotal - mDiscount
                            );
                            i.setClass(getActivity(), ChooseShippingActivity.class);
                            // The activity starts this request, so the result reaches this
                            // fragment's onActivityResult only through the host activity.
                            getActivity().startActivityForResult(i, 13);
                        }
                    }
                }
        );

        mChoosePaymentLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mUser == null || !mUser.isRegistered()) {
                            Toast.makeText(
                                    getActivity(),
                                    getString(R.string.fragment_self_checkout_empty_user),
                                    Toast.LENGTH_LONG
                            ).show();
                        } else if (mAddress == null && !mNoAddress) {
                            Toast.makeText(
                                    getActivity(),
                                    getString(R.string.fragment_self_checkout_empty_address),
                                    Toast.LENGTH_LONG
                            ).show();
                        } else {
                            mercadoPagoCheckout();
                        }
                    }
                }
        );

        mCheckoutButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in order (user, then address, then payment), and only the
                        // first failing one shows its message.
                        if (mUser == null || !mUser.isRegistered()) {
                            Toast.makeText(
                                    getActivity(),
                                    getString(R.string.fragment_self_checkout_empty_user),
                                    Toast.LENGTH_LONG
                            ).show();
                        } else if (mAddress == null && !mNoAddress) {
                            Toast.makeText(
                                    getActivity(),
                                    getString(R.string.fragment_self_checkout_empty_address),
                                    Toast.LENGTH_LONG
                            ).show();
                        } else if (!mPaymentEnabled) {
                            Toast.makeText(
                                    getActivity(),
                                    getString(R.string.fragment_self_checkout_empty_payment),
                                    Toast.LENGTH_LONG
                            ).show();
                        } else {
                            // Reaching this point means a user, a shipping method and a payment
                            // are all set, which createPaymentParams and createMerchantPayment
                            // dereference without checks.
                            createPayment();
                        }
                    }
                }
        );
    }

    @Override
    public String getScreenName() {
        return getString(R.string.self_checkout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume makes a user saved in NewCheckoutUserActivity appear on return.
        loadUser();
    }

    /**
     * The amount sent to the vault is total − discount + shipping, e.g. 100 − 15 + 20 = 105. The
     * site is fixed to Argentina and installments are enabled.
     */
    private void mercadoPagoCheckout() {
        DecorationPreference decorationPreference = new DecorationPreference();
        decorationPreference.setBaseColor(
                ContextCompat.getColor(getActivity(), R.color.color3)
        );

        new MercadoPago.StartActivityBuilder()
                .setActivity(getActivity())
                .setPublicKey(mMerchantPk)
                .setDecorationPreference(decorationPreference)
                .setPaymentPreference(getPaymentPreference())
                .setAmount(new BigDecimal(mTotal - mDiscount + mShippingCost))
                .setShowBankDeals(true)
                .setSite(Sites.ARGENTINA)
                .setInstallmentsEnabled(true)
                .startPaymentVaultActivity();
    }

    /**
     * Each setting defaults to true, meaning allowed. Switching one off excludes a payment type:
     * cash excludes "ticket", transfer excludes "atm", credit_card excludes "credit_card". With
     * all allowed the list is empty.
     */
    private PaymentPreference getPaymentPreference() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "app_preferences", Context.MODE_PRIVATE
        );


        List<String> excludedPaymentTypes = new ArrayList<>();

        if (!sharedPref.getBoolean("cash", true)) {
            excludedPaymentTypes.add("ticket");
        }

        if (!sharedPref.getBoolean("transfer", true)) {
            excludedPaymentTypes.add("atm");
        }

        if (!sharedPref.getBoolean("credit_card", true)) {
            excludedPaymentTypes.add("credit_card");
        }

        PaymentPreference preference = new PaymentPreference();
        preference.setExcludedPaymentTypeIds(excludedPaymentTypes);

        return preference;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // An OK result restores the regular layout and finishes the host activity with OK; any
            // other result code is ignored.
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    LayoutUtil.showRegularLayout(getActivity());
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;

            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    // Each of the four objects is parsed from its JSON string extra; data is
                    // assumed non-null on an OK result.
                    mPaymentMethod = JsonUtil.getInstance().fromJson(
                            data.getStringExtra("paymentMethod"), PaymentMethod.class
                    );
                    mPayerCost = JsonUtil.getInstance().fromJson(
                            data.getStringExtra("payerCost"), PayerCost.class
                    );
                    mCardToken = JsonUtil.getInstance().fromJson(
                            data.getStringExtra("token"), Token.class
                    );
                    mCardIssuer = JsonUtil.getInstance().fromJson(
                            data.getStringExtra("issuer"), Issuer.class
                    );
                    mPaymentEnabled = true;
                    setPaymentValues();
                } else if (data != null && data.getStringExtra("apiException") != null) {
                    Toast.makeText(getActivity(), data.getStringExtra("apiException"), Toast.LENGTH_LONG).show();
                }

                break;

            case 13:
                if (resultCode == Activity.RESULT_OK) {

                    // The shipping method is read for both branches, so the later getPrice and
                    // getId calls need it in every OK result.
                    mShippingMethod = (ShippingMethod)
                            data.getSerializableExtra("shipping_method");

                    // A "no_address" extra, whatever its value, clears any earlier address and
                    // hides the cost row.
                    if (data.hasExtra("no_address")) {
                        mNoAddress = true;
                        mAddress = null;
                        mShippingTextView.setText(mShippingMethod.getName());
                        mShippingCostLayout.setVisibility(View.GONE);
                    } else {
                        mAddress = (ShippingAddress) data.getSerializableExtra("address");
                        mShippingTextView.setText(mAddress.getFormattedStreet());
                        if (mShippingMethod.getPrice() > 0) {
                            // A paid method also shows the discount layout, which loadMoneyValues
                            // hides when there is no coupon.
                            mDiscountLayout.setVisibility(View.VISIBLE);
                            mShippingCostTextView.setText(StringUtils.formatNumber(mShippingMethod.getPrice()));
                            mShippingCostLayout.setVisibility(View.VISIBLE);
                            mShippingSeparatorView.setVisibility(View.VISIBLE);
                        } else {
                            mShippingCostLayout.setVisibility(View.GONE);
                            mShippingSeparatorView.setVisibility(View.GONE);
                        }
                    }

                    double partialShipping = 0;

                    // With a free-shipping coupon partialShipping stays 0, so any method price is
                    // ignored in the totals.
                    if (!mFreeShipping) {
                        partialShipping = mShippingMethod.getPrice();
                    }

                    // A changed shipping cost invalidates the chosen payment
                    if (partialShipping != mShippingCost) {
                        removePaymentValues();
                    }

                    // Example: a first choice priced 20 (old cost 0) clears the payment, while
                    // picking another method that is also priced 20 keeps it.
                    mShippingCost = partialShipping;

                    mSubTotalTextView.setText(StringUtils.formatNumber(mTotal));
                    // The total is rebuilt as total + shipping − discount, e.g. 100 + 20 − 15 =
                    // 105.
                    mTotalTextView.setText(StringUtils.formatNumber(mTotal + mShippingCost - mDiscount));
                }
                break;

        }
    }

    /**
     * Clearing mPaymentEnabled makes the checkout button show the empty-payment message until a
     * new payment comes back as request 10.
     */
    private void removePaymentValues() {
        mPaymentMethod = null;
        mPayerCost = null;
        mCardToken = null;
        mCardIssuer = null;
        mPaymentEnabled = false;
        mInstallmentsLayout.setVisibility(View.GONE);
        mPaymentMethodText.setText(getResources().getString(R.string.fragment_self_checkout_choose));
    }

    private void createPayment() {
        // The button stays disabled until a callback runs, so repeated taps cannot send a second
        // checkout in the meantime.
        mCheckoutButton.setEnabled(false);
        Toast.makeText(getActivity(), getString(R.string.checkout_wait), Toast.LENGTH_LONG).show();
        ImpulsoApplication.MP_CHECKOUT_SERVICE.checkout(createPaymentParams(), new Callback<Payment>() {
            @Override
            public void success(Payment payment, Response response) {

                // The response can arrive after the fragment is detached, when getActivity and
                // getString cannot be used, so both callbacks first check isAdded.
                if (isAdded()) {

                    mCheckoutButton.setEnabled(true);

                    // A successful response with no Payment body is treated like a failure.
                    if (payment == null) {
                        Toast.makeText(
                                getActivity(), getString(R.string.fragment_self_checkout_error),
                                Toast.LENGTH_LONG
                        ).show();
                    } else {

                        // The notification alarm is cancelled only once the service has returned a
                        // payment.
                        NotificationEventReceiver.cancelAlarm(getContext());

                        new MercadoPago.StartActivityBuilder()
                                .setActivity(getActivity())
                                .setPublicKey(mMerchantPk)
                                .setPayment(payment)
                                .setPaymentMethod(mPaymentMethod)
                                .startPaymentResultActivity();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    mCheckoutButton.setEnabled(true);
                    Toast.makeText(
                            getActivity(), getString(R.string.fragment_self_checkout_error),
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        });
    }

    /**
     * Cart rows are read from storage and each becomes a CheckoutItem with variant id, quantity,
     * price and promotional price. address_id and coupon_id are sent only when present.
     * payment_method_id is always "mercado_pago".
     */
    private Map<String, Object> createPaymentParams() {
        MerchantPayment payment = createMerchantPayment();

        Map<String, Object> params = new HashMap<>();

        List<CartItem> cartItems = CartItem.listAll(CartItem.class);

        List<CheckoutItem> checkoutItems = new LinkedList<>();
        for (CartItem item : cartItems) {
            checkoutItems.add(new CheckoutItem(item.getVariantId(), item.getQtty(), item.getPrice(), item.getPromotionalPrice()));
        }

        if (mAddress != null) {
            params.put("address_id", mAddress.getId());
        }

        if (mCouponId != 0) {
            params.put("coupon_id", mCouponId);
        }

        params.put("items", checkoutItems);
        params.put("shipping_cost", mShippingCost);
        params.put("shipping_id", mShippingMethod.getId());
        params.put("user_id", mUser.getUserId());
        params.put("payment", payment);
        params.put("payment_method_id", "mercado_pago");

        return params;
    }

    private MerchantPayment createMerchantPayment() {
        MerchantPayment payment;

        // The item has an empty title, quantity 1 and the pre-discount, pre-shipping total as its
        // price.
        Item item = new Item("", 1, new BigDecimal(mTotal));

        // Card payments carry installments, issuer and token ids. Every other type sends only the
        // method id, and the remaining arguments are null.
        if (mPaymentMethod.getPaymentTypeId().equals("credit_card")) {
            payment = new MerchantPayment(
                    item,
                    mPayerCost.getInstallments(),
                    mCardIssuer.getId(),
                    mCardToken.getId(),
                    mPaymentMethod.getId(),
                    null,
                    null
            );

        } else {
            payment = new MerchantPayment(item, null, null, null, mPaymentMethod.getId(), null, null);
        }

        return payment;
    }

    private void setPaymentValues() {
        // A payment type of "credit_card" selects the card display; every other type uses the
        // ticket display.
        if (mPaymentMethod.getPaymentTypeId().equals("credit_card")) {
            setCardValues();
        } else {
            setTicketValues();
        }
    }

    private void setTicketValues() {
        mPaymentMethodText.setText(mPaymentMethod.getName());
        mInstallmentsLayout.setVisibility(View.GONE);
        // Without installments the total is recomputed as total + shipping − discount.
        mTotalTextView.setText(StringUtils.formatNumber(mTotal + mShippingCost - mDiscount));
    }

    private void setCardValues() {

        // Payment Method set
        String paymentMethodFormat = getResources().getString(R.string.fragment_self_checkout_card);

        mPaymentMethodText.setText(
                String.format(paymentMethodFormat, mPaymentMethod.getName(), mCardToken.getLastFourDigits())
        );

        // Installments set
        mInstallmentsLayout.setVisibility(View.VISIBLE);

        String installmentsFormat = getResources().getString(R.string.fragment_self_checkout_installments_format);

        mInstallmentsValue.setText(
                String.format(
                        installmentsFormat,
                        mPayerCost.getInstallments(),
                        StringUtils.formatNumber(mPayerCost.getInstallmentAmount().doubleValue())
                )
        );

        // The card total is taken from the payer cost's total amount rather than recomputed from
        // mTotal, mShippingCost and mDiscount.
        mTotalTextView.setText(StringUtils.formatNumber(mPayerCost.getTotalAmount().doubleValue()));
    }

}
