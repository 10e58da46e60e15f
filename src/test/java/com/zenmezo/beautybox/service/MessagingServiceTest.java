/*
 * Runs the app's Firebase messaging service after a real sign-in and feeds it data messages. The
 * notifications it posts are read back through Robolectric's notification-manager shadow. For each
 * message type the tests check which screen the content intent starts and which extras it carries.
 * Notification ids count up from 0 in posting order. Messages the user has not opted into, and
 * messages that arrive after sign-out, post nothing. The token test wraps the service's backend
 * client in proxies to capture the registration call's arguments and the server's answer.
 */
package com.zenmezo.beautybox.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;
import com.zenmezo.beautybox.AppTest;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.OtherUserUserProfileActivity;
import com.zenmezo.beautybox.activity.ProductDetailsActivity;
import com.zenmezo.beautybox.activity.base.BaseActivity;
import com.zenmezo.beautybox.network.service.IBackendService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Proxy;

import model.transport.dto.UserDto;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data messages become notifications that open the right screen; new tokens reach the backend. */
public class MessagingServiceTest extends AppTest {

    private BBFirebaseMessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void signInAndStartTheService() {
        signInToDesktop("Iris", "iris@example.com");
        service = Robolectric.buildService(BBFirebaseMessagingService.class).create().get();
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Delivers a data message with the given key / value pairs and a title / body notification part. */
    private void receive(String... data) {
        // The arguments are read as key, value pairs; an odd count throws at data[i + 1].
        Bundle bundle = new Bundle();
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        // These entries give the message a notification part, whose title the tests compare with
        // "Title".
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Title");
        bundle.putString("gcm.n.body", "Body");
        service.onMessageReceived(new RemoteMessage(bundle));
        // Runs work the service posted, so the notification exists before a test looks for it.
        idle();
    }

    /** The intent the notification with this id opens. */
    private Intent opens(int id, Class<?> screen) {
        Notification notification = notifications.getNotification(id);
        // The pending intent's saved intent is the one the notification would start.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The default of -1 ensures that a missing extra never matches a real id.
        assertEquals(id, intent.getIntExtra("notification_id_key", -1));
        return intent;
    }

    @Test
    public void productMessageOpensTheProductAndClearsItsNotification() {
        receive("fcm_type", "SINGLE_PRODUCT", "fcm_product_id", "p01", "fcm_product_name", "Silk Veil Foundation");
        // The first notification gets id 0. Its title comes from the message and its text from
        // fcm_product_name.
        Notification notification = notifications.getNotification(0);
        assertEquals("Title", shadowOf(notification).getContentTitle().toString());
        assertEquals("Silk Veil Foundation", shadowOf(notification).getContentText().toString());

        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, opens(0, ProductDetailsActivity.class))
                .setup().get();
        waitFor(() -> "Silk Veil Foundation".contentEquals(details.getTitle()));
        // The intent's notification id lets the product screen cancel its notification, so none
        // remain.
        assertEquals(0, notifications.size());
    }

    @Test
    public void eachMessageTypeOpensItsScreen() {
        // The intent carries fcm_user parsed as a UserDto under user_details and keeps fcm_type,
        // which the profile uses to show the request widget.
        receive("fcm_type", "FOLLOWER_REQUEST", "fcm_user_name", "Anna Rossi", "fcm_user", "{\"id\":\"seed-anna\"}");
        Intent profile = opens(0, OtherUserUserProfileActivity.class);
        assertEquals("seed-anna", ((UserDto) profile.getSerializableExtra("user_details")).getId());
        assertEquals("FOLLOWER_REQUEST", profile.getStringExtra("fcm_type"));
        assertEquals("New Follower", shadowOf(notifications.getNotification(0)).getContentTitle().toString());

        receive("fcm_type", "TOPIC_NOTIFICATION", "fcm_reason", "RECENT_ADDED_PRODUCTS");
        // Ids 1 and 2 follow 0, because each posted notification takes the next id.
        assertEquals("OPEN_RECENT_ITEMS", opens(1, BBDesktopActivity.class).getStringExtra("fcm_product_request"));

        receive("fcm_type", "PRODUCT_REQUEST_COMPLETE", "fcm_product_request", "Silk Veil Foundation");
        assertEquals("OPEN_RECENT_ITEMS", opens(2, BBDesktopActivity.class).getStringExtra("fcm_product_request"));
        assertEquals("Request Complete", shadowOf(notifications.getNotification(2)).getContentTitle().toString());
    }

