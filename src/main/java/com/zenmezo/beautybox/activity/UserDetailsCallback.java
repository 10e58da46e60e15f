/*
 * Delivers the user requested by OtherUserUserProfileActivity.loadUser back to the activity. A
 * non-null body goes to onUserLoaded, and every other outcome shows a short toast without calling
 * it.
 */
package com.zenmezo.beautybox.activity;

import android.widget.Toast;

import model.transport.dto.UserDto;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A response without a body, such as an error status, shows the same toast as a transport failure.
 */
class UserDetailsCallback implements Callback<UserDto> {

    final OtherUserUserProfileActivity activity;

    UserDetailsCallback(OtherUserUserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final Call<UserDto> call, final Response<UserDto> response) {
        // The body is checked rather than isSuccessful, so any response that carries a body is
        // passed on.
        if (response.body() != null)
            activity.onUserLoaded(response.body());
        else
            Toast.makeText(activity, "Failed to load user details, try again please", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onFailure(final Call<UserDto> call, final Throwable t) {
        Toast.makeText(activity, "Failed to load user details, try again please", Toast.LENGTH_SHORT).show();
    }
}
