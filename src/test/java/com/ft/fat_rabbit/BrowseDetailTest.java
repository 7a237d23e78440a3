/*
 * Opens the look detail screen (FindWorkDetailActivity) and the job-post detail screen
 * (GetWorkerDetailActivity) for posts seeded with BrowseTabsTest's look, recruit and poster
 * helpers. It checks the text shown, sharing, the links to the poster, hiring and chat, an expired
 * session, and screens left before their answer arrives. shown collects the whole window's text
 * through texts, and the asserts match runs of fields each followed by "|". The class runs under
 * the h3000dp qualifier.
 */
package com.ft.fat_rabbit;

import static com.ft.fat_rabbit.BrowseTabsTest.look;
import static com.ft.fat_rabbit.BrowseTabsTest.poster;
import static com.ft.fat_rabbit.BrowseTabsTest.recruit;
import static com.ft.fat_rabbit.BrowseTabsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.ui.activity.EmployerMessageActivity;
import com.ft.fat_rabbit.ui.activity.FindWorkDetailActivity;
import com.ft.fat_rabbit.ui.activity.GetWorkerDetailActivity;
import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.WorkerMessageActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Answer;
import io.rong.imkit.RongIM;

/** A worker's look (FindWorkDetailActivity) and an employer's job post (GetWorkerDetailActivity) opened from a list. */
@Config(qualifiers = "h3000dp")
public class BrowseDetailTest extends AppTestBase {

