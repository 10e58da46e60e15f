// Stand-in for FabulousFilter's AAH_FabulousFragment (the library isn't served here): a bottom-sheet dialog fragment
// that shows the content view its subclass sets in setupDialog, opens fully expanded, hides the button it was opened
// from while open, and hands the result given to closeFilter to the callback (or to a host activity that is one).
package com.allattentionhere.fabulousfilter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AAH_FabulousFragment extends BottomSheetDialogFragment {

	/** Receives the result the sheet was closed with. */
	public interface Callbacks { void onResult(Object result); }

	private Callbacks callback;
	private View anchor;
	private View mainContentView;
	private ViewPager viewPager;

	/** Sets the callback; with none, a host activity that is a Callbacks gets the result. */
	public void setCallbacks(Callbacks callback) { this.callback = callback; }

	/** Sets the view the sheet opens from (e.g. a floating action button); it is hidden while the sheet is open. */
	public void setParentFab(View anchor) { this.anchor = anchor; }

	public void setMainContentView(View contentView) { mainContentView = contentView; }

	/** The part of the content that holds the filter pages (this stand-in doesn't animate it). */
	public void setViewMain(View view) { }

	/** The part of the content (e.g. the button bar) that stays put (this stand-in doesn't animate it either). */
	public void setViewgroupStatic(View view) { }

	/** The pager of filter pages: the sheet always opens on its first page. */
	public void setViewPager(ViewPager pager) { viewPager = pager; }

	@Override
	public void setupDialog(Dialog dialog, int style) {
		super.setupDialog(dialog, style);
		if (mainContentView != null) { dialog.setContentView(mainContentView); }
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mainContentView != null && mainContentView.getParent() instanceof View) {
			View sheet = (View) mainContentView.getParent();
			try {
				BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
			} catch (IllegalArgumentException notInASheet) {
				// shown some other way: nothing to expand
			}
		}
		if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
			viewPager.setCurrentItem(0);
		}
		if (anchor != null) { anchor.setVisibility(View.INVISIBLE); }
	}

	/** Closes the sheet and hands result to the callback. */
	public void closeFilter(Object result) {
		Callbacks receiver = callback != null ? callback : getActivity() instanceof Callbacks ? (Callbacks) getActivity() : null;
		if (receiver != null) { receiver.onResult(result); }
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (anchor != null) { anchor.setVisibility(View.VISIBLE); }
	}
}
