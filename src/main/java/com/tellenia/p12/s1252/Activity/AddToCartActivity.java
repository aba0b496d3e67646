/*
 * Lets the shopper choose one in-stock product variant and a quantity, then puts it in the local
 * cart and opens a confirmation screen. onCreate reads the product and its variants from the
 * intent extras, builds one spinner per attribute of the first variant, and then attaches
 * listeners. The spinners form a chain: choosing a value in one spinner clears every later spinner
 * and fills only the next one with values that still match an in-stock variant. Choosing a value
 * in the last spinner fixes actualProductVariant, which drives the quantity limit, the total price
 * and the add button. The add button merges the quantity into an existing cart row for that
 * variant or saves a new one, and the result of the confirmation screen is passed back before this
 * screen closes.
 */
package com.tellenia.p12.s1252.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tellenia.p12.s1252.Adapter.SpinnerAdapter;
import com.tellenia.p12.s1252.BroadcastReceiver.NotificationEventReceiver;
import com.tellenia.p12.s1252.Event.DrawerBadgeEvent;
import com.tellenia.p12.s1252.Listener.QuantityChangeListener;
import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.Model.ProductVariant;
import com.tellenia.p12.s1252.R;
import com.tellenia.p12.s1252.Utils.StringUtils;
import com.tellenia.p12.s1252.View.QuantityNumberPicker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("Convert2Diamond")
public class AddToCartActivity extends TrackerActivity {
    /**
     * Request code for the confirmation screen; onActivityResult forwards the result only for this
     * code.
     */
    public static final int CART_CONFIRMATION_REQUEST_CODE = 2;
    public static final String PRODUCT_IMAGE = "product_image";
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_VARIANTS = "product_variants";
    public static final String PRODUCT_ID = "productId";

    private Button mCancelButton;
    private Button mAddButton;
    private LinearLayout mVariantLayout;
    private TextView mProductTitle;
    private QuantityNumberPicker mQuantityNumberPicker;
    private LinearLayout mTotalPriceLayout;
    private TextView mTotalPriceLabel;

