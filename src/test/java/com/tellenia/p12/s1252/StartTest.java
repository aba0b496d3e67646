package com.tellenia.p12.s1252;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellenia.p12.s1252.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(StoreTestRunner.class)
public class StartTest {

    @Test
    public void startStoresTheStoreSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SharedPreferences prefs = activity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        Waits.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.contains("partner");
            }
        });
        assertEquals("vtex", prefs.getString("partner", null));
        assertEquals(1, prefs.getInt("checkoutStep", 0));
        assertEquals(4, prefs.getInt("checkoutSplit", 0));
        assertFalse(prefs.getBoolean("mPago", true));
        assertTrue(prefs.getBoolean("offers", false));
        assertEquals("stand-in-public-key", prefs.getString("public_key", null));
        assertTrue(prefs.getBoolean("cash", false) && prefs.getBoolean("transfer", false)
                && prefs.getBoolean("credit_card", false));
        assertEquals("es", prefs.getString("locale", null));
        assertEquals("CL", prefs.getString("country", null));
        assertEquals("Inicio", activity.getSupportActionBar().getTitle());
    }
}
