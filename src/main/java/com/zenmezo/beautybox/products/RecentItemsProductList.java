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
        extends ProductFeed implements h.d_2<ProductDto.List> {

    /**
     * Shared by every instance: all actions are shown and rows are styled by ownership, whatever
     * filter the activity holds.
     */
    private static final BaseActivity.ActionFilter DEFAULT_OPTIONS;

    static {
        DEFAULT_OPTIONS = new BaseActivity.ActionFilter();
        DEFAULT_OPTIONS.actionScope = BaseActivity.ActionFilter.ActionScope.ALL_ACTIONS;
        DEFAULT_OPTIONS.filterMode = BaseActivity.ActionFilter.FilterMode.OWNED;
    }

    private ProductAdapter.ExpiryRange range;

    RecentItemsProductList(
            BaseActivity activity, BaseActivity.ViewMode mode, ProductAdapter.ExpiryRange range) {
        // The query is the type's own name, so the request never depends on caller input.
        super(activity, new ProductRequest(PRODUCT_REQUEST_TYPES.RECENT_ITEMS, PRODUCT_REQUEST_TYPES.RECENT_ITEMS.name()), "", "");
        this.viewMode = mode;
        this.range = range;
        initialLoad = true;
    }

    @Override
    public int getFlags() {
        // Replaces the parent's flags rather than extending them, offering exactly the brand and
        // date filters.
        return FilterDialogFragment.FLAG_BRAND | FilterDialogFragment.FLAG_DATE;
    }

    @Override
    public void saveState(androidx.fragment.app.h_2 argBuilder) {
        super.saveState(argBuilder);
        if (argBuilder.m() != null)
            argBuilder.m().putStringArrayList("date", getExpiryLabels());
    }

    @Override
    public void fetchPage(int page) {
        // Pages come from the recently-added service for range.days (15 for FIFTEEN_DAYS), not
        // from the request query; page indexes are zero-based.
        activity.getService().recentlyAddedProducts(range.days, page)
                .a(this);
    }

    @Override
    protected BaseActivity.ActionFilter getOptions() {
        return DEFAULT_OPTIONS;
    }
}
