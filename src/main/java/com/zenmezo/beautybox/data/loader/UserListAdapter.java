/*
 * Base class for user lists. Subclasses supply fetchPage, and this class acts as the Retrofit
 * callback: it appends each returned page, re-sorts all users by goody count in descending order,
 * redraws, and passes the new page to every UserListener. Each row shows the name, follower,
 * following and goody counts, the profile image and a private-account icon. The row's overflow
 * button opens one shared QuickAction menu for that user, and choosing Follow sends followUser and
 * reports the returned user through onAction. refresh(true) and reload clear the users and the
 * paging state before fetching page 0.
 */
package com.zenmezo.beautybox.data.loader;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.google.firebase.auth.FirebaseUser;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.product.feed.RequestFeed;
import com.zenmezo.beautybox.widget.popup.QuickAction;
import com.zenmezo.beautybox.widget.popup.QuickActionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.transport.dto.UserDto;
import model.types.BBItemTypesEnum;
import model.types.USER_REQUEST_TYPES;

/**
 * Adapts a list of users loaded from the backend, with per-user actions
 */
public abstract class UserListAdapter extends RequestFeed<UserRequest> implements retrofit2.Callback<UserDto.List>{
    /**
     * Notified in the order they were added, both for each loaded page and for each completed
     * follow.
     */
    private List<UserListener> listeners = new ArrayList<>();

    public void addListener(UserListener listener){
        listeners.add(listener);
    }

    public interface UserListener {
        enum UserAction {
            FOLLOW,
            MESSAGE,
            POKE,
        }
        void onUsersLoaded(UserRequest request, List<? extends UserDto> users);
        void onAction(UserAction action, UserDto user);
    }

    protected LayoutInflater inflater;
    /**
     * Collects users across every fetched page. Only refresh(true) empties it.
     */
    private List<UserDto> users = new UserDto.List();
    protected com.facebook.drawee.generic.GenericDraweeHierarchyBuilder draweeBuilder;
    private QuickAction<UserDto> actionMenu;

    /**
     * A single instance serves every menu pick. action is set just before a request is enqueued,
     * so it labels the user passed to onAction. A response without a body shows a toast and
     * notifies no listener.
     */
    class FollowCallback implements retrofit2.Callback<UserDto>{
        UserListener.UserAction action;

