/*
 * Holds the user's configuration for a lifecycle owner and forwards each call to the one
 * ConfigRepository it creates. setService and setUserId must be called before loadConfiguration.
 * getConfiguration exposes the repository's LiveData, which receives each successful fetch.
 */
package com.zenmezo.beautybox.main.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.zenmezo.beautybox.main.repository.ConfigRepository;
import com.zenmezo.beautybox.network.service.IBackendService;

import model.transport.dto.ConfigurationDto;

public class ConfigViewModel extends ViewModel {
    private ConfigRepository repository;
    public ConfigViewModel(){
        repository = new ConfigRepository();
    }

    public void setService(IBackendService service){
        repository.setService(service);
    }
    public void setUserId(String userId){
        repository.setUserId(userId);
    }
    public void loadConfiguration(boolean force){
        repository.fetchConfiguration(force);
    }
    public LiveData<ConfigurationDto> getConfiguration(){
        return repository.getConfigurationLiveData();
    }
}
