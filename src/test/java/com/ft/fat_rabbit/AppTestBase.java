/*
 * Base class for every app test here. Before each test it starts a new BackendServer, points the
 * base_url system property at it, and records each activity created. After each test it cancels
 * those activities' Timers, logs out of IM, cancels in-flight HTTP calls, tears down Glide and
 * stops the server. Helpers follow one rule: nothing a test reads changes until the main looper is
 * idled. start and click therefore call settle, which drains the Retrofit dispatcher and then
 * idles. waitFor instead polls a condition between idles.
 */
package com.ft.fat_rabbit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import backend.BackendServer;
import io.rong.imkit.RongIM;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Runs each test against a fresh backend stand-in on a free port, which the app's base URL setting
 * points at. Retrofit answers on OkHttp's threads and posts to the main looper, so waitFor idles
 * the main looper until the condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Created anew for each test. Subclasses use its store() and route() to seed data and change
     * answers.
     */
    protected BackendServer server;

    /**
     * Filled by the lifecycle callback below and read by stopCountdowns.
     */
    private final List<Activity> created = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port, which port() then reports.
        server = new BackendServer().start(0);
        System.setProperty("fat_rabbit.base_url", "http://127.0.0.1:" + server.port() + "/");
        // Registered on each test's application object, so every activity created during the test
        // lands in created.
        app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                created.add(activity);
            }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** The SMS-code countdowns (java.util.Timer) that screens leave running end with the test. */
    @After
    public void stopCountdowns() throws Exception {
        // Checks only each activity class's own declared fields, not inherited ones, and only
        // fields whose type is exactly Timer.
        for (Activity activity : created) {
            for (Field field : activity.getClass().getDeclaredFields()) {
                if (field.getType() == Timer.class) {
                    field.setAccessible(true);
                    Timer timer = (Timer) field.get(activity);
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        }
    }

    /** Drops the IM conversations a test held. */
    @After
    public void leaveChats() {
        RongIM.getInstance().logout();
    }

    /** Lets no answer of this test's calls or image loads reach the next test's main looper. */
    @After
    public void stopBackend() throws Exception {
        // Assumes that Retrofit's call factory is an OkHttpClient; the cast fails otherwise.
        Dispatcher calls = ((OkHttpClient) RetrofitUtils.getInstance().callFactory()).dispatcher();
        calls.cancelAll();
        // Polls with no time limit until cancelled calls have actually stopped running, so no
        // answer is posted after the server stops.
        while (calls.runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        Glide.tearDown();
        server.stop();
    }

    protected MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Registers a user in the backend stand-in and keeps it as the app's logged-in user. */
    protected Map<String, Object> loggedIn(String mobile, String role, String type) {
        // Every user made here has the password pw123456. The signIn answer is round-tripped
        // through Gson, so the LoginBean holds exactly the JSON fields the server returns.
        Map<String, Object> user = server.store().addUser(mobile, "pw123456", role, type);
        Gson gson = new Gson();
        app().setLoginDataBean(gson.fromJson(gson.toJson(server.store().signIn(user)), LoginBean.class));
        return user;
    }

    /** Starts the screen and lets its first calls to the backend answer. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before settle lets its first
        // requests answer.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the backend answers on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 5000 ms. The condition is checked after every idle, so one that already
        // holds returns after a single idle.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    /** Waits (5 s at most) until no call to the backend is in flight and the answers have been applied. */
    protected static void settle() {
        Dispatcher calls = ((OkHttpClient) RetrofitUtils.getInstance().callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 5000;
        do {
            // Parks 10 ms per round while calls run. Answers applied by idle may start new calls,
            // so the outer loop repeats. Both loops share one 5 s deadline, and on timeout settle
            // returns without failing.
            while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                LockSupport.parkNanos(10_000_000);
            }
            idle();
        } while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end);
    }

    /** The next activity the given one started, or null. */
    protected static Intent next(Activity activity) {
        // Consumes the Intent: two calls after a single start give the Intent and then null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks a view once the screen's calls to the backend have answered, as a user waits for them. */
    protected static void click(Activity activity, int id) {
        settle();
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row at position of a list, laid out, or null when it is not there yet. */
    protected static View row(RecyclerView list, int position) {
        // Measures and lays out at a fixed 1080×5000 pixels so the list binds its rows. A position
        // whose row was not bound in that space gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    protected static View row(Activity activity, int list, int position) {
        return row((RecyclerView) activity.findViewById(list), position);
    }

    protected static String token(Map<String, Object> user) {
        return (String) user.get("user_token");
    }

    /** A text part of a multipart call. */
    protected static RequestBody part(String value) {
        // The part carries no media type.
        return RequestBody.create(null, value);
    }

    /**
     * Holds the NetworkInfo saved by online(false) for online(true) to restore. Calling
     * online(true) first restores null, which leaves the device offline.
     */
    private NetworkInfo network;

    /** Takes the device's network away (false), or gives back the one it had (true). */
    protected void online(boolean on) {
        ConnectivityManager manager = app().getSystemService(ConnectivityManager.class);
        if (!on) {
            // Example: online(false) saves the current NetworkInfo and sets none; a later
            // online(true) puts the saved one back.
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    /** Geocoder shadow (@Config shadows) that answers the addresses set here. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static and shared by every test that uses this shadow; nothing here clears it between
         * tests.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double la, double lo, int max) {
            // Ignores the coordinates and the max count, and returns the same list for every
            // query.
            return addresses;
        }

        @Implementation
        protected void getFromLocationName(String n, int max, Geocoder.GeocodeListener l) {
            // Calls the listener synchronously, on the caller's thread.
            l.onGeocode(addresses);
        }
    }
}
