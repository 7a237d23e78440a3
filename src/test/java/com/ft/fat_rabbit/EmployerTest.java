/*
 * Drives the employer's screens under Robolectric and checks both what they show and what they
 * stored through the `server` object from the base class, whose `Posts` and `Orders` domains the
 * assertions read back. Helpers seed state through the same Retrofit services the app uses:
 * `post`, `bid`, `orderstatus`, `count_tuoguan_status` and `play_card` each move an order one
 * step. Tests then open screens with `start`, press views with `click`, answer launched screens
 * with `receiveResult`, and poll with `waitFor` until asynchronous answers arrive. Every test
 * starts from the employer signed in by the `@Before` method, and post ids are counted from 1, so
 * each test relies on an empty post store.
 */
package com.ft.fat_rabbit;

import static com.ft.fat_rabbit.OrderTest.rebound;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.AddFindWorkService;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.WebService.TeamService;
import com.ft.fat_rabbit.modle.entity.PublishGetWorkerBean;
import com.ft.fat_rabbit.modle.entity.WorkReturnBean;
import com.ft.fat_rabbit.modle.entity.WorkerDetailBean;
import com.ft.fat_rabbit.ui.activity.CommentListActivity;
import com.ft.fat_rabbit.ui.activity.DepositPayActivity;
import com.ft.fat_rabbit.ui.activity.GetWorkerActivity;
import com.ft.fat_rabbit.ui.activity.GetWorkerStatusActivity;
import com.ft.fat_rabbit.ui.activity.GuYongWorkerDetailActivity;
import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.MyPublishGetDetailActivity;
import com.ft.fat_rabbit.ui.activity.MyPublishGetWorkerActivity;
import com.ft.fat_rabbit.ui.activity.OrderDetailActivity;
import com.ft.fat_rabbit.ui.activity.SelectTimeActivity;
import com.ft.fat_rabbit.ui.activity.TeamMessageListActivity;
import com.ft.fat_rabbit.ui.activity.WorkKindActivity;
import com.ft.fat_rabbit.ui.activity.WorkerMessageActivity;
import com.ft.fat_rabbit.ui.activity.YanShouOverActivity;
import com.ft.fat_rabbit.ui.fragment.EmployerAssessFragment;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.DataCacheKey;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.utils.SafeKeyGenerator;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Answer;
import backend.Orders;
import backend.Posts;
import io.rong.imkit.RongIM;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/** The employer's jobs: post and edit a job, my posts, a post's bids per date, the bidders, hiring, a worker's profile. */
public class EmployerTest extends AppTestBase {

    /**
     * Sent as the first argument of every service call; the per-user token returned by
     * `token(...)` follows it.
     */
    private static final String TOKEN = "fat_rabbit_app";
    /**
     * Tomorrow and the day after, computed once when the class loads. The date picker's rows 1 and
     * 2 are these two dates, which is why the tests tick those rows.
     */
    private static final String D1 = LocalDate.now().plusDays(1).toString();
    private static final String D2 = LocalDate.now().plusDays(2).toString();
    /**
     * The server's record for the signed-in employer. Tests write fields such as `money` into it
     * and read its `id` for bids and orders.
     */
    private Map<String, Object> employer;

    @Before
    public void employer() {
        // Signs in a fresh employer before each test. The employer is also marked as having passed
        // real-name checks.
        employer = loggedIn("13800000001", "1", "1");
        employer.put("real_name", "1");
    }

    // ---- 1. post a job ----

