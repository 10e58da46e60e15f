package com.zenmezo.beautybox.function.baskets.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;

import androidx.fragment.app.h_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.products.ProductRequest;
import com.zenmezo.beautybox.network.service.BackendCallback;

import java.lang.reflect.Field;
import java.util.List;

import model.transport.dto.BasketDto;
import model.transport.dto.ProductDto;
import model.types.PRODUCT_REQUEST_TYPES;

/**
 * Lists a basket's products and refreshes them on swipe. Product suggestions come from the search
 * box, and a chosen suggestion is added to the basket.
 */
public class BasketDetailsActivityFragment extends h_2
        implements SwipeRefreshLayout.b_2  {

    private AutoCompleteTextView searchInput;
    private AbsListView listView;
    private BasketProductAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private boolean searching = false;
    Handler searchHandler;
    private ProductSuggestionAdapter suggestionAdapter;
    private BasketDto basket;

    public BasketDetailsActivityFragment() {

    }

    private void addProductToBasket(ProductDto product){
        // The input is cleared before the request, so the picked suggestion text does not stay in
        // the box.
        searchInput.setText("");
        BasketDto basket = ((BasketDetailsActivity)o()).getBasket();
        BackendCallback<Boolean> addCallback = (call, response) -> {
            if (response != null && response.a() != null){
                // The product is added to the list only after the backend confirms with true.
                if (response.a())
                    adapter.addProduct(product);
            }
        };
        ((BaseActivity)h()).getBackendService().addToBasket(basket.getId(), product.getId()).a(addCallback);
    }

    private void setupList(Context owner){
        basket = ((BasketDetailsActivity)owner).getBasket();
        // Products are loaded by basket id with a static loaded request; paging follows the
        // adapter's scroll helper.
        ProductRequest request = new ProductRequest(PRODUCT_REQUEST_TYPES.STATIC_LOADED,
                basket.getId());
        adapter = new BasketProductAdapter((BaseActivity)owner, request);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter.getPagingHelper());
        adapter.refresh(true);
        listView.setOnItemClickListener((parent, view, position, id) -> ((BaseActivity)h()).showProductDetails(adapter.getItem(position)));
        // Long press marks the product as used and returns true, so the normal item click does not
        // also fire.
        listView.setOnItemLongClickListener((parent, view, position, id) -> markAsUsed(adapter.getItem(position)));
    }

    private void searchProducts(String name){
        BackendCallback<List<ProductDto>> searchCallback =
                ((call, response) -> {
                    if (response.e()){
                        suggestionAdapter.setProducts(response.a());
                        suggestionAdapter.notifyDataSetChanged();

                        if (searchInput.isPopupShowing()) {
                            try {
                                // The popup is a private field of the input's superclass and is
                                // read by reflection, so the keyboard hides when suggestions
                                // scroll. Any failure, e.g. a missing field, is only printed and
                                // the suggestions still show.
                                Field popup = searchInput.getClass().getSuperclass().getDeclaredField("mPopup");
                                popup.setAccessible(true);
                                // Get private mPopup member variable and try cast to ListPopupWindow
                                ListPopupWindow listPopupWindow = (ListPopupWindow) popup.get(searchInput);

                                if (listPopupWindow != null &&  listPopupWindow.getListView() != null) {
                                    listPopupWindow.getListView().setOnScrollListener(new HideKeyboardOnScrollListener(this));
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        ((BaseActivity) h()).getBackendService().autoCompleteProducts(name)
                    .a(searchCallback);
    }

    private boolean markAsUsed(ProductDto holder){
        String productId = holder.getId();

        // The reply carries the new used count. UNDO asks the backend to remove the use and
        // applies the count it returns.
        BackendCallback<Integer> addCallback = (call, response) -> {
            if (response.e() && response.a() != null ){
                holder.setTimesUsed(response.a());
                adapter.notifyDataSetChanged();
                Snackbar snack = Snackbar.a(listView, "Product marked as used.", Snackbar.LENGTH_LONG);

                snack.a("UNDO",(v) -> {
                    BackendCallback<Integer> callback = (c, r) -> {
                        if (r.e() && r.a() != null){
                            holder.setTimesUsed(r.a());
                            adapter.notifyDataSetChanged();
                        }
                    };
                    ((BaseActivity) o()).getBackendService().removeUsed(holder.getId())
                            .a(callback);
                });
                snack.k();
            }
        };
        ((BaseActivity) o()).getBackendService().addUsed(productId)
                .a(addCallback);
        return true;
    }

    @Override
        public View a(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basket_details, container, false);
        listView = (AbsListView)view.findViewById(R.id.scrollGrid);

        refreshLayout = view.findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(this);

        searchInput = (AutoCompleteTextView) view.findViewById(R.id.textProductName);
        suggestionAdapter = new ProductSuggestionAdapter(o(), android.R.layout.simple_dropdown_item_1line);
        // Suggestions start after two typed characters.
        searchInput.setThreshold(2);
        searchInput.setAdapter(suggestionAdapter);
        searchInput.setOnItemClickListener((parent, view1, position, id) -> addProductToBasket(suggestionAdapter.getProduct(position)));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        // Message 100 starts a search, and an empty input sends no request. Returning false lets
        // the Handler's own handleMessage run as well.
        searchHandler = new Handler(message -> {
            if (message.what == 100){
                if (!TextUtils.isEmpty(searchInput.getText())) {
                    searchProducts(searchInput.getText().toString());
                }
            }
            return false;
        });

        // Needs listView, which is assigned above.
        setupList(o());
        return view;
    }

    @Override
    public void d() {
        // Reloads from the start and clears the refresh indicator at once, without waiting for the
        // reply.
        adapter.refresh(true);
        refreshLayout.setRefreshing(false);
    }
}
