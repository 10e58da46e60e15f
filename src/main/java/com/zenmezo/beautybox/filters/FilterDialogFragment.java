/*
 * Shows a filter sheet with one tab per enabled category (type, brand, date), and fills each page
 * with tappable chips built from string lists in the fragment arguments. Chosen values are kept in
 * appliedFilters, a map from category to selected values that onCreate takes from the host
 * activity's getFilterCache(). Chips read the map to show their starting state,
 * FilterChipClickListener changes it through the adapter's add and remove methods, the refresh
 * button clears it and the apply button passes it to closeFilter. newInstance stores the category
 * bitmask and onCreate reads the arguments, before setupDialog builds the pager from
 * filtersToShow.
 */
package com.zenmezo.beautybox.filters;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allattentionhere.fabulousfilter.AAH_FabulousFragment;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class FilterDialogFragment extends AAH_FabulousFragment {
    // bit flags combined into filtersToShow
    public static int FLAG_TYPE = 2;
    public static int FLAG_BRAND = 4;
    public static int FLAG_DATE = 8;

    /**
     * Bitmask from the FILTERS_TO_SHOW argument; for example FLAG_TYPE | FLAG_DATE = 2 | 8 = 10
     * gives the pages type and date, in that order.
     */
    int filtersToShow;

    /**
     * Chip labels per category, read from the argument keys type, brand and date; addChips calls
     * size() on the list for each page shown.
     */
    private ArrayList<String> types;
    private ArrayList<String> brands;
    private ArrayList<String> dates;


    ArrayMap<String, List<String>> appliedFilters = new ArrayMap<>();

    /**
     * Every chip created by addChips across all pages; the refresh button and
     * FilterChipClickListener iterate it, and nothing here removes entries.
     */
    List<TextView> chips = new ArrayList<>();

    private DisplayMetrics displayMetrics;

    public FilterDialogFragment() {
    }

    public static FilterDialogFragment newInstance(int filtersToShow) {
        FilterDialogFragment f = new FilterDialogFragment();
        f.setCallbacks(null);
        Bundle args = new Bundle();
        args.putInt("FILTERS_TO_SHOW", filtersToShow);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.filter_my_bb_view, null);
        RelativeLayout rl_content = (RelativeLayout) contentView.findViewById(R.id.rl_content);
        LinearLayout ll_buttons = (LinearLayout) contentView.findViewById(R.id.ll_buttons);
        ViewPager viewPager = contentView.findViewById(R.id.vp_types);
        ImageButton imgbtn_refresh = contentView.findViewById(R.id.imgbtn_refresh);
        ImageButton imgbtn_apply = contentView.findViewById(R.id.imgbtn_apply);

        // Reset sets every chip's tag and look directly and clears the map in one step, instead of
        // calling removeAppliedFilter per chip; the category tag is left as is.
        imgbtn_refresh.setOnClickListener(fab_view -> {
            for (TextView chip : chips) {
                chip.setTag(R.string.product_filter_selection_state, "unselected");
                chip.setBackgroundResource(R.drawable.chip_unselected);
                chip.setTextColor(ContextCompat.getColor(getContext(), R.color.filters_chips));
            }
            appliedFilters.clear();
        });
        imgbtn_apply.setOnClickListener(v -> closeFilter(appliedFilters));

        PagerAdapter pa = new FilterPagerAdapter(filtersToShow);

        // With at most three pages, a limit of 4 keeps every page alive, so swiping does not
        // rebuild pages and add their chips to the list again.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pa);
        pa.notifyDataSetChanged();

        TabLayout tabLayout = contentView.findViewById(R.id.tabs_types);


        tabLayout.setupWithViewPager(viewPager);

        // The static button row, pager, main layout and content view are handed to the base class
        // before super.setupDialog runs.
        setViewgroupStatic(ll_buttons);
        setViewPager(viewPager);
        setViewMain(rl_content);
        setMainContentView(contentView);

        super.setupDialog(dialog, style);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseListActivity; the returned map replaces the empty one
        // created with the field.
        appliedFilters = ((BaseListActivity) getActivity()).getFilterCache();
        displayMetrics = getResources().getDisplayMetrics();
        filtersToShow = getArguments().getInt("FILTERS_TO_SHOW");
        types = getArguments().getStringArrayList("type");
        brands = getArguments().getStringArrayList("brand");
        dates = getArguments().getStringArrayList("date");
    }


    public class FilterPagerAdapter extends PagerAdapter {

        /**
         * Lets FilterChipClickListener reach the context and the shared chip list.
         */
        final FilterDialogFragment fragment = FilterDialogFragment.this;

        private String[] filterKeys = new String[3];
        int count = 0;

        /**
         * Fills filterKeys in the fixed order type, brand, date and counts them; filtersToShow =
         * 12 (brand 4 + date 8) gives filterKeys brand, date and count 2.
         */
        public FilterPagerAdapter(int filtersToShow) {
            if ((FLAG_TYPE & filtersToShow) != 0) {
                this.filterKeys[count++] = "type";
            }
            if ((FLAG_BRAND & filtersToShow) != 0) {
                this.filterKeys[count++] = "brand";
            }
            if ((FLAG_DATE & filtersToShow) != 0) {
                this.filterKeys[count++] = "date";
            }
        }

        private void addChips(String key, FlexboxLayout fbl) {
            List<String> keys = new ArrayList<>();
            // Only the date page clears other selections of its category on tap, because
            // FilterChipClickListener does that when singleSelect is false.
            boolean singleSelect = true;
            switch (key) {
                case "type":
                    keys = types;
                    break;
                case "brand":
                    keys = brands;
                    break;
                case "date":
                    keys = dates;
                    singleSelect = false;
                    break;
            }
            for (int i = 0; i < keys.size(); i++) {
                View chip_view = getActivity().getLayoutInflater().inflate(R.layout.single_chip, null);
                TextView chip = chip_view.findViewById(R.id.txt_title);
                chip.setText(keys.get(i));
                // The listener keeps the list and the index, so that selecting the chip adds
                // keys.get(i) under this key.
                chip.setOnClickListener(new FilterChipClickListener(this, chip, singleSelect, key, keys, i));
                // Debug logging only; when the map has no entry for the key the last call throws,
                // and the catch swallows it without affecting the chips.
                try {
                    Log.d("k9res", "key: " + key + " |val:" + keys.get(i));
                    Log.d("k9res", "applied_filters != null: " + (appliedFilters != null));
                    Log.d("k9res", "applied_filters.get(key) != null: " + (appliedFilters.get(key) != null));
                    Log.d("k9res", "applied_filters.get(key).contains(keys.get(finalI)): " + (appliedFilters.get(key).contains(keys.get(i))));
                } catch (Exception ex) {

                }
                // Restores selection from appliedFilters: a chip shows as selected when its label
                // is in the list stored under its category.
                if (appliedFilters != null && appliedFilters.get(key) != null && appliedFilters.get(key).contains(keys.get(i))) {
                    chip.setTag(R.string.product_filter_selection_state, "selected");
                    chip.setBackgroundResource(R.drawable.chip_selected);
                    chip.setTextColor(ContextCompat.getColor(getContext(), R.color.filters_header));

                } else {
                    chip.setBackgroundResource(R.drawable.chip_unselected);
                    chip.setTextColor(ContextCompat.getColor(getContext(), R.color.filters_chips));
                }

                // Every chip gets its category tag, which the listener compares when clearing
                // other chips of the same category.
                chip.setTag(R.string.product_filter_category, key);
                chips.add(chip);
                fbl.addView(chip_view);
            }
        }


        /**
         * Adds value to the category's list if it is not there yet, or creates a one-item list if
         * the category has no entry; adding a value already present changes nothing. Example:
         * {type:[A]} plus (type, B) gives {type:[A, B]}, and then (brand, C) adds brand:[C].
         */
        void addAppliedFilter(String category, String value) {
            if (appliedFilters.get(category) != null
                    && !appliedFilters.get(category).contains(value)) {
                (appliedFilters.get(category)).add(value);
            } else if (appliedFilters.get(category) == null) {
                List<String> tmp = new ArrayList<>();
                tmp.add(value);
                appliedFilters.put(category, tmp);
            }
        }

        /**
         * Needs an entry for the category. When the list has one item the whole entry is dropped
         * whatever value is passed, otherwise only value is removed: {brand:[A, B]} minus A gives
         * {brand:[B]}, then minus B removes brand.
         */
        final void removeAppliedFilter(String category, String value) {
            if ((appliedFilters.get(category)).size() == 1) {
                appliedFilters.remove(category);
            } else {
                (appliedFilters.get(category)).remove(value);
            }
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return filterKeys[position];
        }

        /**
         * Builds the page for filterKeys[position], fills its chips and attaches it; the returned
         * view is the key that isViewFromObject matches.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup vgPage = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_filters_sorters, container, false);

            FlexboxLayout fbl = vgPage.findViewById(R.id.fbl);
            addChips(this.filterKeys[position], fbl);

            container.addView(vgPage);
            return vgPage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
