/*
 * Handles the product fetch for ProductDetailsActivity. Both outcomes hide the progress bar. A
 * response stores its body in activity.product and hands it to showProduct, and a failure shows a
 * short toast instead.
 */
package com.zenmezo.beautybox.activity;

import android.view.View;
import android.widget.Toast;

import com.zenmezo.beautybox.R;

import model.transport.dto.ProductDto;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProductLoadCallback implements Callback<ProductDto> {

    final ProductDetailsActivity activity;

    ProductLoadCallback(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final Call<ProductDto> call, final Response<ProductDto> response) {
        activity.findViewById(R.id.progressBarLoadItems).setVisibility(View.INVISIBLE);
        activity.product = response.body();



        // showProduct is posted to the UI thread.
        activity.runOnUiThread(() -> activity.showProduct(response.body()));

    }

    @Override
    public void onFailure(final Call<ProductDto> call, final Throwable t) {
        activity.findViewById(R.id.progressBarLoadItems).setVisibility(View.INVISIBLE);

        Toast.makeText(activity, "Failed to retrieve the item, sorry..", Toast.LENGTH_SHORT).show();

    }
}
