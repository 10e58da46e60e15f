/*
 * Empty package-private class with no fields or methods.
 */
package com.zenmezo.beautybox.basket.ui;

class BasketPlaceholder {
}
