package com.zenmezo.beautybox.activity;

import android.view.View;
import android.widget.Toast;

import com.zenmezo.beautybox.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A successful response hides the follow-request widget and reports the action word, e.g. "Follow
 * request accepted". An error status, like a failure, shows the widget again, so the user can
 * answer again.
 */
class FollowResponseCallback implements Callback<Boolean> {

    final OtherUserUserProfileActivity activity;
    final String action;

    FollowResponseCallback(OtherUserUserProfileActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onResponse(final Call<Boolean> call, final Response<Boolean> response) {
        if (!response.isSuccessful()) {
            onFailure(call, new HttpException(response));
            return;
        }
        // Hidden through runOnUiThread, while the toast below is shown directly.
        activity.runOnUiThread(() -> activity.findViewById(R.id.layoutFollowRequestWidget).setVisibility(View.GONE));

        Toast.makeText(activity, "Follow request " + action, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onFailure(final Call<Boolean> call, final Throwable t) {
        activity.findViewById(R.id.layoutFollowRequestWidget).setVisibility(View.VISIBLE);
        Toast.makeText(activity, "Failed to deliver your response, please try again.", Toast.LENGTH_SHORT).show();
    }
}
