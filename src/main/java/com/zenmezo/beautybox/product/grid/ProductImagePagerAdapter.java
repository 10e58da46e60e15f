package com.zenmezo.beautybox.product.grid;

import android.os.Bundle;

import androidx.fragment.app.F;
import androidx.fragment.app.h_2;
import androidx.fragment.app.p;

import com.zenmezo.beautybox.ui.base.ImageItemFragment;

import java.util.List;

/**
 * Shows one page for each URI in the list given to the constructor.
 */
public class ProductImagePagerAdapter extends F {
    private final List<String> uris;

    public ProductImagePagerAdapter(p fragmentManager,
                                    List<String> uris) {
        super(fragmentManager);
        this.uris = uris;
    }

    @Override
    public int a() {
        return uris.size();
    }

    @Override
    public h_2 c(int i) {
        // Each page gets a new ImageItemFragment, with a bundle holding that page's URI and its
        // index.
        final h_2 fragment = new ImageItemFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("URI", uris.get(i));
        arguments.putInt("com.zenmezo.bb.IMAGE_POSITION", i);
        fragment.m(arguments);
        return fragment;
    }
}