    /**
     * Index i of this list, variantNames and each spinner's tag all refer to the same attribute,
     * because loadVariantItemView sets the tag to the list size just before it adds the spinner.
     */
    private List<Spinner> spinnersList;
    private ArrayList<ProductVariant> variants;
    /**
     * Stays null until a full in-stock match is found (or onPostCreate picks the only variant);
     * the total price, stock limit and cart lookup all read it.
     */
    private ProductVariant actualProductVariant;
    private String productImage = "";
    private String productName = "Product Name";
    private long productId;
    /**
     * Maps attribute name to the chosen value for the spinners chosen so far; entries for a
     * spinner and every later one are removed whenever that spinner changes.
     */
    private HashMap<String, String> selected;
    private ArrayList<String> variantNames;
    /**
     * Quantity to add; reset to 1 whenever a new variant is resolved.
     */
    private int mQtty = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selected = new HashMap<String, String>();
        variantNames = new ArrayList<String>();
        spinnersList = new LinkedList<Spinner>();
        // Extras must be read before loadUiItems, because that method writes productName into the
        // title.
        Bundle args = getIntent().getExtras();
        ActionBar bar = getSupportActionBar();
        if (null != bar) {
            bar.hide();
        }
        if (null != args) {
            loadExtraValues(args);
        }
        setContentView(R.layout.activity_add_to_cart);
        loadUiItems();
        // Builds the spinners into spinnersList, so it has to run before loadListeners, which
        // attaches a listener to each of them.
        loadVariantsKeysAndValues();
        loadListeners();

    }

    public void cancelActivity(View view) {
        finish();
    }

    private void loadExtraValues(Bundle args) {
        productId = args.getLong(PRODUCT_ID);
        productName = args.getString(PRODUCT_NAME);
        // Unchecked cast of the serialized list; the rest of the screen reads variants.get(0), so
        // the caller is expected to pass a non-empty list.
        variants = (ArrayList<ProductVariant>) args.getSerializable(PRODUCT_VARIANTS);
        productImage = args.getString(PRODUCT_IMAGE);
    }

    private void loadUiItems() {
        mProductTitle = (TextView) findViewById(R.id.activity_add_to_cart_product_title);
        mCancelButton = (Button) findViewById(R.id.activity_add_to_cart_cancel_button);
        mAddButton = (Button) findViewById(R.id.activity_add_to_cart_add_button);
        mVariantLayout = (LinearLayout) findViewById(R.id.activity_add_to_cart_variant_list);
        mTotalPriceLayout = (LinearLayout) findViewById(R.id.activity_add_to_cart_total_price_layout);
        mTotalPriceLabel = (TextView) findViewById(R.id.activity_add_to_cart_total_price_label);
        mQuantityNumberPicker = (QuantityNumberPicker) findViewById(R.id.activity_add_to_cart_quantity_picker);

        mProductTitle.setText(productName);
        // Stays disabled until a full variant is chosen, or until onPostCreate finds there are no
        // attributes to choose.
        mAddButton.setEnabled(false);
    }

    private void loadVariantsKeysAndValues() {
        // Attribute names come from the first variant only, so every variant is expected to carry
        // the same keys.
        Set<String> keys = variants.get(0).getAttributes_values().keySet();
        for (String key : keys) {
            List<String> values = new LinkedList<String>();
            for (ProductVariant v : variants) {
                String value = v.getAttributes_values().get(key);
                // Only values of in-stock variants are offered, and each value is listed once in
                // first-seen order; for example, red(stock 2), blue(0) and red(5) give [red].
                if (v.getStock() > 0 && !values.contains(value)) {
                    values.add(value);
                }
            }
            variantNames.add(key);
            mVariantLayout.addView(loadVariantItemView(key, values));
        }
    }

    private void loadListeners() {

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItemToCart();
            }
        });

        mQuantityNumberPicker.setQttyChangeListener(new QuantityChangeListener() {
            @Override
            public void quantityChanged(int quantity) {
                // A quantity of 0 disables adding; the total is recomputed but stays hidden while
                // no variant is resolved, because setTotalPriceTextLabel ignores a null variant.
                mAddButton.setEnabled(quantity != 0);
                mQtty = quantity;
                setTotalPriceTextLabel(actualProductVariant, mQtty);
            }
        });

        for (Spinner s : spinnersList) {
            s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The tag holds the spinner's index in spinnersList, as set in
                    // loadVariantItemView.
                    int index = (Integer) parent.getTag();
                    String value = (String) spinnersList.get(index).getAdapter().getItem(position);
                    String name = variantNames.get(index);
                    // isLastSpinner has side effects: for the last spinner with a real value it
                    // resolves the variant, and in every other case it disables adding and hides
                    // the total.
                    if (!isLastSpinner(index, position, value, name)) {
                        // Example with attributes color, size and material: a change at index 0
                        // resets size and material to their blank row, locks them, and removes all
                        // three names from selected before the new color is stored.
                        deactivateSpinnersFromIndex(index);
                        selected.keySet().removeAll(variantNames.subList(index, variantNames.size()));
                        // Position 0 is the blank row, so choosing it only clears; the next
                        // spinner is filled only for a real value, which also keeps index + 1 in
                        // range.
                        if (position != 0) {
                            selected.put(name, value);
                            setValuesForSpinnersFromIndex(index);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void deactivateSpinnersFromIndex(int index) {
        // Spinners up to and including index keep their selection; only later ones are reset to
        // the blank row and locked.
        for (int i = index + 1; i < spinnersList.size(); i++) {
            Spinner spinner = spinnersList.get(i);
            spinner.setSelection(0);
            spinner.setClickable(false);
        }
    }

    private void setValuesForSpinnersFromIndex(int index) {
        // A TreeSet sorts and removes duplicates, and the empty string sorts before every other
        // string, so the blank row added below always lands at position 0.
        Set<String> values = new TreeSet<String>();
        for (ProductVariant v : variants) {
            boolean add = true;
            for (String key : selected.keySet()) {
                // A variant qualifies only if it has stock and agrees with every value chosen so
                // far.
                if (!v.getAttributes_values().get(key).equals(selected.get(key)) || v.getStock() == 0) {
                    add = false;
                }
            }
            if (add) {
                String nextVariant = variantNames.get(index + 1);
                values.add(v.getAttributes_values().get(nextVariant));
            }
        }
        // Blank entry acts as the "nothing chosen" row, matching position 0 in onItemSelected.
        values.add("");
        ArrayAdapter<String> variantAdapter = adapterFromArray(values.toArray());
        spinnersList.get(index + 1).setAdapter(variantAdapter);
        spinnersList.get(index + 1).setClickable(true);
    }

    private ArrayAdapter<String> adapterFromArray(Object[] values) {
        // Copies into a String[] because SpinnerAdapter takes string data; every value passed in
        // comes from String lists or sets.
        String[] data = Arrays.copyOf(values,
                values.length, String[].class);
        return new SpinnerAdapter(this, R.layout.adapter_spinner_item, data);
    }

    private void addItemToCart() {
        // Looks up a saved cart row for the same variant id, so adding the same variant twice
        // merges quantities instead of creating a second row.
        List<CartItem> existingItems = CartItem.find(CartItem.class,
                "variant_id = ?", String.valueOf(actualProductVariant.getId()));
        if (existingItems.isEmpty()) {
            addNewItemToCart();
        } else {
            updateCartItem(existingItems.get(0));
        }
        // Runs after either branch; both branches have already started the confirmation screen.
        NotificationEventReceiver.setupAlarm(getApplicationContext());
    }

    private void addNewItemToCart() {
        CartItem item = new CartItem(
                productName, mQtty, productImage, actualProductVariant, productId);
        item.setVariants(variantsAsString());
        // Badge event is posted before the save and only for new rows, so merging into an existing
        // row leaves the cart count unchanged.
        EventBus.getDefault().post(new DrawerBadgeEvent(false, 1, DrawerBadgeEvent.Type.CART));
        item.save();
        startCartConfirmationActivity();
    }

    private void updateCartItem(CartItem existingItem) {
        // Clamps to stock: with 3 already in the cart, 4 more requested and stock 5, the row is
        // set to 5 and the toast is shown.
        if (existingItem.getQtty() + mQtty <= actualProductVariant.getStock()) {
            existingItem.setQtty(existingItem.getQtty() + mQtty);
        } else {
            existingItem.setQtty(actualProductVariant.getStock());
            Toast.makeText(this, R.string.cart_item_updated_max_stock,
                    Toast.LENGTH_SHORT).show();
        }
        existingItem.save();
        startCartConfirmationActivity();
    }

    private void startCartConfirmationActivity() {
        Intent i = new Intent();
        i.setClass(this, CartConfirmationActivity.class);
        // Started for a result so that onActivityResult can pass the outcome back and finish this
        // screen.
        startActivityForResult(i, CART_CONFIRMATION_REQUEST_CODE);
        // Hides this window while the confirmation screen is shown.
        setVisible(false);
    }

    private String variantsAsString() {
        StringBuilder variants = new StringBuilder("");
        // Produces text such as "color: red - size: M"; the order follows the HashMap keys, and an
        // empty selection gives "".
        for (String key : selected.keySet()) {
            variants.append(key);
            variants.append(": ");
            variants.append(selected.get(key));
            variants.append(" - ");
        }
        if (variants.length() > 0) {
            // The three deletions remove the trailing " - " left by the last entry.
            variants.deleteCharAt(variants.length() - 1);
            variants.deleteCharAt(variants.length() - 1);
            variants.deleteCharAt(variants.length() - 1);
        }
        return variants.toString();
    }

    private boolean isLastSpinner(int index, int position, String value, String name) {
        // Only a real value (position other than 0) in the final spinner completes the choice; all
        // earlier spinners fall through to the else branch.
        if (index == spinnersList.size() - 1 && position != 0) {
            selected.put(name, value);
            for (ProductVariant v : variants) {
                boolean found = true;
                for (String key : selected.keySet()) {
                    // Same test as in setValuesForSpinnersFromIndex, now with every attribute
                    // chosen, so a match is a single concrete in-stock variant.
                    if (!v.getAttributes_values().get(key).equals(selected.get(key)) || v.getStock() == 0) {
                        found = false;
                        break;
                    }
                }
                if (found) {
                    actualProductVariant = v;
                    // Caps the picker at the variant's stock and restarts the quantity at 1.
                    mQuantityNumberPicker.setMaxValue(v.getStock());
                    mQuantityNumberPicker.changeQuantity(1);
                    mQtty = 1;
                    setTotalPriceTextLabel(actualProductVariant, mQtty);
                }
            }
            // mQtty is 1 after a match; if nothing matched, the previous quantity decides whether
            // the button is enabled.
            if (mQtty > 0) {
                mAddButton.setEnabled(true);
            }
            mQuantityNumberPicker.setButtonsEnabled(true);
            return true;
        } else {
            mAddButton.setEnabled(false);
            mTotalPriceLayout.setVisibility(View.INVISIBLE);
            mQuantityNumberPicker.setButtonsEnabled(false);
        }
        return false;
    }

    private View loadVariantItemView(String key, List<String> values) {
        View view = View.inflate(this, R.layout.variant_item, null);
        TextView mVariantName = (TextView) view.findViewById(R.id.variant_item_variant_name);
        Spinner mSpinner = (Spinner) view.findViewById(R.id.variant_item_spinner);
        mSpinner.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        mVariantName.setText(key);
        // Puts the blank row at position 0 ahead of the in-stock values, so each spinner starts
        // with nothing chosen.
        values.add(0, "");
        ArrayAdapter<String> variantAdapter = adapterFromArray(values.toArray());
        mSpinner.setAdapter(variantAdapter);
        // The tag must be read before add, so that it equals this spinner's index in the list.
        mSpinner.setTag(spinnersList.size());
        spinnersList.add(mSpinner);
        return view;
    }

    private void setTotalPriceTextLabel(ProductVariant variant, int quantity) {
        if (null != variant) {
            // A promotional price of 0 means there is no promotion: price 10 with promo 0 and
            // quantity 3 shows 30, while promo 8 shows 24.
            double d = (variant.getPromotionalPrice() == 0)
                    ? variant.getPrice() : variant.getPromotionalPrice();
            mTotalPriceLabel.setText(StringUtils.formatNumber(quantity * d));
            mTotalPriceLabel.refreshDrawableState();
            mTotalPriceLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // An empty list means the first variant has no attributes, so that variant is used
        // directly and no choice is needed.
        if (spinnersList.isEmpty()) {
            mAddButton.setEnabled(true);
            actualProductVariant = variants.get(0);
            mQuantityNumberPicker.setMaxValue(actualProductVariant.getStock());
            mQuantityNumberPicker.changeQuantity(1);
            setTotalPriceTextLabel(actualProductVariant, mQtty);
        } else {
            // Only the first spinner can be used at the start; later ones are unlocked one at a
            // time by setValuesForSpinnersFromIndex.
            for (Spinner s : spinnersList.subList(1, spinnersList.size())) {
                s.setClickable(false);
            }
        }
    }

    @Override
    public String getScreenName() {
        return this.getResources().getString(R.string.add_to_cart_screen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes for any request code, but passes the result code on only for the confirmation
        // screen.
        if (requestCode == CART_CONFIRMATION_REQUEST_CODE) {
            setResult(resultCode, new Intent());
        }
        finish();
    }
}
