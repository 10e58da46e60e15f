/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zenmezo.beautybox.data.loader;

class UserStub {
}
