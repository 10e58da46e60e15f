/*
 * Grid layout for a RecyclerView whose vertical scrolling is switched off; the span count,
 * orientation and reverse flag go straight to GridLayoutManager.
 */
package com.zenmezo.beautybox.navigation;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager whose canScrollVertically() returns false in every case.
 */
class LockedGridLayoutManager extends GridLayoutManager {

    final SubTypeNavigateFragment owner;

    LockedGridLayoutManager(SubTypeNavigateFragment owner, Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.owner = owner;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
