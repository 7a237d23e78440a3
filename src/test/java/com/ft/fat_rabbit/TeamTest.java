/*
 * Drives the team screens against the test server: making a team, listing and deleting members,
 * inviting and cancelling from the search screen, answering invitations in the message centre, and
 * showing a team order's members. Setup goes through the app's own Retrofit services with each
 * user's token, so the server already holds the state the UI then loads. team() builds a team and
 * has each listed member accept an invitation. use() switches which stored user the app is logged
 * in as. Assertions read both the screens and the server's Teams domain.
 */
package com.ft.fat_rabbit;

import static com.ft.fat_rabbit.OrderTest.rebound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.MessageService;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.WebService.TeamService;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.modle.entity.MessageCenterListBean;
import com.ft.fat_rabbit.modle.entity.SearchMemberListBean;
import com.ft.fat_rabbit.modle.entity.TeamListBean;
import com.ft.fat_rabbit.ui.activity.AddMemberActivity;
import com.ft.fat_rabbit.ui.activity.AddTeamActivity;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.ui.activity.MemberActivity;
import com.ft.fat_rabbit.ui.activity.MessageCenterActivity;
import com.ft.fat_rabbit.ui.activity.OrderDetailActivity;
import com.ft.fat_rabbit.ui.activity.TeamActivity;
import com.ft.fat_rabbit.ui.activity.TeamMessageListActivity;
import com.ft.fat_rabbit.ui.activity.WorkerMessageActivity;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Orders;
import backend.Teams;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import okhttp3.RequestBody;
import retrofit2.Call;

/** Teams: my teams and a new one, a team's members, invitations answered in the message centre. */
public class TeamTest extends AppTestBase {

    /**
     * Every service call below takes this as its first argument, next to the acting user's own
     * token.
     */
    private static final String TOKEN = ConstantsApp.token_location;

