/*
 * Feeds the basket screen's product list from a single basket request rather than paged product
 * queries. fetchPage loads the basket only for page 0, stores it and appends everything it
 * contains. onDiscard removes a product from that stored basket on the server and drops it from
 * the list once the server confirms. All instances share one fixed ActionFilter.
 */
package com.zenmezo.beautybox.function.baskets.details;

import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.products.ProductRequest;
import com.zenmezo.beautybox.product.feed.ProductAdapter;
import com.zenmezo.beautybox.network.service.BackendCallback;

import model.transport.dto.BasketDto;
import model.transport.dto.ProductDto;

public class BasketProductAdapter extends ProductAdapter {
    /**
     * Built once in the static block and returned by every adapter, so changing a field affects
     * every basket list.
     */
    private static final BaseActivity.ActionFilter DEFAULT_OPTIONS = new BaseActivity.ActionFilter();
    static {
        DEFAULT_OPTIONS.action = BaseActivity.ActionFilter.ActionScope.GARBAGE_ONLY;
        DEFAULT_OPTIONS.ownership = BaseActivity.ActionFilter.FilterMode.NONE;
        DEFAULT_OPTIONS.usage = BaseActivity.ActionFilter.CountVisibility.USED_COUNT;
    }
    private BasketDto basket;

    BasketProductAdapter(BaseActivity activity, ProductRequest request) {
        super(activity, request);
    }

    private void setBasket(BasketDto dto){
        basket = dto;
    }

    @Override
    public void fetchPage(int page) {
        // The first reply carries all of the basket's products, so page 1 and later pages add
        // nothing.
        if (page == 0) {
            BackendCallback<BasketDto> getBasketCallback =
                    (call, response) -> {
                        if (response != null && response.body() != null) {
                            BasketDto basket = response.body();
                            setBasket(basket);
                            appendProducts(basket.getContains());
                        }
                    };
            activity.getBackendService().getBasket(((ProductRequest) request).query).enqueue(getBasketCallback);
        }
    }

    @Override
    protected void onDiscard(ProductDto product) {
            BackendCallback<Boolean> removeFromBasketCallback = (call, response) -> {
              if (response != null && response.body() != null){
                if (response.body()){
                    removeProduct(product);
                }
              }
            };
            // Uses the basket stored by the page 0 reply; until that reply arrives the field is
            // null.
            activity.getBackendService().removeFromBasket(basket.getId(), product.getId())
                    .enqueue(removeFromBasketCallback);
        }

    @Override
    protected BaseActivity.ActionFilter getOptions(){
        return DEFAULT_OPTIONS;
    }
}
