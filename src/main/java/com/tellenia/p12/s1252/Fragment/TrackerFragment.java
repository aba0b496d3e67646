package com.tellenia.p12.s1252.Fragment;

import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tellenia.p12.s1252.ImpulsoApplication;

/**
 * Base of every fragment: reports getScreenName() as a screen view each time the fragment resumes.
 */
public abstract class TrackerFragment extends Fragment {

    public abstract String getScreenName();

    @Override
    public void onResume() {
        super.onResume();
        Tracker t = ((ImpulsoApplication) getActivity().getApplication()).getTracker(ImpulsoApplication.TrackerName.GLOBAL_TRACKER);
        t.setScreenName(getScreenName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
