/*
 * Adapter for the user's empties, built from the EMPTIES request type and a query with empty title
 * and description overrides.
 */
package com.zenmezo.beautybox.products;

import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.product.feed.UserProductFeed;

import model.transport.dto.ProductDto;
import model.types.PRODUCT_REQUEST_TYPES;

public class EmptiesProductList extends UserProductFeed implements retrofit2.Callback<ProductDto.List> {

	EmptiesProductList(BaseActivity activity, String query, BaseActivity.ViewMode mode) {
		super(activity, new ProductRequest(PRODUCT_REQUEST_TYPES.EMPTIES, query), "", "");
		viewMode = mode;
	}

	@Override
	protected void onDiscard(ProductDto product) {
		// Discarding a product here sends a backend request that removes it from the empties,
		// replacing the inherited discard step.
		removeFromEmpties(product);
	}
}
