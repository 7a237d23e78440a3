/*
 * Exercises the pay screen that escrows an awarded order, either from the wallet or through WeChat
 * Pay. It also covers the WeChat result screen that asks the server whether the payment landed.
 * payScreen() reaches the pay screen the way a user does, through the detail screen's escrow
 * button, and returns it only once the 500 balance shows. Wallet cases check status 3 and the
 * balance after the server's debit. WeChat cases feed WXPayEntryActivity.onResp a success response
 * and read the dialog it then shows.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.ft.fat_rabbit.ui.activity.DepositPayActivity;
import com.ft.fat_rabbit.ui.activity.OrderDetailActivity;
import com.ft.fat_rabbit.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Answer;
import backend.Orders;
import backend.Wallet;

/** Job 2: escrow for an awarded order, from the wallet or through WeChat Pay. */
public class OrderEscrowTest extends OrderTest {

    /** The awarded order's detail, its escrow button, and the pay screen it opens (balance loaded). */
    private DepositPayActivity payScreen(int id) throws Exception {
        OrderDetailActivity detail = detail(employer, id);
        click(detail, R.id.pay_tuoguan_button);
        DepositPayActivity pay = start(DepositPayActivity.class, next(detail));
        // Waiting for the 500 from twoSides() means the balance has loaded, so the screen's local
        // balance check has a value to use.
        waitFor(() -> text(pay, R.id.cout_pay_text).contains("500.0"));
        return pay;
    }

    @Test
    public void payingFromTheWalletEscrowsTheOrder() throws Exception {
        int id = bids(TODAY)[0];
        award(id);
        DepositPayActivity pay = payScreen(id);
        // The amount field starts at the posted pay of 100 and can be edited; 120 is paid here.
        assertEquals("100", text(pay, R.id.pay_text));
        ((EditText) pay.findViewById(R.id.pay_text)).setText("120");
        click(pay, R.id.pay_button);
        dialog(R.id.dialog_custom_positive);
        waitFor(pay::isFinishing);
        assertEquals(3, status(id));
        // 500 - 120 = 380.00, and the order now records 120.00 as its money.
        assertEquals("380.00", money(employer));
        assertEquals("120.00", order(id).get("money"));
        assertEquals("等待开工", text(detail(worker, id), R.id.status));
    }

    @Test
    public void aWalletTooSmallIsRefused() throws Exception {
        int id = bids(TODAY)[0];
        award(id);
        DepositPayActivity pay = payScreen(id);
        ((EditText) pay.findViewById(R.id.pay_text)).setText("600");
        click(pay, R.id.pay_button);
        // 600 is above the loaded 500, so the toast appears on the click itself and no dialog
        // opens.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // The server balance drops to 50 while the screen still shows 500. That lets 100 pass the
        // local check, so the refusal must come from the server.
        server.domain(Wallet.class).add(employer, -450, "6", "提现", "");
        ((EditText) pay.findViewById(R.id.pay_text)).setText("100");
        click(pay, R.id.pay_button);
        // The toast is cleared before confirming, so the wait below sees only a toast produced by
        // the server's refusal.
        ShadowToast.reset();
        dialog(R.id.dialog_custom_positive);
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!pay.isFinishing());
        assertEquals(2, status(id));
        // Nothing was debited: the status stays 2 and the wallet stays at 50.00.
        assertEquals("50.00", money(employer));
    }

    @Test
    public void aWalletNotLoadedIsRefusedForOneOrderAndForABatch() throws Exception {
        int id = bids(TODAY)[0];
        award(id);
        as(employer);
        // Every balance request fails, so the screen never learns a balance and has to refuse
        // payment.
        server.route("money/money", req -> Answer.error("1", "服务器繁忙"));
        // null stands for paying a single order and "1" for the batch flag; both must meet the
        // same refusal.
        for (String batch : new String[]{null, "1"}) {
            DepositPayActivity pay = start(DepositPayActivity.class, new Intent(app(), DepositPayActivity.class)
                    .putExtra("order_id", "" + id).putExtra("pay", "100").putExtra("flag", batch));
            ShadowToast.reset();
            click(pay, R.id.pay_button);
            assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, status(id));
    }

    @Test
    public void weChatPayIsCheckedWithTheServerWhenItsResultComesBack() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm makes WeChat appear present to the app's
        // package manager.
        shadowOf(app().getPackageManager()).installPackage(weChat);
        int id = bids(TODAY)[0];
        award(id);
        DepositPayActivity pay = payScreen(id);
        click(pay, R.id.weixin_layout);
        click(pay, R.id.pay_button);
        waitFor(pay::isFinishing);
        // Handing off to WeChat closes the pay screen but leaves the order at 2 until the server
        // confirms payment.
        assertEquals(2, status(id));

        assertEquals("订单尚未支付", payResult());
        server.domain(Orders.class).markPaid(id);
        // Once the server marks the order paid, the result screen reports success and the order
        // reaches 3. The wallet stays at 500.00 because nothing was taken from it.
        assertEquals("支付成功", payResult());
        assertEquals(3, status(id));
        assertEquals("500.00", money(employer));
    }

    @Test
    public void leavingThePayResultBeforeTheServerAnswersShowsNoDialog() throws Exception {
        ActivityController<WXPayEntryActivity> result = Robolectric.buildActivity(WXPayEntryActivity.class).setup();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        result.get().onResp(resp);
        // The screen is finished and destroyed before settle() lets the server answer, so no
        // dialog should be shown for it.
        result.get().finish();
        result.pause().stop().destroy();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** WeChat reports a payment made: the result screen asks the server and shows its answer. */
    private String payResult() throws Exception {
        WXPayEntryActivity result = start(WXPayEntryActivity.class, new Intent(app(), WXPayEntryActivity.class));
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // errCode 0 is the WeChat SDK's success code, so the screen goes on to ask the server.
        result.onResp(resp);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // The dialog is reset so the next call waits for its own dialog rather than finding this
        // one.
        ShadowAlertDialog.reset();
        return message;
    }
}
