/*
 * Base for the app tests. Before each test it starts a new BackendServer on a free port, publishes
 * its address through the beautybox.backend.url system property and clears the static sign-in
 * state in BaseActivity; after each test it stops the servers and drains the main looper. The
 * helpers run the main looper between short sleeps so answers from background network threads get
 * delivered. They sign in by filling the SignInActivity form and feeding its result back to the
 * activity that started it, and signInToDesktop chains these steps from the launcher to the
 * desktop screen.
 */
package com.zenmezo.beautybox;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import com.firebase.ui.auth.SignInActivity;
import com.zenmezo.beautybox.activity.BBDesktopActivity;
import com.zenmezo.beautybox.activity.base.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh stand-in backend on a localhost port, and signs in
 * through the sign-in screen the way a person does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Replaced for each test; subclasses may stop it and start another on the same port.
     */
    protected BackendServer server;
    /**
     * Set only by failEveryRequestWith.
     */
    private HttpServer failing;

    @Before
    public void startBackend() {
        // Port 0 picks a free port, so each test gets a fresh server with fresh state.
        server = BackendServer.start(0);
        System.setProperty("beautybox.backend.url", server.url());
        // The app keeps these for the whole process; each test starts signed out.
        BaseActivity.firebaseToken = null;
        BaseActivity.userType = null;
    }

    @After
    public void stopBackend() {
        server.stop();
        // Stopped with no delay.
        if (failing != null)
            failing.stop(0);
        // Answers still on their way land in this test, not in the next one's start.
        idle();
    }

    /** Stops the backend and answers every request on its port with this status instead. */
    protected void failEveryRequestWith(int status) {
        // Reuses the port, so the address the app already holds now reaches the failing server.
        int port = URI.create(server.url()).getPort();
        // Stopped first so the port is free to bind.
        server.stop();
        try {
            failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        failing.createContext("/", exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        failing.start();
    }

    /** Runs the main looper until the condition holds, letting the backend's answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds of idling then sleeping 25 ms, about five seconds in all. The condition
        // is checked right after each idle, so one that already holds returns without sleeping.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reaching the limit fails the test.
        throw new AssertionError("condition not reached");
    }

    protected static void idle() {
        // One idle pass, then eight rounds of a 25 ms sleep and an idle, about 200 ms, for answers
        // already in flight.
        waitFor(() -> true);
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Fills in and submits the sign-in screen that the activity started, and hands its result back. */
    protected static void completeSignIn(Activity activity, String name, String email) {
        // Takes the next intent started for result, so a later call sees the one after it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), request.intent.getComponent().getClassName());
        // The sign-in screen is built from the very intent the activity sent.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        View root = signIn.getWindow().getDecorView();
        ((EditText) root.findViewWithTag("name")).setText(name);
        ((EditText) root.findViewWithTag("email")).setText(email);
        root.findViewWithTag("sign_in").performClick();
        // A finishing sign-in screen shows the form was accepted.
        assertTrue(signIn.isFinishing());
        // Hands the sign-in result back to the activity under the original intent, as the platform
        // would.
        shadowOf(activity).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        idle();
    }

    /** Signs in from the launcher's button and returns the desktop it opens. */
    protected BBDesktopActivity signInToDesktop(String name, String email) {
        BeautyBoxMainActivity main = Robolectric.buildActivity(BeautyBoxMainActivity.class).setup().get();
        View button = main.findViewById(R.id.buttonBB);
        // The launcher attaches its click listener later, so the click waits until the listener is
        // there.
        waitFor(() -> shadowOf(button).getOnClickListener() != null);
        button.performClick();
        completeSignIn(main, name, email);
        // A one-slot array lets the lambda keep the intent it finds.
        Intent[] desktop = new Intent[1];
        // Each poll takes the next started intent, and the loop stops at the first one.
        waitFor(() -> (desktop[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(BBDesktopActivity.class.getName(), desktop[0].getComponent().getClassName());
        // The desktop is built from that intent and idled so its first loads can arrive.
        BBDesktopActivity activity = Robolectric.buildActivity(BBDesktopActivity.class, desktop[0]).setup().get();
        idle();
        return activity;
    }
}
