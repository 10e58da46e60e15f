/*
 * Launches the main activity with notification extras keyed by fcm_type and checks which screen it
 * starts: a product link taken before sign-in opens after sign-in completes, signed-in links open
 * at once, and recent-product or completed-request links open the desktop on its recent-items tab.
 * launch builds and sets up the activity, link makes the typed extras, and opened asserts the
 * class of the next started activity and returns its intent for extra checks. Links lacking data
 * or with an unhandled reason start nothing.
 */
package com.zenmezo.beautybox;

import android.content.Intent;
import android.widget.ViewFlipper;

import com.google.firebase.auth.FirebaseAuth;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.OtherUserUserProfileActivity;
import com.zenmezo.beautybox.activity.ProductDetailsActivity;
import com.zenmezo.beautybox.activity.UserProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import model.transport.dto.UserDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notification deep links into the launcher through its fcm_type extras. */
public class NotificationLinkTest extends AppTest {

    private static BeautyBoxMainActivity launch(Intent extras) {
        // The extras are copied onto an explicit intent for the main activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyBoxMainActivity.class).putExtras(extras);
        BeautyBoxMainActivity main = Robolectric.buildActivity(BeautyBoxMainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    private static Intent link(String type) {
        return new Intent().putExtra("fcm_type", type);
    }

    private static Intent opened(BeautyBoxMainActivity main, Class<?> screen) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Consumes the next started activity, so successive opened calls see successive launches.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Signs in and forgets the screens that started on the way, so each link's screen is the next one. */
    private void signIn(String name) {
        signInToDesktop(name, name.toLowerCase() + "@example.com");
        // The empty body is intended: each check pops one started intent from the application's
        // queue until none remain.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void productLinkBeforeSignInOpensTheProductAfterIt() {
        BeautyBoxMainActivity main = launch(link("SINGLE_PRODUCT").putExtra("fcm_product_id", "p01"));
        // The link is taken before sign-in; the product screen is expected only after
        // completeSignIn.
        completeSignIn(main, "Fay", "fay@example.com");
        Intent details = opened(main, ProductDetailsActivity.class);
        assertEquals("p01", details.getStringExtra("product_id"));
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class, details).setup().get();
        // The title comes from the backend, so the check waits; contentEquals compares against the
        // CharSequence title directly.
        waitFor(() -> "Silk Veil Foundation".contentEquals(product.getTitle()));
    }

    @Test
    public void signedInLinksOpenTheirScreensAtOnce() {
        signIn("Gina");
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();

        assertEquals("p02", opened(launch(link("SINGLE_PRODUCT").putExtra("fcm_product_id", "p02")),
                ProductDetailsActivity.class).getStringExtra("product_id"));

        // fcm_user carries the user as JSON; another user's id opens the other-user profile, with
        // fcm_type passed along.
        Intent other = opened(launch(link("FOLLOWER_REQUEST").putExtra("fcm_user", "{\"id\":\"seed-anna\",\"fullName\":\"Anna Rossi\"}")),
                OtherUserUserProfileActivity.class);
        assertEquals("seed-anna", ((UserDto) other.getSerializableExtra("user_details")).getId());
        assertEquals("FOLLOWER_REQUEST", other.getStringExtra("fcm_type"));
        // The same link type with the signed-in user's own id opens the own profile instead.
        Intent own = opened(launch(link("NEW_FOLLOWER").putExtra("fcm_user", "{\"id\":\"" + me + "\"}")), UserProfileActivity.class);
        assertEquals(me, ((UserDto) own.getSerializableExtra("user_details")).getId());
        // Without fcm_user nothing is started.
        assertNull(shadowOf(launch(link("NEW_FOLLOWER"))).getNextStartedActivity());
    }

    @Test
    public void recentProductLinksOpenTheDesktopOnRecentItems() {
        signIn("Hana");
        Intent recent = opened(launch(link("TOPIC_NOTIFICATION").putExtra("fcm_reason", "RECENT_ADDED_PRODUCTS")), BBDesktopActivity.class);
        assertEquals("OPEN_RECENT_ITEMS", recent.getStringExtra("fcm_product_request"));
        BBDesktopActivity desktop = Robolectric.buildActivity(BBDesktopActivity.class, recent).setup().get();
        idle();
        // The fcm_product_request extra makes the desktop show flipper child 2; only the title
        // prefix is checked since its count may still be loading.
        assertEquals(2, ((ViewFlipper) desktop.findViewById(R.id.view_flipper_bb_desktop)).getDisplayedChild());
        assertTrue(desktop.getTitle().toString().startsWith("Recent Items"));

        assertEquals("OPEN_RECENT_ITEMS", opened(launch(link("PRODUCT_REQUEST_COMPLETE")), BBDesktopActivity.class)
                .getStringExtra("fcm_product_request"));
        // A topic notification with a different reason starts no screen.
        assertNull(shadowOf(launch(link("TOPIC_NOTIFICATION").putExtra("fcm_reason", "DAILY_REMINDER"))).getNextStartedActivity());
    }
}
