/*
 * Drives the order detail screen under Robolectric as employer and as worker, and checks each
 * button against the order status the server holds afterwards. Each test builds its order with
 * OrderTest's helpers, which call the real endpoints. It then opens the screen with detail(),
 * clicks a button, confirms the CustomDialog with dialog(), and waits for the server state or the
 * screen to change. Status codes checked here: 1 hired, 2 awarded and awaiting escrow, 3 escrowed,
 * 7 breach pending, 5 breach settled, 8 cancelled.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.ui.activity.DepositPayActivity;
import com.ft.fat_rabbit.ui.activity.EmployerMessageActivity;
import com.ft.fat_rabbit.ui.activity.OrderDetailActivity;
import com.ft.fat_rabbit.view.ImagePagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.rong.imkit.RongIM;

/** Job 1: the order detail screen and the steps it takes for each side. */
public class OrderDetailTest extends OrderTest {

    @Test
    public void employerAwardsTheBidAndGoesOnToEscrow() throws Exception {
        // bids() with a single date makes a single order, so index 0 is the only bid.
        int id = bids(TODAY)[0];
        OrderDetailActivity detail = detail(employer, id);
        assertEquals("已投标", text(detail, R.id.status));
        click(detail, R.id.button_zhongbiao);
        dialog(R.id.dialog_custom_positive);
        // The screen finishes itself once the award is saved. Waiting for that keeps the status
        // read below from racing the request.
        waitFor(detail::isFinishing);
        assertEquals(2, status(id));
        Intent pay = next(detail);
        assertEquals(DepositPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the order id as a string and the amount "100", which is the pay the
        // job was posted with in bids().
        assertEquals("" + id, pay.getStringExtra("order_id"));
        assertEquals("100", pay.getStringExtra("pay"));
    }

    @Test
    public void workerConfirmsTheHireThenCancelsOrRefusesAnother() throws Exception {
        // There are two hires on different dates, so one can be confirmed and then cancelled while
        // the other is refused straight from status 1.
        int first = hired(TODAY);
        int second = hired(PAST);
        OrderDetailActivity detail = detail(worker, first);
        assertEquals("已中标", text(detail, R.id.status));
        click(detail, R.id.worker_confirm_button);
        dialog(R.id.dialog_custom_positive);
        waitFor(detail::isFinishing);
        assertEquals(2, status(first));
        // Confirming the hire opens no further screen, unlike the employer's award, which goes on
        // to escrow.
        assertEquals(null, next(detail));

        // Reopened as the worker, the same order is now at status 2 and offers the cancel button
        // instead of the confirm one.
        detail = detail(worker, first);
        assertEquals("待托管", text(detail, R.id.status));
        click(detail, R.id.worker_cancel_button);
        dialog(R.id.dialog_custom_positive);
        // No finish is awaited here; the server status reaching 8 is the sign that the cancel went
        // through.
        waitFor(() -> status(first) == 8);

        detail = detail(worker, second);
        click(detail, R.id.refuse_work_button);
        dialog(R.id.dialog_custom_positive);
        waitFor(() -> status(second) == 8);
        // The employer's view of the refused order shows the same cancelled label, so both sides
        // read status 8 alike.
        assertEquals("已取消", text(detail(employer, second), R.id.status));
    }

    @Test
    public void workerBreachesAndTheEmployerSettlesIt() throws Exception {
        int alone = escrowed(TODAY);
        // The employer started with 500 and escrowed 100 in escrowed(), which leaves 400.00.
        assertEquals("400.00", money(employer));
        OrderDetailActivity detail = detail(worker, alone);
        assertEquals("等待开工", text(detail, R.id.status));
        click(detail, R.id.worker_destroy_button);
        dialog(R.id.dialog_custom_negative); // the labels are swapped: "确定" commits
        waitFor(() -> status(alone) == 7);

        OrderDetailActivity settle = detail(employer, alone);
        assertEquals("悔约中", text(settle, R.id.status));
        click(settle, R.id.only_worker_destroy_bt);
        dialog(R.id.dialog_custom_positive);
        // Settling reloads the screen in place, so the label is polled instead of waiting for the
        // activity to finish.
        waitFor(() -> text(settle, R.id.status).equals("悔约"));
        assertEquals(5, status(alone));
        // The 100 held in escrow returns to the employer (400 + 100 = 500.00), and the worker's
        // breach count rises from 0 to "1".
        assertEquals("500.00", money(employer));
        assertEquals("1", worker.get("break_num"));
    }

    @Test
    public void anAgreedBreachCancelsTheOrderWithoutAMark() throws Exception {
        int id = bids(TODAY)[0];
        award(id);
        // The worker sets status 7 directly through the endpoint, bypassing the screen, so the
        // employer meets a breach on an order that was never escrowed.
        ok(orders().orderstatus(ConstantsApp.token_location, token(worker), "" + id, "7", "", "", "", ""));
        OrderDetailActivity detail = detail(employer, id);
        click(detail, R.id.both_talk_bt);
        dialog(R.id.dialog_custom_positive);
        waitFor(() -> status(id) == 8);
        // Agreeing to the breach cancels the order to 8 but leaves the worker's count at "0",
        // unlike the settlement in the test above.
        assertEquals("0", worker.get("break_num"));
        waitFor(() -> text(detail, R.id.status).equals("已取消"));
        assertEquals(View.GONE, detail.findViewById(R.id.guzhu_destroy_layout).getVisibility());
    }

    @Test
    public void aDetailAnsweringAfterTheScreenIsLeftFillsNothing() throws Exception {
        int id = bids(TODAY)[0];
        as(employer);
        ActivityController<OrderDetailActivity> screen;
        synchronized (server.store()) { // the stand-in answers only once the user has left
            screen = Robolectric.buildActivity(OrderDetailActivity.class,
                    new Intent(app(), OrderDetailActivity.class).putExtra("order_id", "" + id)).setup();
            screen.pause().stop().destroy();
        }
        settle();
        // settle() lets the late reply arrive, and the status view stays empty, so the destroyed
        // screen never binds it.
        assertEquals("", text(screen.get(), R.id.status));
    }

    @Test
    public void bothSidesChatSeeEachOtherAndTheHireImages() throws Exception {
        int id = escrowed(TODAY);
        OrderDetailActivity detail = detail(employer, id);
        // The contact line joins the posted contact name with the employer's user_sn. The phone is
        // the one given in bids().
        assertEquals("王老板 " + employer.get("user_sn"), text(detail, R.id.link_man));
        assertEquals("13800000001", text(detail, R.id.link_man_phone));
        click(detail, R.id.worker_zixun_button);
        click(detail, R.id.worker_look_message_button);
        // From the employer's side, the message screen is opened for the worker, keyed by "uid".
        assertEquals("" + worker.get("id"), next(detail).getStringExtra("uid"));
        LinearLayout images = detail.findViewById(R.id.image_content);
        // bids() uploads one picture, so the hire shows one image row; its URL keeps the upload's
        // name as the "-a.png" ending.
        assertEquals(1, images.getChildCount());
        images.getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent pager = next(detail);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        String[] urls = pager.getStringArrayExtra("image_urls");
        assertEquals(1, urls.length);
        assertTrue(urls[0], urls[0].endsWith("-a.png"));
        // The pager opens at the tapped picture, index 0. The default of -1 makes a missing extra
        // fail.
        assertEquals(0, pager.getIntExtra("image_index", -1));

        detail = detail(worker, id);
        click(detail, R.id.guzhu_zixun_button);
        click(detail, R.id.guzhu_look_message_button);
        Intent look = next(detail);
        assertEquals(EmployerMessageActivity.class.getName(), look.getComponent().getClassName());
        // The worker's side opens EmployerMessageActivity with "user_id" and isShow set, a
        // different extra name from the employer side's "uid".
        assertEquals("" + employer.get("id"), look.getStringExtra("user_id"));
        assertTrue(look.getBooleanExtra("isShow", false));
        // Both chats opened above appear in RongIM's conversation list, with the employer as
        // target at index 0 and the worker at index 1.
        assertEquals("" + employer.get("id"), RongIM.getInstance().getConversationList().get(0).getTargetId());
        assertEquals("" + worker.get("id"), RongIM.getInstance().getConversationList().get(1).getTargetId());
    }
}
