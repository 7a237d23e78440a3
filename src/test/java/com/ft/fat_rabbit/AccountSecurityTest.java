/*
 * Exercises the account-and-security screen and the screens it opens: changing the login password,
 * setting a payment password with an SMS code, binding and unbinding WeChat and QQ, and closing
 * the account. Each test logs in with loggedIn, whose returned map is the backend's record, so
 * asserts on it see what the server changed. els reads what the app saved locally through ELS.
 * Third-party sign-ins come from identities set on UMShareAPI, which the @After hook clears.
 * WeChat rows go through a confirm dialog, while the QQ row acts on a single click.
 */
package com.ft.fat_rabbit;

import static com.ft.fat_rabbit.AccountRegisterTest.fill;
import static com.ft.fat_rabbit.AccountRegisterTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.ft.fat_rabbit.ui.activity.ChangePasswordActivity;
import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.NumberSafeActivity;
import com.ft.fat_rabbit.ui.activity.PaySecretActivity;
import com.ft.fat_rabbit.ui.activity.ResetNumberActivity;
import com.ft.fat_rabbit.utils.ELS;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Account and security (NumberSafeActivity): passwords, WeChat/QQ binding, closing the account. */
public class AccountSecurityTest extends AppTestBase {

    @After
    public void signOutOfWeChatAndQQ() {
        // Clears both identities so a later test starts with neither signed in.
        UMShareAPI.setSignedInIdentity(SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.setSignedInIdentity(SHARE_MEDIA.QQ, null);
    }

    /**
     * Clicks the positive button of whichever dialog was shown last, then idles so the tasks that
     * click posted run.
     */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        idle();
    }

    /**
     * Reads the app's locally saved string for key. Cleared keys are compared against "".
     */
    private String els(String key) {
        return ELS.getInstance(app()).getStringData(key);
    }

    @Test
    public void loginPasswordChangesAfterTheOldOneIsChecked() throws Exception {
        Map<String, Object> user = loggedIn("13900000011", "2", "1");
        NumberSafeActivity safe = start(NumberSafeActivity.class);
        click(safe, R.id.change_password);
        ChangePasswordActivity change = start(ChangePasswordActivity.class, next(safe));
        fill(change, R.id.editText1, "wrong");
        fill(change, R.id.editText3, "newpass1");
        fill(change, R.id.editText4, "newpass1");
        click(change, R.id.button2);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // After a wrong old password, the record keeps the password loggedIn gave it, and the
        // screen stays open.
        assertEquals("pw123456", user.get("_password"));

        // Only the old-password field is retyped; the two new-password fields keep the text typed
        // before.
        fill(change, R.id.editText1, "pw123456");
        click(change, R.id.button2);
        waitFor(change::isFinishing);
        assertEquals("newpass1", user.get("_password"));
    }

    @Test
    public void paymentPasswordIsSetWithAnSmsCodeAndTheLabelTurnsToChange() throws Exception {
        Map<String, Object> user = loggedIn("13900000012", "2", "1");
        // Built through a controller rather than start so the test can later pause and resume it
        // to refresh the label.
        ActivityController<NumberSafeActivity> controller = Robolectric.buildActivity(NumberSafeActivity.class).setup();
        NumberSafeActivity safe = controller.get();
        assertEquals("设置支付密码", text(safe, R.id.set_pay_text));
        click(safe, R.id.set_pay_text);
        PaySecretActivity pay = start(PaySecretActivity.class, next(safe));
        // The screen shows the logged-in user's mobile without any typing.
        assertEquals("13900000012", text(pay, R.id.phone_num));
        click(pay, R.id.button_code);
        waitFor(() -> server.store().lastCode("13900000012") != null);
        fill(pay, R.id.editText2, server.store().lastCode("13900000012"));
        fill(pay, R.id.editText3, "246810");
        click(pay, R.id.submit_button);
        waitFor(pay::isFinishing);
        assertEquals("246810", user.get("_payment_code"));
        // Locally the app keeps only a "1" flag under payment_code, not the password itself.
        assertEquals("1", els("payment_code"));

        // The label must change after a pause and resume of the same instance, with no new screen.
        controller.pause().resume();
        assertEquals("修改支付密码", text(safe, R.id.set_pay_text));
    }

