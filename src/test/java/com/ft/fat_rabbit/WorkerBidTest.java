/*
 * Tests bidding on a recruit post from the worker side, and the employer profile screens, against
 * the local test server. Each test first calls jobPostAndWorker, which stores the employer in the
 * employer field, creates post 1 by a direct HTTP call and then logs in a verified worker.
 * openPost opens that post's detail screen and waits for its date rows. Screens the app starts are
 * caught with next and built by hand with open, and results are handed back with receiveResult, so
 * a screen's result must be read before it is delivered. Server state is read back through the
 * Orders and Teams domains.
 */
package com.ft.fat_rabbit;

import static com.ft.fat_rabbit.WorkerPostTest.call;
import static com.ft.fat_rabbit.WorkerPostTest.day;
import static com.ft.fat_rabbit.WorkerPostTest.pickDates;
import static com.ft.fat_rabbit.WorkerPostTest.verified;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ft.fat_rabbit.ui.activity.EmployerMessageActivity;
import com.ft.fat_rabbit.ui.activity.GetWorkerDetailActivity;
import com.ft.fat_rabbit.ui.activity.MemberSelectedActivity;
import com.ft.fat_rabbit.ui.activity.NumberSafeActivity;
import com.ft.fat_rabbit.ui.activity.PersonalDataActivity;
import com.ft.fat_rabbit.ui.activity.TeamActivity;
import com.ft.fat_rabbit.ui.activity.ThridBindingActivity;
import com.ft.fat_rabbit.ui.fragment.EmployerAssessFragment;
import com.ft.fat_rabbit.ui.fragment.EmployerFwFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import backend.Answer;
import backend.Orders;
import backend.Teams;

/** A worker bids on an employer's job post, alone or with a team, and looks at the employer's profile. */
public class WorkerBidTest extends AppTestBase {

    /**
     * Set only by jobPostAndWorker; profile and several tests read its id, so they must run after
     * that helper.
     */
    private Map<String, Object> employer;

    /** An employer with a job post (id 1) wanting workers on two days, and a verified worker logged in. */
    private Map<String, Object> jobPostAndWorker(String mobile) throws Exception {
        // The employer is verified first so the post is created under the employer's token; the
        // worker's verified call comes last and is the login the app keeps.
        employer = verified(this, "13900000001", "1");
        // hire_date names two dates and recruit_num carries one value for each, so the post's
        // detail screen later shows two date rows.
        call(server, employer, "recruit/recruitAdd", "cid", "1", "hire_date", day(1) + "," + day(2),
                "recruit_num", "3,1", "pay", "350", "up_class", "08:00", "down_class", "17:00", "province", "浙江",
                "town", "杭州", "district", "西湖区", "residential", "文三路1号", "Longitude", "120.1",
                "Latitude", "30.2", "remark", "砌墙", "name", "王老板", "mobile", "13900000001", "craft", "");
        return verified(this, mobile, "2");
    }

