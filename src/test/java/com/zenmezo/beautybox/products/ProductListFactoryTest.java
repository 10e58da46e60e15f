package com.zenmezo.beautybox.products;

import com.zenmezo.beautybox.AppTest;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.filters.FilterDialogFragment;
import com.zenmezo.beautybox.product.feed.ProductAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import model.types.PRODUCT_REQUEST_TYPES;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Which list the factory builds for a request type, and what that list asks the backend for. */
public class ProductListFactoryTest extends AppTest {

    private static final int BRAND_AND_DATE = FilterDialogFragment.FLAG_BRAND | FilterDialogFragment.FLAG_DATE;

    @Test
    public void eachRequestTypeGetsItsOwnListAndFilters() {
        BBDesktopActivity desktop = signInToDesktop("Carla", "carla@example.com");
        String me = desktop.getCurrentUserId();

        // A category with a sub-sub-type loads that sub-sub-type's products as soon as it is built.
        ProductAdapter foundations = ProductListFactory.create(desktop, PRODUCT_REQUEST_TYPES.MAKEUP, "Face", "sst-foundation", me, BaseActivity.ViewMode.GRID);
        waitFor(() -> foundations.getCount() == 2);
        assertEquals(asList("p01", "p17"), ids(foundations));
        assertEquals(BRAND_AND_DATE, foundations.getFlags());

        // Recent items ignore the sub types and the query: the last fifteen days, newest first.
        ProductAdapter recent = ProductListFactory.create(desktop, PRODUCT_REQUEST_TYPES.RECENT_ITEMS, "Face", "sst-foundation", "someone", BaseActivity.ViewMode.LIST);
        assertTrue(recent instanceof RecentItemsProductList);
        recent.fetchPage(1);
        waitFor(() -> recent.getCount() == 2);
        assertEquals(asList("p11", "p12"), ids(recent));
        assertEquals(BRAND_AND_DATE, recent.getFlags());

        // The user's own lists have a class each, and filter by brand only.
        assertTrue(ProductListFactory.create(desktop, PRODUCT_REQUEST_TYPES.WISH_LIST, "", "", me, BaseActivity.ViewMode.GRID) instanceof WishListProductList);
        assertTrue(ProductListFactory.create(desktop, PRODUCT_REQUEST_TYPES.EMPTIES, "", "", me, BaseActivity.ViewMode.GRID) instanceof EmptiesProductList);
        ProductAdapter favourites = ProductListFactory.create(desktop, PRODUCT_REQUEST_TYPES.FAVOURITES, "", "", me, BaseActivity.ViewMode.GRID);
        assertTrue(favourites instanceof FavouritesProductList);
        assertEquals(FilterDialogFragment.FLAG_BRAND, favourites.getFlags());
    }

    private static List<String> ids(ProductAdapter list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            ids.add(list.getItem(i).getId());
        return ids;
    }
}
