package com.zenmezo.beautybox.products;

import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.product.feed.ProductAdapter;
import com.zenmezo.beautybox.product.feed.RequestFeed;

import model.types.PRODUCT_REQUEST_TYPES;

public class ProductListFactory {

	/**
	 * Create a List based on the request type.
	 *
	 * @param activity the parent activity
	 * @param type the type of the request, to be used for conditional evaluation.
	 * @param titleNullable this should be passed only when the caller wants to override the general title which is mapped to type
	 * @param descNullable this should be passed only when the caller wants to override the general description which is mapped to type
	 * @param paramNullable the query sent to server for this list
	 * @param mode the view mode of the list
	 * @return the created list
	 */
	public static ProductAdapter create(
			BaseActivity activity,
			PRODUCT_REQUEST_TYPES type,
			String titleNullable,
			String descNullable, String paramNullable,
			BaseActivity.ViewMode mode) {
		RequestFeed<ProductRequest> list = null;
		// Only RECENT_ITEMS, EMPTIES, WISH_LIST and FAVOURITES get dedicated lists; every other
		// type becomes a DatedProductList.
		switch (type) {
			case RECENT_ITEMS:
				// Recent items always cover fifteen days and ignore the title, description and
				// query arguments.
				list = new RecentItemsProductList(activity, mode,
						ProductAdapter.ExpiryRange.FIFTEEN_DAYS);
				break;
			case EMPTIES:
				list = new EmptiesProductList(activity, paramNullable, mode);
				break;
			case WISH_LIST:
				list = new WishListProductList(activity, paramNullable, mode);
				break;
			case FAVOURITES:
				list = new FavouritesProductList(activity, paramNullable, mode);
				break;
			default:
				list = new DatedProductList(
						activity, type,
						titleNullable, descNullable,
						paramNullable, false);
				break;
		}
		// The cast throws ClassCastException if a created list is not a ProductAdapter.
		return (ProductAdapter) list;
	}
}
