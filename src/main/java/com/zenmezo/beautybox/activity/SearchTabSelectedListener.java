package com.zenmezo.beautybox.activity;

import com.google.android.material.tabs.TabLayout;

/**
 * Reacts only in b: position 0 calls onFirstTabSelected, and any other position calls
 * onOtherTabSelected.
 */
class SearchTabSelectedListener implements TabLayout.c_2 {

    final SearchResultsActivity activity;

    SearchTabSelectedListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(TabLayout.Tab tab) {

    }

    @Override
    public void b(TabLayout.Tab tab) {
        if (tab.getPosition() == 0)
            activity.tabController.onFirstTabSelected();
        else
            activity.tabController.onOtherTabSelected();
    }

    @Override
    public void c(TabLayout.Tab tab) {

    }

}
