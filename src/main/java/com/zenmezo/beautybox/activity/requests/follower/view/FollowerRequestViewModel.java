/*
 * Holds the follower-request list in LiveData; removeRequest deletes one entry from the current
 * list in place and posts that same list again so observers redraw.
 */
package com.zenmezo.beautybox.activity.requests.follower.view;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import model.transport.dto.UserFollowRequestDto;

public class FollowerRequestViewModel extends ViewModel {

	private MutableLiveData<UserFollowRequestDto.List> requests = new MutableLiveData<>();

	public void removeRequest(UserFollowRequestDto dto) {
		requests.getValue().remove(dto);
		requests.postValue(requests.getValue());
	}

	public MutableLiveData<UserFollowRequestDto.List> getRequests() {
		return requests;
	}
}
