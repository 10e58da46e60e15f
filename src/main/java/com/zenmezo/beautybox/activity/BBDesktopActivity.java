/*
 * Hosts the main drawer screen, where a ViewFlipper shows one of four tab fragments and the drawer
 * handler switches between them and sets the title. Product lists and sub-type navigation are
 * pushed into the first tab's container under back-stack names equal to their titles, so the
 * back-stack listener can restore the title when they are popped. onCreate wires the toolbar,
 * drawer and user header, then either shows the signed-in user and loads the follower count or
 * starts sign-in, and adds the tab fragments last. Every title goes through the overridden
 * setTitle, which drops null and capitalizes words.
 */
package com.zenmezo.beautybox.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.activity.base.BaseListActivity;
import com.zenmezo.beautybox.activity.requests.follower.FollowerRequestListActivity;
import com.zenmezo.beautybox.ui.search.ProductRequestDialogFragment;
import com.zenmezo.beautybox.basket.ui.BasketsFragment;
import com.zenmezo.beautybox.network.service.BackendCallback;
import com.zenmezo.beautybox.ui.base.BaseListFragment;
import com.zenmezo.beautybox.ui.base.ProductListFragment;
import com.zenmezo.beautybox.ui.base.navigation.NavigationItem;
import com.zenmezo.beautybox.navigation.ProductTypeFragment;
import com.zenmezo.beautybox.navigation.SubTypeNavigationFragment;
import com.zenmezo.beautybox.util.CommonUtils;
import com.zenmezo.beautybox.view.fragment.user.UserListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import model.transport.dto.BasketDto;
import model.transport.dto.ConfigurationDto;
import model.transport.dto.UserStaticDataDto;
import model.types.BBItemTypesEnum;
import model.types.PRODUCT_REQUEST_TYPES;
import model.types.USER_REQUEST_TYPES;

public class BBDesktopActivity extends BaseListActivity implements NavigationView.OnNavigationItemSelectedListener {


    private final String defaultTitle = "Beauty Box";
    private final String recentItemsTitle = "Recent Items";

    /**
     * Created once in onCreate, before showUserHeader can run, and reconfigured on each
     * showUserHeader call.
     */
    private GenericDraweeHierarchyBuilder hierarchyBuilder;

    /**
     * Last drawer item chosen other than My Profile. It starts at nav_bb and is checked again in
     * onPostResume, so the drawer highlights it after returning from another screen.
     */
    private int selectedNavItemId = R.id.nav_bb;

    /**
     * One instance is shared by every activity, fixed in the static block and handed out by
     * createFilterState: all actions, limited to owned items.
     */
    private static final BaseActivity.ActionFilter requestOptions;

    static {
        requestOptions = new BaseActivity.ActionFilter();
        requestOptions.action = (BaseActivity.ActionFilter.ActionScope.ALL_ACTIONS);
        requestOptions.ownership = BaseActivity.ActionFilter.FilterMode.OWNED;
    }


    /**
     * Adds all four tab fragments in one faded transaction. After a recreation the FragmentManager
     * has already restored fragments under the same tags, so addFragmentIfAbsent skips them and no
     * tab is added twice. The back-stack listener is registered on each call because every
     * activity instance has its own manager.
     */
    private void setupFragments() {


        final FragmentManager fragmentManager = getSupportFragmentManager();

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);


        addFragmentIfAbsent(fragmentManager, fragmentTransaction, "fragment_bb_tag", R.id.fragment_bb_place_holder);
        addFragmentIfAbsent(fragmentManager, fragmentTransaction, "fragment_my_baskets_tag", R.id.fragment_basket_place_holder);
        addFragmentIfAbsent(fragmentManager, fragmentTransaction, "fragment_recent_items_tag", R.id.fragment_recent_place_holder);
        addFragmentIfAbsent(fragmentManager, fragmentTransaction, "fragment_all_users_tag", R.id.fragment_users_holder);


        // Keeps the title in step with the back stack. When the stack is empty the default title
        // is set only while child 0 is shown, because the other tabs set their own titles in
        // showTab. Otherwise the top entry's name is used, which openProductList and
        // onConfigurationLoaded set to the same text they display.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            String title ;
            if (fragmentManager.getBackStackEntryCount() == 0) {
                if (((ViewFlipper) findViewById(R.id.view_flipper_bb_desktop)).getDisplayedChild() != 0)
                    return;
                title = defaultTitle;
            } else {
                title = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
            }

