/*
 * Wraps one token string as a value: two instances are equal, share a hash code and print alike
 * exactly when their token strings match.
 */
package com.google.firebase.internal;

import com.google.android.gms.common.internal.Objects;

/**
 * Holds a token string.
 */
public class InternalTokenResult {
  private String token;

  /**
   * Creates an instance from a token string.
   */
  public InternalTokenResult(String token) {
    this.token = token;
  }

  @Override
  public boolean equals(Object other) {
    // instanceof is false for null and for any other class, so both cases return false.
    if (!(other instanceof InternalTokenResult)) {
      return false;
    }
    InternalTokenResult otherToken = (InternalTokenResult) other;
    return Objects.equal(this.token, otherToken.token);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(this.token);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this).add("token", token).toString();
  }
}
