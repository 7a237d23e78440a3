/*
 * Tests the employer's order list, MyBusinessListActivity: its status, date and search filters,
 * batch escrow and batch finish. It also tests OrderAllListActivity, whose page route the test
 * answers itself. Order ids come from the inherited helpers. Rows are read back as date-and-status
 * text, and the filter dialogs are driven through ShadowAlertDialog. In the paging tests the test
 * either holds the server store's monitor or switches the connection, so that an answer or a
 * request falls at a chosen moment.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.ui.activity.DepositPayActivity;
import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.MyBusinessListActivity;
import com.ft.fat_rabbit.ui.activity.OrderAllListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Answer;
import backend.Orders;

/** Job 7: my orders, their filters and the batch escrow and batch finish; the other version's list of all orders. */
public class OrderBusinessListTest extends OrderTest {

    /**
     * Signs in as the employer and waits for the first rows, so callers start from a loaded list.
     */
    private MyBusinessListActivity list() throws Exception {
        as(employer);
        MyBusinessListActivity list = start(MyBusinessListActivity.class);
        waitFor(() -> !rows(list).isEmpty());
        return list;
    }

    /** The rows shown, as "date status". */
    private static List<String> rows(MyBusinessListActivity list) {
        RecyclerView view = list.findViewById(R.id.my_business_list);
        List<String> rows = new ArrayList<>();
        // Reads only the RecyclerView's attached children, so rows laid out off screen are not
        // counted. Children without a work_status view are skipped.
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            if (row.findViewById(R.id.work_status) != null) {
                rows.add(((TextView) row.findViewById(R.id.work_date)).getText() + " " + ((TextView) row.findViewById(R.id.work_status)).getText());
            }
        }
        return rows;
    }

    private static void waitRows(MyBusinessListActivity list, String rows) throws Exception {
        // waitFor throws AssertionError on timeout. Catching it and asserting equality reports the
        // expected and actual rows instead of a bare timeout.
        try {
            waitFor(() -> rows(list).toString().equals(rows));
        } catch (AssertionError late) {
            assertEquals(rows, rows(list).toString());
        }
        settle();
    }

    /**
     * option is the index in the status dialog's items. Below, 3 is used before batch escrow, 4
     * before batch finish, and 0 to clear the filter.
     */
    private static void status(MyBusinessListActivity list, int option) {
        click(list, R.id.status_search);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        idle();
    }

    private static void check(MyBusinessListActivity list, int row) throws Exception {
        // Settles first, so the child at row is bound to its final order before its check area is
        // clicked.
        settle();
        ((RecyclerView) list.findViewById(R.id.my_business_list)).getChildAt(row).findViewById(R.id.check_if_layout).performClick();
        idle();
    }

    /**
     * Copy-on-write because the route handler adds pages from whichever thread serves the request
     * while the test reads the list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    /** OrderAllListActivity, another version's list of all orders; the stand-in has none, so 23 orders answer here, ten a page. */
    private OrderAllListActivity allOrders() {
        // For page p the handler returns ids 10p-9 to min(10p, 23). Page 1 is 1 to 10, page 2 is
        // 11 to 20 and page 3 is 21 to 23. Page 4 would be empty, since its start, 31, already
        // exceeds 23.
        server.route("order/detailorder", req -> {
            req.user();
            int page = Integer.parseInt(req.get("page"));
            asked.add("" + page);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = page * 10 - 9; i <= Math.min(page * 10, 23); i++) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", i);
                row.put("user_type", "1");
                rows.add(row);
            }
            return Answer.ok(Collections.singletonMap("data", rows));
        });
        as(employer);
        return Robolectric.buildActivity(OrderAllListActivity.class).setup().get();
    }

    @Test
    public void allOrdersSkipNoPageAfterAnOfflineLoadAndAnOfflineRefreshStops() throws Exception {
        OrderAllListActivity list;
        // While this monitor is held, page 1's answer is held back. Releasing it only after
        // online(false) means the next load the footer triggers is made offline.
        synchronized (server.store()) { // the first page answers once the device is offline
            list = allOrders();
            online(false);
        }
        settle();
        row(list, R.id.order_list, 10); // the footer shows: the next page is asked for, offline
        settle();
        online(true);
        list.onLoadMoreRequested();
        settle();
        row(list, R.id.order_list, 20);
        settle();
        // Pages 1, 2 and 3 were each asked once, with no gap and no repeat. The offline attempt
        // never reached the route and did not move the page on.
        assertEquals(Arrays.asList("1", "2", "3"), asked);

        online(false);
        SwipeRefreshLayout pull = list.findViewById(R.id.order_swiperefreshlayout);
        pull.setRefreshing(true);
        list.onRefresh();
        // An offline pull must clear the spinner straight away.
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void allOrdersRefreshDuringALoadAndGoToLoginOnAnExpiredSession() throws Exception {
        OrderAllListActivity list = allOrders();
        settle();
        // Only requests made after this point are checked, since the setup's own requests are
        // already in the list.
        int before = asked.size();
        synchronized (server.store()) { // the next page is still on its way when the user pulls to refresh
            list.onLoadMoreRequested();
            list.onRefresh();
        }
        settle();
        // A page-1 request among the new ones shows the pull was acted on while a load-more was
        // still in flight.
        assertTrue(asked.subList(before, asked.size()).contains("1"));

        // With a token the server does not hold, the next refresh must lead to login and the list
        // finishing.
        app().getLoginDataBean().user_token = "expired";
        list.onRefresh();
        settle();
        assertEquals(LoginActivity.class.getName(), next(list).getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void listsMyOrdersByStatusDateAndSearch() throws Exception {
        // Two jobs a day apart. Awarding only the first gives the two rows different status texts.
        int[] ids = bids("2020-05-01,2020-05-02");
        award(ids[0]);
        MyBusinessListActivity list = list();
        waitRows(list, "[2020-05-02 已投标, 2020-05-01 待托管]");
        // Status option 3 keeps only the awarded order and shows the bottom batch bar.
        status(list, 3);
        waitRows(list, "[2020-05-01 待托管]");
        assertEquals(View.VISIBLE, list.findViewById(R.id.bottom_layout).getVisibility());
        status(list, 0);

        click(list, R.id.time_search);
        AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) time.findViewById(R.id.time_option_type)).setValue(2);
        ((DatePicker) time.findViewById(R.id.time_option_date)).updateDate(2020, 4, 2);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitRows(list, "[2020-05-02 已投标]");

        EditText search = list.findViewById(R.id.tv_search);
        // Searching by the awarded order's number while the date filter is still set matches
        // nothing. Setting the time type back to 0 then brings that order back.
        search.setText((String) order(ids[0]).get("order_sn"));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitRows(list, "[]");
        click(list, R.id.time_search);
        ((NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.time_option_type)).setValue(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitRows(list, "[2020-05-01 待托管]");
        ((RecyclerView) list.findViewById(R.id.my_business_list)).getChildAt(0).findViewById(R.id.right_layout).performClick();
        assertEquals("" + ids[0], next(list).getStringExtra("order_id"));
    }

    @Test
    public void aRowReusedForAPersonDropsTheCompanyLabel() throws Exception {
        bids("2020-05-01"); // a person's job
        // Replaces employer with a new user whose real_name and audit are set and signs that user
        // in, so the next job is posted by this user.
        employer = server.store().addUser("13800000003", "pw123456", "1", "0");
        employer.put("real_name", "1");
        employer.put("audit", "1");
        server.store().signIn(employer);
        bids("2020-05-02"); // a company's job
        as(worker);
        MyBusinessListActivity mine = start(MyBusinessListActivity.class);
        waitFor(() -> rows(mine).size() == 2);
        RecyclerView list = mine.findViewById(R.id.my_business_list);
        // Finds which row shows the company label. rebound is given that row's position and the
        // other row's, and the view it returns must carry the plain label, not a leftover company
        // one.
        int company = text(list.getChildAt(0), R.id.nick_temp).equals("公司名称:") ? 0 : 1;
        assertEquals("名称:", text(rebound(list, company, 1 - company), R.id.nick_temp));

        // Two orders with user_type 0 and then 1. Binding row 1 into row 0's view must also show
        // the plain label in the all-orders list.
        server.route("order/detailorder", req -> Answer.ok(Collections.singletonMap("data", Arrays.asList(
                Collections.singletonMap("user_type", "0"), Collections.singletonMap("user_type", "1")))));
        OrderAllListActivity all = start(OrderAllListActivity.class);
        RecyclerView orders = all.findViewById(R.id.order_list);
        // Two rows plus the footer.
        waitFor(() -> orders.getAdapter().getItemCount() == 2 + 1);
        assertEquals("名称:", text(rebound(orders, 0, 1), R.id.nick_temp));
    }

    @Test
    public void batchEscrowSendsEachSelectedOrderOnce() throws Exception {
        int[] ids = bids("2020-05-01,2020-05-02");
        award(ids[0]);
        award(ids[1]);
        MyBusinessListActivity list = list();
        status(list, 3);
        waitRows(list, "[2020-05-02 待托管, 2020-05-01 待托管]");
        ((RadioButton) list.findViewById(R.id.all_select_rd)).setChecked(true);
        click(list, R.id.piliang_pay);
        Intent batch = next(list);
        assertEquals(ids[1] + "," + ids[0], batch.getStringExtra("order_id"));
        assertEquals("200.0", batch.getStringExtra("pay"));

        DepositPayActivity pay = start(DepositPayActivity.class, batch);
        waitFor(() -> text(pay, R.id.cout_pay_text).contains("500.0"));
        click(pay, R.id.pay_button);
        dialog(R.id.dialog_custom_positive);
        waitFor(pay::isFinishing);
        // After payment both orders are at status 3 and the employer holds 300.00. Result code 100
        // sent back to the list must reload it, leaving no rows under this filter.
        assertEquals(3, status(ids[0]));
        assertEquals(3, status(ids[1]));
        assertEquals("300.00", money(employer));
        shadowOf(list).receiveResult(batch, 100, new Intent());
        waitRows(list, "[]");
    }

    @Test
    public void batchFinishPaysTheWorkerForEachSelectedOrder() throws Exception {
        int[] ids = bids("2020-05-01,2020-05-02");
        award(ids[0]);
        award(ids[1]);
        // Escrows both orders directly through the Orders API, paying 200 from the balance, so
        // that they can be finished.
        ok(orders().piliang_count_tuoguan(ConstantsApp.token_location, token(employer), ids[0] + "," + ids[1], "200", "balance"));
        MyBusinessListActivity list = list();
        status(list, 4);
        waitRows(list, "[2020-05-02 等待验收, 2020-05-01 等待验收]");
        // Checks only row 0, the newer order ids[1]. The confirmation therefore asks for 100.0,
        // only that order reaches status 4, and the worker receives 100.00.
        check(list, 0);
        click(list, R.id.piliang_pay);
        assertEquals("是否确定批量验收付款 100.0 元？确定后托管资金将会转入师傅相关账号。", dialog(R.id.dialog_custom_positive));
        waitFor(() -> status(ids[1]) == 4);
        settle(); // the answer shows the next dialog
        assertEquals("已确认完工1单，劳务费已支付给师傅", dialog(R.id.dialog_custom_positive));
        waitRows(list, "[2020-05-01 等待验收]");
        assertEquals("100.00", money(worker));

        // The remaining order is now row 0. Finishing it brings the worker to 200.00, while the
        // employer's balance stays at 300.00.
        check(list, 0);
        click(list, R.id.piliang_pay);
        dialog(R.id.dialog_custom_positive);
        waitFor(() -> status(ids[0]) == 4);
        assertEquals("200.00", money(worker));
        assertEquals("300.00", money(employer));
    }

    private static int count(MyBusinessListActivity list) {
        return ((RecyclerView) list.findViewById(R.id.my_business_list)).getAdapter().getItemCount();
    }

    /** Fault: a failed or offline load kept the spinner (a failed one blocked every later load), a failed load-more skipped a page, a pull during a load-more was dropped. */
    @Test
    public void aFailedLoadLetsTheNextRunAndSkipsNoPage() throws Exception {
        // Twelve jobs give a first page of 10 and a second page of 2.
        bids("2020-05-01,2020-05-02,2020-05-03,2020-05-04,2020-05-05,2020-05-06,2020-05-07,2020-05-08,2020-05-09,2020-05-10,2020-05-11,2020-05-12");
        as(employer);
        server.route("order/tradingrecord", req -> "down"); // an answer the app can't read
        MyBusinessListActivity list = start(MyBusinessListActivity.class);
        SwipeRefreshLayout pull = list.findViewById(R.id.my_business_swiperefreshlayout);
        pull.setRefreshing(true);
        // The unreadable answer must still stop the spinner. After that, an offline pull must stop
        // it immediately.
        list.onRefresh();
        settle();
        assertFalse(pull.isRefreshing());
        online(false);
        pull.setRefreshing(true);
        list.onRefresh();
        assertFalse(pull.isRefreshing());
        online(true);

        // Registers the Orders routes again, replacing the failing route.
        server.domain(Orders.class).register(server);
        list.onRefresh();
        waitFor(() -> count(list) == 10 + 1); // rows and the load-more footer
        // A load-more for page two followed at once by a pull must end with only the first page
        // shown.
        list.onLoadMoreRequested();
        list.onRefresh(); // before the second page has come
        settle();
        assertEquals(10 + 1, count(list));

        server.route("order/tradingrecord", req -> "down");
        // A failed page-two load followed by a good one. The second must still ask for page two,
        // giving all 12 rows plus the footer.
        list.onLoadMoreRequested();
        settle();
        server.domain(Orders.class).register(server);
        list.onLoadMoreRequested();
        waitFor(() -> count(list) == 12 + 1);
    }

    /** Fault: select-all before any order had come crashed; a refused batch finish said nothing, a failed one kept its progress dialog. */
    @Test
    public void aRefusedOrFailedBatchFinishIsShownAndClosesItsDialog() throws Exception {
        as(employer);
        // With no orders loaded, select-all followed by batch must show a toast instead of acting.
        MyBusinessListActivity empty = start(MyBusinessListActivity.class);
        status(empty, 4);
        ((RadioButton) empty.findViewById(R.id.all_select_rd)).setChecked(true);
        click(empty, R.id.piliang_pay);
        assertEquals("尚未选中批量操作的订单", ShadowToast.getTextOfLatestToast());

        int id = escrowed(TODAY); // not worked yet
        MyBusinessListActivity list = list();
        status(list, 4);
        waitRows(list, "[" + TODAY + " 等待开工]");
        check(list, 0);
        click(list, R.id.piliang_pay);
        dialog(R.id.dialog_custom_positive);
        settle();
        // The refused finish must be shown as a toast naming this order's id.
        assertEquals("订单" + id + "尚未完工，暂不能验收", ShadowToast.getTextOfLatestToast());
        // With the route removed, the batch request fails. After settling, the progress dialog
        // must no longer be showing.
        server.route("order/batchfinish", null); // the server answers 404
        click(list, R.id.piliang_pay);
        dialog(R.id.dialog_custom_positive);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
