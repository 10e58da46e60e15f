package com.zenmezo.beautybox.products;

import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.filters.FilterDialogFragment;

import model.types.PRODUCT_REQUEST_TYPES;

/**
 * Product list that also supports filtering by date
 */
final class DatedProductList extends GenericProductList {

	DatedProductList(
			BaseActivity activity,
			PRODUCT_REQUEST_TYPES type,
			String overrideTitle, String overrideDesc,
			String query, boolean loadRemote) {
		super(activity, type, overrideTitle, overrideDesc, query, loadRemote);
	}

	@Override
	public int getFlags() {
		// Keeps whatever flags the parent reports and adds the date filter on top of them.
		return super.getFlags() | FilterDialogFragment.FLAG_DATE;
	}

	@Override
	public void saveState(androidx.fragment.app.Fragment fragment) {
		super.saveState(fragment);
		// The expiry labels are stored under "date" only when the fragment has arguments;
		// otherwise no date state is saved.
		if (fragment.getArguments() != null) {
			fragment.getArguments().putStringArrayList("date", getExpiryLabels());
		}
	}
}
