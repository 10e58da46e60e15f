/*
 * Covers both profile screens against the backend server that AppTest provides. The own profile is
 * reached through the desktop's drawer after one wish and one follower are seeded through direct
 * backend calls, so its counters have known values. A controller is kept so that a test can
 * recreate that activity. Other users' profiles are opened straight from an intent carrying the
 * user id and, optionally, the fcm_type that switches on the follow-request widget. Backend state
 * is read back with UsersTest.call to confirm what each click changed.
 */
package com.zenmezo.beautybox;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.OtherUserUserProfileActivity;
import com.zenmezo.beautybox.activity.UserProfileActivity;
import com.zenmezo.beautybox.category.pager.CategoryPagerAdapter;
import com.zenmezo.beautybox.main.fragment.account.PrivateAccountFragment;
import com.zenmezo.beautybox.navigation.SubTypeNavigateFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import model.transport.dto.UserDto;

import static com.zenmezo.beautybox.UsersTest.call;
import static com.zenmezo.beautybox.UsersTest.listHasId;
import static com.zenmezo.beautybox.UsersTest.myId;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own profile (counters, tabs, lists, new picture), another user's profile with the follow-request widget, the private page. */
public class UserProfileTest extends AppTest {

    /**
     * Set by openMyProfile, so aRecreatedProfile... can recreate the very activity that was
     * opened.
     */
    private ActivityController<UserProfileActivity> controller;

    /**
     * Seeds the backend, opens the profile from the drawer, builds it from the intent the desktop
     * started, and returns once the followers counter shows the seeded follower.
     */
    private UserProfileActivity openMyProfile() {
        BBDesktopActivity desktop = signInToDesktop("Pia", "pia@example.com");
        // One wish and one follower give counters of 1, which the later assertions rely on.
        call(server, myId(), "/wish/p01");
        // The follow is sent as seed-dana towards the signed-in user, which makes seed-dana the
        // single follower.
        call(server, "seed-dana", "/followUser/" + myId() + "/GOOGLE");
        desktop.onNavigationItemSelected(((NavigationView) desktop.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_my_profile));
        Intent intent = shadowOf(desktop).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(UserProfileActivity.class, intent).setup();
        UserProfileActivity profile = controller.get();
        // The counters fill in asynchronously; "1\nFollowers" can only appear once the seeded
        // follow has been read.
        waitFor(() -> text(profile, R.id.textFollowers).equals("1\nFollowers"));
        return profile;
    }

    /**
     * Casts without checking, so an id that is not a TextView throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A null fcmType leaves the extra out entirely, as for a profile not opened from a
     * notification.
     */
    private OtherUserUserProfileActivity openOtherProfile(String userId, String fcmType) {
        Intent intent = new Intent().putExtra("param_for_user_id", userId);
        if (fcmType != null)
            intent.putExtra("fcm_type", fcmType);
        OtherUserUserProfileActivity profile = Robolectric.buildActivity(OtherUserUserProfileActivity.class, intent).setup().get();
        // The pager gets its adapter once the profile data has arrived; idling afterwards lets the
        // tab fragments attach before the caller inspects them.
        waitFor(() -> ((ViewPager) profile.findViewById(R.id.viewPagerProfile)).getAdapter() != null);
        idle();
        return profile;
    }

