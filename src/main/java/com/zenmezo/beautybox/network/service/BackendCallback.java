package com.zenmezo.beautybox.network.service;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Retrofit's Callback with a default onFailure that logs the failure, so implementers (usually
 * lambdas) supply only onResponse.
 */
public interface BackendCallback<T> extends Callback<T> {

    @Override
    default void onFailure(Call<T> call, Throwable t) {
        Log.e("BackendCallback", "Backend call failed", t);
    }
}
