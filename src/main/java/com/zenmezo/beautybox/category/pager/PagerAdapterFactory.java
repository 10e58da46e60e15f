/*
 * Chooses the pager adapter: non-customers get the one-page PlaceholderPagerAdapter, and customers
 * get the eight-page CategoryPagerAdapter built for the given user.
 */
package com.zenmezo.beautybox.category.pager;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import model.transport.dto.UserDto;

public class PagerAdapterFactory {

    public static PagerAdapter create(FragmentManager fm, UserDto user, boolean isCustomer) {
        if(!isCustomer) {
            return new PlaceholderPagerAdapter(fm);
        } else {
            return new CategoryPagerAdapter(fm, user);
        }
    }
}
