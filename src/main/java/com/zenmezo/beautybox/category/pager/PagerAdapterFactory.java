package com.zenmezo.beautybox.category.pager;

import androidx.fragment.app.p;

import model.transport.dto.UserDto;

public class PagerAdapterFactory {

    /**
     * Non-customers get the single placeholder page, and customers get the eight category pages.
     */
    public static a.u.a.a_2 create(p fm, UserDto user, boolean isCustomer) {
        if(!isCustomer) {
            return new PlaceholderPagerAdapter(fm);
        } else {
            return new CategoryPagerAdapter(fm, user);
        }
    }
}
