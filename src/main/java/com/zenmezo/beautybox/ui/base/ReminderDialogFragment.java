/*
 * Asks for a reminder count with a number picker that runs from 3 to 200 and starts at the "count"
 * argument, in a dialog with no title.
 */
package com.zenmezo.beautybox.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.product.feed.ProductAdapter;

import model.transport.dto.ProductDto;

/**
 * Asks for a reminder count and then owns the product from the "product_details" argument. Both
 * buttons end by calling dismiss().
 */
public class ReminderDialogFragment extends DialogFragment implements android.view.View.OnClickListener
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // OK and Skip share this fragment as their listener, and onClick tells them apart by
        // comparing views.
        View view = inflater.inflate(R.layout.fragment_reminder_popup, container);
        view.findViewById(R.id.buttonOk).setOnClickListener(this);
        view.findViewById(R.id.buttonSkip).setOnClickListener(this);
        NumberPicker mNumberPicker = (NumberPicker) view.findViewById(R.id.numberPickerReminder);
        // The range is set before the value, so the value is checked against the final bounds; a
        // missing "count" argument reads as 0.
        mNumberPicker.setMaxValue(200);
        mNumberPicker.setMinValue(3);
        mNumberPicker.setValue(getArguments().getInt("count"));
        // With wrapping off, the wheel stops at 3 and 200 instead of scrolling around.
        mNumberPicker.setWrapSelectorWheel(false);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, so this is done here rather
        // than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // The host must be a BaseActivity; its getViewModel() supplies the adapter that owns the
        // product.
        ProductAdapter adapter = ((BaseActivity)getActivity()).getViewModel();
        int setRemindCount;
        ProductDto product;
        NumberPicker mNumberPicker = (NumberPicker) getView().findViewById(R.id.numberPickerReminder);
        // The picker is read before the button check, although only OK uses the value.
        int current_count = mNumberPicker.getValue();
        if (null != adapter) {
            // OK owns the product with the picked count, and Skip owns it with -1. With no adapter
            // nothing is owned, but dismiss() is still called.
            if (getView().findViewById(R.id.buttonOk).equals(view)) {
                setRemindCount = current_count ;
                product = (ProductDto) getArguments().getSerializable("product_details");
                adapter.ownProduct(product, setRemindCount);
            } else if (getView().findViewById(R.id.buttonSkip).equals(view)) {
                product = (ProductDto) getArguments().getSerializable("product_details");
                adapter.ownProduct(product, -1);
            }
        }
        dismiss();
    }

}
