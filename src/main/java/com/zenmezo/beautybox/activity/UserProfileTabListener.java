package com.zenmezo.beautybox.activity;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenmezo.beautybox.R;

/**
 * Keeps the pager behaviour of the superclass and tints tab icons. b clears the grayscale filter
 * and records selectedTab; c applies it again.
 */
class UserProfileTabListener extends TabLayout.ViewPagerOnTabSelectedListener {


    final UserProfileActivity activity;

    UserProfileTabListener(UserProfileActivity activity, final ViewPager viewPager) {
        super(viewPager);
        this.activity = activity;
    }


    @Override
    public void a(TabLayout.Tab tab) {
        super.a(tab);
    }

    @Override
    public void b(TabLayout.Tab tab) {
        super.b(tab);
        // Tabs without a custom view keep only the superclass behaviour and do not update
        // selectedTab.
        if (tab.getCustomView() != null) {
            activity.selectedTab = tab.getPosition();
            ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).clearColorFilter();
        }
    }

    @Override
    public void c(TabLayout.Tab tab) {
        super.c(tab);
        if (tab.getCustomView() != null) {
            ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setColorFilter(activity.grayscaleFilter);
        }
    }

}
