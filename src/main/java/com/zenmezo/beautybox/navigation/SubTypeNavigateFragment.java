/*
 * Shows the categories of one product type as an expandable list in which at most one group stays
 * open. newInstance packs the type and user id into arguments that onCreate reads. onCreateView
 * builds the RecyclerView around ExpandableGridItemAdapter, wrapped by a
 * RecyclerViewExpandableItemManager, and expands group 0. onActivityCreated then loads the
 * configuration through the activity's ConfigViewModel and hands it to the adapter, hiding the
 * spinner when it arrives. The manager's expansion state is saved and restored through the
 * instance state bundle.
 */
package com.zenmezo.beautybox.navigation;

import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.product.grid.ExpandableGridItemAdapter;
import com.zenmezo.beautybox.main.viewmodel.ConfigViewModel;

import java.util.Objects;

public class SubTypeNavigateFragment extends Fragment
        implements View.OnClickListener, RecyclerViewExpandableItemManager.OnGroupExpandListener, RecyclerViewExpandableItemManager.OnGroupCollapseListener {
    private int productType = 0;
    private String userId = "";
    private ProgressBar loadingSpinner;

    private RecyclerViewExpandableItemManager expandableManager;
    // -10 means no group has been expanded yet
    private int expandedGroup = -10;
    private ExpandableGridItemAdapter adapter = null;

    public static SubTypeNavigateFragment newInstance(int columnCount, int type, String userId) {
        SubTypeNavigateFragment fragment = new SubTypeNavigateFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        args.putInt("product-type", type);
        args.putString("for-user-id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecyclerView(View view, Bundle savedInstanceState){
        LockedGridLayoutManager layoutManager = new LockedGridLayoutManager(this, getActivity(), 1, 1, false);

        //find recycler view
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Restores which groups were open from the key written in onSaveInstanceState; on a first
        // start it is null.
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable("RecyclerViewExpandableItemManager") : null;
        expandableManager = new RecyclerViewExpandableItemManager(eimSavedState);
        expandableManager.setOnGroupCollapseListener(this);
        expandableManager.setOnGroupExpandListener(this);

        loadingSpinner = (ProgressBar) view.findViewById(R.id.spin_kit);

        ThreeBounce spinKitDrawable = new ThreeBounce();

        loadingSpinner.setIndeterminateDrawable(spinKitDrawable);

        adapter = new ExpandableGridItemAdapter((BaseActivity)getActivity(), userId, productType);
        // The RecyclerView is given the manager's wrapper around the adapter, not the adapter
        // itself.
        RecyclerView.Adapter wrappedAdapter = expandableManager.createWrappedAdapter(adapter);

        SimpleItemAnimator animator = new RefactoredDefaultItemAnimator();
        // With change animations off, rebinding an item redraws it in place without a cross-fade.
        animator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(true);

        // Below API 21, a nine-patch shadow is drawn as an item decoration; the cast requires that
        // drawable to be a NinePatchDrawable.
        if (!supportsShadow()) {
            recyclerView.addItemDecoration(new ItemShadowDecorator((NinePatchDrawable) Objects.requireNonNull(ContextCompat.getDrawable(getActivity(), R.drawable.material_shadow_z1))));
        }

        // add plain divider
        recyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider_h), true));

        expandableManager.attachRecyclerView(recyclerView);
    }

    private boolean supportsShadow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public SubTypeNavigateFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_type_navigate, container, false);

        setupRecyclerView(view, savedInstanceState);

        // Opens the first group as soon as the view is built, before any configuration has
        // arrived.
        expandableManager.expandGroup(0);

        return view;
    }

    private void setGroupPadding(int groupPosition) {
        int groupHeaderHeight = getResources().getDimensionPixelSize(R.dimen.list_group_item_height);
        // This is 8 dp in pixels, truncated: at density 2.625 it gives 21.0, so 21 px, and at
        // density 1.5 it gives 12 px.
        float dp = getResources().getDisplayMetrics().density*8;
        int basePadding = (int) dp;

        // Passes the group header height and that padding, as both top and bottom margin, to the
        // manager's scroll.
        expandableManager.scrollToGroup(groupPosition, groupHeaderHeight, basePadding, basePadding);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onGroupCollapse(int groupPosition, boolean expanded, Object payload) {

    }

    @Override
    public void onGroupExpand(int groupPosition, boolean expanded, Object payload) {
        // Collapsing the previous group keeps at most one group open. Re-expanding the same group,
        // or the first expansion while expandedGroup is still -10, collapses nothing. For example,
        // with group 2 open, expanding group 5 collapses 2 and sets expandedGroup to 5.
        if (expandedGroup != -10 &&
                expandedGroup != groupPosition) {
            expandableManager.collapseGroup(expandedGroup);
        }

        expandedGroup = groupPosition;
        // The adapter is told of each expansion, whatever the expanded flag says.
        adapter.onGroupExpanded(groupPosition);

        if (expanded) {
            // Only when the flag is true is the group scrolled into view with padding.
            setGroupPadding(groupPosition);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner stays until the first configuration value reaches the observer.
        loadingSpinner.setVisibility(View.VISIBLE);

        // The ViewModel is scoped to the activity, so fragments that ask the activity's provider
        // for ConfigViewModel share one instance and one configuration.
        ConfigViewModel configViewModel = ViewModelProviders.of(getActivity()).get(ConfigViewModel.class);
        configViewModel.setService(((BaseActivity) getActivity()).getBackendService());
        configViewModel.setUserId(userId);
        // With false, a fetch is made only if no configuration is held; otherwise the held value
        // is set again. A different userId set here therefore brings no new fetch.
        configViewModel.loadConfiguration(false);
        // Bound to the view's lifecycle, so this observer is removed when the view is destroyed
        // and a new one is added when the view is rebuilt.
        configViewModel.getConfiguration().observe(getViewLifecycleOwner(), dto -> {
            loadingSpinner.setVisibility(View.GONE);
            adapter.setConfiguration(dto);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            productType = getArguments().getInt("product-type");
            // Without arguments, the type stays 0 and the user id stays empty.
            userId = getArguments().getString("for-user-id", "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The manager exists only after the view is built, so state saved before then omits the
        // key.
        if (expandableManager != null){
            outState.putParcelable(
                    "RecyclerViewExpandableItemManager",
                    expandableManager.getSavedState());
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public ExpandableGridItemAdapter getAdapter(){
        return adapter;
    }
}
