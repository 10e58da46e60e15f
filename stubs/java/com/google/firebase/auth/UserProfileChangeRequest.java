// Stand-in for Firebase Auth's UserProfileChangeRequest (the sign-in service can't be had here): a profile change
// (the photo) that FirebaseUser.updateProfile applies.
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {
	final Uri photo;
	final boolean photoSet;

	private UserProfileChangeRequest(Uri photo, boolean photoSet) {
		this.photo = photo;
		this.photoSet = photoSet;
	}

	/**
	 * Firebase's builder also has setDisplayName; this one changes only the photo.
	 */
	public static class Builder {
		private Uri photo;
		private boolean photoSet;

		public Builder setPhotoUri(Uri photoUri) {
			photo = photoUri;
			photoSet = true;
			return this;
		}

		public UserProfileChangeRequest build() { return new UserProfileChangeRequest(photo, photoSet); }
	}
}
