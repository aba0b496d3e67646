/*
 * Checks EndlessScrollListener's paging rules, first by calling onScroll directly with a callback
 * that records each load, then with a search callback carrying its text, and last as the scroll
 * listener of a HeaderGridView with a tall header. mLoads collects every request as text in order,
 * so each assertion compares the whole history. JUnit builds a fresh instance per test method, so
 * the list starts empty in each.
 */
package com.tellenia.p12.s1252;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;

import com.tellenia.p12.s1252.Listener.EndlessScroll;
import com.tellenia.p12.s1252.Listener.EndlessScrollListener;
import com.tellenia.p12.s1252.Listener.EndlessScrollWithText;
import com.tellenia.p12.s1252.View.HeaderGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paging rules of EndlessScrollListener, alone and joined to HeaderGridView as HomeFragment joins
 * them.
 */
@RunWith(StoreTestRunner.class)
public class ScrollRuleTest {

    private final List<String> mLoads = new ArrayList<>();

    /**
     * Records each page request as "page N" in mLoads.
     */
    private final EndlessScroll mList = new EndlessScroll() {
        @Override
        public void loadItems(int page) {
            mLoads.add("page " + page);
        }
    };

    @Test
    public void listenerPagesPastTheThresholdOnceEachLoadArrives() {
        EndlessScrollListener listener = new EndlessScrollListener(6, mList);
        // Items below the view are total minus first minus visible: 20 - 0 - 4 = 16, above the
        // threshold of 6.
        listener.onScroll(null, 0, 4, 20);            // 16 items below: more than the threshold
        assertEquals(Arrays.asList(), mLoads);
        listener.onScroll(null, 10, 4, 20);           // 6 items below: page 1
        listener.onScroll(null, 12, 4, 20);           // still loading: nothing new
        assertEquals(Arrays.asList("page 1"), mLoads);
        listener.onScroll(null, 12, 4, 28);           // page 1 arrived; 12 below again
        listener.onScroll(null, 18, 4, 28);           // near the end: page 2
        assertEquals(Arrays.asList("page 1", "page 2"), mLoads);
        listener.onScroll(null, 0, 30, 30);           // page 2 arrived and all fits: page 3 at once
        assertEquals(Arrays.asList("page 1", "page 2", "page 3"), mLoads);
        // Paging restarted at page 1 for a shorter list (page 3 never came): page 1 again.
        listener.setCurrentPage(1);
        // After the page is reset to 1, a list of 4 with all 4 visible is at its end, so page 1 is
        // requested again.
        listener.onScroll(null, 0, 4, 4);
        assertEquals(Arrays.asList("page 1", "page 2", "page 3", "page 1"), mLoads);

        // The constructor that takes a text passes it to loadItems along with the page number.
        EndlessScrollListener search = new EndlessScrollListener(6, new EndlessScrollWithText() {
            @Override
            public void loadItems(int page, String searchText) {
                mLoads.add(searchText + " " + page);
            }
        }, "zapatillas");
        search.onScroll(null, 0, 2, 2);
        // Index 4 because the same mLoads already holds four earlier requests.
        assertEquals("zapatillas 1", mLoads.get(4));
    }

    @Test
    public void headerGridAsksForItsNextPageOnlyAfterItsFirstPageAndAScroll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderGridView grid = new HeaderGridView(activity);
        grid.setNumColumns(2);
        activity.setContentView(grid);
        // As HomeFragment: the listener starts at page 2, then the header is added.
        EndlessScrollListener listener = new EndlessScrollListener(6, mList);
        listener.setCurrentPage(2);
        grid.setOnScrollListener(listener);
        View header = new View(activity);
        header.setMinimumHeight(3000);
        grid.addHeaderView(header);
        // Laying out the grid makes the listener's first scroll callback request page 2, before
        // any adapter is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("page 2"), mLoads);

        List<String> page2 = new ArrayList<>();
        for (int i = 9; i <= 16; i++) {
            page2.add("product " + i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, page2);
        // The adapter holds eight products, standing for page 2.
        grid.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // Setting the adapter alone adds no request.
        assertEquals(Arrays.asList("page 2"), mLoads);
        // With two columns the header takes positions 0 and 1 of the grid's adapter, so the first
        // product sits at position 2.
        assertEquals("product 9", grid.getAdapter().getItem(2));

        // Selecting the last position scrolls the grid to its end, which is what makes the
        // listener request page 3.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("page 2", "page 3"), mLoads);
    }
}