            setTitle(title);
        });
        fragmentTransaction.commit();
    }

    /**
     * Without a backend service yet, the request waits for ensureSignedIn. The badge is changed
     * through runOnUiThread because the response callback is not assumed to arrive on the UI
     * thread.
     */
    private void loadUserStaticData() {

        if (getBackendService() != null) {
            getBackendService().getUserStaticData().enqueue((BackendCallback<UserStaticDataDto>) (call, response) -> {
                // A failed response is ignored, so userStaticData keeps its previous value and the
                // badge is left as it was.
                if (response.isSuccessful()) {
                    userStaticData = response.body();
                    runOnUiThread(() -> updateFollowerBadge(Objects.requireNonNull(response.body())));

                }
            });
        } else
            ensureSignedIn(() -> getBackendService().getUserStaticData().enqueue((BackendCallback<UserStaticDataDto>) (call, response) -> {
                if (response.isSuccessful()) {
                    userStaticData = response.body();
                    runOnUiThread(() -> updateFollowerBadge(Objects.requireNonNull(response.body())));
                }
            }));
    }

    private void openNewProductDialog() {
        ProductRequestDialogFragment newProductDialogFragment = ProductRequestDialogFragment.newInstance();
        newProductDialogFragment.show(getSupportFragmentManager(), "NEW_PRODUCT_FRAGMENT_TAG");
    }

    /**
     * Maps a tag to a new fragment and returns null for any other tag. Only the two navigation
     * tags read params; the four tab tags are created with null params from addFragmentIfAbsent.
     */
    private Fragment createFragment(String tag, HashMap<String, Object> params) {
        Fragment fragment = null;
        String currentUserId = getCurrentUserId();
        switch (tag) {
            case "fragment_bb_tag":
                fragment = ProductTypeFragment.newInstance();
                break;
            case "fragment_my_baskets_tag":
                fragment = BasketsFragment.newInstance();
                break;
            case "fragment_recent_items_tag":
                // Recent items and the navigated product list are both requested with the
                // signed-in user's id and the viewMode inherited from the base class.
                fragment = ProductListFragment.newInstance(viewMode, PRODUCT_REQUEST_TYPES.RECENT_ITEMS, currentUserId);
                break;
            case "fragment_all_users_tag":
                fragment = UserListFragment.newInstance(viewMode, USER_REQUEST_TYPES.ALL);
                break;
            case "fragment_nav_products_tag":
                fragment = ProductListFragment.newInstanceForUser(viewMode, currentUserId, params);
                break;
            case "fragment_nav_type_tag":
                fragment = SubTypeNavigationFragment.newInstance(params);
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * The fragment is created only when no fragment with this tag exists yet, and it is added to
     * the transaction the caller commits.
     */
    private void addFragmentIfAbsent(FragmentManager fragmentManager, FragmentTransaction transaction, String fragmentTag, final int placeHolder) {
        if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
            Fragment fragment = createFragment(fragmentTag, null);
            transaction.add(findViewById(placeHolder).getId(), fragment, fragmentTag);

        }
    }

    private void updateFollowerBadge(final UserStaticDataDto staticDataDto) {
        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        final MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_flw_requests);
        View actionView = menuItem.getActionView();
        final TextView counterTextView = actionView.findViewById(R.id.textViewCount);
        // A positive count is padded with spaces, so 3 shows as " 3 ". Zero or less hides the
        // counter view.
        if (staticDataDto.getCountFollowerRequest() > 0)
            counterTextView.setText(String.format(" %s ", String.valueOf(staticDataDto.getCountFollowerRequest())));
        else
            counterTextView.setVisibility(View.GONE);
    }

    /**
     * Runs on the UI thread because it also sets currentUser and touches the header views.
     */
    private void showUserHeader(final FirebaseUser user) {
        runOnUiThread(() -> {
            currentUser = user;
            final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

            final SimpleDraweeView userImageView = navigationView.getHeaderView(0).findViewById(R.id.userImageView);

            ((TextView) navigationView.getHeaderView(0).findViewById(R.id.userNameText)).setText(user.getDisplayName());

            Uri uri;
            // A user without a photo gets a fixed fallback image URI.
            if (user.getPhotoUrl() != null)
                uri = user.getPhotoUrl();
            else
                uri = Uri.parse("https://images.example/user_female.png");


            // The avatar is drawn as a circle with a 2-pixel white border.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
            roundingParams.setRoundAsCircle(true);
            roundingParams.setBorderColor(getResources().getColor(R.color.white));
            roundingParams.setBorderWidth(2.0f);

            hierarchyBuilder.setProgressBarImage(new com.facebook.drawee.drawable.ProgressBarDrawable(), com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE);
            hierarchyBuilder.setFadeDuration(300);
            hierarchyBuilder.setPlaceholderImage(R.drawable.user_female);
            hierarchyBuilder.setRoundingParams(roundingParams);
            hierarchyBuilder.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);

            // Each call resets the same settings on the shared builder and builds a new hierarchy
            // from it.
            userImageView.setHierarchy(hierarchyBuilder.build());


            userImageView.setImageURI(uri);

        });

    }

    /**
     * Called when the recent items or users tab is shown, turning refresh on in that tab's list
     * presenter.
     */
    private void enableFragmentRefresh(final String fragmentTag) {
        // The list opened starts unfiltered: filters chosen on another list stay with that list.
        clearFilters();
        ((BaseListFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag)).getPresenter().setRefreshEnabled(true);
    }

    private void showSnackbar(final String message) {
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }


    /**
     * Switches the flipper child and sets the tab's title directly. The back-stack listener leaves
     * this title alone whenever the child is not 0.
     */
    protected void showTab(final int index, final String title) {
        ((ViewFlipper) findViewById(R.id.view_flipper_bb_desktop)).setDisplayedChild(index);

        setTitle(title);
    }

    @Override
    public void applyFilters(androidx.collection.ArrayMap<String, List<String>> filters) {

        // Only the navigated product list takes filters. If none is open, the filters are not
        // passed anywhere.
        Fragment productListFragment = getSupportFragmentManager().findFragmentByTag("fragment_nav_products_tag");
        if (productListFragment != null && productListFragment instanceof ProductListFragment)
            ((ProductListFragment) productListFragment).getPresenter().applyFilters(filters);
      }


    @Override
    public void openProductList(NavigationItem navigationItem, PRODUCT_REQUEST_TYPES requestType) {
        // Like a tab, the list opened starts unfiltered.
        clearFilters();
        // The request type and the item's sub-type and sub-sub-type are packed as params for
        // ProductListFragment.newInstanceForUser.
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("param_type", requestType);
        params.put("param_sub_type", navigationItem.subType);
        params.put("param_sub_sub_type", navigationItem.subSubType);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        Fragment fragment = createFragment("fragment_nav_products_tag", params);


        // The list is added on top of the product type fragment rather than replacing it. Its
        // back-stack name is the item's title, so popping back to an earlier entry lets the
        // listener restore that entry's title.
        transaction.add(findViewById(R.id.fragment_bb_place_holder).getId(),
                fragment,
                "fragment_nav_products_tag");
        transaction.addToBackStack(navigationItem.title);
        transaction.commit();
        setTitle(navigationItem.title);
    }

    @Override
    public void updateTitleCount(final BBItemTypesEnum type, final String itemTypeIdentifier, final int count) {

        // The type and identifier are not used. The count is appended to the current title through
        // CommonUtils.appendCount, and the result is capitalized again by setTitle.
        if (getTitle() != null)
            setTitle(CommonUtils.appendCount(getTitle().toString(), count));
    }

    @Override
    public void onConfigurationLoaded(PRODUCT_REQUEST_TYPES requestType, ConfigurationDto configuration) {

        // Builds the sub-type navigation screen from the loaded configuration and pushes it onto
        // the first tab like a product list.
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("param_type", requestType);
        params.put("param_config", configuration);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        Fragment fragment = createFragment("fragment_nav_type_tag", params);

        transaction.add(findViewById(R.id.fragment_bb_place_holder).getId(),
                fragment,
                "fragment_nav_type_tag");
        // The enum's text serves as both the back-stack name and the title, so the listener shows
        // the same words after a pop.
        transaction.addToBackStack(requestType.toString());
        transaction.commit();
        setTitle(requestType.toString());
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }



    @Override
    public boolean onNavigationItemSelected(MenuItem item) {


        int id = item.getItemId();

        prepareNavigation();


        // My Profile leaves selectedNavItemId unchanged, so the previous tab is checked again on
        // return.
        if (id == R.id.nav_my_profile) {
            openMyProfile();
        } else {

            selectedNavItemId = id;

            // popBackStack is asynchronous, so the back-stack listener runs after the branch below
            // has switched the flipper. Its check for child 0 is what keeps the title set by
            // showTab.
            popToRootFragment();

            if (id == R.id.nav_bb) {
                ((ViewFlipper) findViewById(R.id.view_flipper_bb_desktop)).setDisplayedChild(0);
                setTitle(defaultTitle);
            } else if (id == R.id.nav_basket) {
                showTab(1, "My Baskets");
            } else if (id == R.id.nav_recent) {

                showTab(2, recentItemsTitle);
                enableFragmentRefresh("fragment_recent_items_tag");
            } else if (id == R.id.nav_users) {

                showTab(3, "Beauties");
                enableFragmentRefresh("fragment_all_users_tag");
            } else if (id == R.id.nav_flw_requests)
                startActivity( new Intent( this, FollowerRequestListActivity.class));
            else if (id == R.id.nav_request_new)
                openNewProductDialog();

        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A basket was deleted in the basket details screen
        if (requestCode == 31 && resultCode == 35) {
            // The deleted basket returns as a serializable extra and is removed from the list held
            // by the basket tab's fragment.
            final BasketDto deletedBasket = (BasketDto) data.getSerializableExtra("deleted_basket");
            ((BasketsFragment) getSupportFragmentManager().findFragmentByTag("fragment_my_baskets_tag")).removeBasket(deletedBasket);
        }


    }

    /**
     * Popping inclusively from the first entry's id empties the whole back stack. With two pushed
     * lists, both go at once.
     */
    private void popToRootFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first, so back leaves the screen only when the drawer is shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbdesktop);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must come before showUserHeader below, which configures this builder.
        hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(getResources());

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Only the initial state. onPostResume later checks selectedNavItemId.
        navigationView.setCheckedItem(R.id.nav_bb);

        final View.OnClickListener profileClickListener = v -> BBDesktopActivity.this.openMyProfile();
        navigationView.getHeaderView(0).findViewById(R.id.userImageView).setOnClickListener(profileClickListener);
        navigationView.getHeaderView(0).findViewById(R.id.userNameText).setOnClickListener(profileClickListener);

        // The saved int picks flipper child 0 or 1. A missing key reads as 0, and any other value
        // leaves the flipper as inflated.
        if (savedInstanceState != null) {
            int tabIndex = savedInstanceState.getInt("selected_nav_item", 0);
            switch (tabIndex) {
                case 0:
                    ((ViewFlipper) findViewById(R.id.view_flipper_bb_desktop)).setDisplayedChild(0);
                    break;
                case 1:
                    ((ViewFlipper) findViewById(R.id.view_flipper_bb_desktop)).setDisplayedChild(1);
                    break;

            }
        }

        // Firebase is initialized before FirebaseAuth.getInstance is used.
        FirebaseApp.initializeApp(this);
        FirebaseAuth auth = FirebaseAuth.getInstance();

        if (auth.getCurrentUser() != null) {
            showSnackbar("Welcome, " + auth.getCurrentUser().getDisplayName());
            showUserHeader(auth.getCurrentUser());
            loadUserStaticData();
        } else {
            // A signed-out user gets an empty snackbar and the sign-in flow. The follower badge is
            // not loaded on this path.
            Snackbar.make(navigationView, "", Snackbar.LENGTH_LONG).show();
            startSignIn();

        }
        // Runs on both branches, so the tab fragments exist whether or not a user is signed in.
        setupFragments();
    }

    @Override
    public void onPostResume() {
        // The null check guards against calls before the layout holding nav_view is set.
        if (findViewById(R.id.nav_view) != null)
            ((NavigationView) findViewById(R.id.nav_view)).setCheckedItem(selectedNavItemId);
        super.onPostResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("fcm_product_request")) {
                // Remove status bar notification if user triggers the Activity from FCM notification
                if (bundle.containsKey("notification_id_key")) {
                    int notificationId = bundle.getInt("notification_id_key");
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notificationId);
                }

                // Mock the user click for the navigation item at index 2
                final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                // The item at menu position 2 is checked and passed to onNavigationItemSelected as
                // if tapped. This runs on each start for as long as the intent's extras carry the
                // key.
                final MenuItem menuItem = navigationView.getMenu().getItem(2);
                menuItem.setChecked(true);
                onNavigationItemSelected(menuItem);
            }

        }


    }


    @Override
    public BaseActivity.ActionFilter createFilterState() {
        return requestOptions;
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title is ignored. Each space-separated word gets an upper-case first letter, so
        // "recent items" becomes "Recent Items", while the other letters are kept.
        if (title != null)
            super.setTitle(org.apache.commons.text.WordUtils.capitalize(title.toString()));
    }
}
