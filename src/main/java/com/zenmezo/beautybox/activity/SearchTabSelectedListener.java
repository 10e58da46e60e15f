/*
 * Sends tab selection on the search results screen to the activity's tabController, which is the
 * state the two listeners share. Reselecting or leaving a tab does nothing, so tapping the current
 * tab again triggers no reload.
 */
package com.zenmezo.beautybox.activity;

import com.google.android.material.tabs.TabLayout;

/**
 * Reacts only in onTabSelected: position 0 calls onFirstTabSelected, and any other position calls
 * onOtherTabSelected.
 */
class SearchTabSelectedListener implements TabLayout.OnTabSelectedListener {

    final SearchResultsActivity activity;

    SearchTabSelectedListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getPosition() == 0)
            activity.tabController.onFirstTabSelected();
        else
            activity.tabController.onOtherTabSelected();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

}
