/*
 * Runs a product search displayed with the grid item layout. Searching, and fetching page 0 at
 * construction, come from ProductSearchFeed.
 */
package com.zenmezo.beautybox.product.search;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;

import model.transport.dto.ProductDto;

public class GridProductSearchFeed extends ProductSearchFeed  implements retrofit2.Callback<ProductDto.List> {
    @Override
    protected int getItemLayout() {
        return R.layout.item_grid_product;
    }

    public GridProductSearchFeed(BaseActivity activity, String query) {
        super(activity, query);
    }
}
