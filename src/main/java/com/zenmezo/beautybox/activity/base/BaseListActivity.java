package com.zenmezo.beautybox.activity.base;

import android.widget.AbsListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenmezo.beautybox.filters.FilterDialogFragment;

import java.util.List;

/**
 * Receives the filter dialog's result through a(Object) and hands the chosen filters to the
 * subclass through applyFilters.
 */
public abstract class BaseListActivity extends BaseActivity implements com.allattentionhere.fabulousfilter.k.b_2 {

	public FloatingActionButton fab;
	protected a.e.b_2<String, List<String>> filterCache = new a.e.b_2<>();

	public void clearFilters() {
		if (filterCache != null)
			filterCache.clear();
	}

	public a.e.b_2<String, List<String>> getFilterCache() {
		return filterCache;
	}

	public abstract void applyFilters(a.e.b_2<String, List<String>> filterCache2);

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if (fab == null) {
			return;
		}

		int y = fab.getScrollY();

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			// touch scroll or scroll easing
			fab.animate().cancel();
			// While the list is dragged or flung, the button slides down by another 250 pixels.
			// Cancelling first stops a running animation from competing with the new one.
			fab.animate().translationYBy(250);
		} else {
			fab.animate().cancel();
			// Once scrolling settles, the translation is set back to the scroll Y read above.
			fab.animate().translationY(y);
		}
	}

	public void loadInto(FilterDialogFragment f) {
		f.a(i(), f.E());
	}

	// Result delivered by the filter dialog
	@Override
	public void a(Object o) {
		// Results of any other type are ignored, so the current filters stay in place.
		if (o instanceof a.e.b_2) {
			filterCache = (a.e.b_2<String, List<String>>) o;
			applyFilters(filterCache);
		}
	}

	public void setFilterCache(a.e.b_2<String, List<String>> filterCache) {
		this.filterCache = filterCache;
	}

}
