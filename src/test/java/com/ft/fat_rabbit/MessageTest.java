/*
 * Covers the message centre, opened and received push notices, the WeChat subscription reply and
 * the IM tab. Messages are written into the test server's Messages domain for the logged-in user.
 * MessageCenterActivity lists them newest first and routes each tap by the message's type. Paging
 * is driven by calling the activity's onRefresh and onLoadMoreRequested directly while online
 * switches the connection. Push notices are passed straight to MyReceiver or sent as broadcasts,
 * and the started intent or the badges are read back. MyApplication.setNum resets a static count
 * that would otherwise carry over between tests.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.receiver.MyReceiver;
import com.ft.fat_rabbit.ui.activity.FindWorkDetailActivity;
import com.ft.fat_rabbit.ui.activity.GetWorkerDetailActivity;
import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.ui.activity.MessageCenterActivity;
import com.ft.fat_rabbit.ui.activity.MyCountActivity;
import com.ft.fat_rabbit.ui.activity.OrderDetailActivity;
import com.ft.fat_rabbit.ui.activity.RegisterActivity;
import com.ft.fat_rabbit.wxapi.WXEntryActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

import org.junit.Test;

import java.util.Map;

import backend.Messages;
import io.rong.imkit.RongIM;

public class MessageTest extends AppTestBase {

    private Messages messages() {
        return server.domain(Messages.class);
    }

    /** Opens the message centre and taps the row at position, newest first. */
    private Intent open(MessageCenterActivity centre, int position) throws Exception {
        RecyclerView list = centre.findViewById(R.id.team_list);
        // The count must exceed position + 1 because the adapter also counts a load-more footer.
        // row can still be null until the RecyclerView has laid out that position, so both are
        // awaited.
        waitFor(() -> list.getAdapter().getItemCount() > position + 1 && row(list, position) != null);
        row(list, position).findViewById(R.id.item_layout).performClick();
        idle();
        return next(centre);
    }

    @Test
    public void theMessageCentreMarksAMessageReadAndRoutesItByItsType() throws Exception {
        // Returns the user's map from the server store, which the messages are written for.
        Map<String, Object> user = loggedIn("13800000001", "1", "0");
        messages().write(user, "钱包", "收到红包", 9, 0, 0);
        messages().write(user, "公司审核未通过", "请重新提交", 7, 0, 0);
        // Written last, so it is newest and sits at row 0. Rows 1 and 2 are the other two messages
        // in reverse write order.
        Map<String, Object> order = messages().write(user, "订单", "工人已接单", 2, 12, 0);
        MessageCenterActivity centre = start(MessageCenterActivity.class);

        Intent toOrder = open(centre, 0);
        assertEquals(OrderDetailActivity.class.getName(), toOrder.getComponent().getClassName());
        assertEquals("12", toOrder.getStringExtra("order_id"));
        // The tap must also mark the message read in the server's map. Comparing with
        // Integer.valueOf(1).equals avoids unboxing a null while the value is still missing.
        waitFor(() -> Integer.valueOf(1).equals(order.get("read_status")));

        Intent resubmit = open(centre, 1);
        assertEquals(RegisterActivity.class.getName(), resubmit.getComponent().getClassName());
        assertTrue(resubmit.getBooleanExtra("bind", false));
        assertTrue(resubmit.getBooleanExtra("if_change", false));

        assertEquals(MyCountActivity.class.getName(), open(centre, 2).getComponent().getClassName());
    }

    @Test
    public void theMessageCentreSendsAnExpiredSessionToLogin() throws Exception {
        server.store().signIn(loggedIn("13800000002", "1", "1")); // signed in elsewhere since
        MessageCenterActivity centre = start(MessageCenterActivity.class);
        // Because the session was replaced by a later sign-in, the screen must start login and
        // finish itself.
        assertEquals(LoginActivity.class.getName(), next(centre).getComponent().getClassName());
        assertTrue(centre.isFinishing());
    }

    /** Fault: offline, a pull kept spinning and a load-more skipped a page; a pull during a load-more was dropped. */
    @Test
    public void theMessageCentrePagesOnAfterOfflineAndAPullDuringALoadMoreStartsAgain() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "2", "1");
        // 25 messages make pages of 10, 10 and 5, so the first load shows 10 rows plus the footer.
        for (int i = 1; i <= 25; i++) {
            messages().write(user, "通知" + i, "", 5, 0, 0);
        }
        MessageCenterActivity centre = start(MessageCenterActivity.class);
        RecyclerView list = centre.findViewById(R.id.team_list);
        waitFor(() -> list.getAdapter().getItemCount() == 10 + 1); // rows and the load-more footer
        online(false);
        SwipeRefreshLayout pull = centre.findViewById(R.id.team_swiperefreshlayout);
        // With the connection off, onRefresh must stop the spinner at once instead of waiting for
        // a reply.
        pull.setRefreshing(true);
        centre.onRefresh();
        assertFalse(pull.isRefreshing());
        // This offline load-more must not count as a loaded page. The next one, back online, must
        // still bring page two, for 20 rows in all.
        centre.onLoadMoreRequested();
        online(true);
        centre.onLoadMoreRequested();
        waitFor(() -> list.getAdapter().getItemCount() == 20 + 1);

        // A load-more for page three is followed at once by a pull. After settling, the list must
        // hold only the first page again, so the page-three answer must not be appended to it.
        centre.onLoadMoreRequested();
        centre.onRefresh(); // before the third page has come
        settle();
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        // Notice 25 was written last, so it heads the refreshed list.
        assertEquals("通知25", text(row(list, 0), R.id.msg_center_title));
    }

    @Test
    public void aWeChatSubscriptionAnswerIsSentToTheServer() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "2", "1");
        // The same openId is set on the user and on the reply below. The test then waits for the
        // server to mark that user with _subscribed.
        user.put("wechat_key", "wx-openid-1");
        WXEntryActivity entry = start(WXEntryActivity.class);
        SubscribeMessage.Resp answer = new SubscribeMessage.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.openId = "wx-openid-1";
        entry.onResp(answer);
        waitFor(() -> user.get("_subscribed") != null);
        assertEquals(MainActivity.class.getName(), next(entry).getComponent().getClassName());
    }

    /**
     * Calls MyReceiver directly with an opened-notification intent whose extra is a JSON string
     * with a type and an id. Returns the activity that call started, or null if it started none.
     */
    private Intent opened(String extra) {
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.putExtra("cn.jpush.android.EXTRA", extra);
        new MyReceiver().onReceive(app(), push);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void anOpenedPushNoticeOpensTheScreenOfItsType() {
        // Type 1 opens order detail with the id as order_id. Type 2 opens the message centre, type
        // 3 passes the id as the item extra, and type 9 opens the account screen.
        Intent order = opened("{\"type\":\"1\",\"id\":\"5\"}");
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("5", order.getStringExtra("order_id"));
        assertEquals(MessageCenterActivity.class.getName(), opened("{\"type\":\"2\",\"id\":\"0\"}").getComponent().getClassName());
        assertEquals("6", opened("{\"type\":\"3\",\"id\":\"6\"}").getStringExtra("item"));
        assertEquals(MyCountActivity.class.getName(), opened("{\"type\":\"9\",\"id\":\"0\"}").getComponent().getClassName());
    }

    @Test
    public void aFindWorkNoticeOpensTheDetailScreenAsAViewer() {
        loggedIn("13800000001", "1", "1");
        // Type 4 opens find-work detail with the id in the detail extra. Starting that intent must
        // show the hire button, with its text, to the logged-in user.
        Intent detail = opened("{\"type\":\"4\",\"id\":\"3\"}");
        assertEquals(FindWorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("detail"));
        TextView hire = start(FindWorkDetailActivity.class, detail).findViewById(R.id.button);
        assertEquals(View.VISIBLE, hire.getVisibility());
        assertEquals("雇用TA", hire.getText().toString());
    }

    @Test
    public void receivedPushNoticesAreCountedOnTheMainBadgeAndTheMyTab() {
        // Resets the static count so that the two notices below yield exactly 2.
        MyApplication.setNum(0);
        loggedIn("13800000001", "2", "1");
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.my);
        idle();
        // Two broadcasts carrying the package category and the same notification id must be
        // counted twice. The badge on the fifth bottom item, the main screen's message_num and the
        // static count must all read 2.
        Intent notice = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory("com.ft.fat_rabbit")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 1);
        app().sendBroadcast(notice);
        app().sendBroadcast(notice);
        idle();
        // The navigation view's first child holds the item views, and index 4 is the fifth tab.
        ViewGroup menu = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomNavigationView)).getChildAt(0);
        TextView pushBadge = ((ViewGroup) menu.getChildAt(4)).findViewById(R.id.tv_msg_count);
        assertEquals("2", pushBadge.getText().toString().trim());
        assertEquals("2", ((TextView) main.findViewById(R.id.message_num)).getText().toString().trim());
        assertEquals(2, MyApplication.getNum());
    }

    @Test
    public void theImTabListsTheHeldConversationsAndItsBadgeFollowsTheUnreadCount() {
        loggedIn("13800000001", "2", "1");
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.talk);
        idle();
        // Adds one held incoming conversation. The list must show it and the point_layout badge
        // must appear, and opening it from the list must hide the badge again.
        RongIM.getInstance().addIncomingMessage("7", "张师傅");
        idle();
        ListView list = main.findViewById(R.id.conversation_list);
        assertEquals(1, list.getAdapter().getCount());
        View imBadge = ((View) main.findViewById(R.id.bottomNavigationView)).findViewById(R.id.point_layout);
        assertEquals(View.VISIBLE, imBadge.getVisibility());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(View.GONE, imBadge.getVisibility());
    }
}
