/*
 * Retrofit callback for a disown request started by BaseActivity.disownProduct. Any HTTP response,
 * an error status included, reports the product back through onProductSelected, while a network
 * failure reports nothing.
 */
package com.zenmezo.beautybox.activity.base;

import com.zenmezo.beautybox.listener.ProductSelectionListener;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import model.transport.dto.ProductDto;

class DisownCallback implements Callback<Boolean> {

	final BaseActivity activity;
	final ProductSelectionListener callback;
	final ProductDto product;

	DisownCallback(BaseActivity productDetailsActivity, ProductSelectionListener productSelectionListener, ProductDto product) {
		super();
		this.activity = productDetailsActivity;
		this.callback = productSelectionListener;
		this.product = product;
	}

	@Override
	public void onResponse(Call<Boolean> call, Response<Boolean> response) {
		callback.onProductSelected(product);
	}

	@Override
	public void onFailure(Call<Boolean> call, Throwable t) {

	}

}
