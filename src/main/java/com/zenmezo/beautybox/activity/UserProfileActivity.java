package com.zenmezo.beautybox.activity;

import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseListActivity;
import com.zenmezo.beautybox.category.pager.CategoryPagerAdapter;
import com.zenmezo.beautybox.category.pager.PagerAdapterFactory;
import com.zenmezo.beautybox.network.service.BackendCallback;
import com.zenmezo.beautybox.ui.base.BaseListFragment;
import com.zenmezo.beautybox.ui.base.ProductListFragment;
import com.zenmezo.beautybox.view.fragment.user.UserListFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import model.transport.dto.UserDto;
import model.types.PRODUCT_REQUEST_TYPES;
import model.types.USER_REQUEST_TYPES;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile of the user in the "user_details" extra, here the signed-in user's own: header with
 * picture, name and counters, the user's products by category in icon tabs (a single private
 * account page when the viewer may not see them), and the wish list, empties, favourites,
 * followers and following, opened from the counters over the tabs on the back stack. The picture
 * can be replaced by one picked from the device.
 */
public class UserProfileActivity extends BaseListActivity {

    private final int pictureRequestCode = 41;

    protected UserDto user;
    /** Position of the selected category tab, kept across recreation. */
    int selectedTab;
    /** Greys out the icons of the tabs that are not selected. */
    ColorFilter grayscaleFilter;

    protected void setupEditPictureButton() {
        findViewById(R.id.editProfilePicture).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), pictureRequestCode));
    }

    /**
     * Shows the user of the extra at once; the backend's copy then brings the counters.
     */
    protected void loadUser() {
        onUserLoaded(getUserDetails());
        getBackendService().getUser(user.getId()).enqueue((BackendCallback<UserDto>) (call, response) -> {
            if (response.body() != null)
                onUserLoaded(response.body());
        });
    }

    /**
     * Fills the header and, the first time, the tabs. The user also becomes the "user_details"
     * extra, which the lists of this screen read through getUserDetails().
     */
    protected void onUserLoaded(UserDto user) {
        this.user = user;
        getIntent().putExtra("user_details", user);
        ((TextView) findViewById(R.id.textUserName)).setText(user.getFullName());
        ((SimpleDraweeView) findViewById(R.id.profileImage)).setImageURI(user.getProfilePicture());
        ((TextView) findViewById(R.id.textGoodies)).setText(String.format(Locale.getDefault(),
                "%d goodies worth %.2f", user.getGoodyCount(), user.getTotalWorth()));

        final boolean authorised = !user.isPrivateAccount() || user.isAuthorisedToSeeDetails();
        showCount(R.id.textFollowers, user.getFollowerCount(), USER_REQUEST_TYPES.FOLLOWER, authorised);
        showCount(R.id.textFollowing, user.getFollowingCount(), USER_REQUEST_TYPES.FOLLOWING, authorised);
        showCount(R.id.textWished, user.getWishedCount(), PRODUCT_REQUEST_TYPES.WISH_LIST, authorised);
        showCount(R.id.textEmpties, user.getEmptiesCount(), PRODUCT_REQUEST_TYPES.EMPTIES, authorised);
        showCount(R.id.textFavourites, user.getFavouriteCount(), PRODUCT_REQUEST_TYPES.FAVOURITES, authorised);

        ViewPager viewPager = findViewById(R.id.viewPagerProfile);
        if (viewPager.getAdapter() == null)
            setupTabs(viewPager, PagerAdapterFactory.create(getSupportFragmentManager(), user, authorised));
        showListOrTabs();
    }

    /**
     * The counter carries its list type as tag; lists of a user the viewer may not see don't open.
     */
    private void showCount(int viewId, int count, Enum<?> type, boolean authorised) {
        TextView view = findViewById(viewId);
        view.setText(count + "\n" + type);
        view.setTag(type);
        view.setOnClickListener(authorised ? this::openList : null);
    }

    private void openList(View counter) {
        Object type = counter.getTag();
        Fragment fragment = type instanceof USER_REQUEST_TYPES
                ? UserListFragment.newInstance(viewMode, (USER_REQUEST_TYPES) type)
                : ProductListFragment.newInstance(viewMode, (PRODUCT_REQUEST_TYPES) type, user.getId());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.profileListContainer, fragment)
                .addToBackStack(type.toString())
                .commit();
    }

    /**
     * An opened list covers the tabs and names the screen; with none the tabs show under the
     * user's name.
     */
    private void showListOrTabs() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        findViewById(R.id.profileListContainer).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        setTitle(count > 0 ? fragmentManager.getBackStackEntryAt(count - 1).getName() : user.getFullName());
    }

    /**
     * Category pages get icon tabs, grey until selected; the first added tab is selected by the
     * tab layout, then the one restored from a saved state.
     */
    private void setupTabs(ViewPager viewPager, PagerAdapter adapter) {
        TabLayout tabLayout = findViewById(R.id.tabLayoutProfile);
        final int restoredTab = selectedTab;
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new UserProfileTabListener(this, viewPager));
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(adapter.getPageTitle(i));
            if (adapter instanceof CategoryPagerAdapter) {
                View tabView = getLayoutInflater().inflate(R.layout.tab_icon, tabLayout, false);
                ImageView icon = tabView.findViewById(R.id.tabIcon);
                icon.setImageResource(((CategoryPagerAdapter) adapter).iconResIds[i]);
                icon.setColorFilter(grayscaleFilter);
                tab.setCustomView(tabView);
            }
            tabLayout.addTab(tab);
        }
        TabLayout.Tab tab = tabLayout.getTabAt(restoredTab);
        if (tab != null)
            tab.select();
    }

    /**
     * Reads the picked image and uploads it; the answer is the updated user, shown at once.
     */
    private void uploadPicture(Uri uri) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                bytes.write(buffer, 0, n);
        } catch (IOException e) {
            Toast.makeText(this, "Could not read the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        String type = getContentResolver().getType(uri);
        MultipartBody.Part part = MultipartBody.Part.createFormData("userProfilePicture", uri.getLastPathSegment(),
                RequestBody.create(MediaType.parse(type != null ? type : "image/*"), bytes.toByteArray()));
        ensureSignedIn(() -> getBackendService().newUserProfilePicture(part).enqueue(new Callback<UserDto>() {
            @Override
            public void onResponse(Call<UserDto> call, Response<UserDto> response) {
                if (response.body() != null)
                    onUserLoaded(response.body());
                else
                    Toast.makeText(UserProfileActivity.this, "The picture was not accepted", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<UserDto> call, Throwable t) {
                Toast.makeText(UserProfileActivity.this, "Failed to upload the picture, try again please", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        grayscaleFilter = new ColorMatrixColorFilter(matrix);
        if (savedInstanceState != null)
            selectedTab = savedInstanceState.getInt("selected_tab", 0);
        getSupportFragmentManager().addOnBackStackChangedListener(this::showListOrTabs);
        setupEditPictureButton();
        // Loading talks to the backend, whose client may not be built yet.
        ensureSignedIn(this::loadUser);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pictureRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null)
            uploadPicture(data.getData());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_tab", selectedTab);
    }

    /** The filter dialog's choice goes to the opened list. */
    @Override
    public void applyFilters(ArrayMap<String, List<String>> filters) {
        Fragment list = getSupportFragmentManager().findFragmentById(R.id.profileListContainer);
        if (list instanceof BaseListFragment)
            ((BaseListFragment) list).getPresenter().applyFilters(filters);
    }
}
