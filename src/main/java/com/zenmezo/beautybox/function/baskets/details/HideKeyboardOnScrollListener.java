/*
 * Hides the soft keyboard whenever the list it is set on changes scroll state.
 * BasketDetailsActivityFragment sets it on the search suggestion dropdown.
 */
package com.zenmezo.beautybox.function.baskets.details;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class HideKeyboardOnScrollListener implements android.widget.AbsListView.OnScrollListener {
    final BasketDetailsActivityFragment fragment;
    HideKeyboardOnScrollListener(BasketDetailsActivityFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs on each state change, whether scrolling starts, flings or stops. The fragment must
        // still be attached, since getActivity is used unchecked.
        View v = fragment.getActivity().getCurrentFocus();

        if (v != null) {
            InputMethodManager imm = (InputMethodManager)fragment. getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
