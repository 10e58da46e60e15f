package com.zenmezo.beautybox.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;

/**
 * Shows another user's profile with no actions allowed. When opened from a follower-request
 * notification, it also offers accept and reject buttons.
 */
public class OtherUserUserProfileActivity extends UserProfileActivity implements View.OnClickListener {

    private static final BaseActivity.ActionFilter requestOptions;

    static {
        requestOptions = new BaseActivity.ActionFilter();
        requestOptions.action = (BaseActivity.ActionFilter.ActionScope.NONE);
        requestOptions.ownership = BaseActivity.ActionFilter.FilterMode.NONE;
    }


    @Override
    protected void setupEditPictureButton() {
        // INVISIBLE rather than GONE, so the layout keeps the button's space.
        findViewById(R.id.editProfilePicture).setVisibility(View.INVISIBLE);

    }

    @Override
    protected void loadUser() {
        Bundle bundle = getIntent().getExtras();

        String forUserId = "";
        boolean followRequest = false;
        if (bundle != null) {
            // Remove status bar notification if user triggers the Activity from FCM notification
            if (bundle.containsKey("notification_id_key")) {
                int notificationId = bundle.getInt("notification_id_key");
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
            }

            // Empty-string defaults keep a missing key from yielding null in the comparisons
            // below.
            followRequest = bundle.getString("fcm_type", "").equals("FOLLOWER_REQUEST");
            forUserId = bundle.getString("param_for_user_id", "");
        }
        // A missing or empty user id falls back to the logged-in user.
        if (!forUserId.isEmpty()) {
            getBackendService().getUser(forUserId).enqueue(new UserDetailsCallback(OtherUserUserProfileActivity.this));

        } else
            onUserLoaded(getUserDetails());

        // The widget is shown before the user has finished loading.
        if (followRequest) {
            findViewById(R.id.layoutFollowRequestWidget).setVisibility(View.VISIBLE);
            findViewById(R.id.imageButtonAcceptFollowRequest).setOnClickListener(this);
            findViewById(R.id.imageButtonRejectFollowRequest).setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the screen leaves through finishToDesktopIfNotified instead of the default
        // back handling.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            super.onBackPressed();
        else
            finishToDesktopIfNotified();
    }


    @Override
    public void onClick(final View v) {
        // Any click that is not the accept button counts as a rejection.
        final boolean isClickOnAccept = v.equals(findViewById(R.id.imageButtonAcceptFollowRequest));
        // Hidden before the request is sent so the buttons cannot be pressed again while it is
        // pending. The callback shows it again if the request fails.
        findViewById(R.id.layoutFollowRequestWidget).setVisibility(View.GONE);

        // user must already be set by onUserLoaded.
        respondFollowRequest(user.getId(), isClickOnAccept, new FollowResponseCallback(OtherUserUserProfileActivity.this, isClickOnAccept ? "accepted" : "deleted"));

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button always leaves through finishToDesktopIfNotified, even when fragments are on the
            // back stack.
            finishToDesktopIfNotified();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public BaseActivity.ActionFilter createFilterState() {
        return requestOptions;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


}
