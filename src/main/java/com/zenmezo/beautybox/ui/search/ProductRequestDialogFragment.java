/*
 * Shows a dialog with brand and product name fields that suggest matches from the backend and, on
 * Submit, sends a user product request. Typing in either field reaches a watcher whose handler()
 * returns the fragment's matching Handler. On MSG_LOOKUP that Handler calls loadSuggestions, whose
 * successful reply refills the one SuggestionAdapter both fields share. Picking a product name
 * suggestion stores it in selectedProduct, and Submit then asks for confirmation before sending.
 * The handlers and the adapter are created in onCreateDialog, so the lookup path works only after
 * the dialog has been built.
 */
package com.zenmezo.beautybox.ui.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.network.service.BackendCallback;

import model.transport.dto.AutoCompleteDto;

/**
 * Dialog for requesting a product that is missing, with brand and product name suggestions.
 */
public class ProductRequestDialogFragment extends DialogFragment {

    /**
     * Set only by clicking a product name suggestion and never cleared in this class, so after one
     * pick every later Submit shows the confirmation dialog.
     */
    AutoCompleteDto selectedProduct;

    /**
     * Shared by both fields, so a brand lookup replaces the list the product name field shows, and
     * the reverse.
     */
    private SuggestionAdapter suggestionAdapter;

    /**
     * Read by ProductNameTextWatcher through handler(); null until onCreateDialog assigns it.
     */
    Handler productNameHandler;

    Handler brandNameHandler;

    /**
     * type is "name" or "brand", as passed by the two handlers. An unsuccessful reply changes
     * nothing, so the previous suggestions stay. The activity must be a BaseActivity or the cast
     * throws ClassCastException.
     */
    private void loadSuggestions(final String type, String request) {
        ((BaseActivity) getActivity()).getBackendService().autoCompleteProducts(type, request, 0).enqueue((BackendCallback<AutoCompleteDto.List>) (call, response) -> {
            if (response.isSuccessful()) {
                suggestionAdapter.setItems(response.body());
                suggestionAdapter.notifyDataSetChanged();
            }
        });
    }

    public ProductRequestDialogFragment() {
        // Required empty public constructor
    }

    public static ProductRequestDialogFragment newInstance() {
        ProductRequestDialogFragment fragment = new ProductRequestDialogFragment();
        return fragment;
    }


    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The throwaway LinearLayout lets the layout's root parameters be resolved without
        // attaching the view; the AlertDialog attaches it through setView.
        View view = inflater.inflate(R.layout.fragment_product_request, new LinearLayout(getActivity()), false);

        final AutoCompleteTextView brandName = (AutoCompleteTextView) view.findViewById(R.id.brandName);

        final AutoCompleteTextView productName = (AutoCompleteTextView) view.findViewById(R.id.productName);

        // Captured for the nested callbacks, which cast it to BaseActivity to reach the backend
        // service and use it for the toasts.
        final Context context = getContext();

        // Inflate and set the layout for the dialog
        builder.setView(view)
                // Add action buttons

                .setPositiveButton("Submit", (dialog, id) -> {


                    // An empty field is sent as a single space, so the request never carries an
                    // empty string; for example brand "Abc" with no product name sends ("Abc", "
                    // ").
                    String brandNameText = " ";
                    String productNameText = " ";

                    if (brandName.getText() != null && brandName.getText().length() > 0) {
                        brandNameText = brandName.getText().toString();
                    }

                    if (productName.getText() != null && productName.getText().length() > 0) {
                        productNameText = productName.getText().toString();
                    }

                    // Effectively final copies, which the lambdas below need because brandNameText
                    // and productNameText are reassigned above.
                    String productNameTextFinal = productNameText;
                    String brandNameTextFinal = brandNameText;

                    // The prompt names the picked suggestion as already existing, and "No" closes
                    // it without sending. Both branches send the same request and show the same
                    // success or failure toast.
                    if (selectedProduct != null) {
                        new AlertDialog.Builder(this.getContext())
                                .setTitle("Submit Request")
                                .setMessage(selectedProduct.getName() + " already exists, still submit request?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton("Yes", (dialog1, which) ->
                                {
                                    ((BaseActivity) context).getBackendService().makeUserProductRequest(brandNameTextFinal, productNameTextFinal).enqueue((BackendCallback<Boolean>) (call, response) ->
                                            Toast.makeText(context, response.isSuccessful() ? "Request submitted." : "Failed to submit the request, please try again.", Toast.LENGTH_SHORT).show());
                                }).setNegativeButton("No", null).show();
                    } else {
                        ((BaseActivity) context).getBackendService().makeUserProductRequest(brandNameTextFinal, productNameTextFinal).enqueue((BackendCallback<Boolean>) (call, response) ->
                                Toast.makeText(context, response.isSuccessful() ? "Request submitted." : "Failed to submit the request, please try again.", Toast.LENGTH_SHORT).show());
                    }

                });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        suggestionAdapter = new SuggestionAdapter(getContext(), android.R.layout.simple_dropdown_item_1line);

        // With threshold 2 the dropdown appears only once two characters are typed; the backend
        // lookup itself is gated only by the non-empty check in the handler.
        productName.setThreshold(2);
        productName.setAdapter(suggestionAdapter);
        productName
                .setOnItemClickListener((arg0, arg1, pos, id) ->
                        selectedProduct = suggestionAdapter.getSuggestion(pos)
                );

        // The watcher is added before productNameHandler exists; this works because handler()
        // reads the field on each call rather than at construction.
        productName.addTextChangedListener(new ProductNameTextWatcher(this));

        productNameHandler = new Handler(msg -> {
            // Only MSG_LOOKUP triggers a lookup, and an empty field sends no request.
            if (msg.what == LookupTextWatcher.MSG_LOOKUP) {
                if (!TextUtils.isEmpty(productName.getText()))
                    loadSuggestions("name", productName.getText().toString());
            }
            // Returning false leaves the message unhandled, so Handler.handleMessage also runs,
            // and by default it does nothing.
            return false;
        });


        brandName.setThreshold(2);
        brandName.setAdapter(suggestionAdapter);
        // Choosing a brand suggestion only fills the text and leaves selectedProduct untouched.
        brandName
                .setOnItemClickListener((arg0, arg1, pos, id) -> {
                });

        // Like the product name watcher, it is added before brandNameHandler is assigned and finds
        // it later through handler().
        brandName.addTextChangedListener(new BrandNameTextWatcher(this));

        brandNameHandler = new Handler(msg -> {
            if (msg.what == LookupTextWatcher.MSG_LOOKUP) {
                if (!TextUtils.isEmpty(brandName.getText()))
                    loadSuggestions("brand", brandName.getText().toString());
            }
            return false;
        });


        return builder.create();
    }

    /**
     * Schedules a "name" lookup through productNameHandler.
     */
    static class ProductNameTextWatcher extends LookupTextWatcher {
        private final ProductRequestDialogFragment fragment;

        ProductNameTextWatcher(ProductRequestDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Handler handler() {
            return fragment.productNameHandler;
        }
    }

    /**
     * Schedules a "brand" lookup through brandNameHandler.
     */
    static class BrandNameTextWatcher extends LookupTextWatcher {
        private final ProductRequestDialogFragment fragment;

        BrandNameTextWatcher(ProductRequestDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Handler handler() {
            return fragment.brandNameHandler;
        }
    }

}
