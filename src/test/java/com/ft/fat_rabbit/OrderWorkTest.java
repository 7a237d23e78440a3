/*
 * Runs the worker's clock-in list, the employer's acceptance and appeal screens and the review
 * screen end to end under Robolectric. Results are read back from the server's records through
 * order(id), status and money. Each test takes an order id from escrowed and reaches the state it
 * needs in one of two ways: through the screens, or by calling the order service directly with
 * punch or orderstatus. Screens are chained by starting the next activity with the intent that
 * next returns, so the extras each screen passes are checked as well. Answers arrive
 * asynchronously, so views and the store are read only after waitFor or settle.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.modle.WebService.CommentService;
import com.ft.fat_rabbit.modle.entity.CommentListBean;
import com.ft.fat_rabbit.ui.activity.CommentActivity;
import com.ft.fat_rabbit.ui.activity.EmployerAppealActivity;
import com.ft.fat_rabbit.ui.activity.OrderDetailActivity;
import com.ft.fat_rabbit.ui.activity.PlayCardListActivity;
import com.ft.fat_rabbit.ui.activity.YanShouOverActivity;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 3 to 6: clocking in and out, acceptance, the appeal to lower the pay, reviews. */
public class OrderWorkTest extends OrderTest {

    /**
     * Sends a punch for order id straight through the order service, without the list screen, at
     * the coordinates the first test gives the device. The tests send "0" to clock in and "1" to
     * clock out.
     */
    private void punch(int id, String type) throws Exception {
        ok(orders().play_card(ConstantsApp.token_location, token(worker), "" + id, 30.2, 120.1, type));
    }

    @Test
    public void theWorkerClocksInAndOutWhereTheDeviceIs() throws Exception {
        // Location permission, an enabled GPS provider and a last known position are all set up,
        // so a tap on the list has a position to send. Its coordinates match those punch uses.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2);
        here.setLongitude(120.1);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        int id = escrowed(TODAY);
        OrderDetailActivity detail = detail(worker, id);
        click(detail, R.id.go_play_card);
        PlayCardListActivity list = start(PlayCardListActivity.class, next(detail));
        // More than one child means the order row has been laid out next to the list's footer row.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.play_card_list)).getChildCount() > 1);

        row(list, R.id.play_card_list, 0).findViewById(R.id.up_class_button).performClick();
        // The clock-in button turns disabled once the punch has been answered, so this is the
        // point at which the label and the store can be read.
        waitFor(() -> !((Button) row(list, R.id.play_card_list, 0).findViewById(R.id.up_class_button)).isEnabled());
        assertTrue(text(row(list, R.id.play_card_list, 0), R.id.up_class_button).startsWith("上班打卡"));
        // up_card holds 0 until a clock-in is stored.
        assertNotEquals(0L, order(id).get("up_card"));
        // A new detail screen is opened so that the status is loaded fresh after the punch.
        assertEquals("工作进行中", text(detail(worker, id), R.id.status));

        row(list, R.id.play_card_list, 0).findViewById(R.id.down_class_button).performClick();
        waitFor(() -> !((Button) row(list, R.id.play_card_list, 0).findViewById(R.id.down_class_button)).isEnabled());
        assertTrue(text(row(list, R.id.play_card_list, 0), R.id.down_class_button).startsWith("下班打卡"));
        assertNotEquals(0L, order(id).get("down_card"));
        // Tapping the row body opens the order's detail and passes the id as a string extra.
        row(list, R.id.play_card_list, 0).findViewById(R.id.item_layout).performClick();
        assertEquals("" + id, next(list).getStringExtra("order_id"));
        // After clocking out, the employer's view of the order moves on to waiting for acceptance.
        assertEquals("等待验收", text(detail(employer, id), R.id.status));
    }

