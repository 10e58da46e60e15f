package com.zenmezo.beautybox.category.pager;

import androidx.fragment.app.C;
import androidx.fragment.app.h_2;
import androidx.fragment.app.p;

import com.zenmezo.beautybox.main.fragment.account.PrivateAccountFragment;

/**
 * Single-page adapter holding one PrivateAccountFragment, with empty page titles.
 */
public class PlaceholderPagerAdapter extends C {
    private final int pageCount = 1;
    private PrivateAccountFragment[] fragments = new PrivateAccountFragment[pageCount];

    PlaceholderPagerAdapter(p fm) {
        super(fm);
    }

    private h_2 getFragment(int pageIndex){
        // The fragment is created once and then reused; any index other than 0 throws
        // ArrayIndexOutOfBoundsException.
        if(fragments[pageIndex] == null){
            fragments[pageIndex] = new PrivateAccountFragment();
        }
        return fragments[pageIndex];
    }

    @Override
    public int a() {
        return pageCount;
    }

    @Override
    public CharSequence a(int position) {
        return "";
    }

    @Override
    public h_2 c(int position) {
        return getFragment(position);
    }
}