    @Test
    public void unwantedMessagesPostNothing() {
        // Nothing is posted for an unknown topic reason, or for a daily reminder while its
        // preference is off.
        receive("fcm_type", "TOPIC_NOTIFICATION", "fcm_reason", "SOMETHING_ELSE");
        receive("fcm_type", "SINGLE_PRODUCT", "fcm_product_id", "p01", "fcm_reason", "DAILY_REMINDER");
        assertEquals(0, notifications.size());

        // commit() writes synchronously, so the next message already sees the reminder preference
        // switched on.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("notifications_daily_product_reminder", true).commit();
        receive("fcm_type", "SINGLE_PRODUCT", "fcm_product_id", "p01", "fcm_reason", "DAILY_REMINDER");
        assertEquals("p01", opens(0, ProductDetailsActivity.class).getStringExtra("product_id"));

        FirebaseAuth.getInstance().signOut();
        // After sign-out, a product message adds nothing; the one reminder stays the only
        // notification.
        receive("fcm_type", "SINGLE_PRODUCT", "fcm_product_id", "p03");
        assertEquals(1, notifications.size());
    }

    @Test
    public void eachProductNotificationOpensItsOwnProduct() {
        receive("fcm_type", "SINGLE_PRODUCT", "fcm_product_id", "p01");
        receive("fcm_type", "SINGLE_PRODUCT", "fcm_product_id", "p03");
        // Each notification has its own id and pending intent, so each keeps its own product id.
        assertEquals("p01", opens(0, ProductDetailsActivity.class).getStringExtra("product_id"));
        assertEquals("p03", opens(1, ProductDetailsActivity.class).getStringExtra("product_id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newTokenIsRegisteredWithTheBackend() {
        // The token can come in a process where no screen has cached an id token.
        BaseActivity.firebaseToken = null;
        // The server keeps the token to itself, so the app's own call is watched for the server's answer.
        IBackendService backend = service.getBackendService();
        // sent takes the first two arguments of the backend call, and answer takes the server's
        // response once it comes.
        String[] sent = new String[2];
        Response<Boolean>[] answer = new Response[1];
        // The field is replaced by a proxy that forwards to the real client and wraps the returned
        // Call, so enqueue can be observed.
        service.backendService = (IBackendService) Proxy.newProxyInstance(IBackendService.class.getClassLoader(),
                new Class<?>[]{IBackendService.class}, (proxy, method, args) -> {
                    Call<Boolean> call = (Call<Boolean>) method.invoke(backend, args);
                    sent[0] = (String) args[0];
                    sent[1] = (String) args[1];
                    return Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class}, (p, m, a) -> {
                        // Every method except enqueue passes straight through to the real call.
                        if (!m.getName().equals("enqueue")) {
                            return m.invoke(call, a);
                        }
                        Callback<Boolean> app = (Callback<Boolean>) a[0];
                        // The real call is enqueued with a callback that records the response
                        // before handing it to the service's own callback, so the app runs as
                        // usual.
                        call.enqueue(new Callback<Boolean>() {
                            @Override
                            public void onResponse(Call<Boolean> c, Response<Boolean> response) {
                                answer[0] = response;
                                app.onResponse(c, response);
                            }

                            @Override
                            public void onFailure(Call<Boolean> c, Throwable t) {
                                app.onFailure(c, t);
                                // A failure reaches the app first and then fails the test.
                                throw new AssertionError(t);
                            }
                        });
                        // enqueue returns void, so the proxy returns null.
                        return null;
                    });
                });

        service.onNewToken("token-42");
        // The call completes asynchronously, so the test waits for the recorded answer.
        waitFor(() -> answer[0] != null);
        // The call carries the current Firebase user's uid even though firebaseToken was cleared.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), sent[0]);
        assertEquals("token-42", sent[1]);
        assertTrue(answer[0].isSuccessful());
        assertTrue(answer[0].body());
    }
}