    @Test
    public void aRowReusedForAnUnpunchedOrderLetsItPunch() throws Exception {
        // One order is clocked in for today and one is left untouched in the past, so the list
        // holds two rows and a footer.
        punch(escrowed(TODAY), "0");
        escrowed(PAST);
        as(worker);
        PlayCardListActivity list = start(PlayCardListActivity.class, new Intent(app(), PlayCardListActivity.class));
        RecyclerView rows = list.findViewById(R.id.play_card_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2 + 1);
        // The order of the two rows is not fixed, so the punched row is found by its disabled
        // clock-in button. If row 0 is still enabled, punched is 1, and the rebound call below
        // becomes rebound(rows, 1, 0).
        int punched = row(rows, 0).findViewById(R.id.up_class_button).isEnabled() ? 1 : 0;
        // The row that rebound returns must show an enabled clock-in button with its plain label.
        // State left over from the punched order must not carry into another order's row.
        Button up = rebound(rows, punched, 1 - punched).findViewById(R.id.up_class_button);
        assertTrue(up.isEnabled());
        assertEquals("上班打卡", up.getText().toString());
    }

    @Test
    public void withoutAFixOrAnOrderToPunchNothingIsSent() throws Exception {
        int id = escrowed(TODAY);
        as(worker);
        PlayCardListActivity list = start(PlayCardListActivity.class, new Intent(app(), PlayCardListActivity.class));
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.play_card_list)).getChildCount() > 1);
        // The device has no location set up here, so the tap ends at the GPS prompt and nothing is
        // stored.
        row(list, R.id.play_card_list, 0).findViewById(R.id.up_class_button).performClick();
        assertEquals("尚未开启GPS定位服务，是否前往开启。", dialog(R.id.dialog_custom_positive));
        assertEquals(0L, order(id).get("up_card"));

        // The employer has no orders to clock in on, so the list shows its refusal dialog and
        // closes itself.
        as(employer);
        PlayCardListActivity none = start(PlayCardListActivity.class, new Intent(app(), PlayCardListActivity.class));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您未到打卡时间和打卡范围，还不能进行工作打卡。", dialog(R.id.dialog_custom_positive));
        assertTrue(none.isFinishing());
    }

    @Test
    public void aFullLastPageEndsTheListQuietlyAndAFailedReloadCanBeRepeated() throws Exception {
        // Ten bids moved to status 3 fill one page exactly. Rows 0 to 9 are orders and row 10 is
        // the footer.
        for (int id : bids("2020-06-01,2020-06-02,2020-06-03,2020-06-04,2020-06-05,2020-06-06,2020-06-07,2020-06-08,2020-06-09,2020-06-10")) {
            order(id).put("order_status", 3);
        }
        as(worker);
        PlayCardListActivity list = start(PlayCardListActivity.class, new Intent(app(), PlayCardListActivity.class));
        row(list, R.id.play_card_list, 10); // the footer shows: the next page, an empty one, is asked for
        settle();
        // An empty next page only changes the footer text and raises no dialog.
        assertEquals("没有更多了", text(row(list, R.id.play_card_list, 10), R.id.load_more_text));
        assertNull(ShadowDialog.getLatestDialog());

        int[] asked = {0};
        // Every reload gets a body the app cannot parse, and asked counts the requests.
        server.route("order/cardlist", req -> "busy" + ++asked[0]); // an answer the app cannot read
        SwipeRefreshLayout pull = list.findViewById(R.id.play_card_swiperefreshlayout);
        // The refreshing flag is set by hand, as the pull gesture would set it. A failed reload
        // must clear it again.
        pull.setRefreshing(true);
        list.onRefresh();
        settle();
        assertFalse(pull.isRefreshing());
        // A second refresh must still reach the server, so the count is 2, not 1.
        list.onRefresh();
        settle();
        assertEquals(2, asked[0]);
    }

    @Test
    public void aListAnsweringAfterTheScreenIsLeftShowsNoDialog() throws Exception {
        as(employer);
        synchronized (server.store()) { // the stand-in answers only once the user has left
            Robolectric.buildActivity(PlayCardListActivity.class).setup().pause().stop().destroy();
        }
        // The answer that was held back arrives only now, after the screen is destroyed, and must
        // not open a dialog.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theEmployerAcceptsTheWorkAndThePayReachesTheWorker() throws Exception {
        // Both punches are stored before acceptance, so the acceptance screen has start and end
        // times to show.
        int id = escrowed(TODAY);
        punch(id, "0");
        punch(id, "1");
        OrderDetailActivity detail = detail(employer, id);
        click(detail, R.id.finish_button);
        YanShouOverActivity accept = start(YanShouOverActivity.class, next(detail));
        assertTrue(text(accept, R.id.up_class).startsWith(TODAY));
        assertTrue(text(accept, R.id.down_class).startsWith(TODAY));
        // The agreed pay is shown as given, and the amount to pay with two decimals.
        assertEquals("100", text(accept, R.id.should_pay_text));
        assertEquals("100.00", text(accept, R.id.pay_text_real));
        click(accept, R.id.yanshou_button);
        // Confirms the acceptance in the custom dialog.
        dialog(R.id.dialog_custom_positive);
        waitFor(accept::isFinishing);
        // Status 4 is the completed order that the detail shows as "交易完成".
        assertEquals(4, status(id));
        getInstrumentation().callActivityOnResume(detail); // back on the order, which reloads
        waitFor(() -> text(detail, R.id.status).equals("交易完成"));
        assertEquals(View.GONE, detail.findViewById(R.id.guzhu_finish_layout).getVisibility());
        // The two balances add up to 500.00 in both this test and the appeal test. The full 100
        // paid here leaves the employer 400.00, and the appeal test's 60 leaves 440.00.
        assertEquals("100.00", money(worker));
        assertEquals("400.00", money(employer));
    }

    @Test
    public void acceptanceBeforeTheWorkIsDoneIsRefused() throws Exception {
        int id = escrowed(TODAY);
        as(employer);
        // The screen is opened directly with the extras the detail would pass, for an order nobody
        // has clocked in on.
        YanShouOverActivity accept = start(YanShouOverActivity.class, new Intent(app(), YanShouOverActivity.class)
                .putExtra("order_id", "" + id).putExtra("pay", "100").putExtra("real_pay", "100.00"));
        assertEquals("未打卡", text(accept, R.id.up_class));
        click(accept, R.id.yanshou_button);
        dialog(R.id.dialog_custom_positive);
        waitFor(() -> "工人尚未完工，暂不能验收".equals(ShadowToast.getTextOfLatestToast()));
        // Status 3 stays: the server refuses, and the toast reports the refusal.
        assertEquals(3, status(id));
    }

    @Test
    public void theEmployerAppealsToLowerThePayAndTheWorkerAnswers() throws Exception {
        // A past order gives the appeal an order whose work is due.
        int id = escrowed(PAST);
        appeal(id, "80");
        OrderDetailActivity detail = detail(worker, id);
        assertEquals("协商中", text(detail, R.id.status));
        assertEquals("80.00元", text(detail, R.id.new_price));
        assertEquals("迟到半天", text(detail, R.id.xieshang_reason));
        // The worker rejects the lower pay, and the order goes back to status 3, waiting for
        // acceptance.
        click(detail, R.id.shengsu_no);
        dialog(R.id.dialog_custom_positive);
        waitFor(() -> text(detail, R.id.status).equals("等待验收"));
        assertEquals(3, status(id));

        // A second appeal on the same order is allowed after a rejection. This time the worker
        // agrees, and the order completes at 60.
        appeal(id, "60");
        OrderDetailActivity again = detail(worker, id);
        click(again, R.id.shengsu_ok);
        dialog(R.id.dialog_custom_positive);
        waitFor(() -> text(again, R.id.status).equals("交易完成"));
        assertEquals("60.00", money(worker));
        assertEquals("440.00", money(employer));
    }

    private void appeal(int id, String sum) throws Exception {
        OrderDetailActivity detail = detail(employer, id);
        click(detail, R.id.guzhu_return_money_button);
        EmployerAppealActivity appeal = start(EmployerAppealActivity.class, next(detail));
        EditText amount = appeal.findViewById(R.id.return_pay_text);
        // An amount above the order's pay is capped: 150 typed against 100 reads back as 100.00.
        amount.setText("150");
        assertEquals("100.00", amount.getText().toString());
        amount.setText(sum);
        ((EditText) appeal.findViewById(R.id.write_comment)).setText("迟到半天");
        click(appeal, R.id.submit);
        waitFor(appeal::isFinishing);
        // Status 6 is the negotiating state that the worker's detail shows as "协商中".
        assertEquals(6, status(id));
    }

    @Test
    public void bothSidesReviewAFinishedOrderOnce() throws Exception {
        int id = escrowed(PAST);
        // The order is moved to status 4 through the service, with its remaining fields empty, so
        // both sides can review it at once.
        ok(orders().orderstatus(ConstantsApp.token_location, token(employer), "" + id, "4", "", "", "", ""));
        review(employer, id, 4, true);
        // After reviewing, the employer no longer gets the write row.
        assertEquals(View.GONE, detail(employer, id).findViewById(R.id.write_layout).getVisibility());
        review(worker, id, 5, false);
        // Reads the reviews written about the worker, page 1 with 10 per page. The employer's
        // review comes first and shows the anonymous name.
        CommentListBean reviews = RetrofitUtils.getInstance().create(CommentService.class)
                .comment_list(10, 1, ConstantsApp.token_location, token(employer), "" + worker.get("id")).execute().body().getData();
        assertEquals("匿名用户", reviews.getData().get(0).getNickname());
        // Each side's grade is the star count the other side gave: 4 from the employer, 5 from the
        // worker.
        assertEquals(4.0, worker.get("grade"));
        assertEquals(5.0, employer.get("grade"));
        // evaluate ends at 3 once both sides have reviewed.
        assertEquals(3, order(id).get("evaluate"));
    }

    @Test
    public void aReviewTheServerFailedCanBeSentAgain() throws Exception {
        int id = escrowed(PAST);
        ok(orders().orderstatus(ConstantsApp.token_location, token(employer), "" + id, "4", "", "", "", ""));
        AtomicInteger sent = new AtomicInteger();
        // Every review request fails on the server, and sent counts the requests.
        server.route("recruit/evaluate", req -> {
            sent.incrementAndGet();
            throw new IllegalStateException("服务器繁忙");
        });
        OrderDetailActivity detail = detail(employer, id);
        click(detail, R.id.go_write_button);
        CommentActivity comment = start(CommentActivity.class, next(detail));
        ((RatingBar) comment.findViewById(R.id.ratingbar)).setRating(4);
        ((EditText) comment.findViewById(R.id.write_comment)).setText("干活利索");
        click(comment, R.id.button);
        // The second tap must send again after a failure, so two requests are counted after
        // settling.
        click(comment, R.id.button);
        settle();
        assertEquals(2, sent.get());
    }

    private void review(java.util.Map<String, Object> user, int id, int stars, boolean anonymous) throws Exception {
        OrderDetailActivity detail = detail(user, id);
        // The write row must be shown before this user has reviewed.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.write_layout).getVisibility());
        click(detail, R.id.go_write_button);
        CommentActivity comment = start(CommentActivity.class, next(detail));
        ((RatingBar) comment.findViewById(R.id.ratingbar)).setRating(stars);
        ((EditText) comment.findViewById(R.id.write_comment)).setText("干活利索");
        if (anonymous) {
            // This tap turns on the anonymous option.
            click(comment, R.id.niming_layout);
        }
        // The toast is cleared, so the wait cannot match the "评价成功" left by an earlier review.
        ShadowToast.reset();
        click(comment, R.id.button);
        waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
