// Stand-in for FirebaseUI's IdpResponse (the sign-in service can't be had here): the sign-in screen's result, carried in
// its result Intent: the provider and e-mail of a sign-in, or the error that stopped it.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
	private static final String EXTRA_PROVIDER = "com.firebase.ui.auth.response.provider";
	private static final String EXTRA_EMAIL = "com.firebase.ui.auth.response.email";
	private static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.response.error_code";
	private static final String EXTRA_ERROR_MESSAGE = "com.firebase.ui.auth.response.error_message";

	private final String providerId;
	private final String email;
	private final FirebaseUiException error;

	IdpResponse(String providerId, String email, FirebaseUiException error) {
		this.providerId = providerId;
		this.email = email;
		this.error = error;
	}

	/** Null when there is no response (the person cancelled). */
	public static IdpResponse fromResultIntent(Intent data) {
		if (data == null || !(data.hasExtra(EXTRA_PROVIDER) || data.hasExtra(EXTRA_ERROR_CODE))) { return null; }
		FirebaseUiException error = data.hasExtra(EXTRA_ERROR_CODE)
				? new FirebaseUiException(data.getIntExtra(EXTRA_ERROR_CODE, FirebaseUiException.UNKNOWN_ERROR), data.getStringExtra(EXTRA_ERROR_MESSAGE))
				: null;
		// Provider and e-mail are carried, but only getError is public here; FirebaseUI's
		// IdpResponse also exposes the e-mail and provider type.
		return new IdpResponse(data.getStringExtra(EXTRA_PROVIDER), data.getStringExtra(EXTRA_EMAIL), error);
	}

	/** The error, or null after a successful sign-in. */
	public FirebaseUiException getError() { return error; }

	Intent toIntent() {
		Intent data = new Intent();
		if (error != null) { return data.putExtra(EXTRA_ERROR_CODE, error.getErrorCode()).putExtra(EXTRA_ERROR_MESSAGE, error.getMessage()); }
		return data.putExtra(EXTRA_PROVIDER, providerId).putExtra(EXTRA_EMAIL, email);
	}
}
