/*
 * Pages through product images, making one ImageItemFragment per URI in the given list and passing
 * it the URI and its page position as arguments. As a FragmentStatePagerAdapter, it builds each
 * fragment through getItem when the pager needs that page.
 */
package com.zenmezo.beautybox.product.grid;

import android.os.Bundle;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenmezo.beautybox.ui.base.ImageItemFragment;

import java.util.List;

public class ProductImagePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Held as given, so the page count follows the list's size at each getCount call.
     */
    private final List<String> uris;

    public ProductImagePagerAdapter(FragmentManager fragmentManager,
                                    List<String> uris) {
        super(fragmentManager);
        this.uris = uris;
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Fragment getItem(int i) {
        final Fragment fragment = new ImageItemFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("URI", uris.get(i));
        arguments.putInt("com.zenmezo.bb.IMAGE_POSITION", i);
        fragment.setArguments(arguments);
        return fragment;
    }
}
