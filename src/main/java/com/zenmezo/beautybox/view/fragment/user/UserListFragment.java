/*
 * Shows users, either every user or the associates of the host's current user, inside the shared
 * list fragment base. newInstance stores the view mode and request type as arguments, onCreate
 * reads them back, and createPresenter builds the matching adapter and registers this fragment as
 * its listener. When users load, the spinner stops and the host's cached filters are applied
 * again; a tap opens that user's profile.
 */
package com.zenmezo.beautybox.view.fragment.user;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.activity.base.BaseListActivity;
import com.zenmezo.beautybox.product.feed.RequestFeed;
import com.zenmezo.beautybox.data.loader.AllUsersAdapter;
import com.zenmezo.beautybox.data.loader.UserAssociatesAdapter;
import com.zenmezo.beautybox.data.loader.UserListAdapter;
import com.zenmezo.beautybox.data.loader.UserRequest;
import com.zenmezo.beautybox.ui.base.BaseListFragment;

import java.util.List;

import model.transport.dto.UserDto;
import model.types.USER_REQUEST_TYPES;

public class UserListFragment extends BaseListFragment<UserDto> implements UserListAdapter.UserListener {


    /**
     * Stays ALL when the fragment has no arguments.
     */
    private USER_REQUEST_TYPES requestType = USER_REQUEST_TYPES.ALL;


    /**
     * Null arguments fall back to GRID and ALL, so the stored names are always valid constant
     * names.
     */
    public static UserListFragment newInstance(BaseActivity.ViewMode type, USER_REQUEST_TYPES requestType) {
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();

        if (type == null)
            type = BaseActivity.ViewMode.GRID;

        if (requestType == null)
            requestType = USER_REQUEST_TYPES.ALL;

        // These keys must match the ones read back in onCreate.
        args.putString("param_view_type", type.name());
        args.putString("param_type", requestType.name());

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            // valueOf throws if the stored name matches no constant; viewMode is inherited from
            // the base class.
            viewMode = BaseActivity.ViewMode.valueOf(getArguments().getString("param_view_type"));
            requestType = USER_REQUEST_TYPES.valueOf(getArguments().getString("param_type"));
        }
    }


    @Override
    protected RequestFeed<UserRequest> createPresenter() {
        UserListAdapter adapter;

        // ALL lists every user. Any other type lists associates of the host's current user, so
        // getUserDetails must be non-null here.
        if(requestType == USER_REQUEST_TYPES.ALL){
            adapter = new AllUsersAdapter((BaseActivity) getActivity());
        }else{
            // The associates listed are those of this user's id for the given request type.
            UserDto parent = ((BaseActivity) getActivity()).getUserDetails();
            adapter = new UserAssociatesAdapter((BaseActivity) getActivity(), parent.getId(), requestType);
            // Nothing else asks for the first page of a profile's list (the desktop asks when its tab opens).
            adapter.refresh(true);
        }

        // Registers this fragment so onUsersLoaded runs when users arrive.
        adapter.addListener(this);

        return adapter;
    }


    @Override
    protected void onItemLongClick(View view, UserDto item) {
    }

    /**
     * The host activity must be a BaseActivity, which opens the profile.
     */
    @Override
    protected void onItemClick(View view, UserDto item) {
        ((BaseActivity)getActivity()).openUserProfile(item);
    }

    @Override
    public void onUsersLoaded(UserRequest request, List<? extends UserDto> result) {
        // If getView() is null, the spinner is left alone but the presenter is still updated.
        if (getView() != null) {
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swiperefresh);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }

        // Filters are applied again on each load so newly fetched users go through the host's
        // current filter cache; the host must be a BaseListActivity.
        getPresenter().applyFilters(((BaseListActivity)getActivity()).getFilterCache());
    }

    /** UserAction listener. */
    @Override
    public void onAction(UserListAdapter.UserListener.UserAction action, UserDto item) {

    }
}
