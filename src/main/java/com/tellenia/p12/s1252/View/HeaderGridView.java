package com.tellenia.p12.s1252.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with one header above its items, as wide as the grid. The adapter given to
 * setAdapter is wrapped: the first row holds the header in its first cell, measured across every
 * column, and empty cells of the header's height in the others; the wrapped adapter's items follow
 * from the second row on (grid position = column count + item position). getAdapter() returns the
 * wrapper.
 */
public class HeaderGridView extends GridView {

    private FrameLayout mHeaderContainer;
    private ListAdapter mAdapter;
    private HeaderAdapter mWrapper;
    private int mColumns;
    /**
     * Holds every Filler the adapter has created. Entries are never removed.
     */
    private final List<View> mFillers = new ArrayList<View>();
    /**
     * Tracks whether mObserver is registered on mAdapter, so it is never registered twice or
     * unregistered when absent.
     */
    private boolean mObserving;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A null mWrapper means the grid shows mAdapter directly, so there is nothing to
            // forward.
            if (mWrapper != null) {
                mWrapper.notifyDataSetChanged();
            }
        }

        @Override
        public void onInvalidated() {
            if (mWrapper != null) {
                mWrapper.notifyDataSetInvalidated();
            }
        }
    };

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the header (a second call replaces it). It shows once an adapter is set: a header row
     * shown alone would count as loaded items for a scroll listener, and HomeFragment's would ask
     * for its next page before its first one answers.
     */
    public void addHeaderView(View v) {
        if (mHeaderContainer == null) {
            mHeaderContainer = new HeaderContainer(getContext());
        }
        mHeaderContainer.removeAllViews();
        mHeaderContainer.addView(v, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Setting the adapter again builds the wrapper. Otherwise an adapter set before the header
        // would show without a header row.
        if (mAdapter != null) {
            setAdapter(mAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter first, while mAdapter and mWrapper still refer to it.
        observe(false);
        mAdapter = adapter;
        // With no header or no adapter, the grid shows the adapter as given and getAdapter()
        // returns it unwrapped.
        if (mHeaderContainer == null || adapter == null) {
            mWrapper = null;
            super.setAdapter(adapter);
            return;
        }
        mWrapper = new HeaderAdapter();
        // Must come after mWrapper is set, since observe() does nothing while mWrapper is null.
        observe(true);
        super.setAdapter(mWrapper);
    }

    /**
     * Like a plain grid, it observes the wrapped adapter only while it may show it: it lets go of
     * it when it leaves its window and observes it again when it comes back.
     */
    private void observe(boolean observe) {
        if (mWrapper != null && observe != mObserving) {
            if (observe) {
                mAdapter.registerDataSetObserver(mObserver);
            } else {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
            mObserving = observe;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach. Does nothing when no wrapper is in use.
        observe(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header row has one cell per column, so a new column count moves every item.
        int columns = getNumColumns();
        // mColumns is 0 until the first measure, so the first pass never notifies. Example: going
        // from 2 to 3 columns moves item 0 from grid position 2 to 3.
        if (mWrapper != null && mColumns > 0 && columns != mColumns) {
            mWrapper.notifyDataSetChanged();
        }
        mColumns = columns;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // A layout can drop the header row from the grid. See releaseHeader.
        releaseHeader();
    }

    @Override
    protected void detachViewsFromParent(int start, int count) {
        // Scrolling detaches the rows that left the screen, the header row among them.
        super.detachViewsFromParent(start, count);
        releaseHeader();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        observe(false);
        releaseHeader();
    }

    /**
     * The grid keeps no recycled copy of a header-type view: when it leaves the grid it is only
     * detached. This finishes the removal so it can be added again cleanly.
     */
    private void releaseHeader() {
        // A view detached but not removed keeps its window token while having no parent. A header
        // never added has no token and is skipped.
        if (mHeaderContainer != null && mHeaderContainer.getParent() == null
                && mHeaderContainer.getWindowToken() != null) {
            removeDetachedView(mHeaderContainer, false);
        }
    }

    private int columns() {
        // Never below 1, so the header row and the item offset exist even when getNumColumns()
        // reports less.
        return Math.max(1, getNumColumns());
    }

    /**
     * Holds the header; it is given one column's width and measures itself across all of them.
     */
    private class HeaderContainer extends FrameLayout {
        private int mLastHeight = -1;

        HeaderContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int columns = columns();
            // Example: 3 columns of 100 px with 8 px spacing give 3 x 100 + 8 x 2 = 316 px.
            int width = MeasureSpec.getSize(widthMeasureSpec) * columns
                    + getHorizontalSpacing() * (columns - 1);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            // Only a height change re-lays the fillers, not every measure pass.
            if (getMeasuredHeight() != mLastHeight) {
                mLastHeight = getMeasuredHeight();
                // The fillers after it in the row are measured again with the new height.
                for (View filler : mFillers) {
                    filler.forceLayout();
                }
            }
        }
    }

    /**
     * Empty cell next to the header, as tall as the header.
     */
    private class Filler extends View {
        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeaderContainer.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {

        private int innerTypes() {
            return mAdapter == null ? 0 : mAdapter.getViewTypeCount();
        }

        @Override
        public int getCount() {
            // Example: 3 columns and 10 items give 13 positions: the header, two fillers, then
            // items 0 to 9.
            return columns() + (mAdapter == null ? 0 : mAdapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            // Header-row positions have no item (null) and id -1. Callers check the item type
            // before using it.
            return position < columns() ? null : mAdapter.getItem(position - columns());
        }

        @Override
        public long getItemId(int position) {
            return position < columns() ? -1 : mAdapter.getItemId(position - columns());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because the cells of the header row can never be clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= columns() && mAdapter.isEnabled(position - columns());
        }

        @Override
        public int getViewTypeCount() {
            // The one extra type is for fillers. The header uses the grid's header/footer type,
            // which the grid does not recycle.
            return innerTypes() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            if (position < columns()) {
                // Fillers take the first type past the wrapped adapter's. Example: type 2 when it
                // uses 0 and 1, so fillers recycle only among themselves.
                return innerTypes();
            }
            return mAdapter.getItemViewType(position - columns());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // The header may still be a detached child from an earlier row. It must be fully
                // removed before the grid adds it again.
                releaseHeader();
                return mHeaderContainer;
            }
            if (position < columns()) {
                if (convertView == null) {
                    convertView = new Filler(getContext());
                    // Only new fillers are recorded; a recycled one is already in the list.
                    mFillers.add(convertView);
                }
                return convertView;
            }
            // The wrapped adapter sees its own positions, and only convertViews of its own types.
            return mAdapter.getView(position - columns(), convertView, parent);
        }
    }
}
