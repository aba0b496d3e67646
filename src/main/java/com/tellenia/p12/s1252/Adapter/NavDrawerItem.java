/*
 * Holds one navigation drawer row: title, icon and an optional badge counter. Items built with a
 * type always show the counter. After registerEvent, they update their count from
 * DrawerBadgeEvents of that type and refresh the adapter given through setAdapter.
 */
package com.tellenia.p12.s1252.Adapter;

import com.tellenia.p12.s1252.Event.DrawerBadgeEvent;

import de.greenrobot.event.EventBus;

public class NavDrawerItem {

  private String title;
  private int icon;
  private DrawerBadgeEvent.Type type;
  private int count = 0;
  private boolean isCounterVisible = false;
  private NavDrawerListAdapter adapter;

  public NavDrawerItem(String title, int icon, boolean isCounterVisible) {
    this.title = title;
    this.icon = icon;
    this.isCounterVisible = isCounterVisible;
  }

  public NavDrawerItem(String title, int icon, boolean isCounterVisible, DrawerBadgeEvent.Type type) {
    this(title, icon, isCounterVisible);
    // Forces the counter visible whatever flag was passed.
    this.isCounterVisible = true;
    this.type = type;
  }

  public String getTitle() {
    return this.title;
  }

  public int getIcon() {
    return this.icon;
  }

  public int getCount() {
    return count;
  }

  public boolean getCounterVisibility() {
    return this.isCounterVisible;
  }

  public void setAdapter(NavDrawerListAdapter adapter) {
    this.adapter = adapter;
  }

  public void registerEvent() {
    EventBus.getDefault().register(this);
  }

  public void onEvent(DrawerBadgeEvent event) {
    // Items built without a type have a null type and match no event that carries one.
    if (event.getType().equals(this.type)) {
      if (event.isClear()) {
        count = 0;
      } else {
        int value = event.getValue();
        // An empty count ignores non-positive values: from 0, -1 stays 0; from 2, -1 gives 1.
        if (count != 0 || value >= 1) {
          count = count + value;
        }
      }
      // setAdapter must have been called before a matching event arrives, or this throws.
      adapter.notifyDataSetChanged();
    }
  }
}
