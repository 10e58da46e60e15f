// Stand-in for Firebase Auth's UserInfo (the sign-in service can't be had here): one sign-in provider entry of a user.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Firebase declares UserInfo as an interface, not a class.
 */
public class UserInfo {
	private final String providerId;
	private final Uri photo;

	UserInfo(String providerId, Uri photo) {
		this.providerId = providerId;
		this.photo = photo;
	}

	/** The provider id, e.g. "password" or "google.com". */
	public String getProviderId() { return providerId; }

	/** The photo this provider gave, or null. */
	public Uri getPhotoUrl() { return photo; }
}
