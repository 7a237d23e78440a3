/*
 * Checks the login screen against the test server's user store. A password login and an SMS-code
 * login must each end on the main screen, a wrong password must show the server's toast, and empty
 * fields must be rejected before any request. fill starts LoginActivity and types the mobile and
 * password. A click sends its request off the main thread, so the tests poll with waitFor until
 * the app's login bean, the latest toast or the store changes, and only then assert.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.utils.ELS;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private LoginActivity fill(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone_edit)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        return login;
    }

    @Test
    public void passwordLoginKeepsTheUserAndOpensMain() throws Exception {
        // Adds a user to the server store with a mobile, a password and two role values, before
        // the screen is started.
        server.store().addUser("13800000001", "secret1", "1", "1");
        LoginActivity login = fill("13800000001", "secret1");
        click(login, R.id.login_button);
        // user_token is an empty string until the login answer has been handled, so the test polls
        // for it instead of using a fixed delay.
        waitFor(() -> !app().getLoginDataBean().user_token.equals(""));
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        // Both the mobile and the same token held in memory must also be persisted through ELS
        // under these keys.
        assertEquals("13800000001", ELS.getInstance(login).getStringData("mobile"));
        assertEquals(app().getLoginDataBean().user_token, ELS.getInstance(login).getStringData("user_token"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        server.store().addUser("13800000001", "secret1", "1", "1");
        LoginActivity login = fill("13800000001", "wrong");
        click(login, R.id.login_button);
        // The toast must carry the server's own message text, and no next screen may have been
        // started.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(login));
    }

    @Test
    public void emptyFieldsAreCaughtBeforeAnyCall() throws Exception {
        server.store().addUser("13800000001", "secret1", "1", "1");
        LoginActivity login = fill("", "secret1");
        click(login, R.id.login_button);
        // The empty mobile is caught synchronously on click, so the toast can be read without
        // waiting.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.phone_edit)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password_edit)).setText("");
        click(login, R.id.login_button);
        // Sleeps and idles so that any request sent by mistake has time to reach the server. The
        // stored token staying empty then shows that no login call was made.
        Thread.sleep(300);
        idle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.store().userByMobile("13800000001").get("user_token"));
    }

    @Test
    public void smsCodeLoginSignsInWithTheCodeSent() throws Exception {
        server.store().addUser("13800000002", "", "2", "1");
        LoginActivity login = fill("13800000002", "");
        // Switches to the code tab before asking for a code. The server store keeps the last code
        // sent for each mobile, which the test reads back and types in.
        click(login, R.id.code_tab);
        click(login, R.id.button_code);
        waitFor(() -> server.store().lastCode("13800000002") != null);
        String code = server.store().lastCode("13800000002");
        ((EditText) login.findViewById(R.id.code_edit)).setText(code);
        click(login, R.id.login_button);
        // The user was added with an empty password, so only the code login can set the bean's
        // mobile to this number.
        waitFor(() -> "13800000002".equals(app().getLoginDataBean().mobile));
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }
}
