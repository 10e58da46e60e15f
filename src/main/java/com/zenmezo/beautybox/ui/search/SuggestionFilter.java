/*
 * Filter that never narrows: it hands back the adapter's whole items list and then notifies the
 * adapter.
 */
package com.zenmezo.beautybox.ui.search;

import android.widget.Filter;

class SuggestionFilter extends Filter {

    final SuggestionAdapter adapter;

    SuggestionFilter(SuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // A null constraint leaves count 0, so publishResults invalidates the data set. Any
        // non-null text returns every item, and values refers to the same list, not a copy.
        if (constraint != null) {
            filterResults.values = adapter.items;
            filterResults.count = adapter.items.size();
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint,
                                  FilterResults results) {
        if (results != null && results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

}
