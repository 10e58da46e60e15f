/*
 * Searches users by a term. Each page request sends the term stored as the request name together
 * with the page number, and UserListAdapter.onResponse appends, sorts and announces the results.
 */
package com.zenmezo.beautybox.data.loader;

import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.network.service.IBackendService;

import model.transport.dto.UserDto;
import model.types.USER_REQUEST_TYPES;

public class UserSearchAdapter extends UserListAdapter implements retrofit2.Callback<UserDto.List>{

    public UserSearchAdapter(BaseActivity activity, String searchTerm) {
        super(activity, new UserRequest(USER_REQUEST_TYPES.SEARCH, searchTerm));
    }

    @Override
    public void fetchPage(int page){
        IBackendService backendService = activity.getBackendService();
        retrofit2.Call<UserDto.List> listUserCall = backendService.searchUsers(request.name, page);
        listUserCall.enqueue(this);
    }
}
