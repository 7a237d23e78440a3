/*
 * Starts the backend server on the port set by backend.port, or on a free port, and points the app
 * at it through a system property. It then launches WelcomeActivity in Robolectric and keeps
 * building whichever activity the current screen started, until no screen starts another. The last
 * screen's decor view is drawn into a bitmap, written out as a PNG, and walked to print its
 * visible texts. The base URL property has to be set before the first activity is built.
 */
package com.ft.fat_rabbit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ft.fat_rabbit.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The start command (README): runs the app from its launcher in Robolectric against the backend
 * stand-in, follows the screens it opens, saves target/start.png and prints the screen's texts.
 * Not a test: `mvn test` leaves it out; `mvn -q test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 asks for any free port; server.port() below reports the port actually bound, so
        // the URL is right either way.
        BackendServer server = new BackendServer().start(Integer.getInteger("backend.port", 0));
        System.setProperty("fat_rabbit.base_url", "http://127.0.0.1:" + server.port() + "/");
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().visible().get();
        // Two seconds of main-looper time lets delayed work run, so a screen that starts its
        // successor after a delay has done so before it is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next;
        // Each pass takes the current screen's pending start intent and builds that class with the
        // intent. The loop ends on the first screen that started nothing.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        View root = screen.getWindow().getDecorView();
        // The size comes from the decor view's layout under the configured qualifiers;
        // createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (saved target/start.png)");
        printTexts(root);
        server.stop();
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE is skipped along with its whole
     * subtree. Empty TextViews are skipped too, and these include subclasses such as EditText and
     * Button.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
