/*
 * Drives the add-to-cart screen under Robolectric and checks what it offers and stores. It checks
 * which attribute values its spinners list, how an addition is capped by the variant's stock, how
 * the quantity picker clamps typed values, and how attribute values are parsed from JSON. Each
 * screen test opens its own activity through openAddToCart and destroys it at the end. Cart
 * contents are read back with CartItem.listAll, and choosing and reading spinner values goes
 * through AddToCartTest's offered and choose.
 */
package com.tellenia.p12.s1252;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.tellenia.p12.s1252.Activity.AddToCartActivity;
import com.tellenia.p12.s1252.Activity.ProductDetailActivity;
import com.tellenia.p12.s1252.Model.CartItem;
import com.tellenia.p12.s1252.Model.ProductAttribute;
import com.tellenia.p12.s1252.Model.ProductVariant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules under add to cart: variant choice, stock cap, quantity limits, variant values parsing. */
@RunWith(StoreTestRunner.class)
public class CatalogRulesTest {

    /** AddToCartActivity opened as the product's detail screen opens it. */
    private static ActivityController<AddToCartActivity> openAddToCart(long productId) {
        // Reaches the screen through the product detail and its add button, so the intent carries
        // the extras the detail screen itself puts on it.
        ActivityController<ProductDetailActivity> detail = ProductDetailTest.openProduct(productId);
        detail.get().findViewById(R.id.fragment_product_detail_add_to_cart_button).performClick();
        Intent intent = shadowOf(detail.get()).getNextStartedActivity();
        // The detail screen is torn down before the new activity is built, and only its captured
        // intent is kept.
        detail.pause().stop().destroy();
        // setup() runs create, start and resume, so the variant rows and the quantity picker exist
        // before the test reads them.
        return Robolectric.buildActivity(AddToCartActivity.class, intent).setup();
    }

    @Test
    public void variantChoiceSkipsSoldOutValuesAndCapsAtStock() {
        // Polera rayada: 301 (S, Rojo) has no stock, 302 (M, Rojo) has 5; the cart holds 4 of 302.
        new CartItem("Polera rayada", 4, "", new ProductVariant(302, 11990, 0, 5, 0, 0, 0, 0), 3L).save();
        // The cart already holds 4 of variant 302, whose stock is 5, so this addition would go
        // past the stock.
        ActivityController<AddToCartActivity> controller = openAddToCart(3);
        AddToCartActivity add = controller.get();
        LinearLayout rows = (LinearLayout) add.findViewById(R.id.activity_add_to_cart_variant_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String name = ((TextView) rows.getChildAt(i).findViewById(R.id.variant_item_variant_name)).getText().toString();
            // Every spinner offers an empty first entry and then only values that still have a
            // variant in stock. Size lists only M because S belongs only to the sold-out variant
            // 301.
            assertEquals(name.equals("Talla") ? Arrays.asList("", "M") : Arrays.asList("", "Rojo"),
                    AddToCartTest.offered((Spinner) rows.getChildAt(i).findViewById(R.id.variant_item_spinner)));
        }
        AddToCartTest.choose(add, "Color=Rojo", "Talla=M");
        add.findViewById(R.id.quantity_number_picker_increase_button).performClick();
        // The addition raises the existing row rather than adding a second one. The row stops at
        // the stock of 5 and shows the max-stock toast, as the asserts below check.
        add.findViewById(R.id.activity_add_to_cart_add_button).performClick();

        List<CartItem> items = CartItem.listAll(CartItem.class);
        assertEquals(1, items.size());
        assertEquals(302L, items.get(0).getVariantId());
        assertEquals(5, items.get(0).getQtty());
        assertEquals(add.getString(R.string.cart_item_updated_max_stock), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void aChangedChoiceOffersAgainTheValuesThatFitIt() {
        // Zapatillas urbanas: 39 and 40 in Blanco, 41 in Negro.
        ActivityController<AddToCartActivity> controller = openAddToCart(12);
        AddToCartActivity add = controller.get();
        // Size 41 is first picked together with Negro, the only color it has.
        AddToCartTest.choose(add, "Talla=41", "Color=Negro");
        // The size then changes to 40 and the color to Blanco. Getting variant 1202 shows that
        // Blanco was offered again once 41 no longer tied the color to Negro.
        AddToCartTest.choose(add, "Talla=40", "Color=Blanco");
        add.findViewById(R.id.activity_add_to_cart_add_button).performClick();
        assertEquals(1202L, CartItem.listAll(CartItem.class).get(0).getVariantId());
        controller.pause().stop().destroy();
    }

    @Test
    public void quantityPickerKeepsWithinStock() {
        // Bolso de lona: no attributes, one variant with stock 8 at 14990.
        ActivityController<AddToCartActivity> controller = openAddToCart(19);
        AddToCartActivity add = controller.get();
        View addButton = add.findViewById(R.id.activity_add_to_cart_add_button);
        EditText value = (EditText) add.findViewById(R.id.quantity_number_picker_value_text);
        TextView total = (TextView) add.findViewById(R.id.activity_add_to_cart_total_price_label);
        assertTrue(addButton.isEnabled());
        // At quantity 1 the total is 14990, written with a dollar sign and dot grouping.
        assertEquals("$14.990", total.getText().toString());
        String maxReached = add.getString(R.string.max_quantity_reached);

        // 20 is above the stock of 8, so the field is rewritten to 8 and the max-quantity toast
        // shows. The total becomes 8 × 14990 = 119920, shown as $119.920.
        value.setText("20");
        assertEquals("8", value.getText().toString());
        assertEquals("$119.920", total.getText().toString());
        assertEquals(maxReached, ShadowToast.getTextOfLatestToast());
        // This value is larger than any int (2147483647), yet it is still clamped to the stock of
        // 8.
        value.setText("99999999999");
        assertEquals("8", value.getText().toString());
        // The toast is cleared so that the next assertion proves the increase click raised the
        // toast again.
        ShadowToast.reset();
        add.findViewById(R.id.quantity_number_picker_increase_button).performClick();
        assertEquals("8", value.getText().toString());
        assertEquals(maxReached, ShadowToast.getTextOfLatestToast());

        // An empty field holds no quantity, so the add button turns disabled.
        value.setText("");
        assertFalse(addButton.isEnabled());
        controller.pause().stop().destroy();
    }

    @Test
    public void variantValuesKeepStringsAndIgnoreNonObjects() {
        Map<String, String> values = parse("{\"Talla\":\"Única\",\"Color\":\"Rojo\"}");
        assertEquals(2, values.size());
        assertEquals("Única", values.get("Talla"));
        assertEquals("Rojo", values.get("Color"));
        // A top-level array or string is not an object, so the values come back as an empty map.
        assertEquals(Collections.emptyMap(), parse("[]"));
        assertEquals(Collections.emptyMap(), parse("\"M\""));
        // Numbers come back as their text (42 becomes "42"). The escaped quotes in the string come
        // back as plain quote characters.
        values = parse("{\"Talla\":42,\"Largo\":7,\"Modelo\":\"Nº \\\"5\\\"\"}");
        assertEquals("42", values.get("Talla"));
        assertEquals("7", values.get("Largo"));
        assertEquals("Nº \"5\"", values.get("Modelo"));
    }

    private static Map<String, String> parse(String json) {
        // Calls the deserializer directly on a tree built by Gson's JsonParser, with no
        // deserialization context.
        return new ProductAttribute.ProductAttributeDeserializer()
                .deserialize(new JsonParser().parse(json), ProductAttribute.class, null).getValues();
    }
}
