// Stand-in for Firebase Auth's UserProfileChangeRequest (the sign-in service can't be had here): a profile change
// (the photo) that FirebaseUser.a(request) applies.
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {
	final Uri photo;
	final boolean photoSet;

	private UserProfileChangeRequest(Uri photo, boolean photoSet) {
		this.photo = photo;
		this.photoSet = photoSet;
	}

	public static class Builder {
		private Uri photo;
		private boolean photoSet;

		/** Sets the new photo. */
		public Builder a(Uri photoUri) {
			photo = photoUri;
			photoSet = true;
			return this;
		}

		/** Builds the request. */
		public UserProfileChangeRequest a() { return new UserProfileChangeRequest(photo, photoSet); }
	}
}
