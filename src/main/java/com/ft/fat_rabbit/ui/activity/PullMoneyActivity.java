/*
 * Takes an amount and a chosen payment channel, posts them to the money service, and passes a
 * successful reply's fields to the WeChat SDK as a payment request. The three channel rows act as
 * one choice group: each click sets type and swaps the selected and unselected backgrounds on all
 * three indicators. pullMoney checks the network and the input, cancels any earlier request, and
 * on a reply with code "0" and data calls setPull(true) on the application before weixinAction
 * builds and sends the PayReq. The screen closes as soon as that request has been sent.
 */
package com.ft.fat_rabbit.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.MoneyService;
import com.ft.fat_rabbit.modle.entity.WxPayBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PullMoneyActivity extends BaseActivity implements View.OnClickListener {


    Button pull_button;
    ImageView imageView;
    MyApplication myApplication;
    EditText pull_edit;
    /**
     * Only one recharge request is kept; pullMoney cancels the previous one before starting
     * another.
     */
    private Call<BaseModleEntity<WxPayBean>> call;
    RelativeLayout zfb_layout;
    ImageView select_status_zfb;
    RelativeLayout weixin_layout;
    ImageView select_status_weixin;
    RelativeLayout bank_card_layout;
    ImageView select_status_bank;
    /**
     * Starts as "wx", the same value the weixin row sets, and is sent as the channel argument of
     * pull_money.
     */
    private String type="wx";
    /**
     * Created in initView; weixinAction registers the app again before each payment.
     */
    private IWXAPI api;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pull_money);
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
        myApplication = getMyApplication();
        pull_button = findViewById(R.id.pull_button);
        pull_button.setOnClickListener(this);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        pull_edit = findViewById(R.id.pull_edit);
        zfb_layout = findViewById(R.id.zfb_layout);
        zfb_layout.setOnClickListener(this);
        select_status_zfb = findViewById(R.id.select_status_zfb);
        weixin_layout = findViewById(R.id.weixin_layout);
        weixin_layout.setOnClickListener(this);
        select_status_weixin = findViewById(R.id.select_status_weixin);
        bank_card_layout = findViewById(R.id.bank_card_layout);
        bank_card_layout.setOnClickListener(this);
        select_status_bank = findViewById(R.id.select_status_bank);
    }

    @Override
    public void onClick(View view) {
        // All five clickable views registered in initView arrive here and are told apart by view
        // id.
        switch (view.getId()) {
            case R.id.pull_button:
                pullMoney();
                break;
            case R.id.imageView:
                finish();
                break;
            case R.id.zfb_layout:
                type="alipay";
                select_status_zfb.setBackgroundResource(R.drawable.pay_selected);
                select_status_weixin.setBackgroundResource(R.drawable.pay_unselect);
                select_status_bank.setBackgroundResource(R.drawable.pay_unselect);
                break;
            case R.id.weixin_layout:
                type="wx";
                select_status_weixin.setBackgroundResource(R.drawable.pay_selected);
                select_status_bank.setBackgroundResource(R.drawable.pay_unselect);
                select_status_zfb.setBackgroundResource(R.drawable.pay_unselect);
                break;
            case R.id.bank_card_layout:
                type="upacp";
                select_status_bank.setBackgroundResource(R.drawable.pay_selected);
                select_status_weixin.setBackgroundResource(R.drawable.pay_unselect);
                select_status_zfb.setBackgroundResource(R.drawable.pay_unselect);
                break;
            default:
                break;
        }
    }

    private void pullMoney() {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only an empty or all-space entry is stopped here; any other text goes to the server as
        // typed, minus surrounding spaces.
        String money = pull_edit.getText().toString().trim();
        if (money.equals("")) {
            Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null != call && !call.isCanceled()) {
            call.cancel();
        }
        MoneyService moneyService = RetrofitUtils.getInstance().create(MoneyService.class);
        // The request carries token_location, the amount, the user token and the selected channel.
        call = moneyService.pull_money(ConstantsApp.token_location, money, myApplication.getLoginDataBean().user_token,type);
        call.enqueue(new Callback<BaseModleEntity<WxPayBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<WxPayBean>> call, Response<BaseModleEntity<WxPayBean>> response) {
                BaseModleEntity<WxPayBean> responseModle = response.body();
                // The checks run in order, so getCode is read only when the body and its data
                // exist; any other reply, and any failure, leaves the screen without a message.
                if (null != responseModle && (null != responseModle.getData())&&(responseModle.getCode().equals("0"))) {
                    // The application flag is set before the WeChat request is even built.
                    myApplication.setPull(true);
                    WxPayBean wxPayBean = responseModle.getData();
                    if (null != wxPayBean) {
                        weixinAction(wxPayBean);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<WxPayBean>> call, Throwable t) {

            }
        });
    }

    private void weixinAction(WxPayBean wxPayBean) {
        // Registration comes before the installed check, so it happens even when payment then
        // stops.
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        if (WXCanPay()) {
            if (null != wxPayBean) {
                try {
                    PayReq req = new PayReq();
                    // Every field except packageValue is copied from the server reply;
                    // packageValue is the fixed string "Sign=WXPay".
                    req.appId = wxPayBean.getAppid();
                    req.partnerId = wxPayBean.getPartnerid();
                    req.prepayId = wxPayBean.getPrepayid();
                    req.nonceStr = wxPayBean.getNoncestr();
                    req.timeStamp = wxPayBean.getTimestamp();
                    req.packageValue = "Sign=WXPay";
                    req.sign = wxPayBean.getSign();
                    api.sendReq(req);
                    // The screen closes right after sendReq returns and does not wait for the
                    // payment's outcome.
                    this.finish();
                } catch (Exception e) {
                    // An exception while building or sending shows its message in a toast and
                    // leaves the screen open.
                    Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //微信支付：
    private boolean WXCanPay() {
        // True only when isWXAppInstalled returns true; when it returns false or throws, the
        // result is false and a toast says why.
        boolean iscanPay = false;
        try {
            if (api.isWXAppInstalled()) {
                iscanPay = true;
            } else {
                iscanPay = false;
                Toast.makeText(this, "检测到您的系统还未请安装微信应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            iscanPay = false;
            e.printStackTrace();
            Toast.makeText(this, "微信版本过低，请安装或升级最新的版本，完成支付", Toast.LENGTH_SHORT).show();
        }
        return iscanPay;
    }
}
