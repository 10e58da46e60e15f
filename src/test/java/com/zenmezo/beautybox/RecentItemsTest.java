/*
 * Checks the Recent Items tab end to end. The first page holds ten products, and scrolling to the
 * end loads the remaining ones from the last fifteen days. The title carries the running count.
 * Reopening the tab must reload from page one rather than append a duplicate set. Ids are read
 * through BrowseTest's helper from the fragment's presenter.
 */
package com.zenmezo.beautybox;

import android.widget.GridView;

import com.google.android.material.navigation.NavigationView;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.ui.base.ProductListFragment;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class RecentItemsTest extends AppTest {

    @Test
    public void recentItemsTabListsTheLastFifteenDaysNewestFirstPageByPage() {
        BBDesktopActivity desktop = signInToDesktop("Carla", "carla@example.com");
        NavigationView drawer = desktop.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_recent, 0);
        // The fragment is found by its tag after the drawer action.
        ProductListFragment recent = (ProductListFragment) desktop.getSupportFragmentManager().findFragmentByTag("fragment_recent_items_tag");
        // The first page holds ten products; the grid shows its top rows.
        waitFor(() -> recent.getPresenter().getCount() == 10);
        assertEquals(asList("p01", "p02", "p03", "p04", "p05", "p06", "p07", "p08", "p09", "p10"), BrowseTest.ids(recent));
        assertEquals("Recent Items (10)", desktop.getTitle().toString());

        // Scrolling to the end brings the next page: the rest added within 15 days (p13 is 20 days old).
        ((GridView) recent.getView().findViewById(R.id.scrollGrid)).setSelection(9);
        waitFor(() -> recent.getPresenter().getCount() == 12);
        assertEquals(asList("p01", "p02", "p03", "p04", "p05", "p06", "p07", "p08", "p09", "p10", "p11", "p12"), BrowseTest.ids(recent));
        assertEquals("Recent Items (12)", desktop.getTitle().toString());

        // Opening the tab again reloads it from the first page instead of adding it twice, and paging
        // starts afresh: scrolled to the end, it holds each product once.
        idle();
        // Switching to another tab and back reopens Recent Items.
        drawer.getMenu().performIdentifierAction(R.id.nav_users, 0);
        drawer.getMenu().performIdentifierAction(R.id.nav_recent, 0);
        // Waits for the presenter's pending-reload flag to clear before paging.
        waitFor(() -> !recent.getPresenter().reloadPending.get());
        // The scroll is repeated on each check until the presenter holds all 12.
        waitFor(() -> {
            ((GridView) recent.getView().findViewById(R.id.scrollGrid)).setSelection(9);
            return recent.getPresenter().getCount() == 12;
        });
        idle();
        // The same 12 ids, each once, show the reload replaced the list and didn't append to it.
        assertEquals(asList("p01", "p02", "p03", "p04", "p05", "p06", "p07", "p08", "p09", "p10", "p11", "p12"), BrowseTest.ids(recent));
    }
}
