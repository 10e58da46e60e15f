/*
 * Runs the product list and product search for the basket screen inside BasketDetailsActivity.
 * SearchTextWatcher posts lookups to searchHandler, which calls searchProducts, and the reply
 * fills ProductSuggestionAdapter. Picking a suggestion adds it to the basket through
 * addProductToBasket. The basket's own products come from BasketProductAdapter, built in setupList
 * from the activity's basket id. A tap opens product details, a long press counts a use with an
 * undo snackbar, and a swipe reloads the list.
 */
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.products.ProductRequest;
import com.zenmezo.beautybox.network.service.BackendCallback;
import com.zenmezo.beautybox.ui.search.LookupTextWatcher;

import java.lang.reflect.Field;
import java.util.List;

import model.transport.dto.BasketDto;
import model.transport.dto.ProductDto;
import model.types.PRODUCT_REQUEST_TYPES;

public class BasketDetailsActivityFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener  {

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
        // The search box is cleared before the request. The product joins the list only when the
        // server answers true; on false or an empty body the pick is dropped without notice.
        searchInput.setText("");
        BasketDto basket = ((BasketDetailsActivity)getContext()).getBasket();
        BackendCallback<Boolean> addCallback = (call, response) -> {
            if (response != null && response.body() != null){
                if (response.body())
                    adapter.addProduct(product);
            }
        };
        ((BaseActivity)getActivity()).getBackendService().addToBasket(basket.getId(), product.getId()).enqueue(addCallback);
    }

    private void setupList(Context owner){
        // The hosting activity must be BasketDetailsActivity, or this cast throws.
        basket = ((BasketDetailsActivity)owner).getBasket();
        // The basket id becomes the request's query, which BasketProductAdapter.fetchPage sends to
        // load the whole basket.
        ProductRequest request = new ProductRequest(PRODUCT_REQUEST_TYPES.STATIC_LOADED,
                basket.getId());
        adapter = new BasketProductAdapter((BaseActivity)owner, request);
        listView.setAdapter(adapter);
        // The adapter's paging helper follows scrolling to ask for further pages.
        listView.setOnScrollListener(adapter.getPagingHelper());
        adapter.refresh(true);
        listView.setOnItemClickListener((parent, view, position, id) -> ((BaseActivity)getActivity()).openProductDetails(adapter.getItem(position)));
        // markAsUsed returns true, so a long press is consumed and does not also fire the tap
        // listener.
        listView.setOnItemLongClickListener((parent, view, position, id) -> markAsUsed(adapter.getItem(position)));
    }

    private void searchProducts(String name){
        BackendCallback<ProductDto.List> searchCallback =
                ((call, response) -> {
                    // Only a successful status replaces the suggestions; an error keeps the
                    // previous list.
                    if (response.isSuccessful()){
                        suggestionAdapter.setProducts(response.body());
                        suggestionAdapter.notifyDataSetChanged();

                        if (searchInput.isPopupShowing()) {
                            try {
                                // Reads the private mPopup field declared on the direct superclass
                                // of the input's runtime class. If the field is absent or is not a
                                // ListPopupWindow, the exception is printed and the suggestions
                                // still show, without the scroll listener.
                                Field popup = searchInput.getClass().getSuperclass().getDeclaredField("mPopup");
                                popup.setAccessible(true);
                                // Get private mPopup member variable and try cast to ListPopupWindow
                                ListPopupWindow listPopupWindow = (ListPopupWindow) popup.get(searchInput);

                                if (listPopupWindow != null &&  listPopupWindow.getListView() != null) {
                                    // Scrolling the dropdown hides the soft keyboard.
                                    listPopupWindow.getListView().setOnScrollListener(new HideKeyboardOnScrollListener(this));
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        ((BaseActivity) getActivity()).getBackendService().autoCompleteProducts(name)
                    .enqueue(searchCallback);
    }

    private boolean markAsUsed(ProductDto holder){
        String productId = holder.getId();

        // The server returns the new use count, which replaces the product's count before the list
        // is redrawn.
        BackendCallback<Integer> addCallback = (call, response) -> {
            if (response.isSuccessful() && response.body() != null ){
                holder.setTimesUsed(response.body());
                adapter.notifyDataSetChanged();
                Snackbar snack = Snackbar.make(listView, "Product marked as used.", Snackbar.LENGTH_LONG);

                // UNDO sends removeUsed and, on success, writes back whatever count the server
                // returns for the product.
                snack.setAction("UNDO",(v) -> {
                    BackendCallback<Integer> callback = (c, r) -> {
                        if (r.isSuccessful() && r.body() != null){
                            holder.setTimesUsed(r.body());
                            adapter.notifyDataSetChanged();
                        }
                    };
                    ((BaseActivity) getContext()).getBackendService().removeUsed(holder.getId())
                            .enqueue(callback);
                });
                snack.show();
            }
        };
        ((BaseActivity) getContext()).getBackendService().addUsed(productId)
                .enqueue(addCallback);
        return true;
    }

    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basket_details, container, false);
        listView = (AbsListView)view.findViewById(R.id.scrollGrid);

        refreshLayout = view.findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(this);

        searchInput = (AutoCompleteTextView) view.findViewById(R.id.textProductName);
        suggestionAdapter = new ProductSuggestionAdapter(getContext(), android.R.layout.simple_dropdown_item_1line);
        // Suggestions appear only once two or more characters are typed.
        searchInput.setThreshold(2);
        searchInput.setAdapter(suggestionAdapter);
        searchInput.setOnItemClickListener((parent, view1, position, id) -> addProductToBasket(suggestionAdapter.getProduct(position)));
        // The watcher reads searchHandler from the fragment when it fires, so the handler created
        // just below is in place before any lookup is posted.
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        // MSG_LOOKUP starts a search, and an empty input sends no request. Returning false lets
        // the Handler's own handleMessage run as well.
        searchHandler = new Handler(message -> {
            if (message.what == LookupTextWatcher.MSG_LOOKUP){
                if (!TextUtils.isEmpty(searchInput.getText())) {
                    searchProducts(searchInput.getText().toString());
                }
            }
            return false;
        });

        // Runs after listView is found, since setupList sets its adapter and listeners.
        setupList(getContext());
        return view;
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared at once, not when the reload answers.
        adapter.refresh(true);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Schedules a search through searchHandler once typing pauses.
     */
    static class SearchTextWatcher extends LookupTextWatcher {
        private final BasketDetailsActivityFragment fragment;

        SearchTextWatcher(BasketDetailsActivityFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Handler handler() {
            // Returns the fragment's current handler, which is null until onCreateView has run.
            return fragment.searchHandler;
        }
    }
}
