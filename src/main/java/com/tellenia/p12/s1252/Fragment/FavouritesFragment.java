/*
 * Shows the locally stored favorite products in a list whose rows can be swiped away, with a
 * placeholder when the list is empty. The adapter is built from all stored FavoriteProduct records
 * each time the view is created. Each swipe removes rows through the adapter and posts one badge
 * event per row. The fragment stays registered on the EventBus from onCreate to onDestroy, so a
 * FavoriteEmptyEvent posted elsewhere re-evaluates the placeholder.
 */
package com.tellenia.p12.s1252.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tellenia.p12.s1252.Activity.MainActivity;
import com.tellenia.p12.s1252.Adapter.FavoritesAdapter;
import com.tellenia.p12.s1252.Event.DrawerBadgeEvent;
import com.tellenia.p12.s1252.Event.FavoriteEmptyEvent;
import com.tellenia.p12.s1252.Model.FavoriteProduct;
import com.tellenia.p12.s1252.R;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FavouritesFragment extends TrackerFragment {

    private DynamicListView mItemsList;

    private Button mCategoriesButton;

    private View mEmptyListView;

    private FavoritesAdapter mFavoriteAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favourites, container, false);

        // Loaded on each view creation, so returning to this screen rebuilds the list from
        // storage.
        List<FavoriteProduct> products = FavoriteProduct.listAll(FavoriteProduct.class);

        mFavoriteAdapter = new FavoritesAdapter(products, getActivity());
        loadUiItems(rootView);
        loadListeners();
        // Sets the placeholder for the initial data, since no dismiss callback has run yet.
        setEmptyViewVisibility();

        return rootView;
    }

    private void loadUiItems(View v) {
        mItemsList = (DynamicListView) v.findViewById(R.id.fragment_favourites_items_list);
        mCategoriesButton = (Button) v.findViewById(R.id.fragment_favourites_categories_button);
        mEmptyListView = v.findViewById(R.id.fragment_favourites_empty_wishlist);
    }

    private void loadListeners() {
        mItemsList.enableSwipeToDismiss(
                new OnDismissCallback() {
                    @Override
                    public void onDismiss(@NonNull final ViewGroup listView,
                                          @NonNull final int[] reverseSortedPositions) {
                        // Positions arrive in descending order, so removing a higher index first
                        // leaves the lower ones pointing at the right rows. For positions 5 and 2,
                        // row 5 is removed first and row 2 is unaffected.
                        for (int position : reverseSortedPositions) {
                            mFavoriteAdapter.remove(position);
                            // One badge event is posted per removed row, so dismissing three rows
                            // posts three events.
                            EventBus.getDefault().post(new DrawerBadgeEvent(false, -1, DrawerBadgeEvent.Type.FAVORITE));
                        }
                        // Checked once after all removals, so the placeholder appears as soon as
                        // the last row is swiped away.
                        setEmptyViewVisibility();
                    }
                }
        );

        mItemsList.setAdapter(mFavoriteAdapter);
        mCategoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is the categories entry of the main drawer
                ((MainActivity) getActivity()).displayView(1);
            }
        });
    }

    private void setEmptyViewVisibility() {
        if (mFavoriteAdapter.getCount() == 0) {
            mEmptyListView.setVisibility(View.VISIBLE);
        } else {
            mEmptyListView.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers FavoriteEmptyEvent to this method by its onEvent name while the fragment
     * is registered.
     */
    public void onEvent(FavoriteEmptyEvent event) {
        setEmptyViewVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getScreenName() {
        return getResources().getString(R.string.favorites);
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
