/*
 * Drives the welcome screen from a fresh launch and checks which screen it hands on to. Without a
 * usable saved user it must open the login screen. With one it must open the main screen, carrying
 * a view link's query values as extras. Each case starts WelcomeActivity, advances the main
 * looper's clock past the screen's delayed start, and then reads the next started intent. The last
 * case finishes the screen early, once before the delay and once while an ad file exists, and
 * checks that no intent follows.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.time.Duration;

public class LaunchTest extends AppTestBase {

    /**
     * Advances the paused main looper by 1600 ms so the welcome screen's delayed start runs inside
     * the test. next then returns the intent the screen started, or null if it started none.
     */
    private Intent launch(Intent intent) {
        WelcomeActivity welcome = start(WelcomeActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return next(welcome);
    }

    @Test
    public void withoutSavedUserOpensLogin() {
        Intent next = launch(new Intent(app(), WelcomeActivity.class));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedUserOpensMainWithTheLinkHandedOn() {
        // Saves a user with a mobile and two further values. The link's id and name query
        // parameters must reach the main screen's intent as string extras.
        loggedIn("13800000001", "2", "1");
        Intent next = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("fatrabbit://open?id=7&name=detail")));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("id"));
        assertEquals("detail", next.getStringExtra("name"));
    }

    @Test
    public void savedUserWithoutPhoneOrRoleOpensLoginAsAfterTheAd() {
        // An empty mobile must be refused. The second call supplies a mobile but different second
        // and third values, and it still expects login, so those values are checked as well as the
        // phone.
        loggedIn("", "2", "1");
        assertEquals(LoginActivity.class.getName(), launch(new Intent(app(), WelcomeActivity.class)).getComponent().getClassName());
        loggedIn("13800000002", "3", "2");
        assertEquals(LoginActivity.class.getName(), launch(new Intent(app(), WelcomeActivity.class)).getComponent().getClassName());
    }

    /** ImageView shadow (@Config shadows) that keeps no image: this host's decoder can't open the ad's file. */
    @Implements(ImageView.class)
    public static class NoImage extends ShadowView {
        @Implementation
        protected void setImageURI(Uri uri) {
        }
    }

    /** Leaving before the delayed start, or during the ad's countdown, opens no screen later. */
    @Test
    @Config(shadows = NoImage.class)
    public void leavingTheWelcomeScreenOpensNothingLater() throws Exception {
        // The screen is finished and destroyed before the looper is advanced. Any delayed start
        // queued during setup therefore comes due only after the screen is gone, and next must
        // report nothing.
        ActivityController<WelcomeActivity> early = Robolectric.buildActivity(WelcomeActivity.class).setup();
        early.get().finish();
        early.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNull(next(early.get()));

        // An empty file at this path gives the screen an ad to show; the directory name is joined
        // to the pictures path with no separator. NoImage keeps the empty file from being decoded.
        File ad = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "fat_rabbit", "advertise.jpg");
        ad.getParentFile().mkdirs();
        ad.createNewFile();
        ActivityController<WelcomeActivity> during = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Advancing 1600 ms gets past the delayed start and into the ad's countdown before the
        // screen is finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        during.get().finish();
        during.pause().stop().destroy();
        Thread.sleep(4500); // the countdown's ticks come each second on their own thread
        // Runs the main-thread work the ticks posted while the test slept. The ad file is then
        // removed so later tests don't find it.
        idle();
        ad.delete();
        assertNull(next(during.get()));
    }
}
