package com.zenmezo.beautybox.main.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zenmezo.beautybox.network.service.BackendCallback;
import com.zenmezo.beautybox.network.service.IBackendService;

import model.transport.dto.ConfigurationDto;

public class ConfigRepository {
    private IBackendService service;
    private String userId;
    private MutableLiveData<ConfigurationDto> configLiveData = new MutableLiveData<>();
    private void postConfiguration(ConfigurationDto dto){
        configLiveData.setValue(dto);
    }

    public LiveData<ConfigurationDto> getConfigurationLiveData(){
        return configLiveData;
    }

    public void setService(IBackendService service){
        this.service = service;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    /**
     * Without force, the backend is called only while no configuration is held. Otherwise the
     * current value is set again so observers receive it.
     */
    public void fetchConfiguration(boolean force){
        if (force || configLiveData.getValue() == null)
        {
            // The service and user id in effect at call time are used, so setService must have run
            // first. An error status or an empty body keeps the configuration held.
            BackendCallback<ConfigurationDto> callback = (call, response) -> { if (response.isSuccessful() && response.body() != null) postConfiguration(response.body()); };
            service.getConfiguration(userId).enqueue(callback);
        }
        else{
            configLiveData.setValue(configLiveData.getValue());
        }
    }
}
