/*
 * Walks the settings screen as a logged-in user and checks three things: which rows show for a
 * worker, a person or a company; where each row leads; and the update check, logout and company
 * data. The backend.version system property decides what version the update check is answered
 * with. Tests that set it rely on clearVersion to remove it afterwards. openSettings reaches the
 * screen from the main tab. The other tests start BaseMessageActivity directly.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.modle.WebService.CodeService;
import com.ft.fat_rabbit.ui.activity.BaseMessageActivity;
import com.ft.fat_rabbit.ui.activity.CardBindActivity;
import com.ft.fat_rabbit.ui.activity.CompanyMessageActivity;
import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.ui.activity.NumberSafeActivity;
import com.ft.fat_rabbit.ui.activity.PersonalDataActivity;
import com.ft.fat_rabbit.ui.activity.PersonalMessageActivity;
import com.ft.fat_rabbit.ui.activity.WebPageWithTitleActivity;
import com.ft.fat_rabbit.ui.activity.WorkCheckActivity;
import com.ft.fat_rabbit.ui.activity.ZfbBindActivity;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import update.UpdateAppActivity;

public class ProfileSettingsTest extends AppTestBase {

    @After
    public void clearVersion() {
        // Removes the version that the update tests set, so later tests get the default answer,
        // which offers no update.
        System.clearProperty("backend.version");
    }

    /** The "my" tab's settings entry, as the user reaches it. */
    private BaseMessageActivity openSettings() {
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.my);
        // Lets the "my" tab's content be created before its row is tapped.
        idle();
        click(main, R.id.base_message_layout);
        Intent intent;
        // The main screen can start other activities first, so intents are skipped until the one
        // for the settings screen.
        do {
            intent = next(main);
        } while (!intent.getComponent().getClassName().equals(BaseMessageActivity.class.getName()));
        return start(BaseMessageActivity.class, intent);
    }

    @Test
    public void settingsShowStatesAndOpenEachScreenAndAgreement() {
        loggedIn("13800000021", "2", "1");
        // With real_name "1", the real-name row reads "已认证".
        app().getLoginDataBean().real_name = "1";
        BaseMessageActivity settings = openSettings();
        assertEquals("已认证", text(settings, R.id.if_real_name_check));
        assertEquals("未认证", text(settings, R.id.if_work_check_text));
        assertEquals("未绑定", text(settings, R.id.if_bind_card_text));
        // A worker has the work row and no Alipay row; a person has no company row.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.work_renzheng_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.zhifubao_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.company_layout).getVisibility());

        int[] rows = {R.id.true_name_check, R.id.work_check, R.id.register_msg, R.id.bank_card_check, R.id.number_save_layout};
        Class<?>[] screens = {PersonalDataActivity.class, WorkCheckActivity.class, PersonalMessageActivity.class,
                CardBindActivity.class, NumberSafeActivity.class};
        // Each row must open its own screen. The work row passes flag "0" while the work check is
        // not yet done.
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            Intent intent = next(settings);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (rows[i] == R.id.work_check) {
                assertEquals("0", intent.getStringExtra("flag"));
            }
        }
        String[] agreements = new String[2];
        int[] links = {R.id.yinsi_agreement, R.id.service_agreement};
        for (int i = 0; i < 2; i++) {
            click(settings, links[i]);
            WebPageWithTitleActivity page = start(WebPageWithTitleActivity.class, next(settings));
            agreements[i] = text(page, R.id.web_title) + " " + page.getIntent().getStringExtra("url").replaceAll(".*/", "");
        }
        assertArrayEquals(new String[]{"示例应用隐私协议 2", "示例应用服务协议 1"}, agreements);
    }

    @Test
    public void updateCheckOffersOnlyANewerVersion() throws Exception {
        loggedIn("13800000022", "1", "1");
        BaseMessageActivity settings = start(BaseMessageActivity.class);
        click(settings, R.id.version_layout);
        // With no version set, the answer is not newer than the app, so only the toast shows and
        // no activity starts.
        waitFor(() -> "当前已经是最新版本哦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        System.setProperty("backend.version", "1.5");
        click(settings, R.id.version_layout);
        Intent[] dialog = new Intent[1];
        waitFor(() -> (dialog[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(UpdateAppActivity.class.getName(), dialog[0].getComponent().getClassName());
        // The update screen's dialog carries the release note from the answer.
        start(UpdateAppActivity.class, dialog[0]);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题，提升使用体验", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the positive button is tapped, isUpdate reads false.
        assertFalse(app().isUpdate());
    }

    @Test
    public void versionsCompareNumberByNumberAndNoWorkStatusOpensANewCheck() throws Exception {
        loggedIn("13800000025", "2", "1");
        // A missing work status is treated like an unverified one, and flag "0" is passed.
        app().getLoginDataBean().work_certificate = null;
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9";
        BaseMessageActivity settings = start(BaseMessageActivity.class);
        click(settings, R.id.work_check);
        assertEquals("0", next(settings).getStringExtra("flag"));

        // Versions are compared number by number. 1.9.0 matches the app's 1.9, so it is not newer.
        // 1.10 is newer because 10 is greater than 9, even though "1.10" sorts before "1.9" as
        // text.
        System.setProperty("backend.version", "1.9.0");
        click(settings, R.id.version_layout);
        waitFor(() -> "当前已经是最新版本哦".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("backend.version", "1.10");
        click(settings, R.id.version_layout);
        Intent[] dialog = new Intent[1];
        waitFor(() -> (dialog[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(UpdateAppActivity.class.getName(), dialog[0].getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        loggedIn("13800000023", "2", "1");
        BaseMessageActivity settings = start(BaseMessageActivity.class);
        click(settings, R.id.out_load);
        // Logout opens the login screen and closes settings.
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Both the in-memory user id and the stored token end up as empty strings.
        assertEquals("", app().getLoginDataBean().id);
        assertEquals("", ELS.getInstance(app()).getStringData("user_token"));
    }

    @Test
    public void companyRowShowsTheCompanyAsRegistered() throws Exception {
        // With these arguments, the user gets the company rows and no work row, as the asserts
        // below show.
        Map<String, Object> user = loggedIn("13800000024", "1", "0");
        // The company data as RegisterActivity sends it in bind mode.
        Map<String, RequestBody> files = new HashMap<>();
        // The map key carries a filename into the part header, so the byte array is sent as a file
        // named icon0.jpg.
        files.put("file[]\"; filename=\"icon0.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1, 2, 3}));
        // Code "0" means the company registration was accepted.
        assertEquals("0", RetrofitUtils.getInstance().create(CodeService.class).code_register(files,
                part(ConstantsApp.token_location), part(""), part(""), part("0"), part("1"), part(""),
                part("示例建筑公司"), part("李四"), part("6222000011112222"), part((String) user.get("id"))).execute().body().getCode());

        BaseMessageActivity settings = start(BaseMessageActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.company_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.work_renzheng_layout).getVisibility());
        // For this user the Alipay row is shown and opens the Alipay binding screen.
        click(settings, R.id.zhifubao_layout);
        assertEquals(ZfbBindActivity.class.getName(), next(settings).getComponent().getClassName());
        click(settings, R.id.company_msg);
        CompanyMessageActivity company = start(CompanyMessageActivity.class, next(settings));
        // The company screen loads its fields from the server, so the test waits for the name.
        waitFor(() -> text(company, R.id.company_name).equals("示例建筑公司"));
        assertEquals("李四", text(company, R.id.principal));
        assertEquals("6222000011112222", text(company, R.id.account));
    }
}
