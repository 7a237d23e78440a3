/*
 * Drives the login, registration-choice, personal and company registration and WeChat
 * phone-binding screens end to end against the test backend. It checks both where each screen goes
 * next and the records the backend stored. Each test moves from screen to screen by starting the
 * next one with the Intent the previous one fired, read through next or started. Fields are filled
 * by view id, and outcomes are confirmed by waiting on toasts, dialogs, finishing state or
 * server.store(). SMS codes are never invented: code clicks the send button and reads back
 * whatever the backend recorded for that mobile.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.ui.activity.PersonalRegisterActivity;
import com.ft.fat_rabbit.ui.activity.RegisterActivity;
import com.ft.fat_rabbit.ui.activity.RegisterSelectActivity;
import com.ft.fat_rabbit.ui.activity.ThridBindingActivity;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wildma.pictureselector.PictureSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Registration (person, company) and WeChat sign-in with binding a phone, from the login screen. */
public class AccountRegisterTest extends AppTestBase {

    /**
     * Clears the WeChat identity that weChatSignInBindsAPhoneAndThenChoosesTheRole sets, so a
     * later test does not start already signed in.
     */
    @After
    public void signOutOfWeChat() {
        UMShareAPI.setSignedInIdentity(SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * Static so that AccountSecurityTest can import it. The id must name an EditText, or the cast
     * throws.
     */
    static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the activity to start another one and answers its intent. */
    static Intent started(Activity activity) throws Exception {
        // A one-element array lets the lambda store the Intent it polled, since a lambda may only
        // capture effectively final locals. Each poll consumes one started Intent, so the first
        // non-null one is the one kept and returned.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = next(activity)) != null);
        return next[0];
    }

    /** Asks the server for an SMS code for mobile by a click and answers the code it "sent". */
    String code(Activity activity, int button, String mobile) throws Exception {
        // click first settles any calls already in flight, so the send request is the only new
        // one.
        click(activity, button);
        // Polls the store instead of calling settle, because the code only exists once the backend
        // has handled the request.
        waitFor(() -> server.store().lastCode(mobile) != null);
        // Lets the screen apply the send answer before the test types the code into it.
        settle();
        return server.store().lastCode(mobile);
    }

    @Test
    public void personRegistersAsEmployerAndThenLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.register_text);
        RegisterSelectActivity select = start(RegisterSelectActivity.class, next(login));
        click(select, R.id.person_layout);
        PersonalRegisterActivity register = start(PersonalRegisterActivity.class, next(select));
        click(register, R.id.person_layout);
        fill(register, R.id.editText1, "13900000001");
        fill(register, R.id.editText2, code(register, R.id.button1, "13900000001"));
        fill(register, R.id.password_edit, "secret1");
        // Every registration here ticks if_check_layout before submitting, in both the success and
        // refusal paths.
        click(register, R.id.if_check_layout);
        click(register, R.id.personal_register_button);
        // Finishing is the signal that registration succeeded, and the store is only read after
        // it.
        waitFor(register::isFinishing);
        Map<String, Object> user = server.store().userByMobile("13900000001");
        // The record's fields are stored as strings. After worker_radio is chosen, the WeChat test
        // below expects user_role "2", while this path must store "1".
        assertEquals("1", user.get("user_role"));
        assertEquals("1", user.get("user_type"));

        // A fresh LoginActivity is started because the registration screen has finished. Signing
        // in with the new password must lead to MainActivity.
        LoginActivity again = start(LoginActivity.class);
        fill(again, R.id.phone_edit, "13900000001");
        fill(again, R.id.password_edit, "secret1");
        click(again, R.id.login_button);
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void registrationRefusesATakenMobile() throws Exception {
        // Seeds the only user up front, so users.size() staying at 1 proves that no second record
        // was made.
        server.store().addUser("13900000002", "pw", "2", "1");
        PersonalRegisterActivity register = start(PersonalRegisterActivity.class);
        fill(register, R.id.editText1, "13900000002");
        // A code is typed without ever requesting one. The test only expects the refusal, so the
        // code's value is not what it checks.
        fill(register, R.id.editText2, "123456");
        fill(register, R.id.password_edit, "secret1");
        click(register, R.id.if_check_layout);
        click(register, R.id.personal_register_button);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertEquals(1, server.store().users.size());
    }

    /** Also: a pending company stays pending after a restart (ELS kept audit "1"). */
    @Test
    public void companyRegistersWithItsLicenceAndStaysPendingAfterRestart() throws Exception {
        RegisterSelectActivity select = start(RegisterSelectActivity.class);
        click(select, R.id.company_layout);
        RegisterActivity register = start(RegisterActivity.class, next(select));
        fill(register, R.id.editText1, "13900000004");
        fill(register, R.id.editText2, code(register, R.id.button1, "13900000004"));
        fill(register, R.id.editText3, "secret1");
        fill(register, R.id.company_edit, "兔子建筑");
        fill(register, R.id.company_leader, "张三");
        fill(register, R.id.company_count, "6222000011112222");
        click(register, R.id.if_check_layout);
        // The licence picture must be attached before button2 submits the form.
        pickPicture(register, R.id.upload_company);
        click(register, R.id.button2);
        // The CustomDialog appearing is what marks the submission as handled.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);

        Map<String, Object> user = server.store().userByMobile("13900000004");
        assertEquals("0", user.get("user_type"));
        assertEquals("1", user.get("user_role"));
        assertEquals("兔子建筑", user.get("company"));
        assertEquals("0", user.get("audit"));
        // substring(1) drops the first character of _license_id before the store is asked for the
        // file. A non-empty byte array proves the picture's bytes reached the backend.
        assertTrue(server.store().file(((String) user.get("_license_id")).substring(1)).length > 0);
        // Calling onCreate again on the same application reloads its login state, which here acts
        // as the restart. The audit value must still read "0" afterwards.
        app().onCreate();
        assertEquals("0", app().getLoginDataBean().audit);
    }

    /** Picks a picture through the picture-selector stand-in and the system picker. */
    private void pickPicture(RegisterActivity register, int button) throws Exception {
        // The click starts the picture selector for a result. getNextStartedActivityForResult
        // hands back that Intent, so the answer can later be matched to it.
        click(register, button);
        ShadowActivity.IntentForResult selector = shadowOf(register).getNextStartedActivityForResult();
        // Starts PictureSelectActivity with the very Intent it was sent, so its own flow runs.
        PictureSelectActivity picker = start(PictureSelectActivity.class, selector.intent);
        File file = new File(register.getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 40×40 PNG into the cache directory, so the file the picker returns can
            // be read.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker Intent that the selector started with the file's Uri and RESULT_OK,
        // as if the user had chosen it.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // Relays the selector's own result back to RegisterActivity under the original Intent,
        // completing the chain Android would run.
        shadowOf(register).receiveResult(selector.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void companyResubmissionIsPrefilledFromTheServer() throws Exception {
        // Role "1" with type "0" matches the shape the company registration above stores.
        Map<String, Object> user = loggedIn("13900000005", "1", "0");
        user.put("company", "兔子建筑");
        user.put("principal", "张三");
        user.put("_account", "6222000011112222");
        user.put("_license_id", "/uploads/company/licence.jpg");
        user.put("_business_id", "");
        // With bind and if_change set, the screen loads its fields from the server and hides
        // mobile_layout, as the asserts below check.
        Intent intent = new Intent(app(), RegisterActivity.class).putExtra("bind", true).putExtra("if_change", true);
        RegisterActivity register = start(RegisterActivity.class, intent);
        waitFor(() -> text(register, R.id.company_edit).equals("兔子建筑"));
        assertEquals("张三", text(register, R.id.company_leader));
        assertEquals("6222000011112222", text(register, R.id.company_count));
        assertEquals(View.GONE, register.findViewById(R.id.mobile_layout).getVisibility());
        // The saved licence can't be fetched here (its host is not the stand-in): it must be picked again.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.toString(s).contains("RegisterActivity$")));
        click(register, R.id.if_check_layout);
        click(register, R.id.button2);
        // The toast is read straight after the click, with no waiting, because the refusal comes
        // without a backend call.
        assertEquals("请上传营业证书", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatSignInBindsAPhoneAndThenChoosesTheRole() throws Exception {
        Map<String, String> weChat = new HashMap<>();
        weChat.put("openid", "wx-open-1");
        weChat.put("unionid", "wx-union-1");
        weChat.put("name", "兔兔");
        // The weixin_login click gets this map back as the signed-in WeChat identity.
        UMShareAPI.setSignedInIdentity(SHARE_MEDIA.WEIXIN, weChat);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.weixin_login);
        // Login starts the binding screen, and the test opens it with the exact Intent login
        // fired.
        ThridBindingActivity bind = start(ThridBindingActivity.class, started(login));
        fill(bind, R.id.editText1, "13900000006");
        fill(bind, R.id.editText2, code(bind, R.id.button_code, "13900000006"));
        fill(bind, R.id.editText3, "secret1");
        click(bind, R.id.submit_button);
        Intent fast = started(bind);
        // The isFast extra must reach the role-choice screen that opens next.
        assertTrue(fast.getBooleanExtra("isFast", false));

        RegisterSelectActivity select = start(RegisterSelectActivity.class, fast);
        ((RadioButton) select.findViewById(R.id.worker_radio)).setChecked(true);
        click(select, R.id.person_layout);
        assertEquals(MainActivity.class.getName(), started(select).getComponent().getClassName());
        Map<String, Object> user = server.store().userByMobile("13900000006");
        // The record keeps the openid as wechat_key, whereas AccountSecurityTest finds the unionid
        // saved locally.
        assertEquals("wx-open-1", user.get("wechat_key"));
        assertEquals("2", user.get("user_role"));
        assertEquals("1", user.get("user_type"));
        // The in-memory login bean must reflect the chosen role too, not only the backend record.
        assertEquals("2", app().getLoginDataBean().user_role);
    }

    /** The open MainActivity, stopped under the binding screen, hears its LOGIN_STATUS_ACTION and goes home; a closed one doesn't. */
    @Test
    public void bindingAPhoneFromMainTakesTheOpenMainHome() throws Exception {
        // An empty mobile means the user has no phone yet; the binding fills it in, as the last
        // assert checks.
        Map<String, Object> user = loggedIn("", "2", "1");
        user.put("wechat_key", "wx-open-2");
        app().getLoginDataBean().wechat_key = "wx-open-2";
        // The first MainActivity gets a second of looper time and is then destroyed. It is the
        // closed one that must not react.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        closed.pause().stop().destroy();
        ActivityController<MainActivity> open = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = open.get();
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigationView);
        // Moving to find_work makes the later return to R.id.home visible as a change on this same
        // tabs view.
        tabs.setSelectedItemId(R.id.find_work);
        // Lets the home list's delayed reload go out before the binding gives a new user_token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each next call removes one Intent from main's queue, so the empty body simply drains it.
        while (next(main) != null) {
            // drops its permission requests
        }
        // Saving state and stopping without destroying leaves main alive but stopped, as it is
        // under another screen.
        open.pause().saveInstanceState(new Bundle()).stop();

        ThridBindingActivity bind = start(ThridBindingActivity.class);
        fill(bind, R.id.editText1, "13900000007");
        fill(bind, R.id.editText2, code(bind, R.id.button_code, "13900000007"));
        fill(bind, R.id.editText3, "secret1");
        click(bind, R.id.submit_button);
        assertEquals(MainActivity.class.getName(), started(bind).getComponent().getClassName());
        // tabs belongs to the open main, so R.id.home being selected proves that this instance
        // heard the broadcast.
        assertEquals(R.id.home, tabs.getSelectedItemId());
        assertEquals("13900000007", user.get("mobile"));
    }
}
