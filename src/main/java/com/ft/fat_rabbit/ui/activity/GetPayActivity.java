/*
 * Withdrawal screen: it takes an amount, capped at the balance from the CountBean passed in, and a
 * withdrawal password. It shows the computed fee in a confirm dialog and only then sends the
 * request. initView reads the bean from the "message" extra and binds the views and a TextWatcher
 * that enforces the cap. onClick routes the back, fill-all and submit taps. submit validates the
 * input and builds the dialog, whose positive button sends rechange_pay through call_mes.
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
import com.ft.fat_rabbit.modle.entity.CountBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 提现
 */

public class GetPayActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout zfb_layout;
    EditText return_pay_text, return_pay_password;
    ImageView imageView;
    /**
     * Balance source from the "message" extra; getMoney feeds the displayed balance, the input cap
     * and the fill-all button.
     */
    CountBean bean;
    TextView all_set, can_use_money;
    /**
     * Withdrawal type sent with every request; it is never reassigned in this class.
     */
    String type = "1";
    Button button;
    /**
     * At most one pending withdrawal request; confirming again cancels an unfinished earlier one.
     */
    private Call<BaseModleEntity> call_mes;
    MyApplication myApplication;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_get_pay);
        Intent intent = getIntent();
        if (intent != null) {
            bean = (CountBean) intent.getSerializableExtra("message");
        }
        myApplication = getMyApplication();
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        return_pay_password = findViewById(R.id.return_pay_password);
        return_pay_text = findViewById(R.id.return_pay_text);
        zfb_layout = findViewById(R.id.zfb_layout);
        all_set = findViewById(R.id.all_set);
        all_set.setOnClickListener(this);
        zfb_layout.setOnClickListener(this);
        return_pay_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped. A leading "." clears the field. Otherwise the amount is
                // parsed, and if it is above the balance it is replaced by the balance; for
                // example, with a balance of 50, typing 60 puts 50 back.
                if (!(s.toString().equals(""))) {
                    String char_1 = s.toString().substring(0, 1);
                    if (char_1.equals(".")) {
                        showToast("第一位不能为点");
                        // Clearing the field re-enters this watcher with empty text, which the
                        // first check skips.
                        return_pay_text.setText("");
                    } else {
                        float pay = Float.parseFloat(s.toString());
                        if (pay > bean.getMoney()) {
                            // This setText re-enters the watcher, but the new value equals the
                            // balance, so the check fails and the loop stops.
                            return_pay_text.setText("" + bean.getMoney());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        button = findViewById(R.id.button);
        button.setOnClickListener(this);
        can_use_money = findViewById(R.id.can_use_money);
        can_use_money.setText("" + bean.getMoney());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                finish();
                break;
            case R.id.all_set:
                // Fills in the whole balance; the watcher sees a value not above the balance and
                // leaves it.
                return_pay_text.setText("" + bean.getMoney());
                break;
            case R.id.button:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        if (!(CommonHelper.IsNetworkConnected(this))) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Checks run in order: amount present, amount at least 1, password present; each failure
        // shows its own toast and sends nothing.
        if (!(return_pay_text.getText().toString().trim().equals(""))) {
            if (Float.parseFloat(return_pay_text.getText().toString().trim()) >= 1.00) {
                final String money = return_pay_text.getText().toString().trim();
                // The fee is the amount times 0.007, shown to two decimals; for example, 100 gives
                // "0.70" and 1 gives "0.01". It is only displayed, and the amount sent is the text
                // as entered.
                double DoubleShow = Float.parseFloat(money) * 0.007;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                final String money_show = decimalFormat.format(DoubleShow);
                if (!(return_pay_password.getText().toString().trim().equals(""))) {
                    final String password = return_pay_password.getText().toString().trim();
                    // The request is prepared here but sent only when the dialog's positive button
                    // is pressed.
                    MoneyService service = RetrofitUtils.getInstance().create(MoneyService.class);
                    final CustomDialog dialog = new CustomDialog(this);
                    dialog.setMessageStr("您使用的是微信提现，微信支付系统将收取您" + money_show+"元的提现费用。");
                    dialog.setYesStr("好的");
                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            if (call_mes != null && !call_mes.isCanceled()) {
                                call_mes.cancel();
                            }
                            // Sends the location token, type, the trimmed amount string, the
                            // password and the user's token.
                            call_mes = service.rechange_pay(ConstantsApp.token_location, type, money, password, myApplication.getLoginDataBean().user_token);
                            call_mes.enqueue(new Callback<BaseModleEntity>() {
                                @Override
                                public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                                    BaseModleEntity bean = response.body();
                                    if (bean != null) {
                                        // The server message is always shown first. Code "0"
                                        // closes the screen, and code 1006 logs the user out as on
                                        // the other screens. Any other code leaves the screen open
                                        // for another try.
                                        showToast(bean.getMessage());
                                        if (bean.getCode().equals("0")) {
                                            finish();
                                        } else if (bean.getCode().equals("1006")) {
                                            showToast(bean.getMessage());
                                            //清除资料
                                            ELS.getInstance(GetPayActivity.this).clearUserInfo();
                                            //推送解绑
                                            JPushInterface.deleteAlias(GetPayActivity.this, 28);
                                            //全局账号清除
                                            myApplication.resetUserBean();
                                            RongIM.getInstance().logout();
                                            Intent s = new Intent(getApplicationContext(), LoginActivity.class);
                                            startActivity(s);
                                            finish();
                                        }
                                    } else {
                                        // A missing body shows a request-failed toast, while a
                                        // transport failure asks the user to check the network.
                                        showToast("请求失败");
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                                    showToast("请检查网络");
                                }
                            });
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    });
                    dialog.show();
                } else {
                    showToast("请输入您的提现密码");
                }
            } else {
                showToast("提现金额必须大于1元");
            }
        } else {
            showToast("请输入您要提现的金额");
        }
    }
}
