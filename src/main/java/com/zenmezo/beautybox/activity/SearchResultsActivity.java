package com.zenmezo.beautybox.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ViewFlipper;

import com.google.android.material.tabs.TabLayout;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.data.loader.UserSearchAdapter;
import com.zenmezo.beautybox.product.feed.BaseProductAdapter;
import com.zenmezo.beautybox.product.search.GridProductSearchFeed;
import com.zenmezo.beautybox.product.search.ListProductSearchFeed;
import com.zenmezo.beautybox.product.search.ProductSearchFeed;

import model.transport.dto.ProductDto;
import model.transport.dto.UserDto;

/**
 * Results of the toolbar search: the first tab shows the matching products as a grid or a list
 * (following viewMode, switched by the swap-view menu item), the other tab the matching users. A
 * feed is created for the current query when its view is first shown, and pages on scrolling.
 */
public class SearchResultsActivity extends BaseActivity {

    final TabController tabController = new TabController();
    private String query;
    private ProductSearchFeed gridFeed;
    private ProductSearchFeed listFeed;
    private UserSearchAdapter userFeed;

    /**
     * Driven by SearchTabSelectedListener. The flipper's children are the product grid (0), the
     * product list (1) and the user grid (2).
     */
    class TabController {

        void onFirstTabSelected() {
            if (viewMode == ViewMode.GRID) {
                if (gridFeed == null)
                    gridFeed = bindFeed(R.id.searchProductsGrid, new GridProductSearchFeed(SearchResultsActivity.this, query));
                showResults(0);
            } else {
                if (listFeed == null)
                    listFeed = bindFeed(R.id.searchProductsList, new ListProductSearchFeed(SearchResultsActivity.this, query));
                showResults(1);
            }
        }

        void onOtherTabSelected() {
            // Unlike the product feeds, the user feed loads nothing until it is refreshed.
            if (userFeed == null) {
                userFeed = bindFeed(R.id.searchUsersGrid, new UserSearchAdapter(SearchResultsActivity.this, query));
                final UserSearchAdapter feed = userFeed;
                ensureSignedIn(() -> feed.refresh(true));
            }
            showResults(2);
        }
    }

    private <T extends BaseProductAdapter> T bindFeed(int viewId, T feed) {
        AbsListView view = findViewById(viewId);
        view.setAdapter(feed);
        view.setOnScrollListener(feed.getPagingHelper());
        view.setOnItemClickListener((parent, view1, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof UserDto)
                openUserProfile((UserDto) item);
            else
                openProductDetails((ProductDto) item);
        });
        return feed;
    }

    private void showResults(int child) {
        ((ViewFlipper) findViewById(R.id.searchResultsFlipper)).setDisplayedChild(child);
    }

    private void showSelectedTab() {
        if (((TabLayout) findViewById(R.id.searchTabs)).getSelectedTabPosition() == 0)
            tabController.onFirstTabSelected();
        else
            tabController.onOtherTabSelected();
    }

    /**
     * A new query drops the feeds of the previous one. Returns false for an intent that is not a
     * search.
     */
    private boolean search(Intent intent) {
        if (!Intent.ACTION_SEARCH.equals(intent.getAction()) || intent.getStringExtra(SearchManager.QUERY) == null)
            return false;
        query = intent.getStringExtra(SearchManager.QUERY);
        gridFeed = null;
        listFeed = null;
        userFeed = null;
        setTitle(query);
        prepareNavigation();
        showSelectedTab();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        TabLayout tabs = findViewById(R.id.searchTabs);
        tabs.addTab(tabs.newTab().setText("Products"));
        tabs.addTab(tabs.newTab().setText("Users"));
        tabs.addOnTabSelectedListener(new SearchTabSelectedListener(this));

        // The screen only exists to show results for a query.
        if (!search(getIntent()))
            finish();
    }

    /**
     * singleTop: a search started from this screen's own SearchView arrives here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        search(intent);
    }

    @Override
    protected boolean canSwapView() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_swap_view) {
            toggleViewMode(item);
            showSelectedTab();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
