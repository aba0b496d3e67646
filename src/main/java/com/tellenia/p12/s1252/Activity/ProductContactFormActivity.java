/*
 * Collects a name, email, phone and message for a product inquiry and posts them, with the product
 * id, to the form service. onCreate builds the screen only when the launching intent has extras;
 * without them, no layout is set and no listeners are attached. The consult button checks that all
 * four fields are non-empty, then disables itself until the request ends. On success it shows a
 * toast and closes the screen; on failure it shows a toast and enables the button again. Each text
 * field gets a selection action-mode callback that refuses to create the mode.
 */
package com.tellenia.p12.s1252.Activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.EmptyClass;
import com.tellenia.p12.s1252.R;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductContactFormActivity extends TrackerActivity {
    /**
     * Intent extra key for the product being asked about.
     */
    public static final String PRODUCT_ID = "product_id";
    private long productId;
    private Button mCancelButton;
    private Button mConsultButton;
    private EditText mNameTextEdit;
    private EditText mMailTextEdit;
    private EditText mPhoneTextEdit;
    private EditText mMessageTextEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            setContentView(R.layout.activity_product_contact_form);
            // getLong returns 0 when this key is missing but other extras are present.
            productId = extras.getLong(PRODUCT_ID);
            loadUiItems();
            loadListeners();
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The action bar is hidden, so the layout's own cancel and consult buttons are the
                // only controls.
                actionBar.hide();
            }
        }
    }

    @Override
    public String getScreenName() {
        return getResources().getString(R.string.contact_form);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void loadUiItems() {
        mCancelButton = (Button) findViewById(R.id.activity_product_contact_form_cancel_button);
        mConsultButton = (Button) findViewById(R.id.activity_product_contact_form_consult_button);
        mNameTextEdit = (EditText) findViewById(R.id.activity_product_contact_form_name_edit_text);
        mMailTextEdit = (EditText) findViewById(R.id.activity_product_contact_form_email_edit_text);
        mMessageTextEdit = (EditText) findViewById(R.id.activity_product_contact_form_message_edit_text);
        mPhoneTextEdit = (EditText) findViewById(R.id.activity_product_contact_form_phone_edit_text);
    }

    private void loadListeners() {
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mConsultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validForm()) {
                    sendContactForm();
                } else {
                    Toast.makeText(ProductContactFormActivity.this, R.string.activity_product_contact_form_invalid, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Because onCreateActionMode returns false, the action mode is cancelled, so no cut, copy
        // or paste bar appears when text is selected in these fields.
        android.view.ActionMode.Callback callback = new android.view.ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
            }

        };
        mNameTextEdit.setCustomSelectionActionModeCallback(callback);
        mMailTextEdit.setCustomSelectionActionModeCallback(callback);
        mPhoneTextEdit.setCustomSelectionActionModeCallback(callback);
        mMessageTextEdit.setCustomSelectionActionModeCallback(callback);
    }

    private boolean validForm() {
        // Only emptiness is checked; a field holding only spaces counts as filled, and the email
        // text is not checked for format.
        return (!TextUtils.isEmpty(mNameTextEdit.getText()))
                && (!TextUtils.isEmpty(mMailTextEdit.getText()))
                && (!TextUtils.isEmpty(mPhoneTextEdit.getText()))
                && (!TextUtils.isEmpty(mMessageTextEdit.getText()));
    }

    private void sendContactForm() {
        Map<String, Object> postParameters = new HashMap<>();
        postParameters.put("name", mNameTextEdit.getText().toString());
        postParameters.put("email", mMailTextEdit.getText().toString());
        postParameters.put("phone", mPhoneTextEdit.getText().toString());
        postParameters.put("message", mMessageTextEdit.getText().toString());
        // productId goes in as a long, while every other value is a String.
        postParameters.put("product_id", productId);
        // Disabled before the call so a second tap cannot send a duplicate request; it is enabled
        // again only on failure, because success finishes the activity.
        mConsultButton.setEnabled(false);
        ImpulsoApplication.REST_FORM_SERVICE.postContactForm(postParameters, new Callback<EmptyClass>() {
            @Override
            public void success(EmptyClass c, Response r) {
                Toast toast = Toast.makeText(ProductContactFormActivity.this, R.string.activity_product_contact_form_sent, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast toast = Toast.makeText(ProductContactFormActivity.this, R.string.activity_product_contact_form_error, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mConsultButton.setEnabled(true);
                Log.d("Impulso", "retrofit error: " + retrofitError);
            }
        });
    }
}