        @Override
        public void onResponse(retrofit2.Call<UserDto> call, retrofit2.Response<UserDto> response) {
            if(response.body() != null){
                for (UserListener listener : listeners) {
                    listener.onAction(action, response.body());
                }
            } else {
                Toast.makeText(activity, "Ooops, Failed to Complete the Request", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(retrofit2.Call<UserDto> call, Throwable t) {
            Toast.makeText(activity, "An error occurred while accessing to service. Sorry.", Toast.LENGTH_SHORT).show();
        }
    }

    UserListAdapter(BaseActivity activity, UserRequest request){
        super(activity);
        this.request = request;
        this.activity = activity;
        draweeBuilder = com.facebook.drawee.generic.GenericDraweeHierarchyBuilder.newInstance(activity.getResources());
        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        final FollowCallback followCallback = new FollowCallback();

        // Built once for each adapter and reused for every row. showUserMenu sets the row's user
        // as the menu data before showing it.
        actionMenu = QuickActionFactory.createUserActions(activity);
        actionMenu.setItemListener(action -> {
            // Returns the user stored by the most recent showUserMenu call.
            UserDto user = actionMenu.getData();

            // The chosen item index selects the action. Index 0 follows the user by sending its id
            // and type name, and the reply is handled by followCallback.
            switch(action){
                case 0: //Follow
                    followCallback.action = UserListener.UserAction.FOLLOW;
                    retrofit2.Call<UserDto> userDtoCall = activity.getBackendService().followUser(user.getId(), user.getType().name());
                    userDtoCall.enqueue(followCallback);
                    break;
                case 1: //Send message
                    followCallback.action = UserListener.UserAction.MESSAGE;
                    break;
                case 2: //Poke
                    followCallback.action = UserListener.UserAction.POKE;
                    break;
            }
        });

    }

    private void showUserMenu(UserDto data, View anchor){
        FirebaseUser currentUser = activity.getCurrentUser();

        //View can't show own info
        if(currentUser != null){
            String userId = data.getId();
            String currentUserId = currentUser.getUid();
            if(userId.equals(currentUserId)){
                return;
            }
        }
        actionMenu.setData(data);
        actionMenu.show(anchor);
        actionMenu.setOrientation(3);
    }

    @Override
    protected int getItemLayout(){
        return R.layout.item_grid_user;
    }

    /**
     * Stored as the row view's tag so the child views are looked up only once per inflation. user
     * records the entry bound most recently.
     */
    private static class ViewHolder{
        SimpleDraweeView image;
        ImageView overflow;
        TextView userName;
        TextView followers;
        TextView following;
        TextView owned;
        ImageView privateIcon;

        ProgressBar progress;

        UserDto user;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public void applyFilters(androidx.collection.ArrayMap<String, List<String>> filters) {
        long count = users.size();
        long total = request.type == USER_REQUEST_TYPES.ALL && activity.getUserStaticData() != null
                ? activity.getUserStaticData().getTotalUsersCount() : count;
        activity.updateTitleCount(BBItemTypesEnum.USER, request.type.toString(), (int) total);
    }

    @Override
    public void saveState(androidx.fragment.app.Fragment fragment) {

    }

    @Override
    public void onResponse(retrofit2.Call<UserDto.List> call, retrofit2.Response<UserDto.List> response) {
        UserDto.List list = response.body();
        // A null body, for example from an unsuccessful response, is ignored without any message.
        if(list != null){
            // Collections.sort is stable, so reversing the page only affects the order of users
            // whose goody counts are equal.
            list.reverseOrder();
            users.addAll(list);

            //Sort based on goody count
            Collections.sort(users, (o1, o2) -> o2.getGoodyCount() - o1.getGoodyCount());
            notifyDataSetChanged();

            for(UserListener contactListener : listeners){
                // Listeners receive only the newly loaded page, not the accumulated list.
                contactListener.onUsersLoaded(request, list);
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<UserDto.List> call, Throwable t) {
        Toast.makeText(activity, "Failed to process request, please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refresh(boolean resetData) {
        // When resetData is false, the loaded users stay and the results of page 0 are appended to
        // them.
        if(resetData){
            users.clear();
            getPagingHelper().reset();
        }
        fetchPage(0);
    }

    @Override
    public void reload() {
        refresh(true);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids change whenever re-sorting moves users.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(getItemLayout(), parent, false);
            holder = new ViewHolder();

            holder.image = (SimpleDraweeView)convertView.findViewById(R.id.item_image);
            holder.overflow = (ImageView) convertView.findViewById(R.id.actionOverflow);
            holder.followers = (TextView)convertView.findViewById(R.id.textViewFollowers);
            holder.following = (TextView)convertView.findViewById(R.id.textViewFollowing);
            holder.owned = (TextView)convertView.findViewById(R.id.textViewOwned);
            holder.privateIcon = (ImageView)convertView.findViewById(R.id.privateAccountIcon);
            holder.userName = (TextView)convertView.findViewById(R.id.textViewUserName);

            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);

            // The shared builder is reconfigured on every inflation, and each row gets its own
            // newly built hierarchy, because Fresco hierarchies cannot be shared between views.
            draweeBuilder.setProgressBarImage(new ProgressBarDrawable(), com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE);
            draweeBuilder.setFadeDuration(300);
            draweeBuilder.setPlaceholderImage(R.drawable.user_female);
            draweeBuilder.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = draweeBuilder.build();
            holder.image.setHierarchy(hierarchy);
            holder.image.setBackgroundResource(R.color.image_background);

            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a position beyond the loaded users, this asks the list to redraw and returns the
        // view without binding it. A recycled view keeps its earlier contents.
        if(position >= users.size()){
            notifyDataSetChanged();
            return convertView;
        }


        holder.user = users.get(position);

        UserDto user = users.get(position);
        holder.userName.setText(user.getFullName());

        holder.followers.setText(String.valueOf(user.getFollowerCount()));
        holder.following.setText(String.valueOf(user.getFollowingCount()));

        holder.owned.setText(String.valueOf(user.getGoodyCount()));
        holder.image.setImageURI(users.get(position).getProfilePicture());

        // The click reads holder.user at click time, so a recycled row opens the menu for the user
        // bound to it at that moment.
        holder.overflow.setOnClickListener((view) -> showUserMenu(holder.user, view));
        holder.privateIcon.setVisibility(user.isPrivateAccount()? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }
}
