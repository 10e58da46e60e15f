/*
 * Array adapter whose rows come from its own items list, which setItems refills wholesale. Its
 * SuggestionFilter passes every item through instead of narrowing by the typed text.
 */
package com.zenmezo.beautybox.ui.search;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

import model.transport.dto.AutoCompleteDto;

public class SuggestionAdapter extends ArrayAdapter<AutoCompleteDto> implements
        Filterable {

    /**
     * getCount and getItem read this list, not the ArrayAdapter's own storage, and
     * SuggestionFilter reads it directly.
     */
    List<AutoCompleteDto> items = new ArrayList<>();

    SuggestionAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public AutoCompleteDto getSuggestion(int index) {
        return items.get(index);
    }

    /**
     * Replaces the contents in place; the caller must then call notifyDataSetChanged, as
     * loadSuggestions does.
     */
    public void setItems(List<AutoCompleteDto> data) {
        items.clear();
        items.addAll(data);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {

        return new SuggestionFilter(this);
    }

    @Override
    public AutoCompleteDto getItem(int position) {
        return items.get(position);
    }


}
