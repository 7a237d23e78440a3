/*
 * Exercises MainActivity: bottom-tab switching and which fragment is visible, and the my tab's
 * redirect to login when no user is saved. It also covers the update offer when the server reports
 * a newer version, closing on a local exit broadcast, and storing a fetched advert. Tab changes go
 * through the BottomNavigationView and are followed by idle, so fragment transactions have run
 * before shownFragment reads the fragment manager. The server version is passed as a system
 * property, and clearVersion removes it after every test so it cannot reach the next one.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.ui.fragment.FindWorkFragment;
import com.ft.fat_rabbit.ui.fragment.GetWorkerFragment;
import com.ft.fat_rabbit.ui.fragment.HomeFragment;
import com.ft.fat_rabbit.ui.fragment.MessageFragment;
import com.ft.fat_rabbit.ui.fragment.MyFragment;
import com.ft.fat_rabbit.utils.ELS;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;

import backend.Accounts;
import update.UpdateAppActivity;

public class MainScreenTest extends AppTestBase {

    @After
    public void clearVersion() {
        System.clearProperty("backend.version");
    }

    /**
     * Returns the class of the first fragment in the manager's list that reports isVisible, or
     * null when none does. With several fragments attached, only the one on show should qualify.
     */
    private Class<?> shownFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    private void select(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        idle();
    }

    @Test
    public void theFiveTabsSwitchTheirFragments() {
        loggedIn("13800000001", "1", "1");
        MainActivity main = start(MainActivity.class);
        assertEquals(HomeFragment.class, shownFragment(main));
        select(main, R.id.find_work);
        assertEquals(FindWorkFragment.class, shownFragment(main));
        select(main, R.id.talk);
        assertEquals(MessageFragment.class, shownFragment(main));
        select(main, R.id.find_worker);
        assertEquals(GetWorkerFragment.class, shownFragment(main));
        select(main, R.id.my);
        assertEquals(MyFragment.class, shownFragment(main));
        select(main, R.id.home);
        assertEquals(HomeFragment.class, shownFragment(main));
    }

    @Test
    public void theMyTabSendsAUserWhoIsNotLoggedInToLogin() {
        MainActivity main = start(MainActivity.class);
        // Consumes any intent started during launch, so the next call sees only what the my tab
        // starts.
        next(main);
        select(main, R.id.my);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerServerVersionShowsTheUpdateDialog() throws Exception {
        offersTheUpdate("2.0");
    }

    @Test
    public void aThreePartServerVersionIsComparedPartByPart() throws Exception {
        // A three-part version must be split and compared part by part to be offered as newer.
        offersTheUpdate("1.0.1");
    }

    @Test
    public void theExitBroadcastClosesTheMainScreen() {
        loggedIn("13800000001", "1", "1");
        MainActivity main = start(MainActivity.class);
        // Sent through LocalBroadcastManager, so only receivers registered with that manager get
        // it. idle delivers it on the main looper.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("exit"));
        idle();
        assertTrue(main.isFinishing());
    }

    private void offersTheUpdate(String version) throws Exception {
        System.setProperty("backend.version", version);
        loggedIn("13800000001", "1", "1");
        start(MainActivity.class);
        // Advances the main looper 600 ms so posted delayed work can run, then polls.
        // getNextStartedActivity consumes intents one at a time, so other screens started first
        // are passed over until the update activity appears or waitFor gives up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> {
            Intent started = shadowOf(app()).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(UpdateAppActivity.class.getName());
        });
    }

    @Test
    public void theAdvertIsFetchedAndKept() throws Exception {
        // The advert set on the Accounts domain must be fetched by the main screen and its id and
        // link kept through ELS. The id becoming non-empty marks that the answer was stored.
        server.domain(Accounts.class).setAdvert("/ads/spring.jpg", "https://example.org/spring");
        loggedIn("13800000001", "1", "1");
        MainActivity main = start(MainActivity.class);
        waitFor(() -> !ELS.getInstance(main).getStringData("advertise_id").equals(""));
        assertEquals("https://example.org/spring", ELS.getInstance(main).getStringData("link"));
    }
}
