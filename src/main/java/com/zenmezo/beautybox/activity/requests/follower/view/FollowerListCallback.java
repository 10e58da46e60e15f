/*
 * Retrofit callback for loading follower requests: a reply posts its body, which may be null, into
 * the fragment's view-model LiveData, whose observer redraws the list; a failure only shows a
 * toast.
 */
package com.zenmezo.beautybox.activity.requests.follower.view;

import android.widget.Toast;

import model.transport.dto.UserFollowRequestDto;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FollowerListCallback implements Callback<UserFollowRequestDto.List> {

	final FollowerRequestListFragment fragment;

	FollowerListCallback(FollowerRequestListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Call<UserFollowRequestDto.List> call, Response<UserFollowRequestDto.List> response) {
		fragment.viewModel.getRequests().postValue(response.body());
	}

	@Override
	public void onFailure(Call<UserFollowRequestDto.List> call, Throwable t) {
		Toast.makeText(fragment.getActivity(), "Failed to receive the followers, try again please.", Toast.LENGTH_SHORT).show();
	}
}