    /**
     * Passes "1" under key plus the flag extra. It waits until the post number text appears, which
     * marks the detail answer as applied.
     */
    private <T extends Activity> T open(Class<T> type, String key, String flag) throws Exception {
        T detail = start(type, new Intent(app(), type).putExtra(key, "1").putExtra("flag", flag));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("FT100001|"));
        return detail;
    }

    private static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void lookShowsThePostSharesItAndLeadsToItsWorkerAndToHiring() throws Exception {
        look(poster(server, "13900000001", "2"), "1,6", "杭州", 30.2, "350");
        loggedIn("13800000002", "1", "1");
        LoginBean me = app().getLoginDataBean();
        // These fields are set on the in-memory login bean only; the backend record is untouched.
        me.real_name = "1";
        me.wechat_key = "wx-1";
        FindWorkDetailActivity detail = open(FindWorkDetailActivity.class, "detail", "0");
        assertTrue(shown(detail).contains("13900000001 FT100001|350元/天|待雇用中|工种|木工|油漆工|"));
        assertTrue(shown(detail).contains("2030-01-02|工作区域|浙江杭州西湖区|工作时间|08:00~18:00|"));

        click(detail, R.id.share_button);
        // ShareAction keeps the last share, so its title and link can be checked even though the
        // toast that follows reports a failure.
        assertEquals("找活信息 (杭州)", ShareAction.getLastShare().getMedia().getTitle());
        assertTrue(ShareAction.getLastShare().getMedia().toUrl().endsWith("workinfo?qr=2&type=1&id=1"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败了"));
        click(detail, R.id.head_img);
        Intent worker = next(detail);
        assertEquals(WorkerMessageActivity.class.getName(), worker.getComponent().getClassName());
        assertEquals("1", worker.getStringExtra("uid"));
        click(detail, R.id.button);
        // The hire button passes the worker id 1 to the next screen and finishes the detail.
        assertEquals(1, next(detail).getIntExtra("worker_id", -1));
        assertTrue(detail.isFinishing());

        // Opened as one's own post (flag "1"): no hiring.
        detail = open(FindWorkDetailActivity.class, "detail", "1");
        assertEquals(View.GONE, detail.findViewById(R.id.button).getVisibility());
    }

    @Test
    public void anExpiredSessionOnEitherDetailGoesToLogin() throws Exception {
        loggedIn("13800000003", "2", "1");
        for (Class<? extends Activity> type : Arrays.asList(GetWorkerDetailActivity.class, FindWorkDetailActivity.class)) {
            // Set to "expired" again on each pass, so both screens start with the same token
            // whatever the first pass changed.
            app().getLoginDataBean().user_token = "expired";
            // Gives item, detail and flag at once, so either class finds the extra it reads.
            Activity detail = start(type, new Intent(app(), type).putExtra("item", "1").putExtra("detail", "1").putExtra("flag", "0"));
            assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
            assertTrue(detail.isFinishing());
        }
    }

    /** A detail left before its answer loads nothing into it; a job post that did not load opens nothing. */
    @Test
    public void detailsLeftEarlyOrNotLoadedDoNothing() throws Exception {
        recruit(poster(server, "13900000002", "1"), "1", "杭州", "450");
        look(poster(server, "13900000001", "2"), "1", "杭州", 30.2, "350");
        loggedIn("13800000003", "2", "1");
        for (Class<? extends Activity> type : Arrays.asList(GetWorkerDetailActivity.class, FindWorkDetailActivity.class)) {
            // While the test holds the store's monitor, the backend's answer waits until the
            // screen has been destroyed. settle then lets that late answer arrive.
            synchronized (server.store()) { // the stand-in answers once the screen is gone
                Robolectric.buildActivity(type, new Intent(app(), type).putExtra("item", "1").putExtra("detail", "1")
                        .putExtra("flag", "0")).setup().pause().stop().destroy();
            }
            settle();
        }
        // From here on, every recruit/details request gets an error answer, so the screen has no
        // post loaded.
        server.route("recruit/details", req -> Answer.error("1", "系统繁忙"));
        GetWorkerDetailActivity detail = start(GetWorkerDetailActivity.class, new Intent(app(), GetWorkerDetailActivity.class).putExtra("item", "1"));
        click(detail, R.id.share_button);
        click(detail, R.id.zixun_button);
        click(detail, R.id.head_img);
        // None of the three clicks started a screen, and none opened a conversation.
        assertNull(next(detail));
        assertTrue(RongIM.getInstance().getConversationList().isEmpty());
    }

    @Test
    public void jobPostShowsItsTermsSharesAndOpensChatAndThePoster() throws Exception {
        recruit(poster(server, "13900000002", "1"), "1,6", "杭州", "450");
        loggedIn("13800000001", "2", "1");
        GetWorkerDetailActivity detail = open(GetWorkerDetailActivity.class, "item", null);
        // Strips every label field, meaning text ending in ":" before a "|", so only values
        // remain. For example "a:|b|" becomes "b|".
        String shown = shown(detail).replaceAll("[^|]*:\\|", "");
        assertTrue(shown.contains("13900000002 FT100001|"));
        assertTrue(shown.contains("竞标中|木工,油漆工|450|文三路1号|08:00 ~ 18:00|急招450|"));
        assertTrue(shown.contains("2030-01-02|需要|2|人，已招|0|人|2030-01-03|需要|3|人，已招|0|人|王老板|咨询|1390000****|"));

        click(detail, R.id.share_button);
        assertEquals("招工信息(杭州)", ShareAction.getLastShare().getMedia().getTitle());
        assertTrue(ShareAction.getLastShare().getMedia().toUrl().endsWith("hireinfo?qr=2&type=1&id=1"));
        click(detail, R.id.zixun_button);
        // The consult button opens a conversation whose target is the poster's user id.
        assertEquals("1", RongIM.getInstance().getConversationList().get(0).getTargetId());
        click(detail, R.id.head_img);
        Intent poster = next(detail);
        assertEquals(EmployerMessageActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals("1", poster.getStringExtra("user_id"));

        // The post's own contact gets no consult button.
        app().getLoginDataBean().mobile = "13900000009";
        detail = open(GetWorkerDetailActivity.class, "item", null);
        assertEquals(View.GONE, detail.findViewById(R.id.zixun_button).getVisibility());
    }
}
