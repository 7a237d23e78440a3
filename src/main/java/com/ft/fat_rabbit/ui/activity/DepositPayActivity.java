/*
 * Lets the user put an amount in escrow for one order or for a batch of orders, paying from the
 * in-app wallet balance or through WeChat Pay. initView reads the order id, preset amount and
 * batch flag from the launching Intent, wires the views and starts getMessage, which fills bean
 * with the wallet balance. onClick stores the chosen method in type. For a wallet payment the pay
 * button opens a confirmation dialog that leads to countPay; for any other method it calls
 * pay_piliang or payClicked, whose successful replies carry WxPayBean prepay fields that
 * weixinAction hands to the WeChat app. The shared status flag lets only one of the three payment
 * requests run at a time.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.MoneyService;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.modle.entity.CountBean;
import com.ft.fat_rabbit.modle.entity.WxPayBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepositPayActivity extends BaseActivity implements View.OnClickListener {


    //支付类型
    private String type = "balance";
    private RelativeLayout bank_card_layout;
    private RelativeLayout weixin_layout, zfb_layout;
    private RelativeLayout cout_pay_layout;

    /**
     * WeChat API handle created in initView; weixinAction registers the app on it and sends the
     * pay request, and WXCanPay asks it whether WeChat is installed.
     */
    private IWXAPI api;
    TextView cout_pay_text;
    Button pay_button;
    //输入金额
    EditText pay_text;
    private ImageView imageView;
    //选中状态
    private ImageView select_status_bank;
    private ImageView select_status_weixin, select_status_zfb, select_status_count;

    /**
     * Order id sent with every payment request and saved by weixinAction; initView replaces the
     * empty default with the "order_id" extra, which is null when the Intent lacks that extra.
     */
    String order_id = "";

    /**
     * Latest single-order third-party request; payClicked cancels it if it is still live before
     * issuing a new one.
     */
    private Call<BaseModleEntity<WxPayBean>> call;

    /**
     * Supplies the user token sent with each request and the user bean reset on code 1006.
     */
    MyApplication myApplication;

    /**
     * Latest balance request; getMessage cancels a pending one so an older reply cannot overwrite
     * a newer balance.
     */
    private Call<BaseModleEntity<CountBean>> call_mes;
    /**
     * Set only in getMessage's success branch; the confirmation texts in onClick read its money.
     */
    CountBean bean;

    /**
     * Preset amount from the "pay" extra: shown in pay_text, used as the minimum in payClicked and
     * countPay, and sent as the amount for batch requests.
     */
    String pay_txt;

    /**
     * A non-empty value selects batch mode: pay_text is locked to pay_txt, and the batch endpoints
     * are called instead of the single-order ones.
     */
    private String flag;
    /**
     * Latest batch WeChat request and latest wallet request; pay_piliang and countPay each cancel
     * their own before enqueuing a new one.
     */
    private Call<BaseModleEntity<WxPayBean>>  call_piliang;
    private Call<BaseModleEntity>  call_count;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The extras are read before pay_text is filled because the preset amount and the batch
        // flag decide its text and whether it can be edited.
        setContentView(R.layout.activity_deposit_pay);
        myApplication = getMyApplication();
        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra("order_id");
            pay_txt = intent.getStringExtra("pay");
            flag = intent.getStringExtra("flag");
        }
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        pay_text = findViewById(R.id.pay_text);
        pay_text.setText(pay_txt);
        // With an empty or missing flag the field stays editable, so the user can raise the amount
        // above pay_txt.
        if (flag != null && !flag.equals("")) {
            pay_text.setEnabled(false);
        }
        pay_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rejects a leading decimal point: typing ".5" shows the toast and clears the
                // field; that setText fires afterTextChanged again with "", which the empty check
                // skips.
                if (!s.toString().equals("")) {
                    String first = s.toString().substring(0, 1);
                    if (first.equals(".")) {
                        showToast("第一位不能为点");
                        pay_text.setText("");
                    }
                }
            }
        });
        pay_button = findViewById(R.id.pay_button);
        pay_button.setOnClickListener(this);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);

        select_status_bank = findViewById(R.id.select_status_bank);
        select_status_weixin = findViewById(R.id.select_status_weixin);
        select_status_zfb = findViewById(R.id.select_status_zfb);
        select_status_count = findViewById(R.id.select_status_count);
        cout_pay_text = findViewById(R.id.cout_pay_text);

        zfb_layout = findViewById(R.id.zfb_layout);
        zfb_layout.setOnClickListener(this);

        weixin_layout = findViewById(R.id.weixin_layout);
        weixin_layout.setOnClickListener(this);
        bank_card_layout = findViewById(R.id.bank_card_layout);
        bank_card_layout.setOnClickListener(this);

        cout_pay_layout = findViewById(R.id.cout_pay_layout);
        cout_pay_layout.setOnClickListener(this);

        // The balance is requested once per creation; an offline or failed request leaves bean
        // null.
        getMessage();

    }

    /**
     * Loads the wallet balance into bean. The balance checks in onClick compare against bean, and
     * count a balance not loaded as too low.
     */
    private void getMessage() {
        // When offline, no request is sent, so bean stays null.
        if (!CommonHelper.IsNetworkConnected(DepositPayActivity.this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        MoneyService detailsService = RetrofitUtils.getInstance().create(MoneyService.class);
        if (call_mes != null && !call_mes.isCanceled()) {
            call_mes.cancel();
        }

        call_mes = detailsService.get_message(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token);

        call_mes.enqueue(new Callback<BaseModleEntity<CountBean>>() {

            @Override
            public void onResponse(Call<BaseModleEntity<CountBean>> call, Response<BaseModleEntity<CountBean>> response) {
                BaseModleEntity<CountBean> info = response.body();
                // The 1006 code is checked only when data is present; a null body or a reply with
                // null data is ignored.
                if (info != null && info.getData() != null) {
                    // Code 1006 signs the user out: stored login data, the push alias, the user
                    // bean and the chat connection are cleared before LoginActivity opens and this
                    // screen closes.
                    if (info.getCode().equals("1006")) {
                        showToast(info.getMessage());
                        //清空密码和登录缓存
                        ELS.getInstance(DepositPayActivity.this).clearUserInfo();
                        //删除别名
                        JPushInterface.deleteAlias(DepositPayActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        bean = info.getData();
                        cout_pay_text.setText("肥兔钱包余额支付 ( " + info.getData().getMoney() + " 元) ");

                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<CountBean>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The pay button branches first on batch mode, then on the chosen method; any method
            // other than "balance" goes to a request whose reply is handed to WeChat Pay.
            case R.id.pay_button:
                //选择支付类型
                if (flag != null && !flag.equals("")) {
                    if (type.equals("balance")) {
                        //余额支付
                        if (pay_text.getText().toString().equals("") || pay_text.getText().toString().equals("0")) {
                            showToast("请输入托管金额");
                            return;
                        }

                        // Wallet payment needs the entered amount to be no more than the loaded
                        // balance. Example: 120 against a balance of 100.5 shows "余额不足", as does
                        // a balance not loaded yet.
                        if (bean == null || Float.parseFloat(pay_text.getText().toString()) > bean.getMoney()) {
                            showToast("余额不足");
                            return;
                        }

                        // In batch mode the confirmation quotes pay_txt, which is also what the
                        // locked field shows.
                        alertSel("您当前的肥兔钱包余额为" + bean.getMoney() + "元，托管金额需扣除 " + pay_txt + "元 ，是否使用余额支付?");

                    } else {
                        // The batch third-party request sends pay_txt and does not read pay_text.
                        pay_piliang();
                    }

                } else {
                    if (type.equals("balance")) {
                        //余额支付
                        if (pay_text.getText().toString().equals("") || pay_text.getText().toString().equals("0")) {
                            showToast("请输入托管金额");
                            return;
                        }

                        // Same balance rule as the batch branch, applied to the amount the user
                        // typed.
                        if (bean == null || Float.parseFloat(pay_text.getText().toString()) > bean.getMoney()) {
                            showToast("余额不足");
                            return;
                        }

                        // Here the message quotes the typed amount because the field is editable.
                        alertSel("您当前的肥兔钱包余额为" + bean.getMoney() + "元,托管金额需扣除 " + pay_text.getText().toString() + "元 ,是否使用余额支付?");

                    } else {
                        // payClicked checks the typed amount again, this time against the pay_txt
                        // minimum.
                        payClicked(order_id);
                    }
                }

                break;

            case R.id.imageView:
                finish();
                break;
            // Each method row stores its code in type and marks its own indicator selected and the
            // other three unselected, so after any row tap exactly one indicator shows selected.
            case R.id.bank_card_layout:
                type = "upacp";
                select_status_bank.setBackgroundResource(R.drawable.pay_selected);
                select_status_weixin.setBackgroundResource(R.drawable.pay_unselect);
                select_status_zfb.setBackgroundResource(R.drawable.pay_unselect);
                select_status_count.setBackgroundResource(R.drawable.pay_unselect);
                break;
            case R.id.weixin_layout:
                type = "wx";
                select_status_weixin.setBackgroundResource(R.drawable.pay_selected);
                select_status_bank.setBackgroundResource(R.drawable.pay_unselect);
                select_status_zfb.setBackgroundResource(R.drawable.pay_unselect);
                select_status_count.setBackgroundResource(R.drawable.pay_unselect);
                break;
            case R.id.zfb_layout:
                type = "alipay";
                select_status_zfb.setBackgroundResource(R.drawable.pay_selected);
                select_status_weixin.setBackgroundResource(R.drawable.pay_unselect);
                select_status_bank.setBackgroundResource(R.drawable.pay_unselect);
                select_status_count.setBackgroundResource(R.drawable.pay_unselect);
                break;
            // The wallet row restores "balance", the initial value of type.
            case R.id.cout_pay_layout:
                type = "balance";
                select_status_count.setBackgroundResource(R.drawable.pay_selected);
                select_status_zfb.setBackgroundResource(R.drawable.pay_unselect);
                select_status_weixin.setBackgroundResource(R.drawable.pay_unselect);
                select_status_bank.setBackgroundResource(R.drawable.pay_unselect);                break;
            default:
                break;
        }

    }

    /**
     * Confirmation for wallet payment: only the positive button acts, dismissing the dialog and
     * calling countPay, which checks the amount again.
     */
    private void alertSel(String message) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessageStr(message);

        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                countPay(order_id);
            }

            @Override
            public void onNegtiveClick() {
            }
        });
        dialog.show();
    }

    //批量订单托管 走微信支付
    private boolean status = false;

    /**
     * Sends the batch request with order_id, pay_txt and type. Code 0 with data starts WeChat Pay
     * through weixinAction; code 1 shows the server message in a dialog whose confirm button
     * closes the screen.
     */
    private void pay_piliang() {
        // status is set only after the network check passes, so an early return never leaves it
        // true; both callbacks clear it.
        if (status) {
            return;
        }

        if (!CommonHelper.IsNetworkConnected(DepositPayActivity.this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        status = true;

        OrderService pushService = RetrofitUtils.getInstance().create(OrderService.class);
        if (call_piliang != null && !call_piliang.isCanceled()) {
            call_piliang.cancel();
        }

        call_piliang = pushService.piliang_tuoguan(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, order_id,pay_txt, type);
        call_piliang.enqueue(new Callback<BaseModleEntity<WxPayBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<WxPayBean>> call, Response<BaseModleEntity<WxPayBean>> response) {
                BaseModleEntity<WxPayBean> info = response.body();
                // Cleared before the body is inspected, so every reply, including a null body,
                // allows a new attempt.
                status = false;
                if (info != null) {
                    // In this method code 1006 only opens LoginActivity; stored login data is left
                    // as is and this screen stays open.
                    if (info.getCode().equals("1006")) {
                        showToast(info.getMessage());

                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    } else if (info.getCode().equals("0")) {
                        if (info.getData() != null && info.getCode().equals("0")) {
                            WxPayBean bean = info.getData();
                            if (bean != null) {
                                weixinAction(bean);
                            }
                        }
                    } else if (info.getCode().equals("1")) {
                        CustomDialog dialog = new CustomDialog(DepositPayActivity.this);
                        dialog.setMessageStr(info.getMessage());
                        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                finish();
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // Retrofit returns a null body for non-2xx responses, and those end here.
                    showToast("null");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<WxPayBean>> call, Throwable t) {
                status = false;
            }
        });
    }

    /**
     * 第三方支付托管
     */
    private void payClicked(String order_id) {
        if (status) {
            return;
        }

        // The emptiness check uses the raw text, while the value parsed and sent below is trimmed.
        if (pay_text.getText().toString().equals("")) {
            showToast("请填写您要托管的金额");
            return;
        }
        String tg_price = pay_text.getText().toString().trim();
        // The typed amount may not be below pay_txt. With pay_txt "100" and "80" typed, the toast
        // names 100 and the field is reset to 100; "120" passes and is sent as tg_price.
        if (Float.parseFloat(tg_price) < Float.parseFloat(pay_txt)) {
            showToast("托管金额不能少于原定金额" + pay_txt + "元");
            pay_text.setText(pay_txt);
            return;
        }
        if (!CommonHelper.IsNetworkConnected(DepositPayActivity.this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        status = true;

        OrderService pushService = RetrofitUtils.getInstance().create(OrderService.class);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }

        // Unlike the batch request, this one carries the typed amount rather than pay_txt, along
        // with the selected method code.
        call = pushService.tuoguan_status(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, order_id, "3", type, tg_price);
        call.enqueue(new Callback<BaseModleEntity<WxPayBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<WxPayBean>> call, Response<BaseModleEntity<WxPayBean>> response) {
                BaseModleEntity<WxPayBean> info = response.body();
                status = false;
                if (info != null) {
                    if (info.getCode().equals("1006")) {
                        showToast(info.getMessage());

                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    } else if (info.getCode().equals("0")) {

                        if (info.getData() != null && info.getCode().equals("0")) {
                            WxPayBean bean = info.getData();
                            if (bean != null) {
                                weixinAction(bean);
                            }
                        }
                    } else if (info.getCode().equals("1")) {
                        CustomDialog dialog = new CustomDialog(DepositPayActivity.this);
                        dialog.setMessageStr(info.getMessage());
                        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                finish();
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {
                            }
                        });
                        dialog.show();
                    }
                } else {
                    showToast("null");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<WxPayBean>> call, Throwable t) {
                status = false;
            }
        });
    }

    /**
     * Registers the app with WeChat, then builds a PayReq from the server's prepay fields; if
     * WeChat is unavailable or the data is null, nothing happens.
     */
    private void weixinAction(WxPayBean wxPayBean) {
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        if (WXCanPay() && wxPayBean != null) {
            try {
                PayReq request = new PayReq();
                request.appId = wxPayBean.getAppid();
                request.partnerId = wxPayBean.getPartnerid();
                request.prepayId = wxPayBean.getPrepayid();
                request.nonceStr = wxPayBean.getNoncestr();
                request.timeStamp = wxPayBean.getTimestamp();
                // "Sign=WXPay" is the fixed package value the WeChat SDK expects for app payments.
                request.packageValue = "Sign=WXPay";
                request.sign = wxPayBean.getSign();

                // order_id is written to ELS before sendReq and finish, so the value remains
                // stored after this activity is gone.
                ELS.getInstance(DepositPayActivity.this).saveStringData("order_id", order_id);
                api.sendReq(request);
                // The screen closes right after handing off to WeChat; the payment result is not
                // handled in this activity.
                finish();
            } catch (Exception e) {
                // An exception while building or sending the request shows its message and keeps
                // the screen open.
                Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Returns true only when isWXAppInstalled reports true; if the call throws, the user is told
     * WeChat is too old and false is returned.
     */
    private boolean WXCanPay() {
        try {
            if (!api.isWXAppInstalled()) {
                Toast.makeText(this, "检测到您的系统还未请安装微信应用",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "微信版本过低，请安装或升级最新的版本，完成支付", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Runs after the user confirms in alertSel. Batch mode calls piliang_count_tuoguan with
     * pay_txt; otherwise count_tuoguan_status is called with the typed amount.
     */
    private void countPay(String order_id) {

        if (status) {
            return;
        }

        if (pay_text.getText().toString().equals("")) {
            showToast("请填写您要托管的金额");
            return;
        }
        String tg_price = pay_text.getText().toString().trim();
        // Same minimum as payClicked, but the field is not reset: with pay_txt "50" and "30"
        // typed, only the toast appears.
        if (Float.parseFloat(tg_price) < Float.parseFloat(pay_txt)) {
            showToast("托管金额不能小于原定金额" + pay_txt + "元");
            return;
        }
        if (!CommonHelper.IsNetworkConnected(DepositPayActivity.this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        status = true;

        OrderService pushService = RetrofitUtils.getInstance().create(OrderService.class);
        if (call_count != null && !call_count.isCanceled()) {
            call_count.cancel();
        }

        if(flag !=null &&! flag.equals("")){
            call_count = pushService.piliang_count_tuoguan(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, order_id, pay_txt, type);
        }else{
            call_count = pushService.count_tuoguan_status(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, order_id, "3", type, tg_price);
        }

        call_count.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity info = response.body();
                status = false;
                if (info != null) {
                    // The server message is shown for every non-null reply before the code is
                    // examined, so code 1006 shows it twice.
                    showToast(info.getMessage());

                    if (info.getCode().equals("1006")) {
                        showToast(info.getMessage());
                        //清空密码和登录缓存
                        ELS.getInstance(DepositPayActivity.this).clearUserInfo();
                        //删除别名
                        JPushInterface.deleteAlias(DepositPayActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else if (info.getCode().equals("0")) {
                        // Code 0 returns result code 100 with an empty Intent to the caller and
                        // closes the screen.
                        Intent details = new Intent();
                        setResult(100,details);
                        finish();
                    } else if (info.getCode().equals("1")) {
                        // Code 1 shows the server message in a dialog whose confirm button closes
                        // the screen.
                        CustomDialog dialog = new CustomDialog(DepositPayActivity.this);
                        dialog.setMessageStr(info.getMessage());
                        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                finish();
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {
                            }
                        });
                        dialog.show();
                    }
                } else {
                    showToast("null");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                // A failed request only clears status, so the user can try again; no message is
                // shown.
                status = false;
            }
        });
    }
}
