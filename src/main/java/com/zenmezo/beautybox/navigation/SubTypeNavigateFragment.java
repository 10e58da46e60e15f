package com.zenmezo.beautybox.navigation;

import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.h_2;
import androidx.lifecycle.B;
import androidx.recyclerview.widget.I;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.c.o;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.product.grid.ExpandableGridItemAdapter;
import com.zenmezo.beautybox.main.viewmodel.ConfigViewModel;

import java.util.Objects;

/**
 * Shows product groups in an expandable grid. Only one group is kept open at a time, and the
 * expandable manager's state is carried through the saved bundle.
 */
public class SubTypeNavigateFragment extends h_2
        implements View.OnClickListener, c.c.a.a.a.e.i.a_2, c.c.a.a.a.e.i.b_2 {
    private int productType = 0;
    private String userId = "";
    private ProgressBar loadingSpinner;

    private c.c.a.a.a.e.i expandableManager;
    // -10 means no group has been expanded yet
    private int expandedGroup = -10;
    private ExpandableGridItemAdapter adapter = null;

    /**
     * Stores the column count, product type and user id under string keys; the type and user id
     * keys must match the ones read back when the fragment is created.
     */
    public static SubTypeNavigateFragment newInstance(int columnCount, int type, String userId) {
        SubTypeNavigateFragment fragment = new SubTypeNavigateFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        args.putInt("product-type", type);
        args.putString("for-user-id", userId);
        fragment.m(args);
        return fragment;
    }

    private void setupRecyclerView(View view, Bundle savedInstanceState){
        LockedGridLayoutManager layoutManager = new LockedGridLayoutManager(this, h(), 1, 1, false);

        //find recycler view
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // This key must match the one used when saving state below, or the expanded group is lost
        // on recreation.
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable("RecyclerViewExpandableItemManager") : null;
        expandableManager = new c.c.a.a.a.e.i(eimSavedState);
        expandableManager.a((c.c.a.a.a.e.i.b_2) this);
        expandableManager.a((c.c.a.a.a.e.i.a_2)this);

        loadingSpinner = (ProgressBar) view.findViewById(R.id.spin_kit);

        o spinKitDrawable = new o();

        loadingSpinner.setIndeterminateDrawable(spinKitDrawable);

        adapter = new ExpandableGridItemAdapter((BaseActivity)h(), userId, productType);
        // The RecyclerView receives the manager's wrapper, not ExpandableGridItemAdapter itself.
        RecyclerView.a_2 wrappedAdapter = expandableManager.a(adapter);

        I animator = new c.c.a.a.a.b.c_2();
        animator.a(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(true);

        // The nine-patch shadow decoration is added only below API 21; newer levels add none here.
        if (!supportsShadow()) {
            recyclerView.a(new c.c.a.a.a.c.a_2((NinePatchDrawable) Objects.requireNonNull(a.h.a.a_2.c(h(), R.drawable.material_shadow_z1))));
        }

        // add plain divider
        recyclerView.a(new c.c.a.a.a.c.b_2(a.h.a.a_2.c(h(), R.drawable.list_divider_h), true));

        // The manager is attached only after the wrapped adapter, layout manager and decorations
        // are in place on the list.
        expandableManager.a(recyclerView);
    }

    private boolean supportsShadow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public SubTypeNavigateFragment() {
    }

    @Override
    public void W() {
        super.W();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_type_navigate, container, false);

        setupRecyclerView(view, savedInstanceState);

        // Group 0 is handed to the manager as soon as the view is built.
        expandableManager.b(0);

        return view;
    }

    private void setGroupPadding(int groupPosition) {
        int groupHeaderHeight = y().getDimensionPixelSize(R.dimen.list_group_item_height);
        // 8dp in pixels, e.g. density 2.0 gives 16 px; the same value is passed for both margin
        // arguments.
        float dp = y().getDisplayMetrics().density*8;
        int basePadding = (int) dp;

        expandableManager.a(groupPosition, groupHeaderHeight, basePadding, basePadding);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void b(int groupPosition, boolean expanded, Object payload) {

    }

    @Override
    public void a(int groupPosition, boolean expanded, Object payload) {
        // -10 skips this on the first expansion, and reopening the same group leaves it alone.
        // Otherwise the previous group goes to the manager before the new position is recorded.
        if (expandedGroup != -10 &&
                expandedGroup != groupPosition) {
            expandableManager.a(expandedGroup);
        }

        expandedGroup = groupPosition;
        adapter.onGroupExpanded(groupPosition);

        // Padding is applied only when the callback reports the group as expanded.
        if (expanded) {
            setGroupPadding(groupPosition);
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // The spinner stays visible until the configuration observer first delivers a value.
        loadingSpinner.setVisibility(View.VISIBLE);

        ConfigViewModel configViewModel = B.a(h()).a(ConfigViewModel.class);
        configViewModel.setService(((BaseActivity) h()).getBackendService());
        configViewModel.setUserId(userId);
        // Passing false reuses a configuration that is already loaded instead of calling the
        // backend again.
        configViewModel.loadConfiguration(false);
        configViewModel.getConfiguration().a(this, dto -> {
            loadingSpinner.setVisibility(View.GONE);
            adapter.setConfiguration(dto);
        });
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // Arguments are optional; without them productType stays 0 and userId stays empty.
        if (m() != null) {
            productType = m().getInt("product-type");
            userId = m().getString("for-user-id", "");
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);

        // The manager exists only after the view was built, so nothing is saved before that.
        if (expandableManager != null){
            outState.putParcelable(
                    "RecyclerViewExpandableItemManager",
                    expandableManager.b());
        }
    }

    public ExpandableGridItemAdapter getAdapter(){
        return adapter;
    }
}
