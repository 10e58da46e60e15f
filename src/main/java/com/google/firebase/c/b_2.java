package com.google.firebase.c;

import com.google.android.gms.common.internal.Objects;

/**
 * Holds a token string.
 */
public class b_2 {
  private String a;

  /**
   * Creates an instance from a token string.
   */
  public b_2(String str) {
    this.a = str;
  }

  /**
   * Equality and hash depend only on the token string, so two instances with equal tokens, or both
   * null, are equal.
   */
  @Override
  public boolean equals(Object other) {
    if (!(other instanceof b_2)) {
      return false;
    }
    b_2 otherToken = (b_2) other;
    return Objects.equal(this.a, otherToken.a);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(this.a);
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this).add("token", a).toString();
  }
}
