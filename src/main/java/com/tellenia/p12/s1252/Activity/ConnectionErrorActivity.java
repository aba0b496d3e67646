package com.tellenia.p12.s1252.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.tellenia.p12.s1252.R;

/**
 * Opened by WoloxCallback when a request fails. The refresh button closes it, so the screen below
 * can try again when it resumes.
 */
public class ConnectionErrorActivity extends TrackerActivity {

    private ImageButton mRefreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_error);
        loadUiItems();
        loadListeners();
    }

    private void loadUiItems() {
        mRefreshButton = (ImageButton) findViewById(R.id.activity_connection_error_refresh_button);
    }

    private void loadListeners() {
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getScreenName() {
        return getString(R.string.start_screen_connection_error);
    }
}
