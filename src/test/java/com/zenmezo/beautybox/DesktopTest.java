/*
 * Checks the signed-in desktop: the drawer header shows the user, the follower-request badge hides
 * once user data has loaded with no requests, and four drawer items switch a ViewFlipper whose
 * children host the tab fragments found by tag. select drives a drawer item, checks the displayed
 * child at once, then waits for the title, because list counts arrive later.
 */
package com.zenmezo.beautybox;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.basket.ui.BasketsFragment;
import com.zenmezo.beautybox.navigation.ProductTypeFragment;
import com.zenmezo.beautybox.ui.base.ProductListFragment;
import com.zenmezo.beautybox.view.fragment.user.UserListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DesktopTest extends AppTest {

    @Test
    public void desktopShowsTheUserAndDrawerItemsSwitchTheFourTabs() {
        BBDesktopActivity desktop = signInToDesktop("Carla", "carla@example.com");
        assertNotNull(desktop.getSupportActionBar());

        NavigationView drawer = desktop.findViewById(R.id.nav_view);
        assertEquals("Carla", ((TextView) drawer.getHeaderView(0).findViewById(R.id.userNameText)).getText().toString());
        // getUserStaticData answered (the seed's four users and Carla); with no follower request the badge hides.
        waitFor(() -> desktop.getUserStaticData() != null);
        assertEquals(5, desktop.getUserStaticData().getTotalUsersCount());
        View badge = drawer.getMenu().findItem(R.id.nav_flw_requests).getActionView().findViewById(R.id.textViewCount);
        assertEquals(View.GONE, badge.getVisibility());

        ViewFlipper tabs = desktop.findViewById(R.id.view_flipper_bb_desktop);
        // assertTab ties each tag to one flipper index, so the tab order 0 to 3 is fixed by these
        // four lines.
        assertEquals(4, tabs.getChildCount());
        assertTab(desktop, tabs, 0, "fragment_bb_tag", ProductTypeFragment.class);
        assertTab(desktop, tabs, 1, "fragment_my_baskets_tag", BasketsFragment.class);
        assertTab(desktop, tabs, 2, "fragment_recent_items_tag", ProductListFragment.class);
        assertTab(desktop, tabs, 3, "fragment_all_users_tag", UserListFragment.class);

        // The loaded tabs count their rows in the title. (Users last: any list's late answer counts
        // into whatever title is shown, and the five users fit the screen, so their empty next page follows.)
        select(desktop, R.id.nav_basket, 1, "My Baskets");
        select(desktop, R.id.nav_recent, 2, "Recent Items (10)");
        select(desktop, R.id.nav_bb, 0, "Beauty Box");
        select(desktop, R.id.nav_users, 3, "Beauties (5)");
    }

    private static void assertTab(BBDesktopActivity desktop, ViewFlipper tabs, int index, String tag, Class<? extends Fragment> type) {
        Fragment fragment = desktop.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag, type.isInstance(fragment));
        // Identity comparison: the fragment's root view must sit directly inside this flipper
        // child.
        assertTrue(tag, fragment.getView().getParent() == tabs.getChildAt(index));
    }

    private static void select(BBDesktopActivity desktop, int item, int tab, String title) {
        // performIdentifierAction returns true only when the menu handled the item, which the
        // assert requires.
        assertTrue(((NavigationView) desktop.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0));
        // The tab switch is checked without waiting; only the title is polled.
        assertEquals(tab, ((ViewFlipper) desktop.findViewById(R.id.view_flipper_bb_desktop)).getDisplayedChild());
        waitFor(() -> title.equals(desktop.getTitle().toString()));
    }
}
