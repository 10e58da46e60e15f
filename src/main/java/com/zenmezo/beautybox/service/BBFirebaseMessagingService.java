/*
 * Turns incoming Firebase Cloud Messaging data messages into notifications that open a screen when
 * tapped, and keeps the backend informed of the device's messaging token. onMessageReceived picks
 * a builder, icon and target screen from the fcm_type entry and wraps the target intent in a
 * PendingIntent keyed by the notificationId counter. It then refreshes the signed-in user's ID
 * token and posts the notification only in that task's success listener, which also caches the
 * token and provider type in static fields of BaseActivity. getBackendService lazily builds one
 * Retrofit client whose interceptor adds user headers to every request, and onNewToken uses it to
 * register the token before optionally subscribing to the recent-products topic.
 */
package com.zenmezo.beautybox.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenmezo.beautybox.R;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.OtherUserUserProfileActivity;
import com.zenmezo.beautybox.activity.ProductDetailsActivity;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.util.RecentProductsType;
import com.zenmezo.beautybox.util.ServerConfig;
import com.zenmezo.beautybox.network.service.BackendCallback;
import com.zenmezo.beautybox.network.service.IBackendService;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import app.gson.converter.GsonConverterFactory;

import java.util.Date;
import java.util.Objects;

import model.transport.dto.ProductDto;
import model.transport.dto.UserDto;

public class BBFirebaseMessagingService extends FirebaseMessagingService {

/**
 * Cached client; null until the first getBackendService call builds it.
 */
IBackendService backendService;
/**
 * Starts at 0 and lives only as long as this service instance. It is both the PendingIntent
 * request code and the posted notification id, and it advances only when a message produced an
 * intent.
 */
private int notificationId;

