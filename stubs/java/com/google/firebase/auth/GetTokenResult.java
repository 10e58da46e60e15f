// Stand-in for Firebase Auth's GetTokenResult (the sign-in service can't be had here): holds an id token.
package com.google.firebase.auth;

public class GetTokenResult {
	private final String token;

	GetTokenResult(String token) { this.token = token; }

	/** The id token string. */
	public String c() { return token; }
}
