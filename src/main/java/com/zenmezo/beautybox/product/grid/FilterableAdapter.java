package com.zenmezo.beautybox.product.grid;

import androidx.fragment.app.h_2;

/**
 * Implemented by adapters whose filter choices can be saved and then applied.
 */
public interface FilterableAdapter {
    int getTitleRes();

    void saveState(h_2 filterFragment);

    void applyFilter(Object filters);
}