    @Test
    public void myTeamsShowATeamMadeInAddTeam() throws Exception {
        loggedIn("13800000001", "2", "1");
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.my);
        idle();
        click(main, R.id.team_layout);
        // Reaching the team list through the "my" tab and its team row also checks that this
        // navigation still leads there.
        TeamActivity teams = start(TeamActivity.class, next(main));
        click(teams, R.id.img_add);
        Intent toAdd = next(teams);
        AddTeamActivity add = start(AddTeamActivity.class, toAdd);
        ((EditText) add.findViewById(R.id.add_team_edit)).setText("泥瓦班");
        click(add, R.id.add_button);
        waitFor(add::isFinishing);
        // The two activities are built separately, so the result AddTeamActivity set before
        // finishing is handed to the team list by hand, as the framework would on return.
        shadowOf(teams).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> count(teams, R.id.team_list) == 1);
        // The bracketed number is the member count. A new team counts its leader, so it shows 1.
        assertEquals("泥瓦班(1)", text(row(teams, R.id.team_list, 0), R.id.team_name));
        row(teams, R.id.team_list, 0).performClick();
        assertEquals(MemberActivity.class.getName(), next(teams).getComponent().getClassName());
    }

    @Test
    public void membersListAndDeleteOne() throws Exception {
        Map<String, Object> leader = loggedIn("13800000001", "2", "1");
        // Leader plus one member who accepted, so the member list holds two rows with the member
        // at row 1.
        int team = team(leader, user("13800000002"));
        MemberActivity members = members();
        waitFor(() -> count(members, R.id.member_list) == 2);
        assertEquals("13800000002 FT100002", text(row(members, R.id.member_list, 1), R.id.member_name));
        RecyclerView list = members.findViewById(R.id.member_list);
        // Row 1, the member's row, offers deletion. Row 0 is the leader's row, and pressing that
        // same control must leave the server's count at two.
        assertEquals("删除", text(rebound(list, 0, 1), R.id.delete_member));
        rebound(list, 1, 0).findViewById(R.id.delete_member).performClick(); // the leader's badge
        settle();
        assertEquals(2, server.domain(Teams.class).members(team).size());
        row(members, R.id.member_list, 1).findViewById(R.id.delete_member).performClick();
        waitFor(() -> count(members, R.id.member_list) == 1);
        // Deleting the member's row removes one member on the server and one row on screen.
        assertEquals(1, server.domain(Teams.class).members(team).size());

        // Fault: a pull while offline kept the spinner turning.
        online(false);
        // The spinner is turned on by hand and the refresh is called directly while offline. The
        // failing load must still turn the spinner off.
        SwipeRefreshLayout pull = members.findViewById(R.id.member_swiperefreshlayout);
        pull.setRefreshing(true);
        members.onRefresh();
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void inviteCancelAndInviteAgainThenTheAcceptedInviteeIsAMember() throws Exception {
        Map<String, Object> leader = loggedIn("13800000001", "2", "1");
        Map<String, Object> invitee = user("13800000002");
        // A third user, so the unfiltered search shows two rows, which means the leader is not
        // among the results.
        user("13800000003");
        int team = team(leader);
        // The add-member screen opens from the add button of the first team's member list.
        AddMemberActivity add = start(AddMemberActivity.class, next(clickAdd(members())));
        waitFor(() -> loaded(add, R.id.search_list, 2));
        ((EditText) add.findViewById(R.id.search_edit)).setText("0002");
        click(add, R.id.search_bt);
        waitFor(() -> loaded(add, R.id.search_list, 1));
        View row = row(add, R.id.search_list, 0);
        // The name cell shows the mobile followed by a masked copy of it.
        assertEquals("13800000002[138***0002]", text(row, R.id.member_name));
        TextView button = row.findViewById(R.id.invite_member);
        assertEquals("邀请", button.getText().toString());
        button.performClick();
        // Waiting on the server's read_status rather than on the button makes sure each request
        // landed before the next click. The status is "1" while an invitation is open and "0"
        // after a cancel.
        waitFor(() -> "1".equals(search(leader, team).getRead_status()));
        assertEquals("取消邀请", button.getText().toString());
        button.performClick();
        waitFor(() -> "0".equals(search(leader, team).getRead_status()));
        // Inviting again gives the invitee two messages: the cancelled one and a live one.
        button.performClick();
        waitFor(() -> "1".equals(search(leader, team).getRead_status()));

        use(invitee);
        MessageCenterActivity center = start(MessageCenterActivity.class);
        // Row 1 existing means both messages have loaded. Row 1 holds the cancelled invitation and
        // row 0 the live one, which is accepted here.
        waitFor(() -> row(center, R.id.team_list, 1) != null);
        assertEquals("已取消", text(row(center, R.id.team_list, 1), R.id.status));
        row(center, R.id.team_list, 0).findViewById(R.id.button_ok).performClick();
        waitFor(() -> "已同意".equals(text(row(center, R.id.team_list, 0), R.id.status)));

        // Back as the leader, a fresh member screen reloads from the server and now lists the
        // invitee at row 1.
        use(leader);
        MemberActivity members = members();
        waitFor(() -> count(members, R.id.member_list) == 2);
        assertEquals("13800000002 FT100002", text(row(members, R.id.member_list, 1), R.id.member_name));
    }

    @Test
    public void searchingForATeamThatIsGoneShowsWhy() {
        loggedIn("13800000001", "2", "1");
        // Team id 9 was never created, so the screen's first request is answered with an error.
        AddMemberActivity add = start(AddMemberActivity.class, new Intent(app(), AddMemberActivity.class).putExtra("team_id", "9"));
        assertEquals("团队不存在", ShadowToast.getTextOfLatestToast());
        // The server's message shows as a toast and the screen stays open instead of finishing.
        assertFalse(add.isFinishing());
    }

    @Test
    public void anInviteeRefusesTheInviteInTheMessageCentre() throws Exception {
        Map<String, Object> leader = loggedIn("13800000001", "2", "1");
        Map<String, Object> invitee = user("13800000002");
        int team = team(leader);
        TeamService teams = RetrofitUtils.getInstance().create(TeamService.class);
        // The invitation is sent straight through the service. Code "0" is the success answer.
        assertEquals("0", exec(teams.send_msg(TOKEN, id(invitee), "" + team, token(leader))).getCode());

        use(invitee);
        MessageCenterActivity center = start(MessageCenterActivity.class);
        waitFor(() -> loaded(center, R.id.team_list, 1));
        row(center, R.id.team_list, 0).findViewById(R.id.button_refuse).performClick();
        waitFor(() -> "已拒绝".equals(text(row(center, R.id.team_list, 0), R.id.status)));
        // Refusing adds nobody, so the team still has only its leader.
        assertEquals(1, server.domain(Teams.class).members(team).size());
    }

    @Test
    public void aTeamOrderListsItsMembersToChatWithAndView() throws Exception {
        Map<String, Object> employer = loggedIn("13800000009", "1", "1");
        employer.put("real_name", "1");
        // Empty map for the multipart file parts of the job post.
        Map<String, RequestBody> none = new HashMap<>();
        // Posts a job as the employer. Its orders are later read as those of post 1, so this post
        // is expected to get id 1.
        exec(RetrofitUtils.getInstance().create(RecruitService.class).getWorker(part(TOKEN), part(token(employer)),
                part("1"), part("2030-01-02"), part("300"), part("08:00"), part("17:00"), part("浙江省"), part("杭州市"),
                part("西湖区"), part("文三路"), part("120.1"), part("30.2"), part("砌墙"), part("3"), part("张三"),
                part("13800000009"), part(""), none));
        Map<String, Object> leader = user("13800000001");
        Map<String, Object> member = user("13800000002");
        int team = team(leader, member);
        // The leader bids for the post on behalf of the team, naming both member ids separated by
        // a comma. This creates the order read below.
        assertEquals("0", exec(RetrofitUtils.getInstance().create(OrderService.class).team_order_competitive(TOKEN,
                token(leader), id(employer), "1", "2030-01-02", "" + team, id(leader) + "," + id(member))).getCode());

        use(employer);
        Intent toOrder = new Intent(app(), OrderDetailActivity.class)
                .putExtra("order_id", "" + server.domain(Orders.class).ordersOfPost(1).get(0).get("id"));
        OrderDetailActivity order = start(OrderDetailActivity.class, toOrder);
        // A team order labels this button with the team-info text; waiting for that label shows
        // the details have loaded.
        waitFor(() -> "团队资料".equals(((TextView) order.findViewById(R.id.worker_look_message_button)).getText().toString()));
        click(order, R.id.worker_look_message_button);
        TeamMessageListActivity list = start(TeamMessageListActivity.class, next(order));
        // One row for each member named in the bid.
        waitFor(() -> count(list, R.id.team_message_list) == 2);
        View row = row(list, R.id.team_message_list, 1);
        assertEquals("13800000002", text(row, R.id.worker_nickname));
        row.findViewById(R.id.worker_zixun_button).performClick();
        // The chat button opens a RongIM conversation. The first conversation's target is the
        // member's id and its title is the member's mobile.
        Conversation chat = RongIM.getInstance().getConversationList().get(0);
        assertEquals(id(member) + "/13800000002", chat.getTargetId() + "/" + chat.getConversationTitle());
        row.findViewById(R.id.worker_look_message_button).performClick();
        Intent view = next(list);
        assertEquals(WorkerMessageActivity.class.getName(), view.getComponent().getClassName());
        // The profile screen receives the member's id under "uid".
        assertEquals(id(member), view.getStringExtra("uid"));
    }

    // ---- helpers ----

    /** A signed-in worker who is not the app's user. */
    private Map<String, Object> user(String mobile) {
        // Adds a stored worker and signs them in, which gives them a token for service calls. The
        // app's logged-in user is left as it was.
        Map<String, Object> user = server.store().addUser(mobile, "pw123456", "2", "1");
        server.store().signIn(user);
        return user;
    }

    /** Makes user the app's logged-in user. */
    private void use(Map<String, Object> user) {
        Gson gson = new Gson();
        // The sign-in answer is turned into JSON and back into a LoginBean, so the app holds the
        // same fields a real login would give it.
        app().setLoginDataBean(gson.fromJson(gson.toJson(server.store().signIn(user)), LoginBean.class));
    }

    private static String id(Map<String, Object> user) {
        return (String) user.get("id");
    }

    private static BaseModleEntity exec(Call<? extends BaseModleEntity> call) throws IOException {
        // Runs the call synchronously on the test thread and returns the parsed body. Retrofit
        // gives a null body for a non-2xx response.
        return call.execute().body();
    }

    /** Makes leader's team through the endpoints; each member accepts an invitation. Answers its id. */
    @SafeVarargs
    private final int team(Map<String, Object> leader, Map<String, Object>... members) throws IOException {
        TeamService teams = RetrofitUtils.getInstance().create(TeamService.class);
        exec(teams.team_add(TOKEN, "泥瓦班", token(leader)));
        // The new team is read back as the leader's first team, so this assumes the leader has no
        // other team.
        int team = ((TeamListBean) exec(teams.team_list(TOKEN, token(leader))).getData()).getData().get(0).getId();
        for (Map<String, Object> member : members) {
            exec(teams.send_msg(TOKEN, id(member), "" + team, token(leader)));
            // The member's first message is taken as this invitation, and if_invite with 1 accepts
            // it. This assumes the member had no earlier message.
            MessageCenterListBean.DataBean invite = messages(member).get(0);
            exec(RetrofitUtils.getInstance().create(MessageService.class)
                    .if_invite(TOKEN, invite.getId(), invite.getOperate_id(), 1, token(member)));
        }
        return team;
    }

    private List<MessageCenterListBean.DataBean> messages(Map<String, Object> user) throws IOException {
        // First page, ten per page, of the user's message centre.
        return ((MessageCenterListBean) exec(RetrofitUtils.getInstance().create(MessageService.class)
                .seach_member(TOKEN, "10", "1", token(user))).getData()).getData();
    }

    /** The first row the team's user search answers to the leader. */
    private SearchMemberListBean.DataBean search(Map<String, Object> leader, int team) throws IOException {
        // An empty search key lists everyone, and row 0 is the only non-leader in the invite test.
        return ((SearchMemberListBean) exec(RetrofitUtils.getInstance().create(TeamService.class)
                .seach_member(TOKEN, "10", "1", "", "" + team, token(leader))).getData()).getData().get(0);
    }

    /** The app user's first team's members, opened from the team list. */
    private MemberActivity members() throws Exception {
        // Opens as the app's current user and expects exactly one team before opening its row.
        TeamActivity teams = start(TeamActivity.class);
        waitFor(() -> count(teams, R.id.team_list) == 1);
        row(teams, R.id.team_list, 0).performClick();
        return start(MemberActivity.class, next(teams));
    }

    private static MemberActivity clickAdd(MemberActivity members) {
        click(members, R.id.img_add);
        return members;
    }

    /** The list shows rows and its load-more footer says there is no more. */
    private static boolean loaded(Activity activity, int list, int rows) {
        // The footer sits right after the data rows, at index rows, and the adapter count includes
        // it. For example, two users loaded give a count of 3, with the footer at index 2.
        View footer = row(activity, list, rows);
        return count(activity, list) == rows + 1 && footer != null && "没有更多了".equals(text(footer, R.id.load_more_text));
    }

    private static int count(Activity activity, int list) {
        // This count includes any footer row the adapter adds.
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }
}