    /**
     * Runs on every data message; on API 26 and above, creating a channel whose id already exists
     * does not make a second channel.
     */
    private void createNotificationChannel() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // This id must match the channel id passed to each NotificationCompat.Builder below,
            // or the notification has no channel on API 26+.
            NotificationChannel channel = new NotificationChannel("com.example.beautybox.notification.channel", name, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);

// Register the channel with the system; you can't change the importance
// or other notification behaviors after this
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The two known reasons read their preference with a default of false, so the user must switch
     * them on; for example "DAILY_REMINDER" with nothing stored returns false and the message is
     * dropped. Any other reason returns true. The caller passes only non-null reasons, since a
     * switch on a null String throws.
     */
    private boolean isReasonEnabled(String reason) {
        switch (reason) {
            case "DAILY_REMINDER":
                return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifications_daily_product_reminder", false);
            case "FOLLOWING_NEW_PRODUCT":
                return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifications_followed_user_products", false);
        }
        return true;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                // Created before any builder so the channel exists by the time the notification is
                // posted.
                createNotificationChannel();
                String intentMessageType = null;
                NotificationCompat.Builder mBuilder = null;
                Intent intent = null;
                // Without an fcm_type entry the builder and intent stay null, so no id is consumed
                // and nothing is posted.
                if(remoteMessage.getData().containsKey("fcm_type")) {
                    intentMessageType = remoteMessage.getData().get("fcm_type");
                    // Throws if the key is present but mapped to null.
                    switch (Objects.requireNonNull(intentMessageType)) {
                        case "SINGLE_PRODUCT": {
                            // Only NumberFormatException is caught; it is logged and whatever
                            // builder and intent were already set are kept.
                            try {
                                String productName = remoteMessage.getData().get("fcm_product_name");
                                String reason = remoteMessage.getData().get("fcm_reason");
                                // A message without a reason skips the preference check; a
                                // disabled reason returns before any builder exists, so no
                                // notification id is used.
                                if (reason != null) {
                                    if (!isReasonEnabled(reason)) {
                                        Crashlytics.log("Incorrect Notification received for reason: " + reason);
                                        return;
                                    }
                                }
                                mBuilder = new NotificationCompat.Builder(this, "com.example.beautybox.notification.channel");
                                mBuilder.setAutoCancel(true);
                                mBuilder.setSmallIcon(R.drawable.enum_makeup);
                                // The title comes from the message's notification part, while the
                                // text is the product name from the data.
                                mBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
                                mBuilder.setContentText(productName);
                                intent = new Intent(this, ProductDetailsActivity.class);

                                if(remoteMessage.getData().containsKey("fcm_product_payload")) {
                                    String fcmPayload = remoteMessage.getData().get("fcm_product_payload");
                                    if (fcmPayload != null) {
                                        // Parsed with a plain Gson, without the Date adapter
                                        // registered in getBackendService.
                                        intent.putExtra("product_details", new Gson().fromJson(fcmPayload, ProductDto.class));
                                    }
                                }
                                // The product id is added even when no payload was sent, so the
                                // target screen always receives an id extra.
                                intent.putExtra("product_id", remoteMessage.getData().get("fcm_product_id"));

                                // Same value that later becomes postedId, so the extra matches the
                                // id the notification is posted under.
                                intent.putExtra("notification_id_key", notificationId);
                            } catch (NumberFormatException ex) {
                                Crashlytics.logException(ex);
                            }

                            break;
                        }
                        // Both types share one branch and the same fixed title; fcm_type is
                        // forwarded as an extra so the profile screen receives which of the two it
                        // was.
                        case "NEW_FOLLOWER":
                        case "FOLLOWER_REQUEST":
                            String message = remoteMessage.getData().get("fcm_user_name");
                            mBuilder = new NotificationCompat.Builder(this, "com.example.beautybox.notification.channel");
                            mBuilder.setAutoCancel(true);
                            mBuilder.setSmallIcon(R.drawable.followers);
                            mBuilder.setContentTitle("New Follower");
                            mBuilder.setContentText(message);
                            intent = new Intent(this, OtherUserUserProfileActivity.class);
                            intent.putExtra("notification_id_key", notificationId);
                            intent.putExtra("fcm_type", intentMessageType);
                            String fcmUserDetail = remoteMessage.getData().get("fcm_user");
                            if (fcmUserDetail != null) {
                                intent.putExtra("user_details", new Gson().fromJson(fcmUserDetail, UserDto.class));
                            }
                            break;
                       // Only the two recent-products reasons build a notification; any other
                       // reason leaves builder and intent null, so nothing is posted.
                       case "TOPIC_NOTIFICATION":
                            String reason = remoteMessage.getData().get("fcm_reason");
                            if (RecentProductsType.RECENT_ADDED_PRODUCTS.name().equals(reason) || RecentProductsType.RECENT_ADDED_PRODUCTS_DEBUG.name().equals(reason)) {
                                mBuilder = new NotificationCompat.Builder(this, "com.example.beautybox.notification.channel");
                                mBuilder.setAutoCancel(true);
                                mBuilder.setSmallIcon(R.drawable.read);
                                mBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
                                mBuilder.setContentText(remoteMessage.getNotification().getBody());
                                intent = new Intent(this, BBDesktopActivity.class);
                                intent.putExtra("fcm_product_request", "OPEN_RECENT_ITEMS");
                                intent.putExtra("notification_id_key", notificationId);
                            }
                            break;
                        // Opens the same desktop screen and recent-items extra as the topic case,
                        // with the requested product as text.
                        case "PRODUCT_REQUEST_COMPLETE":
                            String productRequested = remoteMessage.getData().get("fcm_product_request");
                            mBuilder = new NotificationCompat.Builder(this, "com.example.beautybox.notification.channel");
                            mBuilder.setAutoCancel(true);
                            mBuilder.setSmallIcon(R.drawable.read);
                            mBuilder.setContentTitle("Request Complete");
                            mBuilder.setContentText(productRequested);
                            intent = new Intent(this, BBDesktopActivity.class);
                            intent.putExtra("fcm_product_request", "OPEN_RECENT_ITEMS");
                            intent.putExtra("notification_id_key", notificationId);
                            break;

                    }
                }

                // The notification id is the request code, so each notification keeps its own
                // PendingIntent and extras. An unmatched type has no intent and gets none.
                PendingIntent pendingIntent = intent == null ? null :
                        PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The id is taken now, so the extras and the posted notification share it even
                // when the next message comes before this one's token task completes. The modulo
                // keeps the id in 0..Integer.MAX_VALUE-1 without going negative.
                final int postedId = notificationId;
                if (intent != null) notificationId = (notificationId + 1) % Integer.MAX_VALUE;

                // Read now; the refreshed token is fetched asynchronously below.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // Effectively final copies are needed because mBuilder and intent are reassigned
                // above, and a lambda may capture only effectively final locals.
                NotificationCompat.Builder finalMBuilder = mBuilder;
                Intent finalIntent = intent;
                // Without a signed-in user nothing is posted. The notification is posted only when
                // this task succeeds.
                if (user == null) {
                    Crashlytics.log("Notification received while signed out: " + remoteMessage.getData());
                    return;
                }
                // Passing true forces a token refresh rather than reusing a cached one, so posting
                // waits on that task.
                user.getIdToken(true).addOnCompleteListener(task -> {
                    String errorMessage;
                    if (task.isSuccessful()) {
                        // Throws inside the listener if the successful task has no result.
                        Objects.requireNonNull(task.getResult());
                        // Stored statically for the screens; getBackendService prefers this user type
                        // over its own lookup.
                        BaseActivity.firebaseToken = task.getResult().getToken();
                        // Provider id of the first provider-data entry; throws if that list is
                        // empty.
                        BaseActivity.userType = user.getProviderData().get(0).getProviderId();
                        Log.d("BB_TAG", "We have the Firebase data " + BaseActivity.firebaseToken + " and " + BaseActivity.userType);

                        // Reached for unmatched types, disabled topic reasons, or a caught
                        // exception; the token and user type are still cached before returning.
                        if (finalMBuilder == null || finalIntent == null) {
                            errorMessage = "Could not create notification builder for notification: " + remoteMessage.getData();
                            Crashlytics.log(errorMessage);
                            return;
                        }
                        finalMBuilder.setContentIntent(pendingIntent);
                        // notificationId is a unique int for each notification that you must define
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Uses postedId rather than the field, which may already have advanced for
                        // a later message.
                        notificationManager.notify(postedId, finalMBuilder.build());
                    } else {
                        // On failure only the task's description is logged and nothing is posted.
                        errorMessage = task.toString();
                        Crashlytics.log(errorMessage);
                    }
                });

            }

