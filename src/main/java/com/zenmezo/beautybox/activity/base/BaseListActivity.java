package com.zenmezo.beautybox.activity.base;

import android.widget.AbsListView;

import androidx.collection.ArrayMap;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenmezo.beautybox.filters.FilterDialogFragment;

import java.util.List;

/**
 * Receives the filter dialog's result through onResult and hands the chosen filters to the
 * subclass through applyFilters.
 */
public abstract class BaseListActivity extends BaseActivity implements com.allattentionhere.fabulousfilter.AAH_FabulousFragment.Callbacks {

	public FloatingActionButton fab;
	protected ArrayMap<String, List<String>> filterCache = new ArrayMap<>();

	public void clearFilters() {
		if (filterCache != null)
			filterCache.clear();
	}

	public ArrayMap<String, List<String>> getFilterCache() {
		return filterCache;
	}

	public abstract void applyFilters(ArrayMap<String, List<String>> filters);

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

	/**
	 * A list shown again brings back the filter button that scrolling slid away.
	 */
	public void onListFragmentResumed() {
		if (fab != null) {
			fab.animate().cancel();
			fab.setTranslationY(0);
		}
	}

	public void loadInto(FilterDialogFragment f) {
		f.show(getSupportFragmentManager(), f.getTag());
	}

	// Result delivered by the filter dialog
	@Override
	public void onResult(Object o) {
		// Results of any other type are ignored, so the current filters stay in place.
		if (o instanceof ArrayMap) {
			filterCache = (ArrayMap<String, List<String>>) o;
			applyFilters(filterCache);
		}
	}

	public void setFilterCache(ArrayMap<String, List<String>> filterCache) {
		this.filterCache = filterCache;
	}

}
