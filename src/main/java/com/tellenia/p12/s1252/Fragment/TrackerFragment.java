package com.tellenia.p12.s1252.Fragment;

import android.support.v4.app.Fragment;

import com.tellenia.p12.s1252.Activity.TrackerActivity;

/**
 * Base of every fragment: reports getScreenName() as a screen view each time the fragment resumes.
 */
public abstract class TrackerFragment extends Fragment {

    public abstract String getScreenName();

    @Override
    public void onResume() {
        super.onResume();
        TrackerActivity.reportScreen(getActivity(), getScreenName());
    }
}
