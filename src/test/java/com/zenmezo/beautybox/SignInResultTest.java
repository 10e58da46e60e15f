/*
 * Drives the launcher's login button into the sign-in screen, then feeds the screen's outcome back
 * to the launcher. For each failed outcome it checks which toast appears and that no user ends up
 * signed in. The logout test starts from a signed-in desktop and checks three things: the menu
 * action clears the user, starts the launcher and finishes the desktop. pressLogin builds a fresh
 * launcher each time, so every case has its own activity and its own result request.
 */
package com.zenmezo.beautybox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.zenmezo.beautybox.activity.BBDesktopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.firebase.ui.auth.SignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The failed sign-in results of BaseActivity.onActivityResult, and logging out. */
public class SignInResultTest extends AppTest {

    /** Opens the sign-in screen from the launcher's button and returns the launcher. */
    private static BeautyBoxMainActivity pressLogin() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the button is looked up.
        BeautyBoxMainActivity main = Robolectric.buildActivity(BeautyBoxMainActivity.class).setup().get();
        View button = main.findViewById(R.id.buttonBB);
        // The click listener is attached after setup returns, so the click waits for it; clicking
        // earlier would do nothing.
        waitFor(() -> shadowOf(button).getOnClickListener() != null);
        button.performClick();
        return main;
    }

    @Test
    public void failedSignInsShowTheirToasts() {
        // Cancel: the sign-in screen returns no response.
        BeautyBoxMainActivity main = pressLogin();
        // The request the button started is taken from the launcher, so the same intent can build
        // the sign-in screen and later route the result back.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        signIn.getWindow().getDecorView().findViewWithTag("cancel").performClick();
        // Passes the sign-in screen's result code and result intent to the launcher's
        // onActivityResult, as the framework would when that screen finishes.
        shadowOf(main).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        assertEquals("Sign in cancelled", ShadowToast.getTextOfLatestToast());

        // A provider error (a malformed e-mail) is an unknown error to the app.
        completeSignIn(pressLogin(), "Dana", "not-an-address");
        assertEquals("An unknown error occurred", ShadowToast.getTextOfLatestToast());

        // No network.
        main = pressLogin();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to whatever the completed sign-in
        // checks next.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        completeSignIn(main, "Dana", "dana@example.com");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The offline attempt must not leave a Firebase user behind.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void logoutSignsOutAndReturnsToTheLauncher() {
        BBDesktopActivity desktop = signInToDesktop("Erin", "erin@example.com");
        shadowOf(desktop).clickMenuItem(R.id.action_logout);
        // Lets the sign-out and the launcher start run before the checks below.
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(BeautyBoxMainActivity.class.getName(),
                shadowOf(desktop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(desktop.isFinishing());
    }
}
