/*
 * Hosts the follower-request list fragment and serves as its interaction listener. Tapping a
 * request opens the sender's profile, and accept or decline send a reply through BaseActivity's
 * respondFollowRequest. Each reply is handled by an inner callback that shows a toast and asks the
 * fragment's view model to drop the request. The callback finds the fragment by the tag used in
 * onCreate, so the two tags must stay equal.
 */
package com.zenmezo.beautybox.activity.requests.follower;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.activity.requests.follower.view.FollowerRequestListFragment;

import java.util.Objects;

import model.transport.dto.UserFollowRequestDto;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowerRequestListActivity extends BaseActivity implements FollowerRequestListFragment.OnFollowerRequestInteractionListener {

	@Override
	public void onRequestClicked(UserFollowRequestDto request) {
		openOtherUserProfile(request.getSourceFirebaseId());
	}

	@Override
	public void onAcceptRequest(UserFollowRequestDto request) {
		// True means accept and false means decline; the word passed to the callback only shapes
		// the toast, e.g. "Follow request accepted".
		respondFollowRequest(request.getSourceFirebaseId(), true, new RequestResponseCallback(request, "accepted"));
	}

	@Override
	public void onDeclineRequest(UserFollowRequestDto request) {
		respondFollowRequest(request.getSourceFirebaseId(), false, new RequestResponseCallback(request, "deleted"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follower_request_activity);
		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores it under the same tag, with its view model.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.container, FollowerRequestListFragment.newInstance(), "follower_request_fragment_tab");
			// commitNow makes the fragment findable by tag before onCreate returns.
			transaction.commitNow();
		}
		setTitle("Follower Requests");
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class RequestResponseCallback implements Callback<Boolean> {

		String message;
		UserFollowRequestDto dto;

		RequestResponseCallback(UserFollowRequestDto dto, String message) {
			this.message = message;
			this.dto = dto;
		}

		@Override
		public void onResponse(Call<Boolean> call, Response<Boolean> response) {
			Toast.makeText(FollowerRequestListActivity.this, "Follow request " + message, Toast.LENGTH_SHORT).show();
			Fragment fragment = FollowerRequestListActivity.this.getSupportFragmentManager().findFragmentByTag("follower_request_fragment_tab");
			// instanceof is also false for null, so nothing is removed when no fragment carries
			// the tag.
			if (fragment instanceof FollowerRequestListFragment) {
				((FollowerRequestListFragment) fragment).getViewModel().removeRequest(dto);
			}
		}

		@Override
		public void onFailure(Call<Boolean> call, Throwable t) {
			Toast.makeText(FollowerRequestListActivity.this, "Failed to deliver your response, please try again.", Toast.LENGTH_SHORT).show();
		}
	}
}
