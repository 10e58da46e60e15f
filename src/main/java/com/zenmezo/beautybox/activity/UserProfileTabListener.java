/*
 * Connects a profile tab strip to its ViewPager while mirroring selection into
 * UserProfileActivity. The superclass moves the pager, then selectedTab and the icon tint are
 * updated. Both updates depend on the tab having a custom view, because the icon is looked up
 * inside it.
 */
package com.zenmezo.beautybox.activity;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenmezo.beautybox.R;

/**
 * Keeps the pager behaviour of the superclass and tints tab icons. onTabSelected clears the grayscale filter
 * and records selectedTab; onTabUnselected applies it again.
 */
class UserProfileTabListener extends TabLayout.ViewPagerOnTabSelectedListener {


    final UserProfileActivity activity;

    UserProfileTabListener(UserProfileActivity activity, final ViewPager viewPager) {
        super(viewPager);
        this.activity = activity;
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        super.onTabReselected(tab);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);
        if (tab.getCustomView() != null) {
            // Tabs without a custom view still switch the page but leave selectedTab unchanged.
            activity.selectedTab = tab.getPosition();
            ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).clearColorFilter();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        super.onTabUnselected(tab);
        // The activity's grayscaleFilter is set on the icon, so only the selected tab's icon keeps
        // its own colours.
        if (tab.getCustomView() != null) {
            ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setColorFilter(activity.grayscaleFilter);
        }
    }

}
