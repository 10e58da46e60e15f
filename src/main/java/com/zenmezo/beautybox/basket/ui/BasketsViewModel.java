/*
 * Keeps the basket list in fragment-scoped LiveData; null means not loaded yet, which
 * BasketsFragment checks before fetching.
 */
package com.zenmezo.beautybox.basket.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import model.transport.dto.BasketDto;

public class BasketsViewModel extends ViewModel {

	private MutableLiveData<BasketDto.List> baskets = new MutableLiveData<>();

	public MutableLiveData<BasketDto.List> getBaskets() {
		return baskets;
	}
}
