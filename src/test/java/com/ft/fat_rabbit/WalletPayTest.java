/*
 * Moves money out of the wallet through the withdrawal and transfer screens. Both are opened from
 * MyCountActivity, and both ask for a confirmation dialog before sending. wallet() seeds a balance
 * and, optionally, a payment password, then waits until the screen shows the balance. Amounts are
 * checked on the stored user's "money", which the server keeps as a two-decimal string.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ft.fat_rabbit.ui.activity.GetPayActivity;
import com.ft.fat_rabbit.ui.activity.MyCountActivity;
import com.ft.fat_rabbit.ui.activity.PaySecretActivity;
import com.ft.fat_rabbit.ui.activity.TransferCountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Wallet;

/** Money leaving the wallet: withdrawal and transfer, both behind the payment password. */
public class WalletPayTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Confirms the wallet's CustomDialog that is showing. */
    private static void confirm() {
        // Takes the most recent dialog, which must still be showing, clicks its positive button
        // and then idles so the work that click posted runs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_custom_positive).performClick();
        idle();
    }

    /** A user with the given balance whose payment password is set, on the wallet screen. */
    private MyCountActivity wallet(Map<String, Object> user, double money, String paymentCode) throws Exception {
        // A null code leaves the user without a payment password, so the pay buttons lead to the
        // screen that sets one.
        if (paymentCode != null) {
            user.put("_payment_code", paymentCode);
            user.put("payment_code", "1");
            // The flag is set on both the stored user and the app's login bean, so the server and
            // the screens agree that a password exists.
            app().getLoginDataBean().payment_code = "1";
        }
        server.domain(Wallet.class).add(user, money, "5", "微信充值", "");
        MyCountActivity count = start(MyCountActivity.class);
        // The balance shows in float form: 100 shows as "100.0" and 80 as "80.0".
        waitFor(() -> ((TextView) count.findViewById(R.id.count_my_edit)).getText().toString().equals("" + (float) money));
        return count;
    }

    private Activity open(Activity from, int button, Class<? extends Activity> type) {
        click(from, button);
        android.content.Intent intent = next(from);
        // Checks that the button launched the expected screen before building it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    @Test
    public void withdrawAfterSettingThePaymentPassword() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "2", "1");
        MyCountActivity count = wallet(user, 100, null);
        click(count, R.id.get_money_button);
        // With no password set, the withdraw button first asks in a dialog; confirming leads to
        // PaySecretActivity.
        confirm();
        PaySecretActivity secret = start(PaySecretActivity.class, next(count));
        click(secret, R.id.button_code);
        // The server records the verification code it sent, and that code is typed back in.
        waitFor(() -> server.store().lastCode("13800000001") != null);
        type(secret, R.id.editText2, server.store().lastCode("13800000001"));
        type(secret, R.id.editText3, "2468");
        click(secret, R.id.submit_button);
        waitFor(secret::isFinishing);

        // With the password now set, a second press opens the withdrawal screen directly.
        GetPayActivity pay = (GetPayActivity) open(count, R.id.get_money_button, GetPayActivity.class);
        assertEquals("100.0", ((TextView) pay.findViewById(R.id.can_use_money)).getText().toString());
        type(pay, R.id.return_pay_text, "100");
        type(pay, R.id.return_pay_password, "2468");
        click(pay, R.id.button);
        confirm();
        waitFor(pay::isFinishing);
        // 100 is withdrawn, 99.30 arrives and 0.70 is withheld, and the balance drops to 0.00.
        assertEquals("提现成功，实际到账99.30元", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", user.get("money"));
    }

    @Test
    public void transferToAnotherUser() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "2", "1");
        Map<String, Object> friend = server.store().addUser("13800000002", "pw", "2", "1");
        Map<String, Object> real = new LinkedHashMap<>();
        real.put("name", "李四");
        // Gives the recipient a stored real name; the name typed into the transfer form matches
        // it.
        friend.put("_real", real);
        MyCountActivity count = wallet(user, 80, "2468");
        TransferCountActivity transfer = (TransferCountActivity) open(count, R.id.pay_to_friend, TransferCountActivity.class);
        type(transfer, R.id.return_pay_edit, "30");
        type(transfer, R.id.real_name, "李四");
        type(transfer, R.id.mobile, "13800000002");
        type(transfer, R.id.return_pay_password, "2468");
        click(transfer, R.id.button);
        confirm();
        waitFor(transfer::isFinishing);
        // 80 − 30 leaves 50.00, and the recipient, who had no balance, now holds 30.00.
        assertEquals("50.00", user.get("money"));
        assertEquals("30.00", friend.get("money"));
    }

    @Test
    public void withoutPaymentPasswordTransferAsksToSetOne() throws Exception {
        MyCountActivity count = wallet(loggedIn("13800000001", "2", "1"), 80, null);
        click(count, R.id.pay_to_friend);
        confirm();
        assertEquals(PaySecretActivity.class.getName(), next(count).getComponent().getClassName());
    }

    @Test
    public void wrongPaymentPasswordMovesNoMoney() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "2", "1");
        server.store().addUser("13800000002", "pw", "2", "1");
        MyCountActivity count = wallet(user, 80, "2468");
        GetPayActivity pay = (GetPayActivity) open(count, R.id.get_money_button, GetPayActivity.class);
        type(pay, R.id.return_pay_text, "10");
        type(pay, R.id.return_pay_password, "1111");
        click(pay, R.id.button);
        confirm();
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        TransferCountActivity transfer = (TransferCountActivity) open(count, R.id.pay_to_friend, TransferCountActivity.class);
        type(transfer, R.id.return_pay_edit, "10");
        type(transfer, R.id.real_name, "李四");
        type(transfer, R.id.mobile, "13800000002");
        type(transfer, R.id.return_pay_password, "1111");
        // Cleared so the wait below sees the transfer's own toast rather than the one left by the
        // withdrawal.
        ShadowToast.reset();
        click(transfer, R.id.button);
        confirm();
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(transfer.isFinishing());
        // Neither attempt changed the balance.
        assertEquals("80.00", user.get("money"));
    }

    /** Fault: withdrawing before the balance had come crashed; it answers as transfer does. */
    @Test
    public void withdrawBeforeTheBalanceHasComeIsRefused() throws Exception {
        loggedIn("13800000001", "2", "1");
        app().getLoginDataBean().payment_code = "1";
        // The balance never arrives, so the press is answered at once with the low-balance toast
        // and no screen opens.
        server.route("money/money", req -> "down"); // the balance call fails
        MyCountActivity count = start(MyCountActivity.class);
        click(count, R.id.get_money_button);
        assertEquals("您的账户余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWithdrawalThatFailsSaysSo() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "2", "1");
        GetPayActivity pay = (GetPayActivity) open(wallet(user, 80, "2468"), R.id.get_money_button, GetPayActivity.class);
        type(pay, R.id.return_pay_text, "10");
        type(pay, R.id.return_pay_password, "2468");
        // The handler throws, which gives the app an error answer. After the server is stopped,
        // the retry cannot connect at all and shows the network toast.
        server.route("money/withdraw", req -> {
            throw new IllegalStateException("server error");
        });
        click(pay, R.id.button);
        confirm();
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
        click(pay, R.id.button);
        confirm();
        waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // Both failures leave the screen open and the balance at 80.00.
        assertEquals("80.00", user.get("money"));
    }

    @Test
    public void moreThanTheBalanceIsCutToTheBalance() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "2", "1");
        MyCountActivity count = wallet(user, 80, "2468");
        GetPayActivity pay = (GetPayActivity) open(count, R.id.get_money_button, GetPayActivity.class);
        type(pay, R.id.return_pay_text, "500");
        // An amount over the balance is rewritten in the field to the balance: 500 becomes "80.0".
        assertEquals("80.0", ((TextView) pay.findViewById(R.id.return_pay_text)).getText().toString());
    }
}
