// Stand-in for Firebase Auth's FirebaseUser (the sign-in service can't be had here): a signed-in user with uid, name,
// photo and one provider entry; its id token is an unsigned JWT-style string carrying the user's claims.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FirebaseUser {
	private final String uid;
	private final String name;
	final String email;
	private final UserInfo provider;
	private Uri photo;

	FirebaseUser(String uid, String name, String email, UserInfo provider, Uri photo) {
		this.uid = uid;
		this.name = name;
		this.email = email;
		this.provider = provider;
		this.photo = photo;
	}

	public String getUid() { return uid; }

	public String getDisplayName() { return name; }

	public Uri getPhotoUrl() { return photo; }

	/** Provider data: one entry for the provider the user signed in with. */
	public List<UserInfo> getProviderData() { return Collections.singletonList(provider); }

	/** The id token; fails once this user is no longer the signed-in one. */
	public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
		if (!FirebaseAuth.getInstance().isSignedIn(this)) {
			return Tasks.forException(new IllegalStateException("User " + uid + " is signed out"));
		}
		// forceRefresh is ignored, and a fresh token is built on every call rather than fetched
		// from the server.
		JsonObject header = new JsonObject();
		header.addProperty("alg", "none");
		header.addProperty("typ", "JWT");
		JsonObject claims = new JsonObject();
		claims.addProperty("user_id", uid);
		claims.addProperty("name", name);
		claims.addProperty("email", email);
		claims.addProperty("picture", photo == null ? null : photo.toString());
		// The signature part is empty, so unlike a real Firebase id token, which Google signs,
		// this one cannot pass signature verification.
		String token = base64Url(header) + "." + base64Url(claims) + ".";
		return Tasks.forResult(new GetTokenResult(token, new Gson().fromJson(claims, Map.class)));
	}

	/** Profile update: applies the request's photo and stores it. */
	public Task<Void> updateProfile(UserProfileChangeRequest request) {
		// Only the photo is read from the request, and the change is stored locally, not sent to
		// the Firebase server.
		if (request.photoSet) { photo = request.photo; }
		FirebaseAuth.getInstance().saveIfCurrent(this);
		return Tasks.forResult(null);
	}

	private static String base64Url(JsonObject json) {
		return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