    @Test
    public void ownProfileShowsCountersTabsAndOpensTheLists() {
        UserProfileActivity profile = openMyProfile();
        assertEquals("Pia", text(profile, R.id.textUserName));
        assertEquals("Pia", profile.getTitle().toString());
        assertEquals("1\nWish List", text(profile, R.id.textWished));
        // The own profile has eight tabs; a followed private user later shows the same eight
        // pages.
        assertEquals(8, ((TabLayout) profile.findViewById(R.id.tabLayoutProfile)).getTabCount());
        // The edit button is visible on the own profile; on another user's profile it is
        // INVISIBLE.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.editProfilePicture).getVisibility());

        // Clicking a counter shows a list in profileListContainer and replaces the title with the
        // list's name.
        profile.findViewById(R.id.textFollowers).performClick();
        idle();
        assertEquals("Followers", profile.getTitle().toString());
        Fragment list = profile.getSupportFragmentManager().findFragmentById(R.id.profileListContainer);
        GridView grid = list.getView().findViewById(R.id.scrollGrid);
        // Exactly one row is expected: the follower seeded in openMyProfile.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Dana Okafor", ((UserDto) grid.getAdapter().getItem(0)).getFullName());

        // Back closes the open list instead of finishing the activity: the container is hidden and
        // the title returns to the user's name.
        profile.onBackPressed();
        idle();
        assertEquals(View.GONE, profile.findViewById(R.id.profileListContainer).getVisibility());
        assertEquals("Pia", profile.getTitle().toString());
    }

