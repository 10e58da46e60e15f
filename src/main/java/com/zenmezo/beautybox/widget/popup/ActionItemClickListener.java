/*
 * Handles a click on one QuickAction row: it reports that row's position to the popup's listener,
 * if one is set, and dismisses the popup either way.
 */
package com.zenmezo.beautybox.widget.popup;

import android.view.View;

class ActionItemClickListener implements View.OnClickListener {

    final QuickAction quickAction;
    /**
     * The row's zero-based insertion index from addActionItem.
     */
    final int position;

    ActionItemClickListener(QuickAction quickAction, int position) {
        this.quickAction = quickAction;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (quickAction.itemListener != null) {
            quickAction.itemListener.onItemSelected(this.position);
        }

        quickAction.dismiss();
    }
}
