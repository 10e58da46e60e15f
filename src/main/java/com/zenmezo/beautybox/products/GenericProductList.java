/*
 * Product list built from any request type and query, with optional title and description
 * overrides, which asks for its first page as soon as it is built.
 */
package com.zenmezo.beautybox.products;

import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.product.feed.ProductFeed;

import model.types.PRODUCT_REQUEST_TYPES;

/**
 * For requests without any special state
 */
class GenericProductList extends ProductFeed {

    GenericProductList(BaseActivity activity, PRODUCT_REQUEST_TYPES type, String overrideTitle, String overrideDesc, String query, boolean autoFetch) {
        super(activity, new ProductRequest(type, query), overrideTitle, overrideDesc);
        initialLoad = autoFetch;
        // Page zero is requested here whatever autoFetch is; initialLoad only records the flag.
        fetchPage(0);
    }
}
