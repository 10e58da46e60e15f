/*
 * Launch screen that decides where the user goes. A notification intent carrying fcm_type is
 * routed now if a user is signed in, or after sign-in otherwise. A background thread checks the
 * network and, only when it is available, wires the login button. A tap opens the desktop for a
 * ready signed-in user or starts sign-in, and when the auth token later arrives, the
 * loginRequested flag set by that tap opens the desktop once.
 */
package com.zenmezo.beautybox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.util.NetworkChecker;
import com.zenmezo.beautybox.util.RecentProductsType;

public class BeautyBoxMainActivity extends BaseActivity {

    /**
     * Cleared again in onAuthTokenReady, so later token callbacks without a new tap do not reopen
     * the desktop.
     */
    private boolean loginRequested = false;

    private class NetworkCheckTask implements Runnable {

        @Override
        public void run() {
            // Runs off the UI thread, so the Toast and the button wiring below both go through
            // runOnUiThread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            NetworkChecker networkChecker = new NetworkChecker(BeautyBoxMainActivity.this);
            // When offline the button never gets a click listener, so taps do nothing until the
            // activity is created again.
            if(!networkChecker.isNetworkAvailable()) runOnUiThread(()->
                    Toast.makeText(BeautyBoxMainActivity.this,"No internet connection :(",Toast.LENGTH_LONG).show());
            else setupLoginButton();
        }
    }

    private void setupLoginButton(){
        runOnUiThread(()-> {
            ((Button) findViewById(R.id.buttonBB)).setOnClickListener(view -> {
                // Marks this as a user tap, so onAuthTokenReady opens the desktop once the profile
                // loads.
                loginRequested = true;
                // Initializes the default FirebaseApp before FirebaseAuth.getInstance(), which
                // depends on it.
                FirebaseApp.initializeApp(this);
                FirebaseAuth mAuth = FirebaseAuth.getInstance();

                // A signed-in user that isUserReady rejects goes through startSignIn too.
                if(mAuth.getCurrentUser() != null && isUserReady(mAuth.getCurrentUser()))
                    openDesktop();
                else startSignIn();
            });
        });
    }

    private void openDesktop() {
        Intent i = new Intent(this,BBDesktopActivity.class);
        startActivity(i);
    }

    private void handleRecentProductsNotification(Bundle extras){
        // The empty default keeps the equals checks below from failing when the key is absent.
        String recentType = extras.getString("fcm_reason","");

        // The release and debug topic names both open recent items; any other reason is ignored.
        if(recentType.equals(RecentProductsType.RECENT_ADDED_PRODUCTS.name())
                || recentType.equals(RecentProductsType.RECENT_ADDED_PRODUCTS_DEBUG.name())){
            openRecentItems();
        }
    }


    private void handleFcmNotification(Bundle extras){
        String fcmType = extras.getString("fcm_type");

        if(fcmType != null){

            // The switch has no default, so an unknown fcm_type does nothing.
            switch (fcmType){
                case "SINGLE_PRODUCT":
                    // Bundle.getString returns null when fcm_product_id is absent, and that null
                    // is passed on as is.
                    openProductById(extras.getString("fcm_product_id"));
                    break;
                case "FOLLOWER_REQUEST":
                case "NEW_FOLLOWER":
                    // Needs the fcm_user extra and a loaded profile; with no profile the user is
                    // sent to sign in instead.
                    if(extras.containsKey("fcm_user")){
                        if(getUserProfile() != null)
                            openProfileFromNotification(extras);
                        else
                            startSignIn();
                    }
                    break;
                case "TOPIC_NOTIFICATION":
                    handleRecentProductsNotification(extras);

                    break;
                case "PRODUCT_REQUEST_COMPLETE":
                    openRecentItems();
                    break;
            }

        }
    }

    protected void openRecentItems(){
        Intent i = new Intent(this,BBDesktopActivity.class);
        // Same target as openDesktop, plus an extra asking it for recent items.
        i.putExtra("fcm_product_request","OPEN_RECENT_ITEMS");
        startActivity(i);
    }

    @Override
    protected void onAuthTokenReady(FirebaseUser user) {
        super.onAuthTokenReady(user);


        // The spinner stays visible until ensureSignedIn runs its callback.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.login_spin_kit);
        FadingCircle fadingCircleDrawable = new FadingCircle();
        progressBar.setIndeterminateDrawable(fadingCircleDrawable);
        progressBar.setVisibility(View.VISIBLE);
        ensureSignedIn(()->{
            progressBar.setVisibility(View.INVISIBLE);
            if(loginRequested){
                loginRequested = false;
                openDesktop();
            }

        });
    }

    @Override
    protected boolean requiresAuth() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on to the fragment with this tag, if one is attached.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("SocialIntegrationMain.SOCIAL_NETWORK_TAG");
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate and setContentView so the layout is inflated with this theme.
        setTheme(R.style.MainAppTheme);

        Bundle extras = getIntent().getExtras();

        // Handle the notification now if signed in, otherwise once sign-in completes.
        if(extras != null && extras.containsKey("fcm_type")) {
            if(getCurrentUser() != null)
                handleFcmNotification(extras);
            else
                runAfterSignIn(()-> handleFcmNotification(extras));
        }

        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_beauty_box_main);

         new Thread(new NetworkCheckTask()).start();
        // Prompts the user to install or update Google Play services when they are missing or out
        // of date.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
