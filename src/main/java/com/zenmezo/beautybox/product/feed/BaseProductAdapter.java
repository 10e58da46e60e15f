package com.zenmezo.beautybox.product.feed;

import android.widget.BaseAdapter;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.product.scroll.EndlessScrollListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseProductAdapter extends BaseAdapter {

	/**
	 * When set, the next successful or unsuccessful response replaces the lists instead of
	 * appending; the handler clears it in one atomic step.
	 */
	public AtomicBoolean reloadPending = new AtomicBoolean(false);
	protected BaseActivity activity;
	protected BaseActivity.ViewMode viewMode = BaseActivity.ViewMode.GRID;
	private EndlessScrollListener pagingHelper;

	public BaseProductAdapter(BaseActivity activity) {
		// The activity field is not assigned here; subclasses set it themselves.
		pagingHelper = new EndlessScrollListener(this, activity, 5);
	}

	public abstract int getFlags();

	public abstract void applyFilters(androidx.collection.ArrayMap<String, List<String>> filters);

	public abstract void saveState(androidx.fragment.app.Fragment fragment);

	public abstract void refresh(boolean hardReload);

	/**
	 * Loads additional contents. Note that page indexing starts from zero
	 * so page-1 represents current page of adapter
	 *
	 * @param page the index of page +1
	 */
	public void loadPage(int page) {
		// loadPage counts from one and fetchPage from zero: loadPage(1) fetches page 0.
		fetchPage(page - 1);
	}

	public abstract void fetchPage(int page);

	/**
	 * Grid mode, the default, uses the grid item layout; every other mode uses the list layout.
	 */
	protected int getItemLayout() {
		return viewMode == BaseActivity.ViewMode.GRID ?
				R.layout.item_grid_product
				: R.layout.item_list_product;
	}

	public EndlessScrollListener getPagingHelper() {
		return pagingHelper;
	}

	/**
	 * The desktop switches refresh on when a tab opens: opening the tab loads its first page
	 * afresh, since nothing else requests it for these lists.
	 */
	public void setRefreshEnabled(boolean refreshEnabled) {
		if (refreshEnabled) {
			reloadPending.set(true);
			reload();
		}
	}

	public abstract void reload();
}