        // Separate from the data branch: a message with only a notification part is logged here
        // and nothing else happens.
        if (remoteMessage.getNotification() != null) {
            Log.d("BeautyBox", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Built once and cached. The user id and type are fixed when the client is created; each
     * request carries the user's current id token.
     */
    public IBackendService getBackendService() {
        // Only the first call builds the client; later calls return the cached one even if the
        // signed-in user has changed.
        if (backendService == null) {
            // Initializes Firebase before FirebaseAuth.getInstance is used.
            FirebaseApp.initializeApp(this.getApplicationContext());
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            FirebaseUser currentUser = mAuth.getCurrentUser();
            // Needs a signed-in user; onNewToken, the only caller shown, checks for one first.
            String userId = currentUser.getUid();

            // Prefers the user type cached by the listener and falls back to a fresh lookup only
            // when it is null.
            String userType = BaseActivity.userType != null ? BaseActivity.userType : currentUser.getProviderData().get(0).getProviderId();

            GsonBuilder gsonBuilder = new GsonBuilder();
            // Dates arrive as epoch milliseconds; a value of 1000 becomes one second after the
            // epoch.
            JsonDeserializer<Date> deser = (json, typeOfT, context) -> new Date(json.getAsJsonPrimitive().getAsLong());
          gsonBuilder.registerTypeAdapter(Date.class, deser);
            Gson gson = gsonBuilder.create();

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            // Runs on every request made through this client.
            httpClient.addInterceptor(chain -> {
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .header("Accept", "application/json;" +
                                "versions=1");

                requestBuilder.header("Userid", userId);
                requestBuilder.header("UserType", userType);
                // Evaluated per request with the user captured at build time, so each call gets
                // the token idToken returns at that moment.
                requestBuilder.header("firebaseToken", BaseActivity.idToken(currentUser));

                Request request = requestBuilder.build();
                return chain.proceed(request);
            });

            OkHttpClient client = httpClient.build();
            // The RxJava2 adapter lets interface methods return Rx types; methods returning Call
            // use Retrofit's built-in adapter.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(ServerConfig.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                    .client(client);

            // Creates the proxy that turns IBackendService calls into HTTP requests.
            backendService = builder.build()
                    .create(IBackendService.class);
        }
        return this.backendService;
    }

    // Registers the given messaging token with the backend.
    @Override
    public void onNewToken(String refreshedToken) {

        // When signed out, the token is neither registered nor followed by a topic subscription.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            String userId = user.getUid();
            Call<Boolean> registerGcmIdCall = getBackendService().registerGcmId(userId, refreshedToken);
            // Both callbacks are empty, replacing BackendCallback's logging default, so the result
            // and any failure are ignored.
            registerGcmIdCall.enqueue(new BackendCallback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable throwable) {
                }
            });

            // Defaults to true, unlike the two preferences in isReasonEnabled, which default to
            // false.
            boolean allNewProductsNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifications_new_products", true);
            if (allNewProductsNotificationEnabled) {
                // Subscribes only to RECENT_ADDED_PRODUCTS, not the debug variant that
                // onMessageReceived also accepts; the result of the subscription is ignored.
                FirebaseMessaging.getInstance().subscribeToTopic(RecentProductsType.RECENT_ADDED_PRODUCTS.name()).addOnCompleteListener(task -> {});
            }
        }

    }
}
