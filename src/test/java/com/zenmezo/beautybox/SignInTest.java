/*
 * After a full sign-in, checks three results: the Firebase user carries the entered display name,
 * the static firebaseToken on BaseActivity is filled in, and the desktop holds a built backend
 * client.
 */
package com.zenmezo.beautybox;

import com.google.firebase.auth.FirebaseAuth;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.base.BaseActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SignInTest extends AppTest {

    @Test
    public void signInBuildsTheBackendClientAndOpensTheDesktop() {
        BBDesktopActivity desktop = signInToDesktop("Carla", "carla@example.com");
        assertEquals("Carla", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        // firebaseToken is static, so one value is shared by every activity rather than held per
        // screen.
        assertNotNull(BaseActivity.firebaseToken);
        assertNotNull(desktop.getBackendService());
    }
}
