/*
 * Lists recently added products over a fixed day range, fetching pages from the backend's recently
 * added endpoint and offering brand and date filters. Every instance uses the same shared action
 * options instead of asking the activity for them.
 */
package com.zenmezo.beautybox.products;

import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.product.feed.ProductAdapter;
import com.zenmezo.beautybox.product.feed.ProductFeed;
import com.zenmezo.beautybox.filters.FilterDialogFragment;

import model.transport.dto.ProductDto;
import model.types.PRODUCT_REQUEST_TYPES;

/**
 * Products that were recently added
 */
public class RecentItemsProductList
        extends ProductFeed implements retrofit2.Callback<ProductDto.List> {

    /**
     * Shared by all instances: all actions shows the overflow and favourite buttons and hides the
     * cross, and owned mode colours owned and unowned items differently.
     */
    private static final BaseActivity.ActionFilter DEFAULT_OPTIONS;

    static {
        DEFAULT_OPTIONS = new BaseActivity.ActionFilter();
        DEFAULT_OPTIONS.action = BaseActivity.ActionFilter.ActionScope.ALL_ACTIONS;
        DEFAULT_OPTIONS.ownership = BaseActivity.ActionFilter.FilterMode.OWNED;
    }

    private ProductAdapter.ExpiryRange range;

    RecentItemsProductList(
            BaseActivity activity, BaseActivity.ViewMode mode, ProductAdapter.ExpiryRange range) {
        super(activity, new ProductRequest(PRODUCT_REQUEST_TYPES.RECENT_ITEMS, PRODUCT_REQUEST_TYPES.RECENT_ITEMS.name()), "", "");
        this.viewMode = mode;
        this.range = range;
        initialLoad = true;
    }

    @Override
    public int getFlags() {
        return FilterDialogFragment.FLAG_BRAND | FilterDialogFragment.FLAG_DATE;
    }

    @Override
    public void saveState(androidx.fragment.app.Fragment fragment) {
        super.saveState(fragment);
        if (fragment.getArguments() != null)
            fragment.getArguments().putStringArrayList("date", getExpiryLabels());
    }

    @Override
    public void fetchPage(int page) {
        // The range supplies the day count, so the factory's fifteen-day range asks for 15 days
        // with the zero-based page; this adapter receives the response.
        activity.getBackendService().recentlyAddedProducts(range.days, page)
                .enqueue(this);
    }

    @Override
    protected BaseActivity.ActionFilter getOptions() {
        return DEFAULT_OPTIONS;
    }
}
