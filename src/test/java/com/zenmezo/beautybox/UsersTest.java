/*
 * Exercises the desktop's user list against the backend server. It also provides the helpers other
 * tests import: call, listHasId, myId and findText. Extra users are created by calling the backend
 * directly under new ids. The grid is scrolled until every page is in, and items are located by id
 * rather than by position because the order comes from the backend. The follow helper opens a
 * row's overflow popup and reports whether one appeared, which distinguishes other users' rows
 * from the user's own.
 */
package com.zenmezo.beautybox;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.OtherUserUserProfileActivity;
import com.zenmezo.beautybox.activity.UserProfileActivity;
import com.zenmezo.beautybox.product.feed.BaseProductAdapter;
import com.zenmezo.beautybox.ui.base.BaseListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;
import model.transport.dto.UserDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The desktop's "Beauties" tab lists every user page by page, with a follow action and the way into a profile. */
public class UsersTest extends AppTest {

    /** Calls the stand-in backend as the given user, the way another device would; returns the JSON answer. */
    static JsonElement call(BackendServer server, String userId, String path) {
        // An IOException, including the one getInputStream throws for an HTTP error status,
        // becomes an AssertionError, so a failed call fails the test where it was made.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
            // The Userid header is how the request says which user it acts for, so any id can be
            // used without signing in.
            connection.setRequestProperty("Userid", userId);
            try (InputStream in = connection.getInputStream()) {
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Expects an array of objects that each have a string id; an empty array gives false.
     */
    static boolean listHasId(JsonElement list, String id) {
        for (JsonElement element : list.getAsJsonArray()) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id))
                return true;
        }
        return false;
    }

    static String myId() {
        // Throws NullPointerException if nobody is signed in.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Opens the 4th tab from the drawer and returns its grid once the first page is in. */
    private GridView openBeauties(BBDesktopActivity desktop) {
        // Selecting the drawer item shows the list fragment under the tag
        // "fragment_all_users_tag", which is looked up next.
        desktop.onNavigationItemSelected(((NavigationView) desktop.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_users));
        BaseListFragment<?> fragment = (BaseListFragment<?>) desktop.getSupportFragmentManager().findFragmentByTag("fragment_all_users_tag");
        GridView grid = fragment.getView().findViewById(R.id.scrollGrid);
        // Waits for page 0, so the returned grid is never empty.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    /**
     * Throws instead of returning -1, so a missing user fails with its id in the message.
     */
    private static int indexOf(BaseProductAdapter adapter, String id) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((UserDto) adapter.getItem(i)).getId().equals(id))
                return i;
        }
        throw new AssertionError("No user " + id + " listed");
    }

    /** Keeps the grid scrolled to its last row until it holds count rows. */
    private static void scrollUntil(GridView grid, int count) {
        waitFor(() -> {
            // Selecting the last row scrolls to the end, which prompts the next page. Each poll
            // selects again until the count is reached. Example: 17 users in pages of 10 means the
            // first page gives 10 rows, selecting row 9 brings the last 7, and the total is 17.
            grid.setSelection(Math.max(0, grid.getAdapter().getCount() - 1));
            return grid.getAdapter().getCount() == count;
        });
    }

    @Test
    public void beautiesListAllUsersPageByPageAndOpenTheirProfiles() {
        // Each /configuration call under a new id adds that user, giving 12 more users on the
        // backend.
        for (int i = 0; i < 12; i++)
            call(server, "extra-" + i, "/configuration");
        BBDesktopActivity desktop = signInToDesktop("Pia", "pia@example.com");
        GridView grid = openBeauties(desktop);
        BaseProductAdapter adapter = (BaseProductAdapter) grid.getAdapter();
        // 4 seed users, 12 extra and the signed-in one: page 0 holds 10, the rest come as the grid scrolls.
        scrollUntil(grid, 17);
        // The count is the backend's total; the most goodies come first.
        assertEquals("Beauties (17)", desktop.getTitle().toString());
        assertEquals("Chloe Martin", ((UserDto) adapter.getItem(0)).getFullName());

        // Pulled to refresh, the list starts again from the first page and pages on to the end, each user once.
        ((BaseListFragment<?>) desktop.getSupportFragmentManager().findFragmentByTag("fragment_all_users_tag")).onRefresh();
        scrollUntil(grid, 17);
        idle();
        // A set catches duplicates: 17 distinct ids across 17 rows means the refresh did not
        // append old rows again.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++)
            ids.add(((UserDto) adapter.getItem(i)).getId());
        assertEquals(17, ids.size());
        assertEquals(17, adapter.getCount());

        int anna = indexOf(adapter, "seed-anna");
        // Clicking another user's row starts the other-user profile with that user's UserDto in
        // the user_details extra.
        grid.performItemClick(null, anna, anna);
        Intent other = shadowOf(desktop).getNextStartedActivity();
        assertEquals(OtherUserUserProfileActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("seed-anna", ((UserDto) other.getSerializableExtra("user_details")).getId());

        int me = indexOf(adapter, myId());
        // The user's own row opens the own-profile screen instead.
        grid.performItemClick(null, me, me);
        assertEquals(UserProfileActivity.class.getName(), shadowOf(desktop).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks Follow in the overflow menu of the user's row; returns whether the menu opened. */
    private static boolean follow(GridView grid, String userId) {
        BaseProductAdapter adapter = (BaseProductAdapter) grid.getAdapter();
        // A new row view is built for the user, so its overflow button can be clicked without the
        // row being on screen.
        View row = adapter.getView(indexOf(adapter, userId), null, grid);
        row.findViewById(R.id.actionOverflow).performClick();
        // A missing or hidden popup means the row offered no menu, as is the case for the user's
        // own row.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing())
            return false;
        View follow = findText(popup.getContentView(), "Follow");
        ((View) follow.getParent()).performClick();
        idle();
        return true;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text, or null
     * if none matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void followingAPublicUserFollowsAndAPrivateOneAsks() {
        BBDesktopActivity desktop = signInToDesktop("Pia", "pia@example.com");
        GridView grid = openBeauties(desktop);
        String me = myId();

        assertTrue(follow(grid, "seed-anna"));
        // Following a public user makes the signed-in user a follower at once.
        assertTrue(listHasId(call(server, me, "/getUserAssociates/seed-anna/FOLLOWER/0"), me));

        assertTrue(follow(grid, "seed-bea"));
        // Following a private user only files a request: it shows in seed-bea's baskets with the
        // signed-in user as the source.
        JsonArray requests = call(server, "seed-bea", "/getBaskets").getAsJsonArray();
        assertEquals(1, requests.size());
        assertEquals(me, requests.get(0).getAsJsonObject().get("sourceFirebaseId").getAsString());
        assertFalse(listHasId(call(server, "seed-bea", "/getUserAssociates/seed-bea/FOLLOWER/0"), me));

        // No menu on one's own row.
        assertFalse(follow(grid, me));

        // The backend gone: the user is told.
        server.stop();
        assertTrue(follow(grid, "seed-chloe"));
        waitFor(() -> "An error occurred while accessing to service. Sorry.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