    @Test
    public void aRecreatedProfileReachesTheCategoryPagesItShows() {
        openMyProfile();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so page 0
        // can be found in the FragmentManager without going through the adapter.
        String page0 = "android:switcher:" + R.id.viewPagerProfile + ":0";
        // Page 0 must exist before recreating, so there is saved fragment state to restore.
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag(page0) != null);
        UserProfileActivity profile = controller.recreate().get();
        ViewPager pager = profile.findViewById(R.id.viewPagerProfile);
        waitFor(() -> pager.getAdapter() != null);
        idle();
        // The fragment is the one the FragmentManager restored, not one built by the new pager
        // adapter.
        SubTypeNavigateFragment shown = (SubTypeNavigateFragment) profile.getSupportFragmentManager().findFragmentByTag(page0);
        assertNotNull(shown.getAdapter());
        // The restored page must hold the same instance the new pager adapter returns for category
        // 0, so the page and the adapter serve the same data.
        assertSame(shown.getAdapter(), ((CategoryPagerAdapter) pager.getAdapter()).getCategoryFragment(0));
    }

    @Test
    public void pickedPictureIsUploadedAndShownInTheHeader() throws Exception {
        UserProfileActivity profile = openMyProfile();
        // The content does not matter; these bytes only have to come back unchanged from the
        // server.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        Uri picked = Uri.parse("content://com.example.gallery/picked/7");
        // Robolectric's content resolver serves these bytes when the app opens the picked uri.
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));

        profile.findViewById(R.id.editProfilePicture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Answers the pick request as the gallery would, with the chosen uri as the result data.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // A one-element array lets the lambda pass the found URL out.
        String[] url = new String[1];
        waitFor(() -> {
            JsonElement picture = call(server, myId(), "/getUser/" + myId()).getAsJsonObject().get("profilePicture");
            // Polls the user record until profilePicture points under /pictures/, and stores the
            // URL in the same expression.
            return picture != null && (url[0] = picture.getAsString()).contains("/pictures/");
        });
        // Downloads the stored picture to prove the exact bytes were uploaded.
        try (InputStream in = new URL(url[0]).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
        // The header's controller string contains the URL once the image view has been given the
        // new picture.
        waitFor(() -> String.valueOf(((SimpleDraweeView) profile.findViewById(R.id.profileImage)).getController()).contains(url[0]));

        // A picture that cannot be read is not sent.
        Uri gone = Uri.parse("content://com.example.gallery/picked/8");
        // This stream throws on its first read, so the picked picture cannot be read at all.
        shadowOf(profile.getContentResolver()).registerInputStream(gone, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("gone");
            }
        });
        // The earlier pick request is reused; only the returned uri differs.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("Could not read the picture", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followRequestWidgetAcceptsOrRejectsTheRequester() {
        signInToDesktop("Pia", "pia@example.com");
        String me = myId();
        // Makes the account private, so the two follows below become requests instead of
        // followers.
        FollowerRequestsTest.makePrivate(server, me);
        call(server, "seed-anna", "/followUser/" + me + "/GOOGLE");
        call(server, "seed-chloe", "/followUser/" + me + "/GOOGLE");

        // fcm_type FOLLOWER_REQUEST is what makes the accept/reject widget visible on another
        // user's profile.
        OtherUserUserProfileActivity anna = openOtherProfile("seed-anna", "FOLLOWER_REQUEST");
        assertEquals("Anna Rossi", text(anna, R.id.textUserName));
        assertEquals(View.INVISIBLE, anna.findViewById(R.id.editProfilePicture).getVisibility());
        assertEquals(View.VISIBLE, anna.findViewById(R.id.layoutFollowRequestWidget).getVisibility());
        anna.findViewById(R.id.imageButtonAcceptFollowRequest).performClick();
        waitFor(() -> "Follow request accepted".equals(ShadowToast.getTextOfLatestToast()));
        // The widget hides only after the backend has accepted the answer.
        assertEquals(View.GONE, anna.findViewById(R.id.layoutFollowRequestWidget).getVisibility());

        OtherUserUserProfileActivity chloe = openOtherProfile("seed-chloe", "FOLLOWER_REQUEST");
        chloe.findViewById(R.id.imageButtonRejectFollowRequest).performClick();
        waitFor(() -> "Follow request deleted".equals(ShadowToast.getTextOfLatestToast()));

        // Accepting made seed-anna a follower, while the rejected seed-chloe is not one.
        assertTrue(listHasId(call(server, me, "/getUserAssociates/" + me + "/FOLLOWER/0"), "seed-anna"));
        assertFalse(listHasId(call(server, me, "/getUserAssociates/" + me + "/FOLLOWER/0"), "seed-chloe"));
        // getBaskets, which lists the requests awaiting this user, is empty once both requests are
        // answered.
        assertEquals(0, call(server, me, "/getBaskets").getAsJsonArray().size());

        // Not opened from a follower request: no widget.
        OtherUserUserProfileActivity dana = openOtherProfile("seed-dana", null);
        assertEquals(View.GONE, dana.findViewById(R.id.layoutFollowRequestWidget).getVisibility());
    }

    @Test
    public void aRefusedAnswerKeepsTheFollowRequestWidget() {
        signInToDesktop("Pia", "pia@example.com");
        FollowerRequestsTest.makePrivate(server, myId());
        call(server, "seed-anna", "/followUser/" + myId() + "/GOOGLE");
        OtherUserUserProfileActivity anna = openOtherProfile("seed-anna", "FOLLOWER_REQUEST");
        // From here every request is answered with HTTP 503, so the accept click fails.
        failEveryRequestWith(503);
        anna.findViewById(R.id.imageButtonAcceptFollowRequest).performClick();
        waitFor(() -> "Failed to deliver your response, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed answer the widget stays, so the user can answer again.
        assertEquals(View.VISIBLE, anna.findViewById(R.id.layoutFollowRequestWidget).getVisibility());
    }

    @Test
    public void privateUserShowsThePrivatePageUntilFollowed() {
        signInToDesktop("Pia", "pia@example.com");
        OtherUserUserProfileActivity bea = openOtherProfile("seed-bea", null);
        assertEquals("Bea Lindqvist", text(bea, R.id.textUserName));
        ViewPager pager = bea.findViewById(R.id.viewPagerProfile);
        // Before the follow, the private profile has a single page holding the private-account
        // fragment instead of the eight tabs.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(bea.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PrivateAccountFragment && f.getView() != null
                && UsersTest.findText(f.getView(), "This account is private") != null));
        // The counters are not clickable while the lists are hidden.
        assertFalse(bea.findViewById(R.id.textFollowers).hasOnClickListeners());

        // The signed-in user asks to follow, and seed-bea resolves the request with true. A
        // freshly opened screen then shows the full profile.
        call(server, myId(), "/followUser/seed-bea/FACEBOOK");
        call(server, "seed-bea", "/resolveFollowRequest/" + myId() + "/true");
        bea = openOtherProfile("seed-bea", null);
        assertEquals(8, ((ViewPager) bea.findViewById(R.id.viewPagerProfile)).getAdapter().getCount());
        assertTrue(bea.findViewById(R.id.textFollowers).hasOnClickListeners());
    }
}
