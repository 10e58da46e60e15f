// Stand-in for lovely-dialog's text-input dialog (the library isn't served here): the a_2 dialog with a text field
// (tag "input") under the title, a confirm button (tag "confirm") that hands the entered text to its listener, and a
// cancel button (tag "cancel").
package c.f.a;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class d_2 extends a_2<d_2> {

	/** Receives the text entered when the confirm button is pressed. */
	public interface b_2 { void a(String text); }

	private final EditText input;

	public d_2(Context context, int themeRes) {
		super(context, themeRes);
		input = new EditText(dialog.getContext());
		input.setTag("input");
		input.setSingleLine(true);
		body.addView(input);
	}

	/** Hint of the text field. */
	public d_2 a(String hint) {
		input.setHint(hint);
		return this;
	}

	/** Initial text. */
	public d_2 b(String text) {
		input.setText(text);
		if (text != null) { input.setSelection(text.length()); }
		return this;
	}

	/** Confirm button: hands the entered text to the listener, then closes. */
	public d_2 a(String label, b_2 listener) {
		addButton(label, "confirm", true, v -> listener.a(input.getText().toString()));
		return this;
	}

	/** Cancel button: runs the listener, then closes. */
	public d_2 a(String label, View.OnClickListener listener) {
		addButton(label, "cancel", false, listener);
		return this;
	}
}
