/*
 * Shared base for the app's screens. It tracks the Firebase user and turns a sign-in into a cached
 * id token and provider type, then builds one Retrofit client per activity from them, which
 * subclasses reach through getBackendService. On sign-in, the auth listener added in onStart calls
 * initSignedInUser, and its fetchAuthToken calls onAuthTokenReady once the token arrives. That
 * builds the client, registers for notifications and runs any runnable queued by runAfterSignIn.
 * The options menu takes its visible items from overridable flags, and helper methods open product
 * and profile screens through intents.
 */
package com.zenmezo.beautybox.activity.base;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import com.crashlytics.android.Crashlytics;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenmezo.beautybox.BeautyBoxMainActivity;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.product.feed.ProductAdapter;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.OtherUserUserProfileActivity;
import com.zenmezo.beautybox.activity.ProductDetailsActivity;
import com.zenmezo.beautybox.activity.SettingsActivity;
import com.zenmezo.beautybox.activity.UserProfileActivity;
import com.zenmezo.beautybox.listener.ProductSelectionListener;
import com.zenmezo.beautybox.ui.base.ProductListFragment;
import com.zenmezo.beautybox.network.service.BackendCallback;
import com.zenmezo.beautybox.network.service.IBackendService;
import com.zenmezo.beautybox.util.CommonUtils;
import com.zenmezo.beautybox.ui.base.navigation.NavigationItem;
import com.zenmezo.beautybox.util.RecentProductsType;
import com.zenmezo.beautybox.util.ServerConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Callback;
import app.gson.converter.GsonConverterFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import model.transport.dto.ConfigurationDto;
import model.transport.dto.ProductDto;
import model.transport.dto.UserDto;
import model.transport.dto.UserStaticDataDto;
import model.types.BBItemTypesEnum;
import model.types.PRODUCT_REQUEST_TYPES;

/**
 * Subclasses shape the menu and toolbar by overriding the boolean hooks, and react to product and
 * list events by overriding the empty callbacks.
 */
public abstract class BaseActivity extends AppCompatActivity implements ProductAdapter.ProductActionListener  {

	/**
	 * onSaveInstanceState stores the ordinal and onCreate indexes values() with it, so reordering
	 * these constants changes what a restored screen shows.
	 */
	public enum ViewMode {
		LIST, GRID
	}

	/**
	 * Filter state: ownership mode, action scope and count visibility.
	 */
	public static class ActionFilter {

		public enum ActionScope {
			NONE,
			ALL_ACTIONS,
			GARBAGE_ONLY
		}

		public enum FilterMode {
			NONE,
			OWNED,
			WISHED
		}

		public enum CountVisibility {
			NONE,
			USED_COUNT
		}

		/**
		 * The constructor sets all three fields to NONE, and createFilterState hands out a fresh
		 * instance on each call.
		 */
		public FilterMode ownership;

		public ActionScope action;
		public CountVisibility usage;

		public ActionFilter() {
			ownership = FilterMode.NONE;
			action = ActionScope.NONE;
			usage = CountVisibility.NONE;
		}

	}

	/**
	 * The three request codes tell results apart in onActivityResult and must stay distinct; only
	 * editRequestCode and signInRequestCode are handled here.
	 */
	protected final int productRequestCode = 27;
	protected final int signInRequestCode = 9001;
	protected final int editRequestCode = 6;
	/**
	 * Key of the ProductDto extra that an edit result carries back to onActivityResult.
	 */
	protected final String productKeyName = "key_product";
	/**
	 * Static fields are shared by every activity in the process: a value set after one screen's
	 * sign-in lets another screen build its client at once.
	 */
	public static String userType;
	/**
	 * The auth listener resets this to null when no user is signed in; initBackendService and
	 * isUserReady need it non-null.
	 */
	public static String firebaseToken;
	private FirebaseAuth.AuthStateListener authListener;
	/**
	 * Built at most once per activity by initBackendService; stays null until both userType and
	 * firebaseToken are known.
	 */
	private IBackendService backendService;
	protected FirebaseUser currentUser;
	protected MenuItem searchItem;
	protected SearchView searchView;
	protected ViewMode viewMode;
	protected UserStaticDataDto userStaticData;
	private ProductAdapter viewModel;
	/** Kept until the next sign-in completes, then run once from onAuthTokenReady. */
	private Runnable afterSignIn;

	protected void onDeleteSelected() {
	}

