/*
 * Pages through products for a ProductRequest, choosing the backend call from initialLoad and the
 * subtype. While initialLoad is set, only page 0 requests the user's products with the request's
 * query, and other pages return without a call. Otherwise, a non-empty subtype loads the given
 * page by sub-subtype once ensureSignedIn runs its callback. An empty subtype re-requests the user
 * listing with an empty query and no page number. Every response comes back to this feed as the
 * callback.
 */
package com.zenmezo.beautybox.product.feed;

import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.network.service.IBackendService;
import com.zenmezo.beautybox.products.ProductRequest;

public abstract class ProductFeed extends ProductAdapter {
    @Override
    public void fetchPage(int page) {
        IBackendService backendService;
        if(initialLoad){
            if(page == 0) {
                backendService = activity.getBackendService();
                backendService.listProductsByUser(request.getType().name(), request.getQuery()).enqueue(this);
            }
            // Pages after 0 are dropped during the initial load, so at most the page-0 request is
            // sent.
            return;
        } else {
            // subType must be non-null here; when it is non-empty, paging goes through the
            // sub-subtype listing on activity.ensureSignedIn.
            if(!subType.isEmpty()) {
                this.loadBySubSubType(subSubType, page);
                return;
            }
                backendService = activity.getBackendService();
                backendService.listProductsByUser(request.getType().name(), "").enqueue(this);
        }
    }

    private String subType;
    private String subSubType;

    public ProductFeed(BaseActivity activity, ProductRequest productRequest, String subType, String subSubType){
        super(activity, productRequest);
        this.subType = subType;
        this.subSubType = subSubType;
    }

    private void loadBySubSubType(String subSubType, int page){
        activity.ensureSignedIn(() -> {
            activity.getBackendService().listProductsBySubSubType(subSubType, page).enqueue(this);
        });
    }
}
