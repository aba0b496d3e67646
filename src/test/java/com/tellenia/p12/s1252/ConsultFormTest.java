/*
 * Drives the price consultation form through a refused submission and then an accepted one,
 * checking the consultation list kept by StoreTestRunner.STORE. Fields are filled through
 * SelfCheckoutTest.type and the consult button is clicked. The latest toast and whether the
 * activity is finishing show which path the form took. The stored row is then checked field by
 * field.
 */
package com.tellenia.p12.s1252;

import android.content.Intent;
import android.os.Looper;

import com.tellenia.p12.s1252.Activity.ProductContactFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.tellenia.p12.s1252.SelfCheckoutTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consult form of a product without price.
 */
@RunWith(StoreTestRunner.class)
public class ConsultFormTest {

    @Test
    public void emptyFieldsAreRefusedAndAFilledFormIsPosted() {
        // Product 17 is passed as the form's product id and must come back as product_id in the
        // stored row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductContactFormActivity.class)
                .putExtra(ProductContactFormActivity.PRODUCT_ID, 17L);
        final ProductContactFormActivity form = Robolectric.buildActivity(ProductContactFormActivity.class, intent).setup().get();
        // Counted before any submission, so the later size check proves exactly one row was added,
        // whatever earlier tests stored.
        int before = StoreTestRunner.STORE.consultations().size();

        type(form, R.id.activity_product_contact_form_name_edit_text, "Luis Rojas");
        type(form, R.id.activity_product_contact_form_email_edit_text, "luis@correo.cl");
        type(form, R.id.activity_product_contact_form_phone_edit_text, "");
        type(form, R.id.activity_product_contact_form_message_edit_text, "¿Tienen correa de cuero?");
        form.findViewById(R.id.activity_product_contact_form_consult_button).performClick();
        // Runs the main looper's pending work so anything the click posted has happened before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.activity_product_contact_form_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        type(form, R.id.activity_product_contact_form_phone_edit_text, "+56 9 1234 5678");
        form.findViewById(R.id.activity_product_contact_form_consult_button).performClick();
        // The accepted path ends by finishing the activity, so waiting on that gives any
        // asynchronous send time to complete before the store is read.
        Waits.until(form::isFinishing);
        assertEquals(form.getString(R.string.activity_product_contact_form_sent), ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = null;
        // Keeps the last row with the test email; if none matches, sent stays null and the checks
        // below throw NullPointerException.
        for (Map<String, Object> row : StoreTestRunner.STORE.consultations()) {
            if ("luis@correo.cl".equals(row.get("email"))) {
                sent = row;
            }
        }
        assertEquals(before + 1, StoreTestRunner.STORE.consultations().size());
        assertEquals("Luis Rojas", sent.get("name"));
        assertEquals("+56 9 1234 5678", sent.get("phone"));
        assertEquals("¿Tienen correa de cuero?", sent.get("message"));
        // Read through Number so the check holds whichever numeric type the stored row uses.
        assertEquals(17L, ((Number) sent.get("product_id")).longValue());
    }
}
