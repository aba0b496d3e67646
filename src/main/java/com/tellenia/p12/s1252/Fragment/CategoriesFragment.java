/*
 * Shows a list of product categories, either the root level or the children of one parent
 * category, loaded through the category REST service. When the view is created, the fragment
 * arguments pick the request: no arguments fetch the root list, and arguments fetch the
 * subcategories of the id stored under SUBCATEGORY. Each request shows the spinner and hides the
 * list, then its callback swaps in a new CategoryAdapter, the empty view or the inherited error
 * handling. refresh() repeats the same choice, and a button replaces the whole screen with
 * HomeFragment.
 */
package com.tellenia.p12.s1252.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tellenia.p12.s1252.Adapter.CategoryAdapter;
import com.tellenia.p12.s1252.ImpulsoApplication;
import com.tellenia.p12.s1252.Model.Category;
import com.tellenia.p12.s1252.R;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoriesFragment extends RefreshableFragment {

    /**
     * Bundle key for the parent category id as a long; its presence switches the screen from root
     * categories to subcategories.
     */
    public static final String SUBCATEGORY = "subcategory";

    private CategoryAdapter mAdapter;
    private ListView mListView;
    private Bundle arguments;
    /**
     * Stays -1 for the root list or when the key is absent. It is handed to every CategoryAdapter
     * this fragment builds.
     */
    private long categoryId = -1;
    private View mEmptyListView;
    private Button mGoBackHomeButton;
    private ProgressBar mSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_categories, container, false);

        loadUiItems(fragView);

        // The arguments are kept in a field because refresh() must later make the same
        // root-or-subcategory choice without re-reading the lifecycle state.
        arguments = getArguments();
        if (arguments == null) {
            loadCategories();
        } else {
            categoryId = arguments.getLong(SUBCATEGORY, -1);
            loadSubCategories(categoryId);
        }

        return fragView;
    }

    private void loadUiItems(View view) {
        mSpinner = (ProgressBar) view.findViewById(R.id.fragment_categories_spinner);
        mListView = (ListView) view.findViewById(R.id.category_list_view);
        mErrorView = view.findViewById(R.id.fragment_categories_connection_error_view);
        mEmptyListView = view.findViewById(R.id.fragment_categories_empty);
        mGoBackHomeButton = (Button) view.findViewById(R.id.fragment_categories_home_button);
        // Initial state before any response arrives: only the spinner is visible, while the list,
        // the empty view and the error view stay hidden.
        mErrorView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mSpinner.setVisibility(View.VISIBLE);
        mEmptyListView.setVisibility(View.GONE);
        // The transaction replaces frame_container with a new HomeFragment and adds no back stack
        // entry, so Back does not return to this list.
        mGoBackHomeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = new HomeFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.frame_container, fragment)
                                .commit();
                    }
                }
        );
    }

    public void loadCategories() {
        mSpinner.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        // The request runs asynchronously and the view is updated only from this callback.
        ImpulsoApplication.REST_CATEGORY_SERVICE.getCategories(ImpulsoApplication.getLocale(), true, new Callback<List<Category>>() {
            @Override
            public void success(List<Category> categories, Response response) {
                // The response can arrive after the fragment was detached, so the views are
                // touched only while the fragment is still added.
                if (isAdded()) {
                    mSpinner.setVisibility(View.GONE);
                    if (categories != null && !categories.isEmpty()) {
                        mListView.setVisibility(View.VISIBLE);
                        if (getActivity() != null) {
                            mAdapter = new CategoryAdapter(categories, getActivity(), categoryId);
                            mListView.setAdapter(mAdapter);
                        }
                    } else {
                        // Root request only: a null or empty list shows the empty view, while the
                        // list itself stays hidden.
                        mEmptyListView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Error handling from the parent class runs first, and then both the list and the
                // spinner are hidden.
                onConnectionError();
                mListView.setVisibility(View.GONE);
                mSpinner.setVisibility(View.GONE);
                Log.d("Impulso", "error requesting root categories");
            }
        });
    }

    /**
     * Unlike the root request, an empty or null answer here leaves a visible but empty list and
     * shows no empty-list view.
     */
    public void loadSubCategories(final long id) {
        mSpinner.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        ImpulsoApplication.REST_CATEGORY_SERVICE.getSubcategories(id, ImpulsoApplication.getLocale(), new Callback<List<Category>>() {
            @Override
            public void success(List<Category> categories, Response response) {
                if (isAdded()) {
                    mSpinner.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    if (categories != null && !categories.isEmpty() && getActivity() != null) {
                        mAdapter = new CategoryAdapter(categories, getActivity(), categoryId);
                        mListView.setAdapter(mAdapter);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                onConnectionError();
                mListView.setVisibility(View.GONE);
                mSpinner.setVisibility(View.GONE);
                Log.d("Impulso", "error requesting subcategories from category: " + id);
            }
        });
    }

    @Override
    public void refresh() {
        // Same branch as in onCreateView, so a refresh reloads whichever level this instance first
        // showed.
        if (arguments == null) {
            loadCategories();
        } else {
            loadSubCategories(arguments.getLong(SUBCATEGORY));
        }
    }

    @Override
    public String getScreenName() {
        return getResources().getString(R.string.categories);
    }
}
