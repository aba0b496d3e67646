package com.tellenia.p12.s1252.Fragment;

import android.support.v4.app.Fragment;

import com.tellenia.p12.s1252.Activity.TrackerActivity;

/**
 * Base of every fragment: reports getScreenName() as a screen view each time the fragment is both
 * resumed and visible to the user. Outside a pager the hint stays set, so it reports on resume; in a
 * pager only the page shown reports, when it resumes or is swiped to.
 */
public abstract class TrackerFragment extends Fragment {

    public abstract String getScreenName();

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            TrackerActivity.reportScreen(getActivity(), getScreenName());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Must be read before super changes the hint. Only a false-to-true change while resumed
        // reports, so onResume and this do not both report one appearance.
        boolean shown = isVisibleToUser && !getUserVisibleHint() && isResumed();
        super.setUserVisibleHint(isVisibleToUser);
        if (shown) {
            TrackerActivity.reportScreen(getActivity(), getScreenName());
        }
    }
}
