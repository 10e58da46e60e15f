package com.zenmezo.beautybox.data.loader;

import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.network.service.IBackendService;

import model.transport.dto.UserDto;
import model.types.USER_REQUEST_TYPES;

/**
 * Loads User data through backend api and present them in a list (descending order of goody count)
 */

public class AllUsersAdapter extends UserListAdapter implements retrofit2.Callback<UserDto.List> {

    /**
     * The ALL type makes applyFilters use the server-wide user total when statistics are available.
     */
    public AllUsersAdapter(BaseActivity activity) {
        super(activity, new UserRequest(USER_REQUEST_TYPES.ALL, USER_REQUEST_TYPES.ALL.name()));
    }

    @Override
    public void fetchPage(int page) {
        // The page is passed straight through, and results append through UserListAdapter's
        // callback.
        IBackendService backendService = activity.getBackendService();
        retrofit2.Call<UserDto.List> listUserCall = backendService.getAllUsers(page);
        listUserCall.enqueue(this);
    }
}
