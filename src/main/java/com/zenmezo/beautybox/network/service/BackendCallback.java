package com.zenmezo.beautybox.network.service;

import retrofit2.Callback;

/**
 * Adds no methods to Retrofit's Callback, so implementers supply both onResponse and onFailure.
 */
public interface BackendCallback<T> extends Callback<T> {

}
