package com.zenmezo.beautybox.product.scroll;

import android.widget.AbsListView;

import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.product.feed.BaseProductAdapter;

/**
 * Asks the adapter for the next page when the list is scrolled near its end.
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener {
    private int visibleThreshold = 5;
    // The current page of the feed
    private int currentPage = 0;
    private int previousTotal = 0;
    /**
     * Starting true makes the first onScroll that sees items count them as page 1. The first
     * request is then for page 2.
     */
    private boolean loading = true;
    private BaseProductAdapter loader;
    private BaseActivity activity;


    public EndlessScrollListener(BaseProductAdapter baseProductAdapter,BaseActivity activity,int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
        this.loader = baseProductAdapter;
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loading) {
            // A page counts as loaded only when totalItemCount grows. If a load adds nothing,
            // loading stays true and no further page is requested.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
                ++currentPage;
            }
        }
        // With total 20, visible 5 and threshold 5, this fires once firstVisibleItem is 10 or more.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            int nextPage = currentPage + 1;
            loader.loadPage(nextPage);
            loading = true;
        }
    }

    /**
     * Counts pages afresh from the first, for a list whose items a reload replaced.
     */
    public void reset() {
        currentPage = 0;
        previousTotal = 0;
        loading = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(activity != null)
            activity.onScrollStateChanged(view,scrollState);
    }
}
