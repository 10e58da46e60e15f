/*
 * Shows an expandable list for one product category: each group is a configuration subtype of that
 * category, and its rows are the subtype's sub-subtypes wrapped as NavigationItems. newInstance
 * packs the category ordinal and the serializable configuration into arguments. onCreate restores
 * both along with the inflater, and onCreateView builds the groups from them, so the fragment
 * needs those arguments before its view is created. Child rows carry their NavigationItem in the
 * view tag and use the fragment as click listener, which passes the item and category to
 * BaseActivity.openProductList.
 */
package com.zenmezo.beautybox.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.ui.base.navigation.NavigationItem;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import org.apache.commons.text.WordUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import model.transport.dto.ConfigurationDto;
import model.transport.dto.ProductSubSubTypeDto;
import model.transport.dto.ProductSubTypeDto;
import model.types.PRODUCT_REQUEST_TYPES;

public class SubTypeNavigationFragment extends Fragment
        implements View.OnClickListener{

    private PRODUCT_REQUEST_TYPES type;
    private ConfigurationDto configuration;

    private NavigationAdapter adapter;
    private LayoutInflater inflater;

    /**
     * Expects param_type as a PRODUCT_REQUEST_TYPES and param_config as a ConfigurationDto in the
     * map. The type is stored as its ordinal, and onCreate turns it back with values()[ordinal],
     * so ordinal 2 gives values()[2].
     */
    public static SubTypeNavigationFragment newInstance(HashMap<String, Object> map) {
        PRODUCT_REQUEST_TYPES requestType = (PRODUCT_REQUEST_TYPES)map.get("param_type");
        ConfigurationDto config = (ConfigurationDto)map.get("param_config");
        SubTypeNavigationFragment fragment = new SubTypeNavigationFragment();
        Bundle args = new Bundle();
        args.putSerializable("param_config", config);
        args.putInt("param_type", requestType.ordinal());
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_sub_type_navigate, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        adapter = new NavigationAdapter(buildGroups());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type and configuration stay null while buildGroups reads
        // configuration, so create the fragment through newInstance.
        if (this.getArguments() != null) {
            type = PRODUCT_REQUEST_TYPES.values()[this.getArguments().getInt("param_type")];
            configuration = (ConfigurationDto) this.getArguments().getSerializable("param_config");
        }
        // The adapter inflates both row kinds with this inflater, so it must be set before the
        // view is built.
        inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Keeps the subtypes whose type equals this fragment's category, in the configuration's list
     * order. Each becomes a group with a capitalized title, so "skin care" becomes "Skin Care",
     * and its rows follow the iteration order of its sub-subtype set.
     */
    private List<SubTypeGroup> buildGroups() {
        List<SubTypeGroup> subTypeGroupList = new ArrayList<>();
        for (ProductSubTypeDto subTypeDto : configuration.getSubTypeList()) {
            if (subTypeDto.getType().equals(type)) {
                Set<ProductSubSubTypeDto> subSubTypeDtos = subTypeDto.getSubSubTypes();
                List<NavigationItem> itemsList = new ArrayList<>();
                for (ProductSubSubTypeDto filter : subSubTypeDtos) {
                    // Each item carries the sub-subtype id and title plus the parent subtype
                    // title.
                    NavigationItem item = new NavigationItem(-1, filter.getId(), filter.getTitle(), subTypeDto.getTitle());
                    itemsList.add(item);
                }
                subTypeGroupList.add(new SubTypeGroup(WordUtils.capitalize(subTypeDto.getTitle()), itemsList));
            }
        }
        return subTypeGroupList;
    }

    @Override
    public void onClick(View view) {
        // Only rows bound by SubTypeItemHolder carry a NavigationItem tag; clicks on anything else
        // are ignored.
        Object obj = view.getTag();
        if (obj == null){
            return;
        }
        if (obj instanceof NavigationItem) {
            ((BaseActivity) getActivity()).openProductList((NavigationItem) obj , type);
        }

    }


    private class SubTypeGroup extends ExpandableGroup<NavigationItem> {
        public SubTypeGroup(String title, List<NavigationItem> items) {
            super(title, items);
        }
    }

    private class SubTypeItemHolder extends ChildViewHolder {
        private TextView nameView;

        /**
         * The click listener is registered once per holder, but bind replaces the tag each time,
         * so a recycled row opens the item it currently shows.
         */
        public SubTypeItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.list_item_name);
            itemView.setOnClickListener(SubTypeNavigationFragment.this);
        }

        public void bind(NavigationItem _item) {
            // Capitalizes the first letter of each word, so "nail polish" is shown as "Nail
            // Polish".
            nameView.setText(WordUtils.capitalize(_item.title));
            itemView.setTag(_item);
        }

    }

    private class GroupHolder extends GroupViewHolder {
        private TextView titleView;
        private ImageView arrow;


        public GroupHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.list_group_name);
            arrow = itemView.findViewById(R.id.list_item_group_arrow);
        }

        private void rotateArrowDown() {
            // Turns the arrow from 180 to 360 degrees around its center in 300 ms; fillAfter keeps
            // the end angle after the animation stops.
            RotateAnimation rotate = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
            rotate.setDuration(300);
            rotate.setFillAfter(true);
            arrow.setAnimation(rotate);
        }

        private void rotateArrowUp() {
            // Reverse turn, from 360 back to 180 degrees, with the same pivot, duration and kept
            // end state.
            RotateAnimation rotate = new RotateAnimation(360, 180, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
            rotate.setDuration(300);
            rotate.setFillAfter(true);
            arrow.setAnimation(rotate);
        }

        /**
         * collapse and expand are hooks of GroupViewHolder; here they only animate the arrow.
         */
        @Override
        public void collapse() {
            rotateArrowDown();
        }

        @Override
        public void expand() {
            rotateArrowUp();
        }

        public void bindGroup(ExpandableGroup group) {
            titleView.setText(group.getTitle());
        }


    }


    private class NavigationAdapter extends ExpandableRecyclerViewAdapter<GroupHolder, SubTypeItemHolder> {

        public NavigationAdapter(List<? extends ExpandableGroup> groups) {
            super(groups);
        }

        @Override
        public SubTypeItemHolder onCreateChildViewHolder(ViewGroup viewGroup, int i) {
            View root = inflater.inflate(R.layout.list_item_navigation_item, viewGroup, false);
            return new SubTypeItemHolder(root);
        }

        @Override
        public void onBindChildViewHolder(SubTypeItemHolder subTypeItemHolder, int i, ExpandableGroup group, int groupPosition) {
            // The fourth argument indexes the group's items, so it selects the child inside that
            // group; the cast holds because every group is built from NavigationItems.
            subTypeItemHolder.bind((NavigationItem) group.getItems().get(groupPosition));
        }

        @Override
        public void onBindGroupViewHolder(GroupHolder groupHolder, int i, ExpandableGroup group) {
            // Group rows show the capitalized title set in buildGroups.
            groupHolder.bindGroup(group);
        }

        @Override
        public GroupHolder onCreateGroupViewHolder(ViewGroup viewGroup, int i) {
            View root = inflater.inflate(R.layout.list_item_navigation_group, viewGroup, false);
            return new GroupHolder(root);
        }
    }


}
