/*
 * Shows the products of one product type as expandable groups, one per sub-type, with each child
 * row holding up to three products side by side. setConfiguration rebuilds the groups and a sorted
 * brand list from a ConfigurationDto. applyFilter rebuilds them again and drops products whose
 * brand is not selected; both then sort groups by product count and redraw. Child rows map to
 * products by row index times three, and bindItems fills or empties each of the three slots. When
 * the shown id is the current user's, rows also show use counts and remove buttons, and a long
 * click records a use with an undo snackbar.
 */
package com.zenmezo.beautybox.product.grid;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.google.android.material.snackbar.Snackbar;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.filters.FilterDialogFragment;
import com.zenmezo.beautybox.network.service.BackendCallback;
import com.zenmezo.beautybox.view.custom.widget.ExpandableItemIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import model.transport.dto.ConfigurationDto;
import model.transport.dto.ProductDto;
import model.transport.dto.ProductSubTypeDto;

public class ExpandableGridItemAdapter
        extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter<ExpandableGridItemAdapter.GroupViewHolder, ExpandableGridItemAdapter.ChildViewHolder>
        implements FilterableAdapter {

    private BaseActivity activity;
    /**
     * Copies of the configuration's sub-types whose type ordinal equals viewType and that hold
     * products, kept sorted by product count, largest first; each one is a group.
     */
    private List<ProductSubTypeDto> subTypes = new ArrayList<>();
    /**
     * Distinct non-null brand names from the kept groups, sorted with String.compareTo, so
     * uppercase letters sort before lowercase; saveState hands this list to the filter fragment.
     */
    private ArrayList<String> brands = new ArrayList<>();
    /**
     * True only when the constructor's id matches the current user's uid; it turns on use counts,
     * remove buttons and long-click use marking.
     */
    private boolean editable;
    private com.facebook.drawee.generic.GenericDraweeHierarchyBuilder hierarchyBuilder;
    /**
     * The last configuration given, kept so applyFilter can rebuild the groups from it.
     */
    private ConfigurationDto configuration;
    /**
     * Maps product id to child id; it is never cleared, so ids stay the same across
     * setConfiguration and applyFilter calls.
     */
    private Map<String, Long> childIds = new HashMap<>();

    /**
     * Matched against the ordinal of each sub-type's type enum to choose which sub-types become
     * groups.
     */
    private final int viewType;

    public ExpandableGridItemAdapter(BaseActivity activity, String id, int viewType) {
        this.activity = activity;
        this.viewType = viewType;
        // id must not be null, as equals is called on it.
        editable = id.equals(activity.getCurrentUser().getUid());
        // With stable ids on, RecyclerView keys rows on getGroupId and getChildId.
        setHasStableIds(true);
        // One builder serves all child rows; each image gets its own built hierarchy in
        // ChildViewHolder.
        hierarchyBuilder = com.facebook.drawee.generic.GenericDraweeHierarchyBuilder.newInstance(this.activity.getResources());
    }

    /**
     * Records one more use of the product tagged on the long-clicked slot. A failed call or empty
     * body leaves the count as it was; otherwise the count becomes the returned number and every
     * row is redrawn. The undo snackbar appears only when that number is above zero, and undo sets
     * the count from the removeUsed reply in the same way.
     */
    private void markUsed(final View v) {
        final ProductDto item = (ProductDto) v.getTag();
        // Emptied slots carry no product
        if (item == null) return;
        activity.getBackendService().addUsed(item.getId()).enqueue((BackendCallback<Integer>) (call, response) -> {
            if (!response.isSuccessful() || response.body() == null) return;
            item.setTimesUsed(response.body());
            notifyDataSetChanged();
            if (response.body() > 0) {
                Snackbar sb = Snackbar.make(v, "Product marked as used.", Snackbar.LENGTH_LONG);
                sb.setAction("UNDO",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                activity.getBackendService().removeUsed(item.getId()).
                                        enqueue((BackendCallback<Integer>) (call, response) -> {
                                            if (!response.isSuccessful() || response.body() == null) return;
                                            item.setTimesUsed(response.body());
                                            notifyDataSetChanged();
                                        });
                            }
                        });
                sb.show();
            }
        });
    }

    /**
     * Told of the group the manager opened last; the fragment keeps one group open at a time.
     */
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public int getTitleRes() {
        return FilterDialogFragment.FLAG_BRAND;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(final ViewGroup viewGroup, int i) {
        final LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        final View view = layoutInflater.inflate(R.layout.list_grid_item, viewGroup, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void saveState(Fragment filterFragment) {
        // getArguments() must already hold a Bundle. The key "brand" is the one applyFilter reads
        // back from its filter map.
        filterFragment.getArguments().putStringArrayList("brand", brands);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int i) {
        final List<ProductDto> item = subTypes.get(groupPosition).getContains();
        // Child rows hold three products each, so row 2 starts at product 6 and shows products 6,
        // 7 and 8 where they exist.
        holder.bindItems(item, childPosition * 3);
        holder.container.setBackgroundResource(R.drawable.bg_item_normal_state);
    }

    @Override
    public void applyFilter(Object filters) {
        // Rebuilds the groups from the stored configuration before any products are removed; this
        // throws if setConfiguration has not yet been given a configuration.
        setConfiguration(configuration);
        if (filters instanceof androidx.collection.ArrayMap) {
            androidx.collection.ArrayMap filterBundle = (androidx.collection.ArrayMap) filters;
            ArrayList<String> selectedBrands = (ArrayList<String>) filterBundle.get("brand");
            ArrayList<ProductDto> toBeRemoved = new ArrayList<>();
            // A null brand list leaves every product in place; otherwise a product whose brand is
            // not in the list is dropped, and one with no brand is dropped unless the list holds
            // null.
            if (selectedBrands != null) {
                for (ProductSubTypeDto item : subTypes) {
                    for (ProductDto product : item.getContains()) {
                        if (!selectedBrands.contains(product.getBrand())) {
                            toBeRemoved.add(product);
                        }
                    }
                    item.getContains().removeAll(toBeRemoved);
                }
            }
        }
        // Groups left empty stay in the list and sort to the end, where getChildCount gives them 0
        // rows. Sizes 2, 5, 3 sort to 5, 3, 2.
        Collections.sort(subTypes, (o1, o2) -> o2.getContains().size() - o1.getContains().size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder groupViewHolder, final int groupPosition, int i) {
        final ProductSubTypeDto item = subTypes.get(groupPosition);
        groupViewHolder.titleView.setText(item.getTitle());
        // Set on every bind because onCheckCanExpandOrCollapseGroup allows toggling only on an
        // enabled, clickable group view.
        groupViewHolder.itemView.setClickable(true);

        final int flatPos = groupViewHolder.getExpandStateFlags();

        // Background and indicator are left as they were unless the top bit of the expand-state
        // flags is set.
        if ((flatPos & 0x80000000) != 0) {
            final boolean isUpdated = (flatPos & 8) != 0;
            final int bgResId;
            final boolean isExpanded;
            // Bit 4 picks the expanded background and indicator state; bit 8 is passed to the
            // indicator as its second argument.
            if ((flatPos & 4) != 0) {
                bgResId = R.drawable.bg_group_item_expanded_state;
                isExpanded = true;
            } else {
                bgResId = R.drawable.bg_group_item_normal_state;
                isExpanded = false;
            }
            groupViewHolder.container.setBackgroundResource(bgResId);
            groupViewHolder.indicator.setExpanded(isExpanded, isUpdated);
        }
    }

    public void setConfiguration(ConfigurationDto configuration) {
        // Both lists are cleared first, so repeated calls replace the groups and brands instead of
        // adding to them.
        subTypes.clear();
        brands.clear();
        this.configuration = configuration;
        // A null configuration throws NullPointerException here, after both lists were already
        // cleared.
        for (ProductSubTypeDto item : Objects.requireNonNull(configuration).getSubTypeList()) {
            // Empty sub-types are skipped, so every group starts with at least one child row until
            // filtering or removal empties it.
            if (item.getType().ordinal() == viewType && !item.getContains().isEmpty()) {
                subTypes.add(new ProductSubTypeDto(item));
                for (ProductDto dto : item.getContains()) {
                    // Brands are read from the sub-type before copying; null brands are left out
                    // and each name is added once.
                    if (dto.getBrand() != null && !brands.contains(dto.getBrand()))
                        brands.add(dto.getBrand());
                }
            }
        }
        Collections.sort(brands, String::compareTo);
        Collections.sort(subTypes, (o1, o2) -> o2.getContains().size() - o1.getContains().size());
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder groupViewHolder, int i, int i1, int i2, boolean expand) {
        return groupViewHolder.itemView.isEnabled() && groupViewHolder.itemView.isClickable();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Rounds up to whole rows of three: 7 products give 3 rows, 6 give 2, and 0 give 0.
        return (int) Math.ceil((double) subTypes.get(groupPosition).getContains().size() / 3.0);
    }

    @Override
    public int getChildItemViewType(int i, int i1) {
        return 0;
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup viewGroup, int i) {
        final LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        final View view = layoutInflater.inflate(R.layout.list_group_item, viewGroup, false);
        return new GroupViewHolder(view);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Out-of-range positions are logged and get the fixed id 100000 instead of throwing.
        if (subTypes.size() <= groupPosition ||
                subTypes.get(groupPosition).getContains().size() <= childPosition) {
            com.crashlytics.android.Crashlytics.log("WARNING: Trying to receive item out of index at ExpandableGridItemAdapter.getChildId");
            return 100000;
        }
        String uniqueItemId = subTypes.get(groupPosition).getContains().get(childPosition).getId();
        // An id is handed out the first time a product is seen and then cached. Later sorting or
        // filtering never changes an id already handed out, and a product id found in two groups
        // shares one id.
        if (!childIds.containsKey(uniqueItemId)) {
            // The next unused id, so no two products ever share one
            childIds.put(uniqueItemId,
                    (long) childIds.size() + 1);
        }
        return childIds.get(uniqueItemId);
    }

    @Override
    public int getGroupCount() {
        return subTypes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the current position, so after a sort the same id can belong to a
        // different sub-type.
        return groupPosition;
    }

    /**
     * Holds the container and title views that both group and child layouts provide under the same
     * ids.
     */
    abstract static class BaseViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder {
        FrameLayout container;
        TextView titleView;

        BaseViewHolder(View v) {
            super(v);
            container = (FrameLayout) v.findViewById(R.id.container);
            titleView = (TextView) v.findViewById(android.R.id.text1);
        }
    }

    static class GroupViewHolder extends BaseViewHolder {
        ExpandableItemIndicator indicator;

        GroupViewHolder(View v) {
            super(v);
            indicator = (ExpandableItemIndicator) v.findViewById(R.id.indicator);
        }
    }

    /**
     * An inner class rather than static, as its listeners reach the adapter's activity, subTypes,
     * editable flag and markUsed. Each holder carries three product slots from list_grid_item.
     */
    class ChildViewHolder extends BaseViewHolder implements View.OnClickListener {
        View itemViews[] = new View[3];
        SimpleDraweeView image1, image2, image3;
        TextView title1, title2, title3;
        TextView brand1, brand2, brand3;
        TextView usedCount1, usedCount2, usedCount3;
        ImageView removeButton1, removeButton2, removeButton3;
        private final View.OnClickListener itemOnClickListener;

        ChildViewHolder(View v) {
            super(v);
            itemViews[0] = v.findViewById(R.id.item_image_1);
            itemViews[1] = v.findViewById(R.id.item_image_2);
            itemViews[2] = v.findViewById(R.id.item_image_3);

            // Opens the product held in the clicked slot's tag; resetSlot removes this listener
            // from emptied slots so it is not run on a null tag.
            itemOnClickListener = view ->
                    activity.openProductDetails((ProductDto) view.getTag());

            // Asks the activity to disown the tagged product; its callback removes the product it
            // is given from every group and redraws, leaving group order unchanged.
            View.OnClickListener removeButtonClickListener = view ->
                    activity.disownProduct((ProductDto) view.getTag(), product -> {
                        for (ProductSubTypeDto item : subTypes) {
                            item.getContains().remove(product);
                        }
                        notifyDataSetChanged();
                    });

            for (int i = 0; i < 3; i++) {
                itemViews[i].setOnClickListener(itemOnClickListener);
                // The long-click listener is set once at creation, which works because only the
                // constructor sets editable, before any holder exists.
                if (editable) {
                    itemViews[i].setOnLongClickListener(view -> {
                        markUsed(view);
                        return true;
                    });
                }
            }

            image1 = itemViews[0].findViewById(R.id.item_image);
            image2 = itemViews[1].findViewById(R.id.item_image);
            image3 = itemViews[2].findViewById(R.id.item_image);
            removeButton1 = itemViews[0].findViewById(R.id.remove);
            removeButton2 = itemViews[1].findViewById(R.id.remove);
            removeButton3 = itemViews[2].findViewById(R.id.remove);
            removeButton1.setOnClickListener(removeButtonClickListener);
            removeButton2.setOnClickListener(removeButtonClickListener);
            removeButton3.setOnClickListener(removeButtonClickListener);
            title1 = itemViews[0].findViewById(R.id.textViewTitle);
            title2 = itemViews[1].findViewById(R.id.textViewTitle);
            title3 = itemViews[2].findViewById(R.id.textViewTitle);
            brand1 = itemViews[0].findViewById(R.id.textViewBrand);
            brand2 = itemViews[1].findViewById(R.id.textViewBrand);
            brand3 = itemViews[2].findViewById(R.id.textViewBrand);
            usedCount1 = itemViews[0].findViewById(R.id.tvUsedCount);
            usedCount2 = itemViews[1].findViewById(R.id.tvUsedCount);
            usedCount3 = itemViews[2].findViewById(R.id.tvUsedCount);

            // Each image gets its own hierarchy from build(), since Fresco does not let one
            // hierarchy be shared between views; the shared builder just gets the same fade and
            // scale each time.
            image1.setHierarchy(hierarchyBuilder.setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            image2.setHierarchy(hierarchyBuilder.setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            image3.setHierarchy(hierarchyBuilder.setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Fills the three slots from products position, position+1 and position+2. If position is
         * past the list end nothing is touched; slots beyond the end are emptied by resetSlot with
         * their remove buttons hidden. Each shown product needs at least one image, as get(0) is
         * read without a check. With 7 products and position 6, slot 1 shows product 6 and slots 2
         * and 3 are emptied.
         */
        void bindItems(List<ProductDto> item, int position) {
            int i;
            if (position < item.size()) {
                //Item 1----------------------------------
                image1.setImageURI(item.get(position).getImages().get(0));
                brand1.setText(item.get(position).getBrand());
                title1.setText(item.get(position).getName());
                usedCount1.setText(Integer.toString(item.get(position).getTimesUsed()));
                usedCount1.setVisibility(editable ? View.VISIBLE : View.GONE);
                itemViews[0].setTag(item.get(position));
                removeButton1.setVisibility(editable ? View.VISIBLE : View.GONE);
                removeButton1.setTag(item.get(position));

                //Item 2-----------------------------------
                i = position;
                i++;
                if (item.size() > i) {
                    String uri = item.get(i).getImages().get(0);
                    image2.setImageURI(uri);
                    image2.setBackgroundColor(Color.WHITE);
                    usedCount2.setText(Integer.toString(item.get(i).getTimesUsed()));
                    usedCount2.setVisibility(editable ? View.VISIBLE : View.GONE);
                    brand2.setText(item.get(i).getBrand());
                    title2.setText(item.get(i).getName());
                    itemViews[1].setTag(item.get(i));
                    // The click listener is put back here because resetSlot removes it when this
                    // slot is emptied on an earlier bind.
                    itemViews[1].setOnClickListener(itemOnClickListener);
                    removeButton2.setTag(item.get(i));
                    removeButton2.setVisibility(editable ? View.VISIBLE : View.GONE);
                } else {
                    resetSlot(image2, brand2, title2, usedCount2, itemViews[1]);
                    removeButton2.setVisibility(View.GONE);
                }

                //Item 3-----------------------------------
                i++;
                if (item.size() > i) {
                    image3.setImageURI(item.get(i).getImages().get(0));
                    image3.setBackgroundColor(Color.WHITE);
                    brand3.setText(item.get(i).getBrand());
                    title3.setText(item.get(i).getName());
                    image3.setTag(item.get(i));
                    usedCount3.setText(Integer.toString(item.get(i).getTimesUsed()));
                    usedCount3.setVisibility(editable ? View.VISIBLE : View.GONE);
                    itemViews[2].setTag(item.get(i));
                    itemViews[2].setOnClickListener(itemOnClickListener);
                    removeButton3.setTag(item.get(i));
                    removeButton3.setVisibility(editable ? View.VISIBLE : View.GONE);
                } else {
                    resetSlot(image3, brand3, title3, usedCount3, itemViews[2]);
                    removeButton3.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Empties a slot: placeholder image, no background, blank texts, and a count that is
         * hidden but still takes space. The tag and click listener are removed, so a long click
         * reaches markUsed with no product and does nothing.
         */
        private void resetSlot(SimpleDraweeView img, TextView brand, TextView title, TextView usedCount, View v) {
            img.setActualImageResource(R.drawable.image_placeholder);
            img.setBackground(null);
            brand.setText("");
            title.setText("");
            usedCount.setVisibility(View.INVISIBLE);
            v.setTag(null);
            v.setOnClickListener(null);
        }
    }
}
