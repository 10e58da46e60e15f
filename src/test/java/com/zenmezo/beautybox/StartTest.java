/*
 * Checks what the application sets up before any screen: Fresco is initialised and the monospace
 * typeface is replaced by an asset font. It also checks how the launcher reacts to the
 * connectivity it finds. Online, the login button gets a click listener that starts the sign-in
 * screen for a result, and no toast is shown. Offline, a toast appears and the button never gets a
 * listener.
 */
package com.zenmezo.beautybox;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.firebase.ui.auth.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The application start and the launcher's network check. */
public class StartTest extends AppTest {

    @Test
    public void onlineStartSetsTheAssetFontAndArmsTheLoginButton() {
        assertTrue(Fresco.hasBeenInitialized());
        // The typeface is read through its Robolectric shadow, whose font description records the
        // asset path it was created from.
        ShadowTypeface monospace = Shadow.extract(Typeface.MONOSPACE);
        assertEquals("fonts/Bellerose.ttf", monospace.getFontDescription().getFamilyName());

        BeautyBoxMainActivity main = Robolectric.buildActivity(BeautyBoxMainActivity.class).setup().get();
        View button = main.findViewById(R.id.buttonBB);
        waitFor(() -> shadowOf(button).getOnClickListener() != null);
        button.performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void offlineStartShowsTheToastAndLeavesTheLoginButtonInert() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a network that exists but is in the DISCONNECTED state, unlike the null network
        // used in the sign-in tests.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        BeautyBoxMainActivity main = Robolectric.buildActivity(BeautyBoxMainActivity.class).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No internet connection :(", ShadowToast.getTextOfLatestToast());
        // Pending work runs first, so a listener attached late would already be present when the
        // null check is made.
        idle();
        assertNull(shadowOf((View) main.findViewById(R.id.buttonBB)).getOnClickListener());
    }
}
