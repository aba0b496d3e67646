package com.tellenia.p12.s1252.Activity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tellenia.p12.s1252.ImpulsoApplication;

/**
 * Base of every activity: reports getScreenName() as a screen view each time the activity resumes.
 */
public abstract class TrackerActivity extends AppCompatActivity {

    public abstract String getScreenName();

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another activity sends a new screen view.
        reportScreen(this, getScreenName());
    }

    /**
     * Sends a screen view of screenName to the app's global tracker; TrackerFragment reports
     * through it too.
     */
    public static void reportScreen(Activity activity, String screenName) {
        // The cast requires the application class to be ImpulsoApplication.
        Tracker t = ((ImpulsoApplication) activity.getApplication()).getTracker(ImpulsoApplication.TrackerName.GLOBAL_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
