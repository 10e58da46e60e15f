/*
 * Handles taps on one filter chip in the filter dialog: a selected chip is turned back to
 * unselected, and any other chip is marked selected. Each change is mirrored into the adapter's
 * applied-filter map through addAppliedFilter and removeAppliedFilter. Selection state and
 * category live in view tags on the chip, which the adapter also reads and writes. When
 * singleSelect is false, every other selected chip of the same category is cleared before the new
 * one is marked, so that category keeps one selection.
 */
package com.zenmezo.beautybox.filters;

import androidx.core.content.ContextCompat;

import android.view.View;
import android.widget.TextView;

import com.zenmezo.beautybox.R;

import java.util.List;

class FilterChipClickListener implements View.OnClickListener {

    final FilterDialogFragment.FilterPagerAdapter parent;
    final TextView chip;
    final boolean singleSelect;
    final String category;
    final List<String> values;
    final int index;

    FilterChipClickListener(FilterDialogFragment.FilterPagerAdapter parent, TextView chip, boolean singleSelect, String category, List<String> values, int index) {
        this.parent = parent;
        this.chip = chip;
        this.singleSelect = singleSelect;
        this.category = category;
        this.values = values;
        this.index = index;
    }

    /**
     * Removes the chip's displayed text rather than values.get(index), so it also works for the
     * other chips cleared in onClick; removeAppliedFilter expects the category to already hold an
     * entry.
     */
    protected void deselectChip(TextView chip) {
        chip.setTag(R.string.product_filter_selection_state, "unselected");
        chip.setTag(R.string.product_filter_category, category);
        chip.setBackgroundResource(R.drawable.chip_unselected);
        chip.setTextColor(ContextCompat.getColor(parent.fragment.getContext(), R.color.filters_chips));

        parent.removeAppliedFilter(category, chip.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // A chip with no state tag counts as unselected, which is how addChips leaves chips that
        // were not restored as selected.
        if (chip.getTag(R.string.product_filter_selection_state) != null
                && (chip.getTag(R.string.product_filter_selection_state).equals("selected"))) {
            // deselect
            deselectChip(chip);
        } else {

            // unSelect all
            if (!singleSelect) {
                // Scans every chip on every page; addChips sets the category tag on all chips, so
                // the equals call always has a non-null receiver.
                for (TextView chip : parent.fragment.chips) {
                    if (chip.getTag(R.string.product_filter_selection_state) != null
                            && chip.getTag(R.string.product_filter_selection_state).equals("selected")
                            && chip.getTag(R.string.product_filter_category).equals(category)
                    ) {
                        deselectChip(chip);
                    }

                }
            }

            //select
            chip.setTag(R.string.product_filter_selection_state, "selected");
            chip.setTag(R.string.product_filter_category, category);
            chip.setBackgroundResource(R.drawable.chip_selected);
            chip.setTextColor(ContextCompat.getColor(parent.fragment.getContext(), R.color.filters_header));
            //group selected
            parent.addAppliedFilter(category, values.get(index));


        }
    }
}
