/*
 * Receives the configuration request started by ProductTypeFragment.loadConfiguration. A response
 * writes its body into the fragment's configuration field, stops the refresh spinner, closes the
 * progress dialog if one exists and then runs afterLoad. A failure only stops the spinner and
 * closes the dialog, leaving configuration as it was and skipping afterLoad.
 */
package com.zenmezo.beautybox.navigation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import model.transport.dto.ConfigurationDto;

class ConfigurationCallback implements Callback<ConfigurationDto> {

    final ProductTypeFragment configurationHolder;
    final SwipeRefreshLayout refreshLayout;
    final Runnable afterLoad;

    ConfigurationCallback(ProductTypeFragment configurationHolder, SwipeRefreshLayout refreshLayout, Runnable afterLoad) {
        this.configurationHolder = configurationHolder;
        this.refreshLayout = refreshLayout;
        this.afterLoad = afterLoad;
    }

    @Override
    public void onResponse(Call<ConfigurationDto> call, Response<ConfigurationDto> response) {
        // Retrofit gives a null body for non-2xx responses, so configuration can be set to null
        // and afterLoad still runs.
        configurationHolder.configuration = response.body();
        refreshLayout.setRefreshing(false);
        if(configurationHolder.progressDialog!=null)
            configurationHolder.progressDialog.dismiss();

        if (afterLoad != null)
            afterLoad.run();
    }

    @Override
    public void onFailure(Call<ConfigurationDto> call, Throwable t) {
        refreshLayout.setRefreshing(false);
        if(configurationHolder.progressDialog!=null)
            configurationHolder.progressDialog.dismiss();

    }
}