    /**
     * Item "1" is the id of the post made by jobPostAndWorker; waiting for two date rows ensures
     * the detail load has finished before any click.
     */
    private GetWorkerDetailActivity openPost() throws Exception {
        GetWorkerDetailActivity detail = start(GetWorkerDetailActivity.class,
                new Intent(app(), GetWorkerDetailActivity.class).putExtra("item", "1"));
        LinearLayout dates = detail.findViewById(R.id.time_list);
        waitFor(() -> dates.getChildCount() == 2);
        return detail;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails here if the captured intent targets another screen, rather than later in a
        // confusing findViewById.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives create, start, resume and visible; idle then runs queued main-thread work
        // such as posted loads.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the controller rather than the activity so a test can recreate or tear it down;
     * user_id is the employer's id.
     */
    private ActivityController<EmployerMessageActivity> profile() {
        return Robolectric.buildActivity(EmployerMessageActivity.class,
                new Intent(app(), EmployerMessageActivity.class).putExtra("user_id", (String) employer.get("id"))).setup();
    }

    /**
     * Answers the first attached fragment of the given type, or null when the tab was never added,
     * so callers that use the result then fail with a NullPointerException.
     */
    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Reads post 1's orders from the server afresh on every call, so waitFor sees bids as they
     * land.
     */
    private List<Map<String, Object>> orders() {
        return server.domain(Orders.class).ordersOfPost(1);
    }

    /** Confirms the latest CustomDialog and answers the screen it opened. */
    private static String confirmDialog(Activity activity) {
        // Takes the most recent dialog, which must be the confirmation the last click raised; if
        // that click showed none, an older dialog would be clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_custom_positive).performClick();
        idle();
        Intent next = next(activity);
        // Answers null when confirming started no screen, so the caller's class-name assertion
        // fails with a readable value.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void bidsAloneOnADateOfAJobPost() throws Exception {
        Map<String, Object> worker = jobPostAndWorker("13800000021");
        GetWorkerDetailActivity detail = openPost();
        assertEquals("王老板", text(detail.getWindow().getDecorView(), R.id.link_man));
        click(detail, R.id.personal_button);
        // Row 1 of the picker is the second date, day(2), as the order's hire_date check confirms.
        pickDates(detail, 1);
        // Waits for both the stored order and the success dialog, since the bid request and its
        // dialog finish asynchronously.
        waitFor(() -> orders().size() == 1 && ShadowDialog.getLatestDialog() != null);
        Map<String, Object> order = orders().get(0);
        assertEquals(worker.get("id"), "" + order.get("uid"));
        assertEquals(day(2), order.get("hire_date"));
        // 0 is the status a fresh bid is stored with.
        assertEquals(0, order.get("order_status"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive).performClick();
        assertTrue(detail.isFinishing());
        // The detail screen finishes with result code 200 after the bid dialog is confirmed.
        assertEquals(200, shadowOf(detail).getResultCode());
    }

    @Test
    public void bidNeedsPhoneThenRealNameThenWeChatAndTheWorkerRole() throws Exception {
        jobPostAndWorker("13800000022");
        GetWorkerDetailActivity detail = openPost();
        // Removing mobile, real name and WeChat key in the app's login bean makes every
        // prerequisite fail; the blanks are then restored one at a time to see which screen each
        // confirmation leads to.
        app().getLoginDataBean().mobile = "";
        app().getLoginDataBean().real_name = "0";
        app().getLoginDataBean().wechat_key = "";
        click(detail, R.id.personal_button);
        assertEquals(ThridBindingActivity.class.getName(), confirmDialog(detail));
        app().getLoginDataBean().mobile = "13800000022";
        // The team button goes through the same checks as the personal button.
        click(detail, R.id.team_button);
        assertEquals(PersonalDataActivity.class.getName(), confirmDialog(detail));
        app().getLoginDataBean().real_name = "1";
        click(detail, R.id.personal_button);
        assertEquals(NumberSafeActivity.class.getName(), confirmDialog(detail));
        // No click blocked by a check reaches the server.
        assertTrue(orders().isEmpty());

        // Role "1" is the employer role used for the poster, and a freshly opened detail screen
        // hides both bid buttons for it.
        app().getLoginDataBean().user_role = "1";
        GetWorkerDetailActivity asEmployer = openPost();
        assertEquals(View.GONE, asEmployer.findViewById(R.id.personal_button).getVisibility());
        assertEquals(View.GONE, asEmployer.findViewById(R.id.team_button).getVisibility());
    }

    @Test
    public void aBidOnADateAlreadyTakenIsRefused() throws Exception {
        Map<String, Object> worker = jobPostAndWorker("13800000023");
        // A direct bid for day(1) is placed first, so the app's bid on row 0, the same date, is
        // refused with a toast naming that date.
        call(server, worker, "order/competitive", "gid", employer.get("id").toString(), "rid", "1", "hire_date", day(1));
        GetWorkerDetailActivity detail = openPost();
        click(detail, R.id.personal_button);
        pickDates(detail, 0);
        waitFor(() -> (day(1) + " 已有投标或工作安排").equals(ShadowToast.getTextOfLatestToast()));
        // Only the direct bid is stored and the detail screen stays open.
        assertEquals(1, orders().size());
        assertFalse(detail.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bidsAsATeamWithTheTickedMembersAndReportsSuccess() throws Exception {
        Map<String, Object> member = jobPostAndWorker("13800000025");
        // The leader is verified after the member, so the app is logged in as the leader, who then
        // creates team 1.
        Map<String, Object> leader = verified(this, "13800000024", "2");
        call(server, leader, "team/teamadd", "team_name", "瓦工队");
        ((List<String>) server.domain(Teams.class).team(1).get("_members")).add((String) member.get("id"));
        GetWorkerDetailActivity detail = openPost();
        click(detail, R.id.team_button);
        Intent teamRequest = next(detail);
        // The detail screen passes flag "555" when it opens the team list for a bid.
        assertEquals("555", teamRequest.getStringExtra("flag"));
        TeamActivity teams = open(TeamActivity.class, teamRequest);
        RecyclerView teamList = teams.findViewById(R.id.team_list);
        waitFor(() -> row(teamList, 0) != null);
        row(teamList, 0).performClick();
        Intent memberRequest = next(teams);
        MemberSelectedActivity select = open(MemberSelectedActivity.class, memberRequest);
        RecyclerView members = select.findViewById(R.id.member_list);
        waitFor(() -> row(members, 0) != null);
        click(select, R.id.img_add);
        // Tapping add before any member is ticked only shows this toast and sends nothing.
        assertEquals("请您选择参与竞标的成员", ShadowToast.getTextOfLatestToast());
        row(members, 0).performClick();
        click(select, R.id.img_add);
        pickDates(select, 0);
        // The member screen finishes once the team bid is sent.
        waitFor(select::isFinishing);

        Map<String, Object> order = orders().get(0);
        assertEquals(1, order.get("team_id"));
        // The stored order lists the leader first, then the ticked member.
        assertEquals(Arrays.asList(leader.get("id"), member.get("id")), order.get("_members"));
        assertEquals(day(1), order.get("hire_date"));
        // Results go back up by hand: the member screen's result to TeamActivity, which then
        // finishes, and TeamActivity's result to the detail screen, which shows the success toast.
        shadowOf(teams).receiveResult(memberRequest, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
        assertTrue(teams.isFinishing());
        shadowOf(detail).receiveResult(teamRequest, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
        idle();
        assertEquals("竞标成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingAnEmployerProfileBeforeItLoads() throws Exception {
        jobPostAndWorker("13800000027");
        // The latch holds the profile route's answer until the screen is destroyed, so the reply
        // arrives after teardown; the test passes if nothing throws.
        CountDownLatch left = new CountDownLatch(1);
        server.route("recruit/getpersonal", req -> {
            left.await();
            Map<String, Object> profile = new HashMap<>();
            profile.put("user_type", "1");
            profile.put("path", "/head.png");
            return Answer.ok(profile);
        });
        Robolectric.buildActivity(EmployerMessageActivity.class, new Intent(app(), EmployerMessageActivity.class)
                .putExtra("user_id", (String) employer.get("id"))).setup().pause().stop().destroy();
        left.countDown(); // the profile answers after the screen is gone
        // Lets the late answer be delivered; a callback that touched the destroyed screen's views
        // would throw here.
        settle();
    }

    @Test
    public void employerProfileShowsTheirDetailsPostsAndReviews() throws Exception {
        Map<String, Object> worker = jobPostAndWorker("13800000026");
        // The _real map gives the employer identity details in the server's data, which the
        // profile screen shows.
        Map<String, Object> real = new HashMap<>();
        real.put("name", "王大明");
        real.put("nation", "汉");
        real.put("age", 41);
        real.put("id_number", "330101198001010011");
        employer.put("_real", real);
        // A second post with cid 7; the profile lists it in row 0 and post 1 in row 1, as the work
        // type and item extra checks show.
        call(server, employer, "recruit/recruitAdd", "cid", "7", "hire_date", day(3), "recruit_num", "1",
                "pay", "400", "up_class", "08:00", "down_class", "17:00", "residential", "文二路", "remark", "布线",
                "name", "王老板", "mobile", "13900000001");
        call(server, worker, "order/competitive", "rid", "1", "hire_date", day(1));
        // Puts the order in status 4 in the server's data before the worker posts a review of it.
        orders().get(0).put("order_status", 4);
        call(server, worker, "recruit/evaluate", "oid", "1", "score", "4", "content", "结账爽快", "anonymity", "0");

        GetWorkerDetailActivity detail = openPost();
        click(detail, R.id.head_img);
        Intent profileRequest = next(detail);
        assertEquals(employer.get("id"), profileRequest.getStringExtra("user_id"));
        EmployerMessageActivity profile = open(EmployerMessageActivity.class, profileRequest);
        View screen = profile.getWindow().getDecorView();
        waitFor(() -> "王大明".equals(text(screen, R.id.real_name)));
        assertEquals("13900000001", text(screen, R.id.name_text));
        assertEquals("41", text(screen, R.id.age));
        // The phone row stays hidden on this profile.
        assertEquals(View.GONE, profile.findViewById(R.id.phone_layout).getVisibility());

        RecyclerView posts = profile.findViewById(R.id.list);
        // The adapter counts one load-more footer on top of the rows.
        waitFor(() -> posts.getAdapter().getItemCount() == 2 + 1); // rows and the load-more footer
        assertEquals("水电工", text(row(posts, 0), R.id.work_type_text));
        row(posts, 1).performClick();
        assertEquals("1", next(profile).getStringExtra("item"));

        click(profile, R.id.button_assess);
        RecyclerView reviews = profile.findViewById(R.id.comment_list);
        // The reviews tab loads on its click: one review plus the footer.
        waitFor(() -> reviews.getAdapter().getItemCount() == 1 + 1);
        assertEquals("结账爽快", text(row(reviews, 0), R.id.comment_content));
        // The reviewer's nickname shows as their mobile.
        assertEquals("13800000026", text(row(reviews, 0), R.id.nickname));
    }

    @Test
    public void employerProfilePagesItsPostsOnceAndStopsTheSpinnerWhenALoadFails() throws Exception {
        jobPostAndWorker("13800000027");
        // Nine more posts beside post 1 make ten, one full page, so a load-more is allowed and its
        // next page is empty.
        for (int i = 1; i < 10; i++) { // ten posts: one full page
            call(server, employer, "recruit/recruitAdd", "cid", "7", "hire_date", day(3), "recruit_num", "1",
                    "pay", "400", "up_class", "08:00", "down_class", "17:00", "residential", "文二路", "remark", "布线",
                    "name", "王老板", "mobile", "13900000001");
        }
        EmployerMessageActivity profile = profile().get();
        settle();
        EmployerFwFragment posts = fragment(profile, EmployerFwFragment.class);
        RecyclerView list = profile.findViewById(R.id.list);
        // Calls load-more on the fragment directly; the count staying at ten plus footer shows the
        // empty page did not re-add page one.
        posts.onLoadMoreRequested(); // scrolled to the end: the next page is empty
        settle();
        assertEquals(10 + 1, list.getAdapter().getItemCount());

        // An ok answer with null data must clear the list down to the footer alone.
        server.route("recruit/nomrecruit", req -> Answer.ok(null));
        posts.onRefresh(); // pulled: an answer without data
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Stopping the server makes the next refresh fail; the fragment must still end its spinner
        // and show the network toast.
        server.stop();
        SwipeRefreshLayout spinner = profile.findViewById(R.id.employer_fw_swiperefreshlayout);
        spinner.setRefreshing(true);
        posts.onRefresh(); // pulled while the server is out of reach
        settle();
        assertFalse(spinner.isRefreshing());
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void employerReviewsPageOnAfterAFailureAndSurviveANewViewAndARestore() throws Exception {
        Map<String, Object> worker = jobPostAndWorker("13800000028");
        call(server, worker, "order/competitive", "rid", "1", "hire_date", day(1));
        orders().get(0).put("order_status", 4);
        // Resetting evaluate to 0 before each call lets the same order be reviewed eleven times.
        for (int i = 0; i < 11; i++) { // eleven reviews: a full page and one more
            orders().get(0).put("evaluate", 0);
            call(server, worker, "recruit/evaluate", "oid", "1", "score", "4", "content", "评价" + i, "anonymity", "0");
        }
        ActivityController<EmployerMessageActivity> controller = profile();
        EmployerMessageActivity profile = controller.get();
        click(profile, R.id.button_assess);
        settle();
        EmployerAssessFragment reviews = fragment(profile, EmployerAssessFragment.class);
        RecyclerView list = profile.findViewById(R.id.comment_list);
        // The first page holds ten of the eleven reviews.
        assertEquals(10 + 1, list.getAdapter().getItemCount());

        online(false);
        SwipeRefreshLayout spinner = profile.findViewById(R.id.comment_swiperefreshlayout);
        spinner.setRefreshing(true);
        reviews.onRefresh(); // pulled with no network
        // An offline refresh must turn the spinner off at once, without waiting on settle.
        assertFalse(spinner.isRefreshing());
        // The offline load-more must not advance the page, so the later online one still fetches
        // page two with the eleventh review.
        reviews.onLoadMoreRequested(); // scrolled to the end with no network, then again with it
        online(true);
        reviews.onLoadMoreRequested();
        settle();
        assertEquals(11 + 1, list.getAdapter().getItemCount());

        // Detaching and attaching rebuild the fragment's view, which then shows the first page
        // again: ten plus footer.
        profile.getSupportFragmentManager().beginTransaction().detach(reviews).commitNow();
        profile.getSupportFragmentManager().beginTransaction().attach(reviews).commitNow();
        settle();
        assertEquals(10 + 1, ((RecyclerView) reviews.getView().findViewById(R.id.comment_list)).getAdapter().getItemCount());

        // After recreation the fragments are restored, not added twice: one EmployerFwFragment,
        // the reviews tab hidden, each reloaded for the employer.
        controller.recreate(); // both tabs come back with their user, once each, the service tab shown
        settle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof EmployerFwFragment).count());
        assertTrue(fragment(controller.get(), EmployerAssessFragment.class).isHidden());
        reviews = fragment(controller.get(), EmployerAssessFragment.class);
        assertEquals(10 + 1, ((RecyclerView) reviews.getView().findViewById(R.id.comment_list)).getAdapter().getItemCount());
        RecyclerView posts = fragment(controller.get(), EmployerFwFragment.class).getView().findViewById(R.id.list);
        // The post list holds only post 1 and its footer.
        assertEquals(1 + 1, posts.getAdapter().getItemCount());
    }
}
