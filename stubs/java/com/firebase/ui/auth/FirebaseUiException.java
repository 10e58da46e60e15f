// Stand-in for FirebaseUI's FirebaseUiException (the sign-in service can't be had here): a sign-in error with its code.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
	static final int UNKNOWN_ERROR = 0;
	static final int NO_NETWORK = 1;
	static final int PROVIDER_ERROR = 4;

	private final int code;

	FirebaseUiException(int code, String message) {
		super(message);
		this.code = code;
	}

	/** The error code: 1 no network, 4 the provider refused, 0 unknown. */
	public int getErrorCode() { return code; }
}
