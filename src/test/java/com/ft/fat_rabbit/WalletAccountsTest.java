/*
 * Binds and then edits the bank-card and Alipay payout accounts. Each bind screen is opened from a
 * BaseMessageActivity held in a controller, so the settings screen can be paused and resumed
 * afterwards to reload its bound labels. Results are checked on the stored user map, where the
 * server keeps the accounts under "_bank" and "_alipay". One test binds a card through the service
 * first and makes the card-details route fail, to show that an edit still saves.
 */
package com.ft.fat_rabbit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.modle.WebService.PersonCheckService;
import com.ft.fat_rabbit.ui.activity.BaseMessageActivity;
import com.ft.fat_rabbit.ui.activity.CardBindActivity;
import com.ft.fat_rabbit.ui.activity.ZfbBindActivity;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import backend.Answer;

/** Payout accounts (bank card, Alipay) bound and edited from the account settings screen. */
public class WalletAccountsTest extends AppTestBase {

    private static TextView view(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /**
     * Clicks a settings row and builds the activity that row started, cast to the expected type.
     */
    private <T extends Activity> T open(ActivityController<BaseMessageActivity> settings, int row, Class<T> type) {
        click(settings.get(), row);
        return start(type, next(settings.get()));
    }

    @Test
    public void bankCardBoundThenEdited() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "1", "1");
        ActivityController<BaseMessageActivity> settings = Robolectric.buildActivity(BaseMessageActivity.class).setup();
        CardBindActivity card = open(settings, R.id.bank_card_check, CardBindActivity.class);
        view(card, R.id.bank_name).setText("工商银行");
        view(card, R.id.card_num).setText("6222000011112222");
        view(card, R.id.card_owner).setText("张三");
        click(card, R.id.bind_button);
        waitFor(card::isFinishing);
        // Pausing and resuming makes the settings screen read the account state again, so its
        // label now says the card is bound.
        settings.pause().resume();
        assertEquals("已绑定", view(settings.get(), R.id.if_bind_card_text).getText().toString());

        CardBindActivity edit = open(settings, R.id.bank_card_check, CardBindActivity.class);
        // The edit screen loads the saved details asynchronously; the card number appearing shows
        // they arrived.
        waitFor(() -> view(edit, R.id.card_num).getText().toString().equals("6222000011112222"));
        assertEquals("编辑银行卡", view(edit, R.id.head_txt).getText().toString());
        // Editing asks for no password, so its layout is gone.
        assertEquals(View.GONE, edit.findViewById(R.id.password_layout).getVisibility());
        // The record id is kept to show that the edit updated the same record rather than adding
        // one.
        Object id = ((Map<?, ?>) user.get("_bank")).get("id");
        view(edit, R.id.card_num).setText("6222000033334444");
        click(edit, R.id.bind_button);
        waitFor(edit::isFinishing);
        assertEquals("6222000033334444", ((Map<?, ?>) user.get("_bank")).get("account"));
        assertEquals(id, ((Map<?, ?>) user.get("_bank")).get("id"));
    }

    @Test
    public void bankCardEditedWhenItsDetailsFailedToLoad() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "1", "1");
        RetrofitUtils.getInstance().create(PersonCheckService.class).bankcard_bind(ConstantsApp.token_location,
                token(user), "工商银行", "6222000011112222", "张三", "").execute();
        // Setting the flag on the login bean marks a card as bound without visiting settings, so
        // CardBindActivity opens in edit mode.
        app().getLoginDataBean().bank_card = "1";
        // Every card-details request now gets an error, so no fields are prefilled and they are
        // typed in full below.
        server.route("personal/bankinfo", req -> Answer.error("1", "服务器繁忙"));
        CardBindActivity edit = start(CardBindActivity.class);
        assertEquals("编辑银行卡", view(edit, R.id.head_txt).getText().toString());
        view(edit, R.id.bank_name).setText("工商银行");
        view(edit, R.id.card_num).setText("6222000033334444");
        view(edit, R.id.card_owner).setText("张三");
        click(edit, R.id.bind_button);
        waitFor(edit::isFinishing);
        // The save still reaches the server and replaces the account number.
        assertEquals("6222000033334444", ((Map<?, ?>) user.get("_bank")).get("account"));
    }

    @Test
    public void alipayBoundThenEdited() throws Exception {
        Map<String, Object> user = loggedIn("13800000001", "1", "1");
        ActivityController<BaseMessageActivity> settings = Robolectric.buildActivity(BaseMessageActivity.class).setup();
        ZfbBindActivity zfb = open(settings, R.id.zhifubao_layout, ZfbBindActivity.class);
        view(zfb, R.id.zfb_num).setText("zhang@example.com");
        view(zfb, R.id.real_name).setText("张三");
        click(zfb, R.id.bind_button);
        waitFor(zfb::isFinishing);
        settings.pause().resume();
        assertEquals("已绑定", view(settings.get(), R.id.zfb_bind_text).getText().toString());

        ZfbBindActivity edit = open(settings, R.id.zhifubao_layout, ZfbBindActivity.class);
        waitFor(() -> view(edit, R.id.zfb_num).getText().toString().equals("zhang@example.com"));
        assertEquals("支付宝编辑", view(edit, R.id.head_txt).getText().toString());
        // The edit replaces the Alipay account with a mobile number, and the stored record must
        // follow.
        view(edit, R.id.zfb_num).setText("13800000001");
        click(edit, R.id.bind_button);
        waitFor(edit::isFinishing);
        assertEquals("13800000001", ((Map<?, ?>) user.get("_alipay")).get("account"));
    }
}
