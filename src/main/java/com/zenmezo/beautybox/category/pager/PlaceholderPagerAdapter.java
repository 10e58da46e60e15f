/*
 * Backs a view pager with a single page that shows a PrivateAccountFragment. The fragment is
 * created on the first getItem call and cached, so later calls return the same instance.
 */
package com.zenmezo.beautybox.category.pager;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenmezo.beautybox.main.fragment.account.PrivateAccountFragment;

public class PlaceholderPagerAdapter extends FragmentPagerAdapter {
    private final int pageCount = 1;
    private PrivateAccountFragment[] fragments = new PrivateAccountFragment[pageCount];

    PlaceholderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Only index 0 is valid, because the array has pageCount (1) slots. Any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private Fragment getFragment(int pageIndex){
        if(fragments[pageIndex] == null){
            fragments[pageIndex] = new PrivateAccountFragment();
        }
        return fragments[pageIndex];
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }
}
