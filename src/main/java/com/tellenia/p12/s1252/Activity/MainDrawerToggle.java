/*
 * Drawer toggle that, whenever the navigation drawer finishes opening or closing, resets the title
 * of the given MainActivity to its mTitle field and invalidates its options menu so the menu is
 * rebuilt for the new drawer state. The MainActivity and the host activity are passed separately,
 * and only the host is handed to the superclass.
 */
package com.tellenia.p12.s1252.Activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;

    MainDrawerToggle(final MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout,
                            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(hostActivity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View view) {
        activity.setTitle(activity.mTitle);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.setTitle(activity.mTitle);
        activity.invalidateOptionsMenu();
    }
}
