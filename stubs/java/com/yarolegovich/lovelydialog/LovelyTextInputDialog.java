// Stand-in for lovely-dialog's text-input dialog (the library isn't served here): the AbsLovelyDialog dialog with a
// text field (tag "input") under the title, a confirm button (tag "confirm") that hands the entered text to its
// listener, and a cancel button (tag "cancel").
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class LovelyTextInputDialog extends AbsLovelyDialog<LovelyTextInputDialog> {

	/** Receives the text entered when the confirm button is pressed. */
	public interface OnTextInputConfirmListener { void onTextInputConfirmed(String text); }

	private final EditText input;

	public LovelyTextInputDialog(Context context, int themeRes) {
		super(context, themeRes);
		input = new EditText(dialog.getContext());
		input.setTag("input");
		input.setSingleLine(true);
		body.addView(input);
	}

	/** Hint of the text field. */
	public LovelyTextInputDialog setHint(String hint) {
		input.setHint(hint);
		return this;
	}

	/** Initial text. */
	public LovelyTextInputDialog setInitialInput(String text) {
		input.setText(text);
		if (text != null) { input.setSelection(text.length()); }
		return this;
	}

	/** Confirm button: hands the entered text to the listener, then closes. */
	public LovelyTextInputDialog setConfirmButton(String label, OnTextInputConfirmListener listener) {
		// This stub has no setInputFilter, so confirming always hands over the text and closes,
		// whereas lovely-dialog can reject text through a filter and stay open.
		addButton(label, "confirm", true, v -> listener.onTextInputConfirmed(input.getText().toString()));
		return this;
	}

	/** Cancel button: runs the listener, then closes. */
	public LovelyTextInputDialog setNegativeButton(String label, View.OnClickListener listener) {
		addButton(label, "cancel", false, listener);
		return this;
	}
}
