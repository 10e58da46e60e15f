package com.zenmezo.beautybox.activity.base;

import com.zenmezo.beautybox.listener.ProductSelectionListener;

import h.E;
import h.b_2;
import h.d_2;

import model.transport.dto.ProductDto;

/**
 * Passes the product to the listener once the backend answers. The response body is not read, and
 * a failure produces no callback.
 */
class DisownCallback implements d_2<Boolean> {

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
	public void a(b_2<Boolean> call, E<Boolean> response) {
		callback.onProductSelected(product);
	}

	@Override
	public void a(b_2<Boolean> call, Throwable t) {

	}

}
