/*
 * Drives a WeChat Pay top-up from the account screen to the pay-result screen. It checks that the
 * stored balance changes only when the server's Wallet domain is marked paid. No payment app is
 * present, so a successful PayResp is fed straight into WXPayEntryActivity. The success dialog
 * then shows while the user's money still reads "0.00". Only markPaid moves it to "30.00", and the
 * dialog's positive button closes the result screen.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.ft.fat_rabbit.ui.activity.MyCountActivity;
import com.ft.fat_rabbit.ui.activity.PullMoneyActivity;
import com.ft.fat_rabbit.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Wallet;

/** Top-up by WeChat Pay: billing, so the money arrives only when the test marks it paid. */
public class WalletTopUpTest extends AppTestBase {

    @Test
    public void topUpStaysUnpaidUntilMarkedPaid() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "2", "1");
        MyCountActivity count = start(MyCountActivity.class);
        click(count, R.id.my_pull);
        PullMoneyActivity pull = start(PullMoneyActivity.class, next(count));
        ((TextView) pull.findViewById(R.id.pull_edit)).setText("30");
        click(pull, R.id.pull_button);
        // Polls until the submit sets the app's isPull flag; the successful onResp below is
        // expected to clear it again.
        waitFor(() -> app().isPull());
        // The real SDK finds no WeChat app on this device, so no payment is made.
        assertEquals("检测到您的系统还未请安装微信应用", ShadowToast.getTextOfLatestToast());

        WXPayEntryActivity result = start(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // errCode 0 is the SDK's success code; onResp is called directly because no real payment
        // result will ever arrive.
        result.onResp(resp);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("充值成功", shadowOf(dialog).getMessage().toString());
        assertFalse(app().isPull());
        // user is the server's own map for this account, so it shows server state at once without
        // a new request.
        assertEquals("0.00", user.get("money"));

        server.domain(Wallet.class).markPaid((String) user.get("id"));
        assertEquals("30.00", user.get("money"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work so the finish caused by the click is applied before
        // isFinishing is checked.
        idle();
        assertTrue(result.isFinishing());
    }
}
