/*
 * Runs a product search displayed with the list item layout. Otherwise it behaves like
 * ProductSearchFeed, which fetches page 0 as soon as it is built.
 */
package com.zenmezo.beautybox.product.search;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;

import model.transport.dto.ProductDto;

public class ListProductSearchFeed extends ProductSearchFeed implements retrofit2.Callback<ProductDto.List> {
    public ListProductSearchFeed(BaseActivity activity, String query) {
        super(activity, query);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_list_product;
    }
}
