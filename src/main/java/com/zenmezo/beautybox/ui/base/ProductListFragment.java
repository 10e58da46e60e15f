/*
 * Lists ProductDto items on top of BaseListFragment. A factory method writes the view mode,
 * request type, user id and optional sub types into the arguments. onCreate reads them into
 * fields, and createPresenter passes those fields to ProductListFactory to build a ProductAdapter
 * that reports back to this fragment. After product actions the adapter calls onAction, which
 * shows an undo snackbar or a toast. After data changes it calls onProductsChanged, which toggles
 * the empty view, stops the spinner and reapplies the activity's cached filters.
 */
package com.zenmezo.beautybox.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.activity.base.BaseListActivity;
import com.zenmezo.beautybox.products.ProductListFactory;
import com.zenmezo.beautybox.products.ProductRequest;
import com.zenmezo.beautybox.product.feed.ProductAdapter;
import com.zenmezo.beautybox.product.feed.RequestFeed;

import java.util.HashMap;
import java.util.List;

import model.transport.dto.ProductDto;
import model.types.PRODUCT_REQUEST_TYPES;

/**
 * Product list whose query comes from the arguments read in onCreate(Bundle): the request type, optional
 * sub types and a user id.
 */
public class ProductListFragment extends BaseListFragment<ProductDto> implements ProductAdapter.ProductActionListener {
    /**
     * These defaults remain only when there are no arguments; otherwise onCreate replaces the view
     * mode, request type and user id.
     */
    PRODUCT_REQUEST_TYPES requestType = PRODUCT_REQUEST_TYPES.MAKEUP;
    String subType = "";
    String subSubType = "";
    String userId = "";

    public ProductListFragment() {
    }

    /**
     * selectedFilters must hold a PRODUCT_REQUEST_TYPES under "param_type" and non-null values
     * under both sub-type keys, or the cast or toString() throws. Enums are stored by name so that
     * onCreate can rebuild them with valueOf.
     */
    public static ProductListFragment newInstanceForUser(BaseActivity.ViewMode viewMode, String userId, HashMap<String, Object> selectedFilters) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putString("param_view_type", viewMode.name());
        args.putString("param_for_user_id", userId);
        args.putString("param_type", ((PRODUCT_REQUEST_TYPES) selectedFilters.get("param_type")).name());
        args.putString("param_sub_type", selectedFilters.get("param_sub_type").toString());
        args.putString("param_sub_sub_type", selectedFilters.get("param_sub_sub_type").toString());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No sub types are stored, so onCreate(Bundle) leaves both as empty strings.
     */
    public static ProductListFragment newInstance(BaseActivity.ViewMode viewMode, PRODUCT_REQUEST_TYPES requestType, String userId) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putString("param_view_type", viewMode.name());
        args.putString("param_type", requestType.name());
        args.putString("param_for_user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Toggles the ownsership
     *
     * @param view         view
     * @param item         item long clciekd
     */
    @Override protected void onItemLongClick(View view, final ProductDto item) {
        ((ProductAdapter)getPresenter()).toggleOwnership(item, (BaseActivity)getActivity());
    }

    /**
     * Handles product actions
     *
     * @param action
     */
    @Override public void onAction(ProductAction action, ProductDto product) {
        // A false restoreOnFailure gives a long snackbar with UNDO, and true gives only a short
        // toast. UNDO reverses OWN by toggling ownership again and reverses WISH, ADD_EMPTY and
        // ADD_FAV by removing the product. Any other action gets an UNDO button whose handler does
        // nothing.
        if (action.restoreOnFailure == false) {
            Snackbar snackbar = Snackbar
                    .make(getActivity().findViewById(android.R.id.content), action.message, Snackbar.LENGTH_LONG);
            snackbar.setAction("UNDO", view -> {
                if (action == ProductAction.OWN) {
                    ((ProductAdapter) adapter).toggleOwnership(product, ((BaseActivity)getActivity()));
                } else if (action == ProductAction.WISH) {
                    ((ProductAdapter) adapter).removeFromWishList(product);
                } else if (action == ProductAction.ADD_EMPTY) {
                    ((ProductAdapter) adapter).removeFromEmpties(product);
                } else if (action == ProductAction.ADD_FAV) {
                    ((ProductAdapter) adapter).removeFromFavourites(product);
                }
            });
            snackbar.show();
        } else {
            Toast.makeText(getActivity(), action.message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Update the view on changes like product owned etc. If there are no products in new list,
     * <p> Show the no products found view </p>
     *
     * @param list
     */
    @Override
    public void onProductsChanged(List<? extends ProductDto> list) {
        // For example, a list of three products gives INVISIBLE, while a null or empty list gives
        // VISIBLE so that the no-items layout shows.
        int showView = (null != list && !list.isEmpty()) ? View.INVISIBLE : View.VISIBLE;
        // When getView() is null nothing is updated, including the spinner and the filters.
        if (null == getView()) {
            return;
        }
        View noDataView = getView().findViewById(R.id.no_item_found_layout);
        if (null != noDataView) {
            noDataView.setVisibility(showView);
        }

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swiperefresh);
        if (null != swipeRefreshLayout) swipeRefreshLayout.setRefreshing(false);
        // Filters cached by onResult are applied again to each new list, so a refresh keeps the
        // current selection; the host must be a BaseListActivity.
        getPresenter().applyFilters(((BaseListActivity)getActivity()).getFilterCache());
    }

    @Override protected void onItemClick(View view, ProductDto item) {
        ((BaseActivity) getActivity()).openProductDetails(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            // These containsKey checks keep the empty-string defaults when newInstance left the
            // sub types out.
            if (getArguments().containsKey("param_sub_type")) {
                subType = getArguments().getString("param_sub_type");
            }
            if (getArguments().containsKey("param_sub_sub_type")) {
                subSubType = getArguments().getString("param_sub_sub_type");
            }
            // valueOf throws if the value is missing or names no constant; both factory methods
            // always write these keys.
            viewMode = BaseActivity.ViewMode.valueOf(getArguments().getString("param_view_type"));
            requestType = PRODUCT_REQUEST_TYPES.valueOf(getArguments().getString("param_type"));
            userId = getArguments().getString("param_for_user_id");
        }
    }

    /**
     * Create a ProductAdapter with specific request type.
     *
     * @return ProductAdapter
     */
    @Override protected RequestFeed<ProductRequest> createPresenter() {
        // Called from BaseListFragment.onCreateView, which runs after onCreate has filled these
        // fields.
        ProductAdapter adapter = ProductListFactory.create(
                (BaseActivity) getActivity(),
                requestType,
                subType, subSubType,
                userId, viewMode);

        // This routes the adapter's callbacks, such as onAction and onProductsChanged, to this
        // fragment.
        adapter.setProductActionListener(this);

        return adapter;
    }
}
