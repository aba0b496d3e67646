/*
 * Adapts a caller-owned list of drawer items to list rows, reusing recycled rows through a
 * tag-stored holder. Each bind reads the item at that position afresh, so the list's current
 * counts show up after the adapter is notified.
 */
package com.tellenia.p12.s1252.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenia.p12.s1252.R;

import java.util.ArrayList;

/**
 * Rows of the main drawer: icon, title and, for entries with a visible counter, the current count.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<NavDrawerItem> mNavDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.mContext = context;
        this.mNavDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return mNavDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mNavDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means no recycled row exists, so one is inflated and its child views
        // are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.drawer_list_item, null);
            vh = new ViewHolder();
            vh.mIcon = (ImageView) convertView.findViewById(R.id.icon);
            vh.mTitle = (TextView) convertView.findViewById(R.id.title);
            vh.mCounter = (TextView) convertView.findViewById(R.id.counter);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        NavDrawerItem item = mNavDrawerItems.get(position);
        vh.mIcon.setImageResource(item.getIcon());
        vh.mTitle.setText(item.getTitle());
        // Both branches set visibility because a recycled row may still show the previous item's
        // counter. For example, an item with a count of 3 shows "3", and the next one bound with
        // its counter hidden hides it again.
        if (item.getCounterVisibility()) {
            vh.mCounter.setText(String.valueOf(item.getCount()));
            vh.mCounter.setVisibility(View.VISIBLE);
        } else {
            vh.mCounter.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips repeated findViewById calls.
     */
    private class ViewHolder {
        ImageView mIcon;
        TextView mTitle;
        TextView mCounter;
    }
}