	protected void onUpdateSelected() {
	}

	public ProductAdapter getViewModel() {
		return viewModel;
	}

	/**
	 * The adapter whose product the reminder dialog owns once the dialog is answered.
	 */
	public void setViewModel(ProductAdapter viewModel) {
		this.viewModel = viewModel;
	}

	/**
	 * Initialising the default app first lets getInstance succeed; each call returns the live
	 * user, not the cached currentUser field.
	 */
	public FirebaseUser getCurrentUser() {
		FirebaseApp.initializeApp(this);
		return FirebaseAuth.getInstance().getCurrentUser();
	}

	/**
	 * With nobody signed in, this launches the sign-in screen and still returns "" at once, so
	 * callers never get the new user's id from this call.
	 */
	public String getCurrentUserId() {
		FirebaseUser theUser = getCurrentUser();
		if (theUser == null) {
			startSignIn();
		}
		return theUser == null ? "" : theUser.getUid();
	}

	/**
	 * Uses searchView, so it only works after onCreateOptionsMenu has assigned it, which is where
	 * it is called.
	 */
	protected void setupSearch() {
		searchView.setIconifiedByDefault(true);
		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

	}

	protected boolean canDelete() {
		return false;
	}

	protected boolean requiresAuth() {
		return true;
	}

	protected boolean showMyself() {
		return true;
	}

	protected boolean canSwapView() {
		return false;
	}

	protected boolean canUpdate() {
		return false;
	}

	/**
	 * The result comes back to onActivityResult under signInRequestCode; a successful sign-in is
	 * then handled by the auth state listener, not by that result.
	 */
	protected void startSignIn() {

		// Choose authentication providers
		List<AuthUI.IdpConfig> providers = Arrays.asList(
				new AuthUI.IdpConfig.EmailBuilder().build(), new AuthUI.IdpConfig.GoogleBuilder().build(),
				new AuthUI.IdpConfig.FacebookBuilder().build(), new AuthUI.IdpConfig.PhoneBuilder().build());

		// Create and launch sign-in intent
		startActivityForResult(
				AuthUI.getInstance().createSignInIntentBuilder()
						.setIsSmartLockEnabled(true)
						.setAvailableProviders(providers)
						.build(),
				signInRequestCode);
	}

	protected void logout() {
		Intent intent = new Intent(this, BeautyBoxMainActivity.class);
		// CLEAR_TASK with NEW_TASK leaves the main activity as the only one in a fresh task, so
		// back cannot return to a signed-in screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		// A signed-in user is signed out through AuthUI first, and the toast shows and the task is
		// cleared only when that completes. Otherwise both happen at once.
		final boolean signedIn = currentUser != null;
		String t = "Log out succesfull";
		if (signedIn) {
			AuthUI.getInstance().signOut(this)
					.addOnCompleteListener(task -> {
						Toast.makeText(BaseActivity.this, t, Toast.LENGTH_SHORT).show();
						startActivity(intent);
						finish();
					});
		} else {
			Toast.makeText(BaseActivity.this, t, Toast.LENGTH_SHORT).show();
			startActivity(intent);
		}
	}

