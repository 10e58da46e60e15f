// Stand-in for Crashlytics (the crash-report service can't be had here): messages and non-fatal exceptions go to the
// Android log under the tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
	private static final String TAG = "Crashlytics";

	private Crashlytics() {
	}

	/** Logs a message. */
	public static void log(String message) { Log.w(TAG, message); }

	/**
	 * Here the throwable only goes to logcat, whereas Crashlytics records it as a non-fatal issue
	 * and uploads it.
	 */
	public static void logException(Throwable throwable) { Log.e(TAG, "Non-fatal exception", throwable); }
}
