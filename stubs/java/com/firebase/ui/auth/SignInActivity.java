// Stand-in for FirebaseUI's sign-in screens (the sign-in service can't be had here): a person enters a name and an
// e-mail and presses Sign in or Cancel. Views are built in code and carry the tags "name", "email", "sign_in", "cancel".
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class SignInActivity extends Activity {
	private EditText nameField;
	private EditText emailField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = Math.round(16 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setText("Sign in");
		title.setTextSize(22);
		root.addView(title);
		nameField = field(root, "name", "Name", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		emailField = field(root, "email", "E-mail", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		Button signIn = button(root, "sign_in", "Sign in");
		signIn.setOnClickListener(v -> signIn());
		Button cancel = button(root, "cancel", "Cancel");
		cancel.setOnClickListener(v -> {
			setResult(RESULT_CANCELED);
			finish();
		});
		setContentView(root);
		if (savedInstanceState == null && getIntent().getBooleanExtra(AuthUI.EXTRA_SMART_LOCK, false)) {
			nameField.setText(smartLock().getString("name", ""));
			emailField.setText(smartLock().getString("email", ""));
		}
	}

	private EditText field(LinearLayout root, String tag, String hint, int inputType) {
		EditText field = new EditText(this);
		field.setTag(tag);
		field.setHint(hint);
		field.setInputType(inputType);
		field.setSingleLine(true);
		root.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return field;
	}

	private Button button(LinearLayout root, String tag, String text) {
		Button button = new Button(this);
		button.setTag(tag);
		button.setText(text);
		root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return button;
	}

	/** Offline gives a no-network error, a malformed e-mail a provider error; otherwise the user is signed in. */
	private void signIn() {
		String name = nameField.getText().toString().trim();
		String email = emailField.getText().toString().trim();
		if (!online()) {
			finishWith(RESULT_CANCELED, new IdpResponse(null, null, new FirebaseUiException(FirebaseUiException.NO_NETWORK, "No network connection")));
			return;
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			finishWith(RESULT_CANCELED, new IdpResponse(null, null, new FirebaseUiException(FirebaseUiException.PROVIDER_ERROR, "Not an e-mail address: " + email)));
			return;
		}
		if (name.isEmpty()) { name = email.substring(0, email.indexOf('@')); }
		List<String> providers = getIntent().getStringArrayListExtra(AuthUI.EXTRA_PROVIDERS);
		// The person cannot pick a provider in this stub: "password" wins when it is offered,
		// otherwise the first listed provider is used.
		String provider = providers == null || providers.isEmpty() || providers.contains("password") ? "password" : providers.get(0);
		// Name and e-mail are kept in app-private preferences, not in Google's Smart Lock
		// credential store as FirebaseUI does.
		smartLock().edit().putString("name", name).putString("email", email).apply();
		// No password is asked for or checked, so any well-formed address signs in, unlike
		// FirebaseUI's e-mail flow.
		FirebaseAuth.getInstance().signInWithEmail(email, name, provider);
		finishWith(RESULT_OK, new IdpResponse(provider, email, null));
	}

	private void finishWith(int resultCode, IdpResponse response) {
		setResult(resultCode, response.toIntent());
		finish();
	}

	private boolean online() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	private SharedPreferences smartLock() { return getSharedPreferences("firebase_ui_smart_lock", MODE_PRIVATE); }
}
