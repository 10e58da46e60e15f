/*
 * Lists the users associated with one user id, using a request type chosen by the caller. Pages
 * arrive through the UserListAdapter callbacks.
 */
package com.zenmezo.beautybox.data.loader;

import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.network.service.IBackendService;

import model.types.USER_REQUEST_TYPES;

public class UserAssociatesAdapter extends UserListAdapter {
    private String userId;
    public UserAssociatesAdapter(BaseActivity activity, String userId, USER_REQUEST_TYPES type) {
        super(activity, new UserRequest(type, type.name()));
        this.userId = userId;
    }
    @Override
    public void fetchPage(int page){
        IBackendService backendService = activity.getBackendService();
        // The type's enum name serves both as the request name and as the association kind sent
        // with the user id and page.
        backendService.getUserAssociates(userId, request.type.name(), page).enqueue(this);
    }
}