	/**
	 * Clears the fragment back stack first, and always returns true so the menu click counts as
	 * handled.
	 */
	protected boolean openMyProfile() {
		popBackStackAll();
		if (getCurrentUser() != null) {
			UserDto user = CommonUtils.toUserDto(getCurrentUser());
			openUserProfile(user);
		} else {
			startSignIn();
		}
		return true;
	}
	public void openProfileFromNotification(Bundle extras){
		// With no fcm_user extra, userString is null, Gson returns null and no screen is opened.
		String userString = extras.getString("fcm_user");

		Class<?> cls;
		Gson gson = new Gson();
		UserDto userDto =  gson.fromJson(userString, UserDto.class);
		if (userString != null) {
			if (isOwnProfile(userDto)) {
				cls = UserProfileActivity.class;
			} else {
				cls = OtherUserUserProfileActivity.class;
			}
			Intent intent = new Intent(getBaseContext(), cls);
			intent.putExtra("user_details", userDto);
			intent.putExtra("fcm_type",extras.getString("fcm_type","N/A"));
			startActivity(intent);
		}
	}
	/**
	 * popBackStack is asynchronous, so the entry count stays fixed during the loop and one pop is
	 * queued per entry.
	 */
	private void popBackStackAll() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		for (int j = 0; j < fragmentManager.getBackStackEntryCount(); j++) {
			fragmentManager.popBackStack();
		}
	}

	/**
	 * The first token marks the user ready until the auth listener clears it on sign-out; requests
	 * read a current one through idToken. A signed-in user is required, or requireNonNull throws.
	 */
	private void fetchAuthToken() {
		// A token already cached by any activity stops here, so onAuthTokenReady is not reached
		// through this path again until sign-out clears it.
		if (firebaseToken != null) {
			return;
		}
		FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();
		// Passing true forces a fresh token from the server instead of a cached one.
		Objects.requireNonNull(fbUser).getIdToken(true).addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				firebaseToken = Objects.requireNonNull(task.getResult()).getToken();
				onAuthTokenReady(fbUser);
			} else {
				Toast.makeText(BaseActivity.this, "Could not read authentication credentials.", Toast.LENGTH_SHORT).show();
				Crashlytics.log(task.toString());
			}
		});
	}

	/**
	 * The user's current id token, refreshed by Firebase once it expires. A token at hand is read
	 * at once; waiting for a new one needs a thread other than the main one, as the backend
	 * clients' interceptors run on.
	 */
	public static String idToken(FirebaseUser user) throws IOException {
		// False returns the cached token while it is still valid and refreshes it only once it has
		// expired.
		Task<GetTokenResult> token = user.getIdToken(false);
		try {
			// A finished, successful task is read directly; otherwise await blocks. A finished
			// task that failed makes await throw ExecutionException, which becomes the IOException
			// below.
			return (token.isSuccessful() ? token.getResult() : Tasks.await(token)).getToken();
		} catch (ExecutionException | InterruptedException e) {
			throw new IOException("Could not read the id token", e);
		}
	}

	private boolean isOwnProfile(UserDto userDto) {
		return isCurrentUser(userDto.getId());
	}

	private void updateProfilePicture(FirebaseUser fbUser) {
		try {
			Uri dbUri = CommonUtils.getUserPhotoUri(fbUser,userType);
			// The profile is updated only when the stored photo URI exists, differs from the
			// current one, and the current one lacks the fixed marker string.
			if (dbUri != null && !dbUri.equals(fbUser.getPhotoUrl()) && (fbUser.getPhotoUrl() == null || !fbUser.getPhotoUrl().toString().contains("hdn5wvdo7"))) {
				UserProfileChangeRequest request = new UserProfileChangeRequest.Builder()
						.setPhotoUri(CommonUtils.getUserPhotoUri(fbUser,userType))
						.build();
				fbUser.updateProfile(request)
						.addOnCompleteListener(task -> {
							Toast.makeText(BaseActivity.this, "Updated user profile picture.", Toast.LENGTH_SHORT).show();
						});
			}
		} catch (Exception e) {
			// Any failure is only logged, so initSignedInUser still goes on to fetchAuthToken.
			Crashlytics.logException(e);
		}
	}

	private boolean isCurrentUser(String userId) {
		FirebaseUser theUser = getCurrentUser();
		// False when nobody is signed in, so a null user is never treated as the owner of a
		// profile.
		return theUser != null && theUser.getUid().equals(userId);
	}

	public void onScrollStateChanged(AbsListView absListView, int scrollState) {

	}

	/**
	 * initBackendService is a no-op when a client already exists, so calling it again here is
	 * harmless.
	 */
	protected void onAuthTokenReady(FirebaseUser fbUser) {
		initBackendService();
		registerNotifications(() -> Crashlytics.log("Registered for notifications"));
		if (afterSignIn != null) {
			// The field is cleared before the runnable runs, so it runs only once even if it
			// starts another sign-in.
			final Runnable runnable = afterSignIn;
			afterSignIn = null;
			runnable.run();
		}
	}

	@Override
	public void onAction(ProductAdapter.ProductActionListener.ProductAction action, ProductDto product) {
	}

	@Override
	public void onProductsChanged(List<? extends ProductDto> objects) {


	}

	/**
	 * This can still return null: initBackendService returns early while userType or firebaseToken
	 * is missing.
	 */
	public IBackendService getBackendService() {
		if (backendService == null) {
			initBackendService();
		}
		return backendService;
	}

	public void onProductRequest(ProductListFragment fragment, PRODUCT_REQUEST_TYPES type) {
	}

	/**
	 * Returns null when the screen was started without a user_details extra.
	 */
	public UserDto getUserDetails() {
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("user_details")) {
			return (UserDto) b.getSerializable("user_details");
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Firebase calls this when it is registered and on each sign-in or sign-out. A signed-in
		// user goes through initSignedInUser; sign-out only drops the token.
		authListener = auth -> {
            FirebaseUser user = auth.getCurrentUser();
            if (user != null) {
	            user.getUid();
				initSignedInUser(user);
            } else {
	            firebaseToken = null;
            }
            // Set after the branch, so currentUser follows the auth state on both sign-in and
            // sign-out.
            currentUser = auth.getCurrentUser();
        };
		FirebaseUser user = getCurrentUser();

		if (user != null) {
			currentUser = user;
		}
		viewMode = ViewMode.GRID;

		if (savedInstanceState != null) {
			// getInt falls back to 0, which is LIST, when the key is absent.
			viewMode = ViewMode.values()[savedInstanceState.getInt("view.type.key", 0)];
		}
		// Screens that do not require auth leave the client unbuilt until getBackendService or
		// ensureSignedIn asks for it.
		if (requiresAuth()) {
			initBackendService();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item looked up below must exist in this menu resource, or findItem returns null and
		// setVisible throws.
		getMenuInflater().inflate(R.menu.bb_menu_items, menu);
		searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchItem.getActionView();
		menu.findItem(R.id.action_update)
			.setVisible(canUpdate());
		menu.findItem(R.id.action_delete)
			.setVisible(canDelete());

		menu.findItem(R.id.action_swap_view)
			.setVisible(canSwapView());

		menu.findItem(R.id.action_myself)
			.setVisible(showMyself());
		setupSearch();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Ids not matched below fall through to the superclass, whose result is returned.
		final int id = item.getItemId();
		// Home goes back like the back key, so an opened list closes first.
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		if (id == R.id.action_logout) {
			logout();
		} else if (id == R.id.action_settings) {
			startActivity(new Intent(this,SettingsActivity.class));
		} else if (id == R.id.action_myself) {
			return openMyProfile();
		} else if (id == R.id.action_logout) {
			logout();
		} else if (id == R.id.action_delete) {
			onDeleteSelected();
		} else if (id == R.id.action_update) {
			onUpdateSelected();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only the mode and the icon change here; callers must redraw their lists themselves. Starting
	 * from GRID, the mode becomes LIST with the storage icon.
	 */
	protected void toggleViewMode(MenuItem menuItem) {
		int icon;
		if (viewMode == ViewMode.GRID) {
			viewMode = ViewMode.LIST;
			icon = R.drawable.ic_action_storage;
		} else {
			viewMode = ViewMode.GRID;
			icon = R.drawable.ic_action_view_as_grid;
		}
		menuItem.setIcon(icon);
	}

	/**
	 * Uses backendService directly, so it relies on onAuthTokenReady having built the client just
	 * before the call. The runnable is the registration call's response handler.
	 */
	protected void registerNotifications(Runnable runnable) {
		String currentUserId;
		if (FirebaseAuth.getInstance() == null || FirebaseAuth.getInstance().getCurrentUser() == null) {
			return;
		} else {
			currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
		}
		String token = FirebaseInstanceId.getInstance().getToken();
		if (token != null&&!token.isEmpty()) {
			backendService.registerGcmId(currentUserId, token)
					.enqueue((BackendCallback<Boolean>) (call, response) -> runnable.run());

			SharedPreferences preferences =
					PreferenceManager.getDefaultSharedPreferences(this);

			// With the setting never saved, the default of true subscribes the user to the
			// recent-products topic.
			if (preferences.getBoolean("notifications_new_products", true)) {
				FirebaseMessaging.getInstance().subscribeToTopic(RecentProductsType.RECENT_ADDED_PRODUCTS.name()).addOnCompleteListener((task) -> {

				});
			}
			if (currentUserId.equals("0wreQglHjiX9ASnrgtpQgfSlZil1") || currentUserId.equals("jTATE3vMcoZQOUIEHX6eWYyTamh2")) {
				if (preferences.getBoolean("notifications_new_products", true)) {
					FirebaseMessaging.getInstance().subscribeToTopic(RecentProductsType.RECENT_ADDED_PRODUCTS_DEBUG.name()).addOnCompleteListener((task) ->
					{
					});
				}
			}
		}
	}

	/**
	 * Passes only the id, while openProductDetails passes the whole product; both use
	 * productRequestCode.
	 */
	public void openProductById(String productId) {
		Intent intent = new Intent(getBaseContext(), ProductDetailsActivity.class);
		intent.putExtra("product_id", productId);
		startActivityForResult(intent, productRequestCode);
	}

	public void openOtherUserProfile(String userID) {
		Intent intent = new Intent(getBaseContext(), OtherUserUserProfileActivity.class);
		intent.putExtra("param_for_user_id", userID);
		startActivity(intent);
	}

	/**
	 * These helpers enqueue on the backendService field without building it, so the client must
	 * already exist; callbacks run when the call completes.
	 */
	protected void fetchUser(String userId, Callback<UserDto> callback) {
		backendService.getUser(userId).enqueue(callback);
	}

	public void fetchProduct(String productId, Callback<ProductDto> callback) {
		backendService.getProduct(productId).enqueue(callback);
	}

	protected void respondFollowRequest(String userId, boolean result, Callback<Boolean> callback) {
		backendService.sendFollowRequestResponse(userId, result).enqueue(callback);
	}

	public void openProductDetails(ProductDto product) {
		Intent intent = new Intent(getBaseContext(), ProductDetailsActivity.class);
		intent.putExtra("product_details", product);
		startActivityForResult(intent, productRequestCode);
	}

	/**
	 * A user with no provider entries is left untouched and false is returned. Otherwise the first
	 * entry's provider id becomes the shared userType.
	 */
	protected boolean initSignedInUser(FirebaseUser fbUser) {
		if (Objects.requireNonNull(fbUser.getProviderData()).isEmpty()) {
			return false;
		}

		userType = fbUser.getProviderData().get(0).getProviderId();
		updateProfilePicture(fbUser);
		fetchAuthToken();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A finished edit that returns a product reopens its details screen.
		if (requestCode == editRequestCode && resultCode == RESULT_OK) {
			if (data.hasExtra(productKeyName)) {
				Bundle extras = data.getExtras();
				ProductDto product = (ProductDto) Objects.requireNonNull(extras)
														.getSerializable(productKeyName);
				openProductDetails(product);

			}
		} else if (requestCode == signInRequestCode) {
			IdpResponse response = IdpResponse.fromResultIntent(data);

			// Successfully signed in
			if (resultCode == RESULT_OK) {
				// Success needs no work here: the auth state listener sees the new user.
				return;
			}
			// Sign in failed
			if (response == null) {
				// User pressed back button
				Toast.makeText(BaseActivity.this, R.string.sign_in_cancelled, Toast.LENGTH_LONG).show();
			} else if (Objects.requireNonNull(response.getError()).getErrorCode() == 1) {
				// No network
				Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.unknown_error, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The backend answer is passed to DisownCallback, which hands the product to the listener.
	 */
	public void disownProduct(ProductDto product, ProductSelectionListener listener) {
		backendService
				.disown(product.getId())
				.enqueue(new DisownCallback(BaseActivity.this, listener, product));
	}

	public void openUserProfile(UserDto user) {
		Class<?> cls;
		if (isOwnProfile(user)) {
			cls = UserProfileActivity.class;
		} else {
			cls = OtherUserUserProfileActivity.class;
		}
		Intent intent = new Intent(getBaseContext(), cls);
		intent.putExtra("user_details", user);
		startActivity(intent);
	}

	public void onItemAction(BBItemTypesEnum type, String id, int action) {

	}

	public void onConfigurationLoaded(PRODUCT_REQUEST_TYPES type, ConfigurationDto configuration) {

	}

	/**
	 * With no client yet, this forces a token refresh, sets both shared fields, builds the client
	 * and then runs the runnable. If the refresh fails, the runnable never runs and the failure is
	 * only logged.
	 */
	public void ensureSignedIn(Runnable runnable) {
		if (backendService == null) {
			FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();
			Objects.requireNonNull(fbUser).getIdToken(true).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
	                firebaseToken = Objects.requireNonNull(task.getResult()).getToken();
					userType = fbUser.getProviderData().get(0).getProviderId();
                    initBackendService();
                    runnable.run();

                } else {
					Crashlytics.log(task.toString());
				}

            });
		} else {
			runnable.run();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved as an ordinal and read back in onCreate.
		outState.putInt("view.type.key", viewMode.ordinal());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The listener is added here and removed in onStop, so only a started activity reacts to
		// auth changes.
		FirebaseAuth.getInstance().addAuthStateListener(authListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (authListener != null) {
			FirebaseAuth.getInstance().removeAuthStateListener(authListener);
		}
	}

	/**
	 * The activity always finishes; one opened from a notification first brings up the desktop
	 * screen, with CLEAR_TOP so an existing instance is reused.
	 */
	public void finishToDesktopIfNotified() {
		if (getIntent().hasExtra("from_notification")) {
			Intent intent = new Intent(this, BBDesktopActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.finish();
	}

	public ActionFilter createFilterState() {
		return new ActionFilter();
	}

	protected void initBackendService() {
		// The early return keeps a single client per activity and waits until both shared fields
		// are set.
		if (backendService != null || userType == null || firebaseToken == null) {
			return;
		}

		FirebaseApp.initializeApp(getApplicationContext());
		// The user id and type are copied here. The token is read for each request, so a refreshed
		// one reaches a client that is already built.
		final FirebaseUser tokenUser = FirebaseAuth.getInstance().getCurrentUser();
		final String userId = Objects.requireNonNull(tokenUser).getUid();
		final String userType = BaseActivity.userType;
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Dates arrive as epoch milliseconds: a JSON value of 1000 becomes one second after the
		// epoch.
		gsonBuilder.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context) -> new Date(json.getAsJsonPrimitive().getAsLong()));

		Gson gson = gsonBuilder.create();

		OkHttpClient.Builder httpClient = new OkHttpClient.Builder().addInterceptor(
				chain -> {
					Request.Builder builder = chain.request().newBuilder();

					// The interceptor adds these headers to every request, with a token read fresh
					// through idToken on the interceptor's thread.
					builder.header("Accept", "application/json;versions=1");
					builder.header("Userid", userId);
					builder.header("UserType", userType);
					builder.header("firebaseToken", idToken(tokenUser));
					return chain.proceed(builder.build());
				}
		);
		// The base URL comes from ServerConfig; responses are parsed with the Gson set up above,
		// and RxJava 2 call types are supported as well as plain calls.
		Retrofit.Builder builder = new Retrofit.Builder()
				.baseUrl(ServerConfig.getBaseUrl())
				.addConverterFactory(GsonConverterFactory.create(gson))
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.client(httpClient.build());

		Retrofit retrofit = builder.build();
		backendService = retrofit.create(IBackendService.class);
	}

	/**
	 * Starts sign-in and keeps the runnable until the signed-in user's token is ready.
	 */
	protected void runAfterSignIn(Runnable runnable) {
		// A runnable queued earlier and not yet run is replaced.
		afterSignIn = runnable;
		startSignIn();
	}

	/**
	 * True once the user's provider type and token are known, so the backend client can be built.
	 */
	protected boolean isUserReady(FirebaseUser user) {
		// Reads only the shared fields; a token cached after another activity's sign-in also
		// counts.
		return userType != null && firebaseToken != null;
	}

	/**
	 * The signed-in user as a profile, or null when nobody is signed in.
	 */
	protected UserDto getUserProfile() {
		FirebaseUser user = getCurrentUser();
		// The profile comes from the live Firebase user, not from the currentUser field.
		return user == null ? null : CommonUtils.toUserDto(user);
	}

	/**
	 * Closes the toolbar search before the screen moves elsewhere.
	 */
	protected void prepareNavigation() {
		if (searchItem != null) {
			// Collapsing the search action view closes the search field and its keyboard before
			// another screen opens.
			searchItem.collapseActionView();
		}
	}

	protected boolean isBackEnabled() {
		return true;
	}

	/**
	 * Screens that say true get the layout's toolbar installed as their action bar by setContentView.
	 */
	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * Each subclass layout is expected to carry a view with id toolbar for this to take effect.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		Toolbar toolbar = findViewById(R.id.toolbar);
		if (isToolbarEnabled() && toolbar != null) {
			setSupportActionBar(toolbar);
			// The up arrow sends android.R.id.home, which onOptionsItemSelected turns into a back
			// press.
			Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(isBackEnabled());
		}
	}

	public void openProductList(NavigationItem navigationItem, PRODUCT_REQUEST_TYPES requestType) {
	}

	public void updateTitleCount(BBItemTypesEnum type, String itemTypeIdentifier, int count) {
	}

	public UserStaticDataDto getUserStaticData() {
		return userStaticData;
	}
}
