/*
 * Drives the search results screen with search intents. Product results appear as a grid or a
 * list, and matching users have their own tab. Results page in on scroll, a new query replaces the
 * old results, and an intent without a search makes the screen close. results waits for a view's
 * adapter to reach a count and asserts that the flipper is showing that same view.
 */
package com.zenmezo.beautybox;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ViewFlipper;

import com.google.android.material.tabs.TabLayout;
import com.zenmezo.beautybox.activity.OtherUserUserProfileActivity;
import com.zenmezo.beautybox.activity.ProductDetailsActivity;
import com.zenmezo.beautybox.activity.SearchResultsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import model.transport.dto.ProductDto;
import model.transport.dto.UserDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    private static Intent search(String query) {
        // The same shape a search widget sends: ACTION_SEARCH with the text under
        // SearchManager.QUERY.
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    private static AbsListView results(SearchResultsActivity activity, int id, int count) {
        AbsListView view = activity.findViewById(id);
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == count);
        ViewFlipper flipper = activity.findViewById(R.id.searchResultsFlipper);
        // The matching view must be the one displayed, not only populated.
        assertEquals(view, flipper.getCurrentView());
        return view;
    }

    @Test
    public void queryShowsProductsAsGridOrListAndMatchingUsersOnTheirTab() {
        signInToDesktop("Carla", "carla@example.com");
        SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class, search("lin")).setup().get();
        assertEquals("lin", activity.getTitle().toString());

        AbsListView grid = results(activity, R.id.searchProductsGrid, 1);
        assertEquals("Inkline Liquid Eyeliner", ((ProductDto) grid.getItemAtPosition(0)).getName());
        // Swapping the view moves the same single result from the grid to the list.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_swap_view));
        AbsListView list = results(activity, R.id.searchProductsList, 1);
        shadowOf(list).performItemClick(0);
        assertEquals(ProductDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((TabLayout) activity.findViewById(R.id.searchTabs)).getTabAt(1).select();
        AbsListView users = results(activity, R.id.searchUsersGrid, 1);
        assertEquals("Bea Lindqvist", ((UserDto) users.getItemAtPosition(0)).getFullName());
        shadowOf(users).performItemClick(0);
        assertEquals(OtherUserUserProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultsPageOnScrollANewQueryReplacesThemAndAnIntentWithoutOneCloses() {
        signInToDesktop("Carla", "carla@example.com");
        ActivityController<SearchResultsActivity> controller = Robolectric.buildActivity(SearchResultsActivity.class, search("e")).setup();
        AbsListView grid = results(controller.get(), R.id.searchProductsGrid, 10);
        // Selecting position 9, the last of the first 10 results, loads more, up to 18.
        grid.setSelection(9);
        results(controller.get(), R.id.searchProductsGrid, 18);

        // newIntent sends a second query to the live activity, whose results must drop to 3 rather
        // than grow.
        controller.newIntent(search("cerise"));
        results(controller.get(), R.id.searchProductsGrid, 3);
        assertEquals("cerise", controller.get().getTitle().toString());

        // An ACTION_VIEW intent carries no query, so the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(SearchResultsActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get().isFinishing());
    }
}
