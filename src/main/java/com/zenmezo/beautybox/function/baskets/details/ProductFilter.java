/*
 * Filter for ProductSuggestionAdapter that does no matching of its own: it hands back the
 * adapter's current items, which already hold the server's suggestions.
 */
package com.zenmezo.beautybox.function.baskets.details;

import android.widget.Filter;

class ProductFilter extends Filter {
    final ProductSuggestionAdapter adapter;
    ProductFilter(ProductSuggestionAdapter adapter){
        this.adapter  = adapter;
    }
    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        FilterResults results = new FilterResults();
        // A null prefix yields count 0, which publishResults turns into notifyDataSetInvalidated.
        if (prefix != null){
            results.values = adapter.items;
            results.count = adapter.items.size();
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results != null && results.count > 0)
            adapter.notifyDataSetChanged();
        else
            adapter.notifyDataSetInvalidated();
    }

}