    @Test
    public void postsAJobWithDatesTypesHoursPlaceAndPhoto() throws Exception {
        // `form` returns only after the kind list has loaded and the three default date rows
        // exist, so the steps below never act on a half-built form.
        GetWorkerActivity a = form();
        // Kind id 3 is what the post stores as `cid` `"3"`.
        chooseKinds(a, 3, "泥瓦工");
        click(a, R.id.select_time_layout);
        // The picker is started with the very intent the form launched, so it sees the same
        // extras. The result below is fed back under that intent so the form matches its own
        // request.
        Intent pick = next(a);
        SelectTimeActivity dates = start(SelectTimeActivity.class, pick);
        // Row 0 is left unticked. Row 1 keeps its default head count of 1 and row 2 is typed as 2,
        // which gives `recruit_num` [1, 2] for [D1, D2] below.
        LinearLayout rows = dates.findViewById(R.id.time_list);
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.time_check)).setChecked(true);
        ((CheckBox) rows.getChildAt(2).findViewById(R.id.time_check)).setChecked(true);
        ((EditText) rows.getChildAt(2).findViewById(R.id.worker_num_edit)).setText("2");
        click(dates, R.id.ok_button);
        shadowOf(a).receiveResult(pick, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        click(a, R.id.time_start);
        // The start-time dialog is the newest dialog. Setting 07:30 here is what `up_class` is
        // checked against.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setHour(7);
        picker.setMinute(30);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The end time is confirmed without changes, so the post gets the dialog's initial value
        // of 18:00.
        click(a, R.id.time_end);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // as it opens
        click(a, R.id.map_home_layout);
        // The map screen is answered with result code 300 and the extras from `place()`, whose
        // address becomes `residential`.
        shadowOf(a).receiveResult(next(a), 300, place());
        GridView photos = a.findViewById(R.id.recycler_view);
        // Clicking grid cell 0 launches the picture selector that `next(a)` picks up.
        photos.getAdapter().getView(0, null, photos).performClick();
        // Three known bytes; `served(post)` later proves these exact bytes were uploaded.
        File photo = File.createTempFile("site", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
        ((EditText) a.findViewById(R.id.pay_guzhu_set)).setText("300");
        ((EditText) a.findViewById(R.id.work_content)).setText("砌墙两天");
        // Submitting sends the post asynchronously, and the form finishes only after the server
        // accepts it.
        click(a, R.id.button);
        waitFor(a::isFinishing);

        // The form hands result code 100 back to whoever opened it.
        assertEquals(100, shadowOf(a).getResultCode());
        // This is the first post of the test, so its id is 1.
        Map<String, Object> post = server.domain(Posts.class).post(1);
        assertEquals("3", post.get("cid"));
        assertEquals(Arrays.asList(D1, D2), post.get("hiring_time"));
        assertEquals(Arrays.asList(1, 2), post.get("recruit_num"));
        assertEquals("07:30", post.get("up_class"));
        assertEquals("18:00", post.get("down_class"));
        assertEquals("文三路1号", post.get("residential"));
        // No contact number was typed, so the post carries the signed-in employer's mobile.
        assertEquals("13800000001", post.get("mobile"));
        assertArrayEquals(new byte[]{1, 2, 3}, served(post));
    }

    @Test
    public void postingStopsAtTheFirstMissingField() throws Exception {
        // Each `refused` press checks the toast for the first missing field. The fields are filled
        // in the order the form checks them, so every press reveals the next rule.
        GetWorkerActivity a = form();
        refused(a, "请选择你招聘的工种！");
        // Choosing the kind named as other makes the form also require the text in
        // `other_work_kind_edit`.
        chooseKinds(a, 17, "其它工种");
        refused(a, "请填写其它工种说明");
        ((EditText) a.findViewById(R.id.other_work_kind_edit)).setText("打杂");
        refused(a, "请填写招聘人数");
        // Without using the date picker, the form already shows its three default rows. Typing a
        // head count into row 0 is enough to pass the count check.
        LinearLayout rows = a.findViewById(R.id.select_time_ll);
        ((EditText) rows.getChildAt(0).findViewById(R.id.get_worker_num)).setText("2");
        refused(a, "请填写薪资待遇");
        ((EditText) a.findViewById(R.id.pay_guzhu_set)).setText("300");
        refused(a, "请选择工作地点定位");
        click(a, R.id.map_home_layout);
        shadowOf(a).receiveResult(next(a), 300, place());
        ((TextView) a.findViewById(R.id.link_man)).setText("");
        refused(a, "雇主姓名尚未填写");
        ((TextView) a.findViewById(R.id.link_man)).setText("王经理");
        refused(a, "请详细描述工作说明");
        // Seven refusals and no post stored: validation stops before any request is sent.
        assertNull(server.domain(Posts.class).post(1));
    }

    @Test
    public void editingAPostWithASavedPhotoSavesIt() throws Exception {
        // The key embeds a filename in the part's `Content-Disposition`, so the server receives a
        // file part named `icon0.png` under `file[]`.
        Map<String, RequestBody> photo = new HashMap<>();
        photo.put("file[]\"; filename=\"icon0.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{4, 5, 6}));
        int id = post(D1, "1", photo);
        // The grid showed the saved photo, so Glide keeps its bytes in its disk cache.
        String url = "https://app.jobsite.example" + hirePaths(id).get(0).get("path");
        // Opens the app's Glide disk-cache directory. Each entry holds one file, matching how
        // Glide stores source data.
        DiskLruCache cache = DiskLruCache.open(new File(app().getCacheDir(), "image_manager_disk_cache"), 1, 1, 100000000);
        // The key is derived the way the app's image loader derives it, from the URL with an empty
        // signature. The cached bytes therefore sit where the edit screen will look.
        DiskLruCache.Editor entry = cache.edit(new SafeKeyGenerator().getSafeKey(new DataCacheKey(new GlideUrl(url), EmptySignature.obtain())));
        Files.write(entry.getFile(0).toPath(), new byte[]{4, 5, 6});
        // `commit` publishes the entry, and `close` writes the journal so that a later open finds
        // it.
        entry.commit();
        cache.close();

        Map<String, Object> post = editPay(id);
        // Editing only the pay keeps the post's single date.
        assertEquals(Arrays.asList(D1), post.get("hiring_time"));
        // The photo re-sent on save is the cached copy, so the stored file holds the cached bytes.
        assertArrayEquals(new byte[]{4, 5, 6}, served(post));
    }

    @Test
    public void editingAPostWhoseSavedPhotoIsNotCachedKeepsIt() throws Exception {
        Map<String, RequestBody> photo = new HashMap<>();
        photo.put("file[]\"; filename=\"icon0.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{7, 8}));
        // With no cached copy the saved photo still survives the edit: exactly one path, still
        // holding 7, 8.
        assertArrayEquals(new byte[]{7, 8}, served(editPay(post(D1, "1", photo))));
    }

    @Test
    public void editingAPostThatDidNotLoadSendsNothing() throws Exception {
        int id = post(D1, "1", new HashMap<>());
        // From here on the details request fails, so the edit screen never receives the post it
        // should edit.
        server.route("recruit/details", req -> Answer.error("1", "系统繁忙"));
        // The edit bean holds only the id, parsed from JSON the way the list would pass it.
        GetWorkerActivity a = start(GetWorkerActivity.class, new Intent(app(), GetWorkerActivity.class)
                .putExtra("editBean", new Gson().fromJson("{\"id\":" + id + "}", PublishGetWorkerBean.DataBean.class)));
        chooseKinds(a, 3, "泥瓦工");
        click(a, R.id.select_time_layout);
        Intent pick = next(a);
        SelectTimeActivity dates = start(SelectTimeActivity.class, pick);
        ((CheckBox) ((LinearLayout) dates.findViewById(R.id.time_list)).getChildAt(1).findViewById(R.id.time_check)).setChecked(true);
        click(dates, R.id.ok_button);
        shadowOf(a).receiveResult(pick, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        click(a, R.id.map_home_layout);
        shadowOf(a).receiveResult(next(a), 300, place());
        ((EditText) a.findViewById(R.id.pay_guzhu_set)).setText("350");
        ((EditText) a.findViewById(R.id.work_content)).setText("砌墙");
        click(a, R.id.button);
        // `settle` lets every pending answer arrive before the checks below.
        settle();
        assertFalse(a.isFinishing());
        // The pay stays at the `"300"` that `post()` sent, so nothing was saved over it.
        assertEquals("300", server.domain(Posts.class).post(id).get("pay"));
    }

    /** Opens post id from my posts for editing, sets the pay to 350 and saves it. */
    private Map<String, Object> editPay(int id) throws Exception {
        MyPublishGetWorkerActivity list = myPosts();
        // Row 0 is the only post here, and its edit button launches the form with that post as
        // `editBean`.
        row(list, R.id.my_get_worker_list, 0).findViewById(R.id.edit_get_worker).performClick();
        GetWorkerActivity a = start(GetWorkerActivity.class, next(list));
        EditText pay = a.findViewById(R.id.pay_guzhu_set);
        // The form is ready once the loaded post's pay appears; `post()` always sends `"300"`.
        waitFor(() -> pay.getText().toString().equals("300"));
        // The title confirms the form opened in edit mode, not as a new post.
        assertEquals("编辑招工", ((TextView) a.findViewById(R.id.title)).getText().toString());
        pay.setText("350");
        click(a, R.id.button);
        waitFor(a::isFinishing);
        Map<String, Object> post = server.domain(Posts.class).post(id);
        assertEquals("350", post.get("pay"));
        return post;
    }

    // ---- 2. my job posts ----

    @Test
    public void myPostsTakeDownPutUpFilterOpenAndPublishAgain() throws Exception {
        // Post 1 has one date and post 2 a different date. The list shows the newest post first,
        // so row 0 is post 2.
        post(D1, "1", new HashMap<>());
        post(D2, "2", new HashMap<>());
        MyPublishGetWorkerActivity a = myPosts();
        RecyclerView list = a.findViewById(R.id.my_get_worker_list);
        // Two rows plus one extra adapter item. Every count in this file adds 1 for that trailing
        // item.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        row(a, R.id.my_get_worker_list, 0).findViewById(R.id.click_online).performClick();
        waitFor(() -> "已下架".equals(text(row(a, R.id.my_get_worker_list, 0), R.id.work_status)));
        // Taking a post down sets its `sold_status` to 1.
        assertEquals(1, server.domain(Posts.class).post(2).get("sold_status"));

        click(a, R.id.status_search);
        // Filter item 2 lists only taken-down posts, leaving post 2 and the extra item.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View row = row(a, R.id.my_get_worker_list, 0);
        row.findViewById(R.id.right_layout).performClick();
        Intent open = next(a);
        assertEquals(MyPublishGetDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen receives the post id as a string.
        assertEquals("2", open.getStringExtra("dataBean"));
        row.findViewById(R.id.publish_again).performClick();
        Intent again = next(a);
        assertEquals(GetWorkerActivity.class.getName(), again.getComponent().getClassName());
        // Publishing again opens a blank form with no `editBean`, so saving creates a new post
        // rather than editing this one.
        assertNull(again.getSerializableExtra("editBean"));

        row.findViewById(R.id.click_online).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Putting the post back up removes it from the taken-down filter and resets `sold_status`
        // to 0.
        assertEquals(0, server.domain(Posts.class).post(2).get("sold_status"));
    }

    /** Faults: a filter picked during a load-more was dropped, and an offline load-more skipped a page. */
    @Test
    public void myPostsFilterDuringALoadMoreAndPageOnAfterOffline() throws Exception {
        // Eleven posts make the first page of 10 full and leave one post for page 2.
        for (int i = 0; i < 11; i++) {
            post(D1, "1", new HashMap<>());
        }
        // Post 11 is the newest post and the only one taken down.
        server.domain(Posts.class).post(11).put("sold_status", 1);
        MyPublishGetWorkerActivity a = myPosts();
        RecyclerView list = a.findViewById(R.id.my_get_worker_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        a.onLoadMoreRequested(); // the next page is on its way when the filter is picked
        a.findViewById(R.id.status_search).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The filter's answer must win over the page still in flight: one row, shown as taken
        // down.
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 1 && "已下架".equals(text(row(list, 0), R.id.work_status)));

        click(a, R.id.status_search);
        // Filter item 0 goes back to all posts, again a first page of 10.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        online(false);
        // A load-more that fails while offline must leave the page counter unchanged. The
        // load-more after reconnecting must then fetch page 2, giving 11 rows.
        a.onLoadMoreRequested(); // offline at the list's end
        online(true);
        a.onLoadMoreRequested();
        waitFor(() -> list.getAdapter().getItemCount() == 11 + 1);
    }

    // ---- 3. my post's detail ----

    @Test
    public void postDetailCountsBidsPerDateAndOpensTheBidders() throws Exception {
        // Dates are joined with commas and head counts are paired by position: one worker wanted
        // on each date.
        int id = post(D1 + "," + D2, "1,1", new HashMap<>());
        // One bid on D1 only, so D1's row shows a bid count of 1 and D2's row shows 0.
        bid(worker("13900000011", "张三"), id, D1);
        MyPublishGetDetailActivity a = start(MyPublishGetDetailActivity.class,
                new Intent(app(), MyPublishGetDetailActivity.class).putExtra("dataBean", "" + id));
        LinearLayout dates = a.findViewById(R.id.detail_list);
        // One row per date of the post.
        waitFor(() -> dates.getChildCount() == 2);
        assertEquals("王经理", ((TextView) a.findViewById(R.id.link_man)).getText().toString());
        // D2 is listed before D1.
        assertEquals(D2, text(dates.getChildAt(0), R.id.time_txt));
        assertEquals("0", text(dates.getChildAt(0), R.id.toubiao_num));
        assertEquals(D1, text(dates.getChildAt(1), R.id.time_txt));
        assertEquals("1", text(dates.getChildAt(1), R.id.toubiao_num));
        // The bid count's layout opens the bidder list for that row's date.
        dates.getChildAt(1).findViewById(R.id.toubiao_layout).performClick();
        Intent bidders = next(a);
        assertEquals(GetWorkerStatusActivity.class.getName(), bidders.getComponent().getClassName());
        // Status `"0"` means the bidder list, the same value `bidders()` uses to pick
        // `toubiao_layout`.
        assertEquals("0", bidders.getStringExtra("status"));
        WorkerDetailBean.WorkDateBean date = (WorkerDetailBean.WorkDateBean) bidders.getSerializableExtra("statusBean");
        assertEquals(D1, date.getHire_date());
        // The date bean carries both the date and the post id (`rid`), which the bidder screen
        // needs to query orders.
        assertEquals(id, date.getRid());
    }

    /** Faults: an answer reached a closed screen, a refresh with more photos than before crashed,
     *  and an expired session stayed on the screen. */
    @Test
    public void postDetailRefreshesItsPhotosAndSendsAnExpiredSessionToLogin() throws Exception {
        int id = post(D1, "1", new HashMap<>());
        Intent open = new Intent(app(), MyPublishGetDetailActivity.class).putExtra("dataBean", "" + id);
        // Created and destroyed at once. `settle` then lets its pending answer arrive at a dead
        // screen, and the test only needs that to pass without a crash.
        Robolectric.buildActivity(MyPublishGetDetailActivity.class, open).create().destroy(); // left at once
        settle();
        // `setup` runs create, start and resume.
        ActivityController<MyPublishGetDetailActivity> shown = Robolectric.buildActivity(MyPublishGetDetailActivity.class, open).setup();
        LinearLayout photos = shown.get().findViewById(R.id.image_content);
        waitFor(() -> ((LinearLayout) shown.get().findViewById(R.id.detail_list)).getChildCount() == 1);
        Map<String, Object> photo = new HashMap<>();
        photo.put("path", "/uploads/site.png");
        // `hirePaths` returns the post's stored list, so adding to it changes what the next
        // details answer contains.
        hirePaths(id).add(photo); // a photo added since
        // Pausing and resuming makes the screen load again, now with one more photo than it first
        // showed.
        shown.pause().resume();
        waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).findViewById(R.id.imageView).performClick();
        // Tapping the photo passes the full image URL, the stored path prefixed with the image
        // host.
        assertArrayEquals(new String[]{"https://app.recruit.example/uploads/site.png"},
                next(shown.get()).getStringArrayExtra("image_urls"));

        // A new sign-in replaces the session the screen holds, so its next request is answered as
        // expired.
        server.store().signIn(employer); // signed in elsewhere since
        shown.pause().resume();
        waitFor(() -> shown.get().isFinishing());
        // The expired session closes the screen and opens the login screen.
        assertEquals(LoginActivity.class.getName(), next(shown.get()).getComponent().getClassName());
    }

    // ---- 4. bidders for a date ----

    @Test
    public void biddersOpenProfileTeamChatOrderAndAwardLeadsToEscrow() throws Exception {
        // Head count 3 leaves room to award, so the award below succeeds.
        int id = post(D1, "3", new HashMap<>());
        Map<String, Object> alone = worker("13900000011", "张三");
        Map<String, Object> leader = worker("13900000012", "李四");
        bid(alone, id, D1);
        // The second worker first creates a team, then bids on D1 as its leader.
        ok(RetrofitUtils.getInstance().create(TeamService.class).team_add(TOKEN, "李四队", token(leader)));
        ok(orders().team_order_competitive(TOKEN, token(leader), "" + employer.get("id"), "" + id, D1, "1", "" + leader.get("id")));
        GetWorkerStatusActivity a = bidders(id, D1, "0", 2);
        // The lone worker's order id, which the order detail and the deposit screen must both
        // receive.
        String order = "" + order(id, alone).get("id");
        RecyclerView list = a.findViewById(R.id.my_get_worker_list);
        assertEquals("查看留言", text(rebound(list, 0, 1), R.id.toubiao_look_message_button)); // a team's row reused

        // Row 0 is the team bid, whose message button opens the team's message list. Row 1, the
        // lone worker, opens that worker's profile instead.
        row(a, R.id.my_get_worker_list, 0).findViewById(R.id.toubiao_look_message_button).performClick();
        assertEquals(TeamMessageListActivity.class.getName(), next(a).getComponent().getClassName());
        View row = row(a, R.id.my_get_worker_list, 1);
        row.findViewById(R.id.toubiao_look_message_button).performClick();
        Intent profile = next(a);
        assertEquals(WorkerMessageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(alone.get("id"), profile.getStringExtra("uid"));
        row.findViewById(R.id.toubiao_zixun_button).performClick();
        // The chat button opens a RongIM conversation whose target is the worker's id.
        assertEquals(alone.get("id"), RongIM.getInstance().getConversationList().get(0).getTargetId());
        row.findViewById(R.id.right_layout).performClick();
        assertEquals(order, next(a).getStringExtra("order_id"));

        // Awarding asks for confirmation first. Confirming finishes the list and opens the deposit
        // screen with the order and the post's pay of 300.
        row.findViewById(R.id.zhongbiao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        waitFor(a::isFinishing);
        Intent pay = next(a);
        assertEquals(DepositPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order, pay.getStringExtra("order_id"));
        assertEquals("300", pay.getStringExtra("pay"));
        // An award moves the order to status 2.
        assertEquals(2, order(id, alone).get("order_status"));
    }

    @Test
    public void aBidWaitsAtZeroAndAnAwardBeyondTheHeadCountIsRefused() throws Exception {
        // Head count 1, with two workers bidding on the same date.
        int id = post(D1, "1", new HashMap<>());
        Map<String, Object> first = worker("13900000011", "张三");
        Map<String, Object> second = worker("13900000012", "李四");
        bid(first, id, D1);
        bid(second, id, D1);
        // A fresh bid waits at status 0 until the employer acts.
        assertEquals(0, order(id, first).get("order_status"));
        // Awarding through the service moves the order to 2, filling the one place.
        ok(orders().orderstatus(TOKEN, token(employer), "" + order(id, first).get("id"), "2", "", "", "0", ""));
        assertEquals(2, order(id, first).get("order_status"));

        // The bidder list now holds one row, the second worker, because the awarded bid has left
        // it.
        GetWorkerStatusActivity a = bidders(id, D1, "0", 1);
        row(a, R.id.my_get_worker_list, 0).findViewById(R.id.zhongbiao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        // The award is refused with a toast naming the date whose head count is full.
        waitFor(() -> (D1 + " 招工人数已满").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The refused award leaves the second bid untouched at 0.
        assertEquals(0, order(id, second).get("order_status"));
    }

    /** Back from escrow or from an order the list starts again at its first page; a refresh with none left empties it. */
    @Test
    public void biddersComeBackFromTheFirstPageAndARefreshWithNoneLeftEmptiesTheList() throws Exception {
        // Head count 11 lets all eleven bids be awarded.
        int id = post(D1, "11", new HashMap<>());
        for (int i = 0; i < 11; i++) {
            // Distinct mobile numbers are built by adding the loop index to a base number.
            Map<String, Object> w = worker("1390000" + (1100 + i), "工人" + i);
            bid(w, id, D1);
            // Every order is awarded, so all eleven appear in the status `"2"` list.
            ok(orders().orderstatus(TOKEN, token(employer), "" + order(id, w).get("id"), "2", "", "", "0", ""));
        }
        WorkerDetailBean.WorkDateBean date = new Gson().fromJson("{\"rid\":" + id + ",\"hire_date\":\"" + D1 + "\"}",
                WorkerDetailBean.WorkDateBean.class);
        // Opened directly with a date bean parsed from JSON, skipping the detail screen.
        ActivityController<GetWorkerStatusActivity> screen = Robolectric.buildActivity(GetWorkerStatusActivity.class,
                new Intent(app(), GetWorkerStatusActivity.class).putExtra("statusBean", date).putExtra("status", "2")).setup();
        GetWorkerStatusActivity a = screen.get();
        RecyclerView list = a.findViewById(R.id.my_get_worker_list);
        // A first page of 10, then load-more adds the eleventh.
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        a.onLoadMoreRequested();
        waitFor(() -> list.getAdapter().getItemCount() == 11 + 1);
        row(list, 0).findViewById(R.id.tuoguan_money_button).performClick();
        // A successful return from escrow reloads from page 1, dropping the second page: 11 rows
        // become 10.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent());
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        a.onLoadMoreRequested();
        waitFor(() -> list.getAdapter().getItemCount() == 11 + 1);
        // A full stop and restart also reloads page 1.
        screen.pause().stop().restart().start().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 1);
        // From here on the order list answers with no data.
        server.route("recruit/orderlist", req -> Answer.ok(Collections.singletonMap("data", new ArrayList<>())));
        a.onRefresh();
        // A refresh with nothing left must clear the old rows, leaving only the extra item.
        waitFor(() -> list.getAdapter().getItemCount() == 0 + 1);
    }

    @Test
    public void acceptanceShowsTheWorkersClockTimes() throws Exception {
        // Head count 2 leaves room for the second award below.
        int id = post(D1, "2", new HashMap<>());
        Map<String, Object> w = worker("13900000011", "张三");
        Map<String, Object> order = clockedOut(w, id);
        // Status `"3"` makes `bidders()` open the acceptance layout, which lists escrowed orders.
        GetWorkerStatusActivity a = bidders(id, D1, "3", 1);
        row(a, R.id.my_get_worker_list, 0).findViewById(R.id.yanshou_over_button).performClick();
        Intent accept = next(a);
        assertEquals(YanShouOverActivity.class.getName(), accept.getComponent().getClassName());
        YanShouOverActivity y = start(YanShouOverActivity.class, accept);
        // Clock-in and clock-out times are millisecond values formatted to the minute.
        assertEquals(CommonHelper.getDateToString((Long) order.get("up_card"), "yyyy-MM-dd HH:mm"), text(y, R.id.up_class));
        assertEquals(CommonHelper.getDateToString((Long) order.get("down_card"), "yyyy-MM-dd HH:mm"), text(y, R.id.down_class));

        Map<String, Object> other = worker("13900000012", "李四"); // escrowed, not clocked out
        bid(other, id, D1);
        String second = "" + order(id, other).get("id");
        ok(orders().orderstatus(TOKEN, token(employer), second, "2", "", "", "0", ""));
        // Paid into escrow from the balance that `clockedOut` already set for the employer.
        ok(orders().count_tuoguan_status(TOKEN, token(employer), second, "3", "balance", "300"));
        RecyclerView list = bidders(id, D1, "3", 2).findViewById(R.id.my_get_worker_list);
        // `waiting` is the index of the escrowed-only row, whose accept button is hidden. If row
        // 0's button is gone, that row is the waiting one (0); otherwise the waiting row is 1.
        int waiting = row(list, 0).findViewById(R.id.yanshou_over_button).getVisibility() == View.GONE ? 0 : 1;
        // Binding the clocked-out order into the waiting row's holder must show the accept button
        // again.
        assertEquals(View.VISIBLE, rebound(list, waiting, 1 - waiting).findViewById(R.id.yanshou_over_button).getVisibility());
    }

    // ---- 5. hire a worker from an availability post ----

    @Test
    public void hiresAWorkerWithTheTypedContact() throws Exception {
        Map<String, Object> w = worker("13900000011", "张三");
        // The worker publishes availability on D1 and D2 at pay 280, working from 08:00 to 17:00.
        ok(RetrofitUtils.getInstance().create(AddFindWorkService.class).findWork(TOKEN, token(w), "3", D1 + "," + D2, "280",
                "08:00", "17:00", "浙江省", "杭州市", "西湖区", "文三路2号", "", 120.1, 30.2));
        GuYongWorkerDetailActivity a = start(GuYongWorkerDetailActivity.class,
                new Intent(app(), GuYongWorkerDetailActivity.class).putExtra("worker_id", 1));
        waitFor(() -> text(a, R.id.publisher_name).startsWith("13900000011"));
        click(a, R.id.select_time_layout);
        Intent pick = next(a);
        // The hire screen offers only the worker's own dates.
        assertEquals(Arrays.asList(D1, D2), pick.getStringArrayListExtra("date_list"));
        SelectTimeActivity dates = start(SelectTimeActivity.class, pick);
        ((CheckBox) ((LinearLayout) dates.findViewById(R.id.time_list)).getChildAt(1).findViewById(R.id.time_check)).setChecked(true);
        click(dates, R.id.ok_button);
        shadowOf(a).receiveResult(pick, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
        click(a, R.id.work_address_layout);
        shadowOf(a).receiveResult(next(a), 300, place());
        ((TextView) a.findViewById(R.id.link_man)).setText("李工头");
        ((TextView) a.findViewById(R.id.link_man_phone)).setText("13700000000");
        click(a, R.id.button);
        waitFor(a::isFinishing);

        Map<String, Object> order = order(1, w);
        // A direct hire creates the order at status 1, with pay and hours taken from the worker's
        // post.
        assertEquals(1, order.get("order_status"));
        assertEquals(D2, order.get("hire_date"));
        assertEquals("280", order.get("pay"));
        assertEquals("08:00", order.get("up_class"));
        // The typed contact name and phone are stored on the order in place of the employer's own.
        assertEquals("李工头", order.get("name"));
        assertEquals("13700000000", order.get("mobile"));
    }

    /** The hire form left before the worker's profile answers loads nothing into it; an expired session goes to login. */
    @Test
    public void hireFormLeftEarlyLoadsNothingAndAnExpiredSessionGoesToLogin() throws Exception {
        Map<String, Object> w = worker("13900000011", "张三");
        ok(RetrofitUtils.getInstance().create(AddFindWorkService.class).findWork(TOKEN, token(w), "3", D1, "280",
                "08:00", "17:00", "浙江省", "杭州市", "西湖区", "文三路2号", "", 120.1, 30.2));
        Intent hire = new Intent(app(), GuYongWorkerDetailActivity.class).putExtra("worker_id", 1);
        // Holding the store's lock while the screen runs its whole lifecycle keeps the profile
        // answer from arriving before destroy.
        synchronized (server.store()) { // the stand-in answers once the screen is gone
            Robolectric.buildActivity(GuYongWorkerDetailActivity.class, hire).setup().pause().stop().destroy();
        }
        settle();
        // A token the server does not know makes the next request come back as expired.
        app().getLoginDataBean().user_token = "expired";
        GuYongWorkerDetailActivity a = start(GuYongWorkerDetailActivity.class, hire);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void hireTimePickerSavesTheTimeItShows() {
        // Opened without a worker id, since only the time pickers are used here.
        GuYongWorkerDetailActivity a = start(GuYongWorkerDetailActivity.class);
        click(a, R.id.time_start);
        AlertDialog start = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TimePicker) start.findViewById(R.id.timePicker)).setMinute(30);
        start.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(a, R.id.time_end);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("09:30", text(a, R.id.time_start));
        assertEquals("18:00", text(a, R.id.time_end));
    }

    // ---- 6. a worker's profile ----

    @Test
    public void workerProfileShowsTheirOwnNumberCountsAndReviews() throws Exception {
        // The order is driven through bid, award, escrow and clock-out, then moved to status 4 and
        // reviewed with 5 stars.
        int id = post(D1, "1", new HashMap<>());
        Map<String, Object> w = worker("13900000011", "张三");
        String order = "" + clockedOut(w, id).get("id");
        ok(orders().orderstatus(TOKEN, token(employer), order, "4", "", "", "", ""));
        ok(RetrofitUtils.getInstance().create(RecruitService.class).write_comments(TOKEN, token(employer), order, "1", "", "", "0", 5f, "活干得好"));
        app().getLoginDataBean().work_certificate = "1"; // the rows follow the worker, not the viewer
        WorkerMessageActivity a = start(WorkerMessageActivity.class,
                new Intent(app(), WorkerMessageActivity.class).putExtra("uid", "" + w.get("id")));
        // The profile is ready once the worker's real name appears.
        waitFor(() -> text(a, R.id.name_text).equals("张三"));
        assertEquals(View.GONE, a.findViewById(R.id.work_check_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.real_name_layout).getVisibility());
        // Shows the worker's own `user_sn`.
        assertEquals(w.get("user_sn"), text(a, R.id.worker_number));
        // Counts of 1 bid and 1 completed order come from the single order above.
        assertEquals("1", text(a, R.id.toubiao_num));
        assertEquals("1", text(a, R.id.lvyue_num));
        click(a, R.id.guzhu_writing_layout);
        Intent reviews = next(a);
        // The reviews screen is told it lists reviews of a worker.
        assertTrue(reviews.getBooleanExtra("is_worker", false));
        CommentListActivity list = start(CommentListActivity.class, reviews);
        RecyclerView rows = list.findViewById(R.id.comment_list);
        // One review plus the extra item.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("活干得好", text(row(list, R.id.comment_list, 0), R.id.comment_content));
        // After recreation the fragment manager holds one `EmployerAssessFragment`, the restored
        // one, not a second copy.
        assertEquals(1, Robolectric.buildActivity(CommentListActivity.class, reviews).setup().recreate().get()
                .getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof EmployerAssessFragment).count()); // turned: only the kept list
    }

    // ---- helpers ----

    private GetWorkerActivity form() throws Exception {
        GetWorkerActivity a = start(GetWorkerActivity.class);
        // Waits until the work-kind list is cached on the app object and the three date rows are
        // built.
        waitFor(() -> app().getWork_list() != null && ((LinearLayout) a.findViewById(R.id.select_time_ll)).getChildCount() == 3);
        return a;
    }

    private static void chooseKinds(GetWorkerActivity a, int id, String name) {
        // The kind picker is checked and then answered with result code 10 and a one-element
        // `returnBean` list.
        click(a, R.id.select_work_layout);
        Intent kinds = next(a);
        assertEquals(WorkKindActivity.class.getName(), kinds.getComponent().getClassName());
        WorkReturnBean kind = new WorkReturnBean();
        kind.id = id;
        kind.name = name;
        shadowOf(a).receiveResult(kinds, 10, new Intent().putExtra("returnBean", new ArrayList<>(Arrays.asList(kind))));
    }

    private static void refused(GetWorkerActivity a, String message) {
        // Each press must raise exactly this toast as the newest one.
        click(a, R.id.button);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static Intent place() {
        // The same place every time: province, city, district, street and a `LatLng`.
        return new Intent().putExtra("province", "浙江省").putExtra("city", "杭州市").putExtra("area", "西湖区")
                .putExtra("address", "文三路1号").putExtra("address_w_l", new LatLng(30.27, 120.13));
    }

    private MyPublishGetWorkerActivity myPosts() throws Exception {
        // Flag `"0"` opens the employer's own posts.
        MyPublishGetWorkerActivity a = start(MyPublishGetWorkerActivity.class,
                new Intent(app(), MyPublishGetWorkerActivity.class).putExtra("flag", "0"));
        RecyclerView list = a.findViewById(R.id.my_get_worker_list);
        // More than the extra item means at least one post has loaded.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        return a;
    }

    private GetWorkerStatusActivity bidders(int id, String date, String status, int rows) throws Exception {
        MyPublishGetDetailActivity detail = start(MyPublishGetDetailActivity.class,
                new Intent(app(), MyPublishGetDetailActivity.class).putExtra("dataBean", "" + id));
        LinearLayout dates = detail.findViewById(R.id.detail_list);
        // Assumes a single-date post.
        waitFor(() -> dates.getChildCount() == 1);
        // Status `"0"` opens bidders through the bid count. Any other status goes through the
        // acceptance layout.
        int layout = status.equals("0") ? R.id.toubiao_layout : R.id.accept_layout;
        dates.getChildAt(0).findViewById(layout).performClick();
        GetWorkerStatusActivity a = start(GetWorkerStatusActivity.class, next(detail));
        RecyclerView list = a.findViewById(R.id.my_get_worker_list);
        // Waits for exactly `rows` rows plus the extra item.
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        return a;
    }

    private static OrderService orders() {
        return RetrofitUtils.getInstance().create(OrderService.class);
    }

    private static void ok(Call<? extends BaseModleEntity> call) throws IOException {
        // Runs the call on the calling thread. A null body would fail here before the code check.
        BaseModleEntity body = call.execute().body();
        // Code `"0"` counts as success; on any other code the server's message becomes the failure
        // text.
        assertEquals(body.getMessage(), "0", body.getCode());
    }

    /** A real-name verified worker, signed in. */
    private Map<String, Object> worker(String mobile, String name) {
        // A new user record, which `signIn` then gives a live token.
        Map<String, Object> w = server.store().addUser(mobile, "pw123456", "2", "1");
        server.store().signIn(w);
        // Marked as having passed real-name checks, with the details kept under `_real`.
        w.put("real_name", "1");
        Map<String, Object> real = new HashMap<>();
        real.put("name", name);
        real.put("age", 30);
        real.put("id_number", "330106199001010011");
        w.put("_real", real);
        return w;
    }

    /** The employer's job post through recruit/recruitAdd; answers its id. */
    private int post(String dates, String nums, Map<String, RequestBody> photos) throws IOException {
        // The parts follow the order the service declares; head counts go in `nums`, paired with
        // `dates` by position.
        ok(RetrofitUtils.getInstance().create(RecruitService.class).getWorker(part(TOKEN), part(token(employer)), part("3"),
                part(dates), part("300"), part("08:00"), part("17:00"), part("浙江省"), part("杭州市"), part("西湖区"), part("文三路1号"),
                part("120.13"), part("30.27"), part("砌墙"), part(nums), part("王经理"), part("13900000000"), part(""), photos));
        // Counts up from 1 while the next id exists, so it returns the highest id. This is the new
        // post only while ids stay consecutive.
        int id = 1;
        while (server.domain(Posts.class).post(id + 1) != null) {
            id++;
        }
        return id;
    }

    private void bid(Map<String, Object> worker, int post, String date) throws IOException {
        // A worker bids on one date of the employer's post.
        ok(orders().order_competitive(TOKEN, token(worker), "" + employer.get("id"), "" + post, date));
    }

    private Map<String, Object> order(int post, Map<String, Object> worker) {
        for (Map<String, Object> order : server.domain(Orders.class).ordersOfPost(post)) {
            // The order's `uid` is turned into a string to match the worker's string id.
            if (("" + order.get("uid")).equals(worker.get("id"))) {
                return order;
            }
        }
        // Null when the worker has no order on the post. Callers read fields from the result
        // straight away.
        return null;
    }

    /** A bid on D1, awarded, paid into escrow from the wallet, clocked in and out. */
    private Map<String, Object> clockedOut(Map<String, Object> w, int post) throws IOException {
        bid(w, post, D1);
        String id = "" + order(post, w).get("id");
        // Award, then a balance of 1000.00 so the 300 escrow payment from `balance` succeeds.
        ok(orders().orderstatus(TOKEN, token(employer), id, "2", "", "", "0", ""));
        employer.put("money", "1000.00");
        ok(orders().count_tuoguan_status(TOKEN, token(employer), id, "3", "balance", "300"));
        // `"0"` clocks in and `"1"` clocks out, at the post's coordinates.
        ok(orders().play_card(TOKEN, token(w), id, 30.27, 120.13, "0"));
        ok(orders().play_card(TOKEN, token(w), id, 30.27, 120.13, "1"));
        // Read again so the caller sees `up_card` and `down_card`.
        return order(post, w);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> hirePaths(int post) {
        // The post's stored list itself, so changes to it reach the server.
        return (List<Map<String, Object>>) server.domain(Posts.class).post(post).get("hire_path");
    }

    private byte[] served(Map<String, Object> post) {
        List<Map<String, Object>> paths = hirePaths((Integer) post.get("id"));
        // Every check expects exactly one stored photo.
        assertEquals(1, paths.size());
        // The stored path starts with a slash, which is dropped to look up the file's bytes.
        return server.store().file(((String) paths.get(0).get("path")).substring(1));
    }
}
