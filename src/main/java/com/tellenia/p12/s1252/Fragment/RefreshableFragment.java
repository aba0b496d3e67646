/*
 * Base for fragments that can reload: subclasses assign mErrorView and implement refresh, and
 * onConnectionError shows that view with a retry button that calls refresh and then hides the
 * view.
 */
package com.tellenia.p12.s1252.Fragment;

import android.view.View;
import android.widget.ImageButton;

import com.tellenia.p12.s1252.R;

public abstract class RefreshableFragment extends TrackerFragment {

    protected View mErrorView;

    public abstract void refresh();

    /**
     * Does nothing when detached; each call sets a new click listener, replacing the previous one.
     */
    public void onConnectionError() {
        if (isAdded()) {
            ImageButton mRefreshButton =
                    (ImageButton) mErrorView.findViewById(R.id.activity_connection_error_refresh_button);
            mErrorView.setVisibility(View.VISIBLE);
            mRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RefreshableFragment.this.refresh();
                    mErrorView.setVisibility(View.GONE);
                }
            });
        }
    }
}
