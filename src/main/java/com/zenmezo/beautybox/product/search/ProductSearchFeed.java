/*
 * Searches products by a query string. Construction clears initialLoad and requests page 0 right
 * away, and each fetchPage waits for ensureSignedIn before sending the query and page with this
 * feed as the callback. Subclasses only choose the item layout.
 */
package com.zenmezo.beautybox.product.search;

import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.network.service.IBackendService;
import com.zenmezo.beautybox.product.feed.ProductAdapter;
import com.zenmezo.beautybox.products.ProductRequest;

import model.transport.dto.ProductDto;
import model.types.PRODUCT_REQUEST_TYPES;

public abstract class ProductSearchFeed extends ProductAdapter implements retrofit2.Callback<ProductDto.List> {
    ProductSearchFeed(BaseActivity activity, String query) {
        super(activity, new ProductRequest(PRODUCT_REQUEST_TYPES.SEARCH, query));
        initialLoad = false;
        fetchPage(0);
    }

    @Override
    public void fetchPage(int page) {
        // The search call is built inside the ensureSignedIn callback, so nothing is sent until
        // that callback runs.
        activity.ensureSignedIn(() -> {
            IBackendService backendService = activity.getBackendService();
            retrofit2.Call<ProductDto.List> listProductCall = backendService.searchProducts(request.getQuery(), page);
            listProductCall.enqueue(this);
        });
    }
}