    @Test
    public void weChatAndQQAreBoundAndUnbound() throws Exception {
        Map<String, Object> user = loggedIn("13900000013", "2", "1");
        Map<String, String> weChat = new HashMap<>();
        weChat.put("openid", "wx-open-3");
        weChat.put("unionid", "wx-union-3");
        UMShareAPI.setSignedInIdentity(SHARE_MEDIA.WEIXIN, weChat);
        Map<String, String> qq = new HashMap<>();
        qq.put("openid", "qq-open-3");
        qq.put("uid", "qq-uid-3");
        UMShareAPI.setSignedInIdentity(SHARE_MEDIA.QQ, qq);
        NumberSafeActivity safe = start(NumberSafeActivity.class);

        click(safe, R.id.weixin_bind_layout);
        confirmDialog();
        // The answer to the bind request arrives off the main thread, so the row text is polled
        // rather than read once.
        waitFor(() -> text(safe, R.id.weixin_bind).equals("已绑定"));
        assertEquals("wx-open-3", user.get("wechat_key"));
        // The backend stores the openid, while ELS keeps the unionid for WeChat; QQ follows the
        // same split with its uid.
        assertEquals("wx-union-3", els("wechat_key"));
        click(safe, R.id.qq_bind);
        waitFor(() -> text(safe, R.id.qq_bind).equals("已绑定"));
        assertEquals("qq-open-3", user.get("qq_key"));
        assertEquals("qq-uid-3", els("qq_key"));

        // Clicking a bound WeChat row again unbinds it, through the same confirm dialog.
        click(safe, R.id.weixin_bind_layout);
        confirmDialog();
        waitFor(() -> text(safe, R.id.weixin_bind).equals("未绑定"));
        click(safe, R.id.qq_bind);
        waitFor(() -> text(safe, R.id.qq_bind).equals("未绑定"));
        assertEquals("", user.get("wechat_key"));
        assertEquals("", user.get("qq_key"));
        // Concatenating both values checks that both are empty in one assert.
        assertEquals("", els("wechat_key") + els("qq_key"));
    }

    /** WeChat without a unionid and QQ without a uid leave no key; a bind answered with no body shows a toast. */
    @Test
    public void aSignInWithoutItsKeyLetsTheRowsBindAgain() throws Exception {
        loggedIn("13900000015", "2", "1");
        // Each identity carries only an openid, so there is no unionid or uid for the app to keep.
        UMShareAPI.setSignedInIdentity(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-open-5"));
        UMShareAPI.setSignedInIdentity(SHARE_MEDIA.QQ, Collections.singletonMap("openid", "qq-open-5"));
        NumberSafeActivity safe = start(NumberSafeActivity.class);
        click(safe, R.id.weixin_bind_layout);
        confirmDialog();
        click(safe, R.id.qq_bind);
        // Both rows still show as bound, even though nothing was kept locally.
        waitFor(() -> text(safe, R.id.weixin_bind).equals("已绑定") && text(safe, R.id.qq_bind).equals("已绑定"));

        // From here on, every personal/thirdparty request gets this null answer.
        server.route("personal/thirdparty", req -> null);
        click(safe, R.id.weixin_bind_layout);
        // Clicking the WeChat row again offers binding instead of unbinding, as the dialog's
        // message shows.
        assertEquals("是否绑定微信？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_custom_message));
        confirmDialog();
        waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Without the reset, the WeChat toast already shown would satisfy the QQ wait at once.
        ShadowToast.reset();
        click(safe, R.id.qq_bind);
        waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void closingTheAccountReturnsToLoginWithTheUserCleared() throws Exception {
        Map<String, Object> user = loggedIn("13900000014", "2", "1");
        NumberSafeActivity safe = start(NumberSafeActivity.class);
        click(safe, R.id.reset_number_button);
        ResetNumberActivity reset = start(ResetNumberActivity.class, next(safe));
        // The reset screen's title repeats the label of the button that opened it.
        assertEquals(text(reset, R.id.title), text(safe, R.id.reset_number_button));
        click(reset, R.id.reset_button);
        confirmDialog();
        Intent login = started(reset);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The token must be blank in ELS, in the in-memory bean and in the held record, and the
        // user must be gone from the store.
        assertEquals("", els("user_token"));
        assertEquals("", app().getLoginDataBean().user_token);
        assertNull(server.store().userByMobile("13900000014"));
        assertEquals("", user.get("user_token"));
    }
}
