/*
 * Dialog that asks for a basket name and, on Create, hands it to the target fragment as an extra
 * in a RESULT_OK intent. newInstance sets the operation type to 777, the only type that shows a
 * Create button. Cancel only closes the dialog.
 */
package com.zenmezo.beautybox.basket.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;

/**
 * Asks for a basket name and hands it to the fragment returned by getTargetFragment() through onActivityResult.
 */
public class CreateBasketDialogFragment extends DialogFragment {

	private BaseActivity activity;

	public static CreateBasketDialogFragment newInstance() {
		CreateBasketDialogFragment fragment = new CreateBasketDialogFragment();
		Bundle args = new Bundle();
		args.putInt("ARG_OPER_TYPE", 777);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (BaseActivity) context;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();

		// A missing type also defaults to 777, so Create is offered unless another type is passed.
		int operType = getArguments().getInt("ARG_OPER_TYPE", 777);
		String basketName = getArguments().getString("ARG_BASKET_NAME", "");
		String basketId = getArguments().getString("ARG_BASKET_ID", "");

		// A throwaway LinearLayout is passed as parent so the layout's parameters resolve, while
		// false keeps the view out of it for the dialog to hold.
		View view = inflater.inflate(R.layout.fragment_basket_input_dialog, new LinearLayout(getActivity()), false);
		EditText basketNameEditText = view.findViewById(R.id.basketName);

		builder.setView(view);
		if (operType == 777) {
			builder.setPositiveButton("Create", (dialog, id) -> {
				String enteredName = basketNameEditText.getText().toString();
				// If getTargetFragment() returns null the typed name is dropped. Otherwise it is sent as typed,
				// possibly empty.
				if (getTargetFragment() != null) {
					Intent intent = new Intent();
					intent.putExtra("ARG_BASKET_NAME", enteredName);
					// The target's own request code is passed back, 777 when shown from
					// BasketsFragment, which is the code that fragment checks.
					getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
				}
			});
		}
		builder.setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
		return builder.create();
	}
}
