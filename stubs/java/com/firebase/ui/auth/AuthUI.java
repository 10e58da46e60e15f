// Stand-in for FirebaseUI's AuthUI (the sign-in service can't be had here): builds the Intent of the stand-in sign-in
// screen (SignInActivity) for the chosen providers, and signs out.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
	static final String EXTRA_PROVIDERS = "com.firebase.ui.auth.providers";
	static final String EXTRA_SMART_LOCK = "com.firebase.ui.auth.smart_lock";
	private static final AuthUI INSTANCE = new AuthUI();

	public static AuthUI getInstance() { return INSTANCE; }

	public SignInIntentBuilder createSignInIntentBuilder() { return new SignInIntentBuilder(); }

	/** The signed-in user is signed out at once, and the returned task is already complete. */
	public Task<Void> signOut(Context context) {
		FirebaseAuth.getInstance().signOut();
		return Tasks.forResult(null);
	}

	/** One sign-in provider; each nested builder gives one. */
	public static class IdpConfig {
		final String providerId;

		IdpConfig(String providerId) { this.providerId = providerId; }

		public static class EmailBuilder { public IdpConfig build() { return new IdpConfig("password"); } }
		public static class GoogleBuilder { public IdpConfig build() { return new IdpConfig("google.com"); } }
		public static class FacebookBuilder { public IdpConfig build() { return new IdpConfig("facebook.com"); } }
		public static class PhoneBuilder { public IdpConfig build() { return new IdpConfig("phone"); } }
	}

	public static class SignInIntentBuilder {
		private boolean smartLock = true;
		private final ArrayList<String> providers = new ArrayList<>();

		/** Smart Lock: when on, the screen offers the last signed-in name and e-mail. */
		public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
			smartLock = enabled;
			return this;
		}

		public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs) {
			providers.clear();
			for (IdpConfig config : configs) { providers.add(config.providerId); }
			return this;
		}

		/** The Intent to start for a result; the result is read with IdpResponse.fromResultIntent(data). */
		public Intent build() {
			Context app = FirebaseAuth.currentApplication();
			if (app == null) { throw new IllegalStateException("No running application to sign in to"); }
			// Whatever providers are chosen, this stub always opens its one name-and-e-mail form,
			// whereas FirebaseUI runs a separate sign-in flow for each provider.
			return new Intent(app, SignInActivity.class)
					.putStringArrayListExtra(EXTRA_PROVIDERS, providers)
					.putExtra(EXTRA_SMART_LOCK, smartLock);
		}
	}
}
