/*
 * Signs in, marks the account private by reflection on the running BackendServer, has seed users
 * send follow requests through direct server calls, and opens the request list from the drawer as
 * an activity built from the captured intent. Row buttons then accept or decline; the tests check
 * the toast, the followers the server reports and the row count, also with the server stopped. The
 * list helper measures and lays out the RecyclerView at a fixed size before rows are read.
 */
package com.zenmezo.beautybox;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.requests.follower.FollowerRequestListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;
import model.transport.dto.UserDto;

import static com.zenmezo.beautybox.UsersTest.call;
import static com.zenmezo.beautybox.UsersTest.listHasId;
import static com.zenmezo.beautybox.UsersTest.myId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The follower-request list of a private user; accept and decline answer the backend and drop the row. */
public class FollowerRequestsTest extends AppTest {

    /** No backend route makes an account private, so the test marks it the way the seed file marks Bea's. */
    static void makePrivate(BackendServer server, String userId) {
        try {
            // Reads the server's private accounts map, keyed by user id, then the account's
            // private user field.
            Field accounts = BackendServer.class.getDeclaredField("accounts");
            accounts.setAccessible(true);
            // An unknown userId gives a null account, and the next line then throws
            // NullPointerException rather than an AssertionError.
            Object account = ((Map<?, ?>) accounts.get(server)).get(userId);
            Field user = account.getClass().getDeclaredField("user");
            user.setAccessible(true);
            ((UserDto) user.get(account)).setPrivateAccount(true);
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a renamed field, surface as test failures.
            throw new AssertionError(e);
        }
    }

    /** Signs in, lets the given seed users ask to follow, and opens the list from the desktop's drawer. */
    private FollowerRequestListActivity openRequests(String... requesters) {
        BBDesktopActivity desktop = signInToDesktop("Pia", "pia@example.com");
        // Privacy is set before any follow call, so the calls below are made against a private
        // account.
        makePrivate(server, myId());
        for (String requester : requesters)
            call(server, requester, "/followUser/" + myId() + "/GOOGLE");
        // onNavigationItemSelected is called directly with the follower-request item, which starts
        // an activity rather than switching a tab.
        desktop.onNavigationItemSelected(((NavigationView) desktop.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_flw_requests));
        Intent intent = shadowOf(desktop).getNextStartedActivity();
        assertEquals(FollowerRequestListActivity.class.getName(), intent.getComponent().getClassName());
        FollowerRequestListActivity activity = Robolectric.buildActivity(FollowerRequestListActivity.class, intent).setup().get();
        // The spinner turning GONE marks the end of the request load.
        waitFor(() -> activity.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        assertEquals("Follower Requests", activity.getTitle().toString());
        return activity;
    }

    private static RecyclerView list(FollowerRequestListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.followerRequestList);
        // Measured and laid out at a fixed 480 by 800 on every call, so the child rows are bound
        // and current before they are scanned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static View row(FollowerRequestListActivity activity, String name) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.followerName)).getText().toString()))
                return row;
        }
        // Null when no attached row shows the name; the waits use it to see a row dropped.
        return null;
    }

    @Test
    public void acceptAndDeclineAnswerTheBackendAndDropTheRow() {
        FollowerRequestListActivity activity = openRequests("seed-anna", "seed-chloe");
        String me = myId();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.followerRequestList).getVisibility());

        row(activity, "Anna Rossi").findViewById(R.id.buttonOK).performClick();
        // The row goes only after the backend answered; the server must then list the requester
        // among the followers.
        waitFor(() -> row(activity, "Anna Rossi") == null);
        assertEquals("Follow request accepted", ShadowToast.getTextOfLatestToast());
        assertTrue(listHasId(call(server, me, "/getUserAssociates/" + me + "/FOLLOWER/0"), "seed-anna"));
        assertEquals(1, list(activity).getAdapter().getItemCount());

        row(activity, "Chloe Martin").findViewById(R.id.buttonDelete).performClick();
        // With the last row gone, the empty-list message becomes visible.
        waitFor(() -> activity.findViewById(R.id.txtViewNoFollowerMsg).getVisibility() == View.VISIBLE);
        assertEquals("Follow request deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(listHasId(call(server, me, "/getUserAssociates/" + me + "/FOLLOWER/0"), "seed-chloe"));
        // The signed-in user must have no baskets after declining.
        assertEquals(0, call(server, me, "/getBaskets").getAsJsonArray().size());
    }

    @Test
    public void anUndeliveredAnswerKeepsTheRow() {
        FollowerRequestListActivity activity = openRequests("seed-anna");
        // With the server stopped the accept call fails, so the row stays and a retry toast shows.
        server.stop();
        row(activity, "Anna Rossi").findViewById(R.id.buttonOK).performClick();
        waitFor(() -> "Failed to deliver your response, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void aRowOpensTheRequestersProfile() {
        FollowerRequestListActivity activity = openRequests("seed-anna");
        row(activity, "Anna Rossi").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Clicking the row body starts a profile screen with the requester's id under
        // param_for_user_id.
        assertEquals("seed-anna", intent.getStringExtra("param_for_user_id"));
    }
}
