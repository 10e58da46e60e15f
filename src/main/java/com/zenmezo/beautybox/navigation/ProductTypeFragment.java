/*
 * Shows a fixed grid of eight product categories and, on a tap, hands the chosen category and the
 * loaded configuration to BaseActivity.onConfigurationLoaded. The configuration comes from the
 * backend service through ConfigurationCallback, which writes it into the configuration field and
 * closes progressDialog. On the first view with no configuration, loading waits for ensureSignedIn
 * behind a non-cancellable dialog. Pull-to-refresh reloads it, and a tap made before it arrives
 * loads it first and forwards the tap afterwards.
 */
package com.zenmezo.beautybox.navigation;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import model.transport.dto.ConfigurationDto;
import model.types.PRODUCT_REQUEST_TYPES;

public class ProductTypeFragment extends Fragment {

    /**
     * Null until ConfigurationCallback stores a response body, and unchanged after a failed
     * request.
     */
    ConfigurationDto configuration;
    ProgressDialog progressDialog;

    /**
     * Shows the refresh spinner before enqueueing; the callback turns it off and runs afterLoad,
     * which may be null.
     */
    private void loadConfiguration(SwipeRefreshLayout typeSwipeRefresh, Runnable afterLoad) {
        typeSwipeRefresh.setRefreshing(true);
        ((BaseActivity) getActivity()).getBackendService().getConfiguration().enqueue(new ConfigurationCallback(this, typeSwipeRefresh, afterLoad));
    }


    @SuppressWarnings("unused")
    public static ProductTypeFragment newInstance() {
        ProductTypeFragment fragment = new ProductTypeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the dialog from staying on screen after the view it belongs to is destroyed.
        if(progressDialog!=null)
            progressDialog.dismiss();
    }

    public ProductTypeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_navigation, container, false);

        GridView gridView = view.findViewById(R.id.typesGridView);
        SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.typeSwipeRefresh);
        gridView.setAdapter(new TypeGridAdapter(this.getContext()));
        // The grid position indexes PRODUCT_REQUEST_TYPES.values(), so TypeGridAdapter must list
        // its items in the enum's declaration order.
        gridView.setOnItemClickListener((adapterView, view1, position, id) -> {
            if (configuration != null) {
                ((BaseActivity) Objects.requireNonNull(getContext()))
                        .onConfigurationLoaded(PRODUCT_REQUEST_TYPES.values()[position], configuration);
            } else {
                // The lambda reads configuration only when it runs, after the callback has stored
                // the response, so it forwards the freshly loaded value.
                loadConfiguration(swipeRefresh, () -> ((BaseActivity) Objects.requireNonNull(getContext()))
                        .onConfigurationLoaded(PRODUCT_REQUEST_TYPES.values()[position], configuration));
            }
        });

        swipeRefresh.setOnRefreshListener(() -> loadConfiguration(swipeRefresh, null));
        // The first load waits for ensureSignedIn. The dialog cannot be cancelled, so only the
        // callback or onDestroyView closes it.
        if (configuration == null) {
            // With no attached context, neither the load nor the dialog starts.
            BaseActivity b = (BaseActivity) getContext();
            if(b != null){
                Runnable afterAuth = () -> loadConfiguration(swipeRefresh, null);
                b.ensureSignedIn(afterAuth);
                // The dialog is created right after ensureSignedIn is called; since enqueue
                // reports its result later, the callback that closes it runs after show().
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Retrieving the Beauty Box, hang on a moment...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } else {
            // A configuration kept from an earlier view skips loading, and the adapter is simply
            // set again.
            gridView.setAdapter(new TypeGridAdapter(this.getContext()));
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Static list of the eight categories with their images, in the order the grid shows them.
     */
    public final class TypeGridAdapter extends BaseAdapter {

        private final List<TypeItem> items = new ArrayList<>();
        private final LayoutInflater inflater;

        TypeGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            items.add(new TypeItem(PRODUCT_REQUEST_TYPES.MAKEUP, R.drawable.type_makeup));
            items.add(new TypeItem(PRODUCT_REQUEST_TYPES.NAIL, R.drawable.type_nail));
            items.add(new TypeItem(PRODUCT_REQUEST_TYPES.FRAGRANCE, R.drawable.type_fragrance));
            items.add(new TypeItem(PRODUCT_REQUEST_TYPES.HAIR_BODY, R.drawable.type_hair));
            items.add(new TypeItem(PRODUCT_REQUEST_TYPES.SKIN_CARE, R.drawable.type_skin));
            items.add(new TypeItem(PRODUCT_REQUEST_TYPES.BATH_BODY, R.drawable.type_bath));
            items.add(new TypeItem(PRODUCT_REQUEST_TYPES.ACCESSORIES, R.drawable.type_accessories));
            items.add(new TypeItem(PRODUCT_REQUEST_TYPES.MEN, R.drawable.type_men));

        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public TypeItem getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the drawable id as the item id; each item has its own drawable, so the ids are
            // distinct.
            return items.get(i).imageRes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell;
            // New cells cache their image and text views in tags keyed by those view ids, so
            // recycled cells skip findViewById.
            if (convertView == null) {

                cell = inflater.inflate(R.layout.layout_type_square_image, parent, false);
                cell.setTag(R.id.picture, cell.findViewById(R.id.picture));
                cell.setTag(R.id.type_text, cell.findViewById(R.id.type_text));
            } else {
                cell = convertView;
            }

            ImageView imageView = (ImageView) cell.getTag(R.id.picture);
            TextView textView = (TextView) cell.getTag(R.id.type_text);
            TypeItem item = getItem(position);
            imageView.setImageResource(item.imageRes);
            // The label is the enum constant's toString().
            textView.setText(item.type.toString());
            return cell;
        }

        private class TypeItem {

            public final PRODUCT_REQUEST_TYPES type;
            final int imageRes;

            TypeItem(PRODUCT_REQUEST_TYPES type, int imageRes) {
                this.type = type;
                this.imageRes = imageRes;
            }
        }
    }
}
