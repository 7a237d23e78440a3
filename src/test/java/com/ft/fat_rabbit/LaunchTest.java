package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.ui.activity.WelcomeActivity;

import org.junit.Test;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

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
        loggedIn("13800000001", "2", "1");
        Intent next = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("fatrabbit://open?id=7&name=detail")));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("id"));
        assertEquals("detail", next.getStringExtra("name"));
    }
}
