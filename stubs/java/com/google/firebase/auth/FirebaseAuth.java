// Stand-in for Firebase Auth's FirebaseAuth (the sign-in service can't be had here): holds the signed-in user of this
// app in its private preferences (so it survives restarts), and tells the auth-state listeners about it on the main thread.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

	/** Auth-state listener: told once on registration and again whenever the signed-in user changes. */
	public interface AuthStateListener { void onAuthStateChanged(FirebaseAuth auth); }

	private static FirebaseAuth instance;

	private final Context app;
	private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private FirebaseUser user;

	private FirebaseAuth(Context app) {
		this.app = app;
		SharedPreferences prefs = prefs();
		if (prefs != null && prefs.contains("uid")) {
			user = new FirebaseUser(prefs.getString("uid", null), prefs.getString("name", null), prefs.getString("email", null),
					new UserInfo(prefs.getString("provider", null), uri(prefs.getString("provider_photo", null))),
					uri(prefs.getString("photo", null)));
		}
	}

	/** One instance per running application (a new application, e.g. a fresh test, starts from its own stored state). */
	public static synchronized FirebaseAuth getInstance() {
		Context app = currentApplication();
		// The real FirebaseAuth belongs to the default FirebaseApp; here a new instance is made
		// whenever the running Application changes, and it reloads the user saved in preferences.
		if (instance == null || instance.app != app) { instance = new FirebaseAuth(app); }
		return instance;
	}

	/** Stand-in plumbing, shared with the FirebaseUI stand-in: the running Application, or null outside one. */
	public static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	public FirebaseUser getCurrentUser() { return user; }

	public void addAuthStateListener(AuthStateListener listener) {
		listeners.add(listener);
		tell(listener);
	}

	public void removeAuthStateListener(AuthStateListener listener) { listeners.remove(listener); }

	public void signOut() { setUser(null); }

	/**
	 * Signs in with an e-mail through the given provider (used by the sign-in screen stand-in). The uid is derived from
	 * the e-mail, so the same address always gives the same user.
	 */
	public FirebaseUser signInWithEmail(String email, String displayName, String providerId) {
		FirebaseUser signedIn = new FirebaseUser(uidFor(email), displayName, email, new UserInfo(providerId, null), null);
		setUser(signedIn);
		return signedIn;
	}

	/** Stores a changed profile when it belongs to the signed-in user. */
	void saveIfCurrent(FirebaseUser changed) {
		if (user != null && user.getUid().equals(changed.getUid())) {
			user = changed;
			save();
		}
	}

	boolean isSignedIn(FirebaseUser candidate) { return user != null && user.getUid().equals(candidate.getUid()); }

	private void setUser(FirebaseUser newUser) {
		user = newUser;
		save();
		for (AuthStateListener listener : listeners) { tell(listener); }
	}

	private void tell(AuthStateListener listener) {
		mainThread.post(() -> {
			if (listeners.contains(listener)) { listener.onAuthStateChanged(this); }
		});
	}

	private void save() {
		SharedPreferences prefs = prefs();
		if (prefs == null) { return; }
		SharedPreferences.Editor editor = prefs.edit().clear();
		if (user != null) {
			UserInfo provider = user.getProviderData().get(0);
			editor.putString("uid", user.getUid()).putString("name", user.getDisplayName()).putString("email", user.email)
					.putString("provider", provider.getProviderId()).putString("provider_photo", string(provider.getPhotoUrl()))
					.putString("photo", string(user.getPhotoUrl()));
		}
		editor.apply();
	}

	private SharedPreferences prefs() {
		return app == null ? null : app.getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE);
	}

	private static String uidFor(String email) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(email.trim().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
			// Firebase assigns uids on its server, but here the uid is the first 28 hex digits of
			// the SHA-256 of the trimmed, lower-cased e-mail.
			return String.format(Locale.ROOT, "%064x", new BigInteger(1, hash)).substring(0, 28);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Uri uri(String s) { return s == null ? null : Uri.parse(s); }

	private static String string(Uri uri) { return uri == null ? null : uri.toString(); }
}
