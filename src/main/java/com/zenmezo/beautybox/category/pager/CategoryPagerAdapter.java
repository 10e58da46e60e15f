/*
 * Supplies a view pager with eight pages, each a SubTypeNavigateFragment built from the page index
 * and the user's id. The newest fragment for each page is kept in an array, so getCategoryFragment
 * can hand out that page's FilterableAdapter. instantiateItem overwrites the array slot with
 * whatever fragment the manager attaches, whether getItem just built it or it was restored.
 * iconResIds holds eight drawable ids, the same as the page count.
 */
package com.zenmezo.beautybox.category.pager;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.navigation.SubTypeNavigateFragment;
import com.zenmezo.beautybox.product.grid.FilterableAdapter;

import model.transport.dto.UserDto;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    /**
     * Sets both getCount and the length of the fragment array, so valid positions are 0 to 7.
     */
    private final int categoryCount = 8;
    private SubTypeNavigateFragment[] categoryFragments = new SubTypeNavigateFragment[categoryCount];
    private UserDto user;

    public final int[] iconResIds = new int[]{R.drawable.enum_makeup, R.drawable.enum_nail,
                                                R.drawable.enum_fragrance, R.drawable.enum_hair_body,
                                                R.drawable.enum_skin_care, R.drawable.enum_bath_body,
                                                R.drawable.enum_accessories, R.drawable.enum_men,};

    CategoryPagerAdapter(FragmentManager fm, UserDto user) {
        super(fm);
        this.user = user;
    }

    private Fragment createFragment(int pageIndex){
        // user must be non-null, because its id is read here on every page build.
        SubTypeNavigateFragment fragment = SubTypeNavigateFragment.newInstance(1, pageIndex, user.getId());
        categoryFragments[pageIndex] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return categoryCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets an empty title.
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    /**
     * Records the page's fragment, also when the fragment manager restored it instead of calling
     * getItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        categoryFragments[position] = (SubTypeNavigateFragment) fragment;
        return fragment;
    }

    /**
     * If a position has no recorded fragment yet, one is built and stored without being attached.
     * A position outside 0..7 throws ArrayIndexOutOfBoundsException.
     */
    public FilterableAdapter getCategoryFragment(int position) {
        if (categoryFragments[position] == null) {
            createFragment(position);
        }
        return categoryFragments[position].getAdapter();
    }

}
