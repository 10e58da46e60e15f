/*
 * Two constants, RECENT_ADDED_PRODUCTS and RECENT_ADDED_PRODUCTS_DEBUG, with no fields or
 * behaviour.
 */
package com.zenmezo.beautybox.util;

public enum RecentProductsType {
    RECENT_ADDED_PRODUCTS, RECENT_ADDED_PRODUCTS_DEBUG
}
