/*
 * Tests the EndlessScrollListener that a BaseProductAdapter hands out. The adapter used here only
 * records which page numbers it is asked to fetch. Each onScroll call mimics a grid reporting its
 * first visible row, its visible rows and its total rows, with the total growing as pages arrive.
 * The trace shows three rules: a page is requested once when the end comes within the threshold,
 * it is not requested again while it is awaited, and nothing more is asked while the total does
 * not grow.
 */
package com.zenmezo.beautybox.product.scroll;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.zenmezo.beautybox.product.feed.BaseProductAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** Endless paging as a product grid drives it: onScroll(first visible, visible count, total). */
public class PagingTest {

    /** Records the zero-based pages the listener asks the adapter for. */
    static class Pages extends BaseProductAdapter {
        /**
         * Filled in call order, so any repeated request would show up as a duplicate entry.
         */
        final List<Integer> fetched = new ArrayList<>();

        /**
         * Passes null to the base constructor; none of the overrides here use it.
         */
        Pages() { super(null); }
        @Override public void fetchPage(int page) { fetched.add(page); }
        @Override public int getFlags() { return 0; }
        @Override public void applyFilters(ArrayMap<String, List<String>> filters) { }
        @Override public void saveState(Fragment argBuilder) { }
        @Override public void refresh(boolean hardReload) { }
        @Override public void reload() { }
        @Override public int getCount() { return 0; }
        @Override public Object getItem(int position) { return null; }
        @Override public long getItemId(int position) { return position; }
        @Override public android.view.View getView(int p, android.view.View v, android.view.ViewGroup g) { return null; }
    }

    @Test
    public void nextPageIsAskedForOnceNearTheEndOfEachPageThatGrewTheList() {
        Pages adapter = new Pages();
        EndlessScrollListener paging = adapter.getPagingHelper();

        // A total of 0 before any data arrives asks for nothing.
        paging.onScroll(null, 0, 0, 0);                 // empty grid before the first answer
        // 10 rows appear: 10 - 4 = 6 is more than 0 + 5, so the end is not yet near.
        paging.onScroll(null, 0, 4, 10);                // page 0 arrived, top of it shown
        assertEquals(asList(), adapter.fetched);

        paging.onScroll(null, 2, 4, 10);                // 10 - 4 <= 2 + 5 (threshold): near the end
        assertEquals(asList(1), adapter.fetched);
        // 10 - 4 = 6 is at most 6 + 5, but page 1 is already awaited, so no second request is
        // made.
        paging.onScroll(null, 6, 4, 10);                // still waiting for page 1
        assertEquals(asList(1), adapter.fetched);

        // The total grows from 10 to 20, which ends the wait; 20 - 4 = 16 is more than 6 + 5 = 11.
        paging.onScroll(null, 6, 4, 20);                // page 1 arrived: counted, not yet near its end
        assertEquals(asList(1), adapter.fetched);
        // 20 - 4 = 16 is at most 12 + 5 = 17, so page 2 is asked for.
        paging.onScroll(null, 12, 4, 20);
        assertEquals(asList(1, 2), adapter.fetched);

        // With the total unchanged at 20, no further page is requested however often the grid
        // reports the end.
        paging.onScroll(null, 16, 4, 20);               // page 2 came back empty: paging stops
        paging.onScroll(null, 16, 4, 20);
        assertEquals(asList(1, 2), adapter.fetched);
    }
}
