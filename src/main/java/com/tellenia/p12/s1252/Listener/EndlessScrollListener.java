package com.tellenia.p12.s1252.Listener;

import android.widget.AbsListView;

/**
 * Asks its fragment for the next page once the list scrolls within visibleThreshold items of its
 * end.
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener
{
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 6;
    // The current offset index of data you have loaded
    private int currentPage = 1;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = false;

    private String searchText;

    private EndlessScroll mListFragment;
    private EndlessScrollWithText mSearchFragment;

    /**
     * Plain-list mode: searchText is empty, so only mListFragment is called and it must not be
     * null.
     */
    public EndlessScrollListener(int visibleThreshold, EndlessScroll fragment)
    {
        this.visibleThreshold = visibleThreshold;
        this.mListFragment = fragment;
        this.searchText = "";
        this.previousTotal = 0;
        this.currentPage = 1;
    }

    /**
     * Search mode: a non-empty searchText routes loads to mSearchFragment, which must then not be
     * null.
     */
    public EndlessScrollListener(int visibleThreshold, EndlessScrollWithText fragment, String searchText)
    {
        this.visibleThreshold = visibleThreshold;
        this.mSearchFragment = fragment;
        this.searchText = searchText;
        this.previousTotal = 0;
        this.currentPage = 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount)
    {
        // While a load is pending, no new page is asked for until totalItemCount grows past
        // previousTotal.
        if (loading)
        {
            if (totalItemCount > previousTotal)
            {
                loading = false;
                previousTotal = totalItemCount;
                // If the newly loaded items still fit on screen, no further scroll may come, so
                // the next page is asked for at once.
                if (visibleItemCount == totalItemCount)
                {
                    if (searchText != null && !searchText.isEmpty())
                    {
                        mSearchFragment.loadItems(currentPage, searchText);
                    } else
                    {
                        mListFragment.loadItems(currentPage);
                    }

                    currentPage++;
                    loading = true;
                }
            }
        } else if (totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold))
        {
            if (searchText != null && !searchText.isEmpty())
            {
                mSearchFragment.loadItems(currentPage, searchText);
            } else
            {
                mListFragment.loadItems(currentPage);
            }

            currentPage++;
            loading = true;
        }
    }

    /**
     * Lets a caller restart paging, such as page 1 after a new search: the loaded total and any
     * pending load are forgotten too.
     */
    public void setCurrentPage(int page)
    {
        this.currentPage = page;
        this.previousTotal = 0;
        this.loading = false;
    }
}
