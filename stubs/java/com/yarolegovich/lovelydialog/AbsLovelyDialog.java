// Stand-in for lovely-dialog's base builder (the library isn't served here): a dialog with a coloured top holding an
// icon, a title, a body its subclass fills, and a row of buttons; views are built in code. T is the subclass.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public abstract class AbsLovelyDialog<T extends AbsLovelyDialog<T>> {
	protected final Dialog dialog;
	protected final LinearLayout body;
	private final LinearLayout top;
	private final ImageView icon;
	private final TextView title;
	private final LinearLayout buttons;

	protected AbsLovelyDialog(Context context, int themeRes) {
		dialog = new Dialog(context, themeRes);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context c = dialog.getContext();
		LinearLayout root = column(c, 0);
		top = column(c, dp(16));
		top.setGravity(Gravity.CENTER);
		top.setBackgroundColor(0xFF607D8B);
		icon = new ImageView(c);
		icon.setVisibility(View.GONE);
		top.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
		root.addView(top, matchWidth());
		body = column(c, dp(16));
		title = new TextView(c);
		title.setTextSize(18);
		body.addView(title, matchWidth());
		root.addView(body, matchWidth());
		buttons = new LinearLayout(c);
		buttons.setGravity(Gravity.END);
		root.addView(buttons, matchWidth());
		dialog.setContentView(root);
	}

	/** Colour of the top, as a colour resource. */
	public T setTopColorRes(int colorRes) {
		top.setBackgroundColor(ContextCompat.getColor(dialog.getContext(), colorRes));
		return self();
	}

	/** Icon on the top, as a drawable resource. */
	public T setIcon(int iconRes) {
		icon.setImageResource(iconRes);
		icon.setColorFilter(Color.WHITE);
		icon.setVisibility(View.VISIBLE);
		return self();
	}

	/**
	 * Lovely-dialog also takes a string resource here and offers setMessage and setCancelable;
	 * this stub has only a text title.
	 */
	public T setTitle(CharSequence text) {
		title.setText(text);
		return self();
	}

	public Dialog show() {
		dialog.show();
		return dialog;
	}

	/** Adds a button that runs onClick and then closes the dialog; positive buttons go last (right). */
	protected Button addButton(String label, String tag, boolean positive, View.OnClickListener onClick) {
		Button button = new Button(dialog.getContext());
		button.setText(label);
		button.setTag(tag);
		button.setOnClickListener(v -> {
			onClick.onClick(v);
			dialog.dismiss();
		});
		buttons.addView(button, positive ? buttons.getChildCount() : 0);
		return button;
	}

	protected int dp(int value) { return Math.round(value * dialog.getContext().getResources().getDisplayMetrics().density); }

	private static LinearLayout column(Context c, int padding) {
		LinearLayout layout = new LinearLayout(c);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		return layout;
	}

	private static LinearLayout.LayoutParams matchWidth() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@SuppressWarnings("unchecked")
	private T self() { return (T) this; }
}
