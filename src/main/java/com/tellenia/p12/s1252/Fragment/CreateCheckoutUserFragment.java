/*
 * Edits the checkout user's name, email, phone and personal id and sends them to the user REST
 * service. On creation the form is filled from the first locally stored User. If none exists, a
 * user is first created on the server from the device's ANDROID_ID, saved locally, and the form is
 * filled from it. Submitting checks that name and email are present, sends an update carrying the
 * stored user id, saves the answer locally and finishes the activity. A failed request hides the
 * form and keyboard, and refresh() shows the form again and retries whichever step applies.
 */
package com.tellenia.p12.s1252.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.User;
import com.tellenia.p12.s1252.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateCheckoutUserFragment extends RefreshableFragment {
    private EditText mUserNameText;
    private EditText mUserEmailText;
    private EditText mUserPhoneText;
    private EditText mUserPersonalIdText;
    private Button mCreateUserButton;
    private LinearLayout mFormLayout;
    private FrameLayout mSpinner;
    /**
     * The local user whose server user id and local id are reused for every update. It is set only
     * by loadUser() and by a successful update.
     */
    private User mUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_create_checkout_user, container, false);

        loadUiItems(rootView);

        loadUser();

        return rootView;
    }

    private void loadUiItems(View view) {
        mUserNameText = (EditText) view.findViewById(R.id.fragment_create_checkout_user_name);
        mUserEmailText = (EditText) view.findViewById(R.id.fragment_create_checkout_user_email);
        mUserPhoneText = (EditText) view.findViewById(R.id.fragment_create_checkout_user_phone);
        mUserPersonalIdText = (EditText) view.findViewById(R.id.fragment_create_checkout_user_id);
        mCreateUserButton = (Button) view.findViewById(R.id.fragment_create_checkout_user_create_button);
        mSpinner = (FrameLayout) view.findViewById(R.id.fragment_create_user_spinner_container);
        mErrorView = view.findViewById(R.id.fragment_create_user_connection_error_view);
        mFormLayout = (LinearLayout) view.findViewById(R.id.fragment_create_user_form);

        mErrorView.setVisibility(View.GONE);

        mCreateUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserValues();
            }
        });
    }

    private void loadUser() {
        List<User> users = User.listAll(User.class);
        // With no local user, the form stays empty behind the spinner until setAppUser's callback
        // saves a user and calls back into this method.
        if (users.isEmpty()) {
            setAppUser();
        } else {
            mSpinner.setVisibility(View.GONE);
            mUser = users.get(0);
            mUserNameText.setText(mUser.getName());
            mUserEmailText.setText(mUser.getEmail());
            mUserPersonalIdText.setText(mUser.getPersonalId());
            mUserPhoneText.setText(mUser.getPhone());
        }
    }

    private void updateUserValues() {
        if (invalidForm()) {
            displayErrorLabels();
        } else {
            mSpinner.setVisibility(View.VISIBLE);
            // The flag is passed as true, and the server user id is taken from mUser, so
            // submitting requires loadUser() to have set it.
            User user = new User(mUserNameText.getText().toString(),
                    mUserEmailText.getText().toString(),
                    mUserPhoneText.getText().toString(),
                    mUserPersonalIdText.getText().toString(),
                    true,
                    mUser.getUserId());
            ImpulsoApplication.REST_USER_SERVICE.updateUser(user, new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    if (isAdded()) {
                        // The returned object gets the local id of the stored record, so the save
                        // writes to that record's id rather than leaving the answer without one.
                        user.setId(mUser.getId());
                        user.save();

                        mUser = user;

                        mSpinner.setVisibility(View.GONE);

                        // After a successful save the hosting activity is closed, returning to the
                        // screen that started it.
                        getActivity().finish();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (!isAdded()) {
                        return;
                    }
                    onConnectionError();
                    hideKeyboard();
                    mFormLayout.setVisibility(View.GONE);
                    mSpinner.setVisibility(View.GONE);
                    Log.e("Impulso", "User update error: " + retrofitError);
                }
            });
        }
    }


    /**
     * Only name and email are required, and phone and personal id may be left blank. A value
     * counts as missing only when its text is empty, so a single space passes.
     */
    private boolean invalidForm() {
        return TextUtils.isEmpty(mUserNameText.getText()) || TextUtils.isEmpty(mUserEmailText.getText());
    }

    /**
     * Each empty required field gets its own error. For example, name "Ana" with an empty email
     * marks only the email field.
     */
    private void displayErrorLabels() {
        String error = getString(R.string.fragment_create_form_missing_param);
        if (TextUtils.isEmpty(mUserNameText.getText())) {
            mUserNameText.setError(error);
        }
        if (TextUtils.isEmpty(mUserEmailText.getText())) {
            mUserEmailText.setError(error);
        }
    }

    private void setAppUser() {
        mSpinner.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        // ANDROID_ID from the system secure settings is sent as "device_token" to create the
        // server-side user.
        String deviceId = Settings.Secure.getString(ImpulsoApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        params.put("device_token", deviceId);
        ImpulsoApplication.REST_USER_SERVICE.createUser(params, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                if (isAdded()) {
                    // The answer is stored only when no local user exists yet, so an overlapping
                    // request cannot add a second record. loadUser() then reads back whichever
                    // record is stored.
                    if (User.listAll(User.class).isEmpty()) {
                        user.save();
                    }
                    loadUser();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (!isAdded()) {
                    return;
                }
                onConnectionError();
                hideKeyboard();
                mFormLayout.setVisibility(View.GONE);
                mSpinner.setVisibility(View.GONE);
                Log.e("Impulso", "User creation error: " + retrofitError);
            }
        });
    }

    /**
     * Hides the soft keyboard only if some view in the activity holds focus, because the window
     * token is taken from that view.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.create_checkout_user);
    }

    @Override
    public void refresh() {
        mErrorView.setVisibility(View.GONE);
        mFormLayout.setVisibility(View.VISIBLE);
        // The local store decides the retry: with no user the creation request is repeated, and
        // otherwise the current form values are submitted again.
        if (User.listAll(User.class).isEmpty()) {
            setAppUser();
        } else {
            updateUserValues();
        }
    }
}
