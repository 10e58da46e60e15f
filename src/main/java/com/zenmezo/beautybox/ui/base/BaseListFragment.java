/*
 * Shows items of type K in a grid and in a list that share one adapter, which a subclass supplies
 * through createPresenter(). onCreateView builds the adapter first and then wires the floating
 * button, the swipe-to-refresh layout and both list views to it. A ViewFlipper then shows the grid
 * or the list according to viewMode. Clicks and long clicks are cast to K and handed to the
 * abstract handlers. The filter button opens a FilterDialogFragment, whose selection returns
 * through onResult, is applied to the adapter and is cached in the host BaseListActivity.
 */
package com.zenmezo.beautybox.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.activity.base.BaseListActivity;
import com.zenmezo.beautybox.product.feed.BaseProductAdapter;
import com.zenmezo.beautybox.filters.FilterDialogFragment;

public abstract class BaseListFragment<K> extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
    com.allattentionhere.fabulousfilter.AAH_FabulousFragment.Callbacks {
  /**
   * Subclasses may replace this before onCreateView runs, because onCreateView reads it once to
   * pick the flipper child.
   */
  protected BaseActivity.ViewMode viewMode = BaseActivity.ViewMode.GRID;
  /**
   * Replaced on each view creation with the result of createPresenter(). It stays null if that
   * result is null, and onCreateView, setupFab and onRefresh check for that.
   */
  protected BaseProductAdapter adapter;

  /**
   * The adapter's paging helper receives this view's scroll events. The click handler reads the
   * item from the adapter field and the long-click handler reads it from the view's adapter, which
   * is the same object after setAdapter. Returning true marks the long click as consumed.
   */
  private void bindListView(AbsListView view) {
    view.setAdapter(adapter);
    view.setOnScrollListener(adapter.getPagingHelper());
    //noinspection unchecked
    view.setOnItemClickListener((parent, itemView, position, id) -> onItemClick(itemView, (K) adapter.getItem(position)));
    view.setOnItemLongClickListener((parent, itemView, position, id) -> {
      //noinspection unchecked
      onItemLongClick(itemView, (K) parent.getAdapter().getItem(position));
      return true;
    });
  }

  protected abstract void onItemClick(View view, K item);

  /**
   * The host activity must be a BaseListActivity, or this cast throws; it is notified on every
   * resume.
   */
  @Override public void onResume() {
    super.onResume();
    ((BaseListActivity) getActivity()).onListFragmentResumed();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_base_container, container, false);
    rootView.setBackgroundColor(getResources().getColor(R.color.transparent_none));
    // This must run before setupFab, which reads the adapter and its flags to decide whether the
    // button is shown.
    adapter = createPresenter();

    setupFab((FloatingActionButton) rootView.findViewById(R.id.fab));

    /* Find swipe to refresh view */
    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
    // post defers the call until the view is attached, so the spinner shows during the first load.
    // It stays on until something calls setRefreshing(false), as
    // ProductListFragment.onProductsChanged does.
    if (swipeRefreshLayout != null)
      swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));

    // With no adapter the layout is returned unbound, with no refresh listener, no list listeners
    // and the flipper left on its default child.
    if (adapter == null)
      return rootView;

    AbsListView scrollGrid = (AbsListView) rootView.findViewById(R.id.scrollGrid);

    ((SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh)).setOnRefreshListener(this);

    bindListView(scrollGrid);
    bindListView((AbsListView) rootView.findViewById(R.id.scrollList));
    ViewFlipper viewFlipper = (viewMode == BaseActivity.ViewMode.GRID)
        ? (ViewFlipper) rootView.findViewById(R.id.productViewFlipper)
        : (ViewFlipper) rootView.findViewById(R.id.productViewFlipper);
    // GRID selects child 0 and any other mode selects child 1; for example, LIST shows child 1.
    viewFlipper.setDisplayedChild(viewMode == BaseActivity.ViewMode.GRID ? 0 : 1);

    return rootView;
  }

  protected abstract void onItemLongClick(View view, K item);

  /**
   * Protected so subclasses can change the button setup; it is called from onCreateView after the
   * adapter has been created.
   */
  protected void setupFab(FloatingActionButton fab) {
    // No adapter, or flags of 0, give the button no click listener; hide() is called on it instead.
    if (adapter == null || adapter.getFlags() == 0) {
      fab.hide();
    } else {
      fab.setOnClickListener(view -> {
        // A new dialog is built on each click from the current flags. It gets the adapter's
        // filters and this fragment as the receiver of the selection in onResult.
        FilterDialogFragment filterDialogFragment = FilterDialogFragment.newInstance(adapter.getFlags());
        filterDialogFragment.setParentFab(fab);
        adapter.saveState(filterDialogFragment);
        filterDialogFragment.setCallbacks(this);
        ((BaseListActivity) getActivity()).loadInto(filterDialogFragment);
    });
    }
  }

  /* Receives the filters chosen in the filter dialog */
  @Override public void onResult(Object selectedFilters) {
    // Only an ArrayMap result is used; any other value, including null, is ignored.
    if (selectedFilters instanceof androidx.collection.ArrayMap) {
      getPresenter().applyFilters((androidx.collection.ArrayMap) selectedFilters);
      ((BaseListActivity) getActivity()).setFilterCache((androidx.collection.ArrayMap) selectedFilters);
        }
    }

    @Override
    public void onRefresh() {
      // Marks a reload as pending before calling reload(); with no adapter a pull to refresh does
      // nothing here.
      if (adapter != null) {
        adapter.reloadPending.set(true);
        adapter.reload();
      }
    }

  /**
   * Called from onCreateView on each view creation, so each new view gets a new adapter.
   */
  protected abstract BaseProductAdapter createPresenter();

  /**
   * Returns the adapter, which is null before onCreateView runs or when createPresenter() returned
   * null.
   */
  public BaseProductAdapter getPresenter() {
    return adapter;
  }
}
