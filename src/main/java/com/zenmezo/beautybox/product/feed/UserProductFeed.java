/*
 * Shows one user's products, treating the request's query as that user's id. The constructor sets
 * the action filter to garbage-only actions when the id equals the signed-in user's id and to no
 * actions otherwise, with ownership filtering off in both cases. It then sets initialLoad, so
 * fetchPage(0) takes ProductFeed's listing-by-user path.
 */
package com.zenmezo.beautybox.product.feed;

import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.products.ProductRequest;

import model.transport.dto.ProductDto;

public abstract class UserProductFeed extends ProductFeed {
    public UserProductFeed(BaseActivity activity, ProductRequest productRequest, String subType, String subSubType) {
        super(activity, productRequest, subType, subSubType);
        // Runs after the field initialisers, so filterState already exists when its scope is set.
        setupFilter(activity, productRequest.getQuery());
        this.initialLoad = true;
        // Nothing else asks for the first page of the user's list, so it is requested here.
        fetchPage(0);
    }

    @Override
    protected BaseActivity.ActionFilter getOptions() {
        return filterState;
    }

    @Override
    public void toggleOwnership(ProductDto product, BaseActivity activity) {

    }

    private final BaseActivity.ActionFilter filterState = new BaseActivity.ActionFilter();

    private void setupFilter(BaseActivity activity, String userId) {
        // The query must be non-null, because equals is called on it.
        if (userId.equals(activity.getCurrentUserId())) {
            filterState.action = BaseActivity.ActionFilter.ActionScope.GARBAGE_ONLY;
        } else {
            filterState.action = BaseActivity.ActionFilter.ActionScope.NONE;
        }
        filterState.ownership = BaseActivity.ActionFilter.FilterMode.NONE;
    }
}
