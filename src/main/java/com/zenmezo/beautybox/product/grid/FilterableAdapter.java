/*
 * Declares what an adapter must offer to be filtered: title, state saving, filter application.
 */
package com.zenmezo.beautybox.product.grid;

import androidx.fragment.app.Fragment;

public interface FilterableAdapter {
    int getTitleRes();

    void saveState(Fragment filterFragment);

    void applyFilter(Object filters);
}
