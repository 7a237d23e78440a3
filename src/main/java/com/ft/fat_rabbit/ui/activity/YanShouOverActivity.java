/*
 * Shows an order's amounts and its two clock times, and lets the user confirm payment. initView
 * fills read-only fields from the launching Intent's extras. The confirm button opens a
 * CustomDialog, and only its positive action calls confirm with type "4". confirm sends an order
 * status update through OrderService and blocks the screen with a progress dialog until the
 * Retrofit callback returns. The callback finishes the activity on code "0" and sends the user to
 * LoginActivity on code "1006".
 */
package com.ft.fat_rabbit.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YanShouOverActivity extends BaseActivity implements View.OnClickListener {
    ImageView imageView;
    private ProgressDialog progressDialog;
    EditText pay_text_real, should_pay_text;
    TextView up_class, down_class, time_length;
    /**
     * getLongExtra returns 0 when an extra is absent, so 0 is treated below as "not clocked"
     * rather than as a real time.
     */
    private long up_card, down_card;
    Button yanshou_button;
    String order_id, real_pay, pay;
    MyApplication myApplication;
    /**
     * Holds the latest status request so a second confirmation can cancel the pending one before
     * sending its own.
     */
    private Call<BaseModleEntity> call_confirm;

    @Override
    protected void initView(Bundle savedInstanceStater) {
        setContentView(R.layout.activity_yanshou_over);
        Intent intent = getIntent();
        if (intent != null) {
            up_card = intent.getLongExtra("up_card", 0);
            down_card = intent.getLongExtra("down_card", 0);
            order_id = intent.getStringExtra("order_id");
            real_pay = intent.getStringExtra("real_pay");
            pay = intent.getStringExtra("pay");
        }
        myApplication = getMyApplication();
        should_pay_text = findViewById(R.id.should_pay_text);
        should_pay_text.setText(pay);
        // Both amounts come only from the Intent, so the fields are disabled to keep them
        // display-only.
        should_pay_text.setEnabled(false);
        progressDialog = new ProgressDialog(this);
        pay_text_real = findViewById(R.id.pay_text_real);
        pay_text_real.setText(real_pay);
        pay_text_real.setEnabled(false);
        up_class = findViewById(R.id.up_class);
        down_class = findViewById(R.id.down_class);
        time_length = findViewById(R.id.time_length);
        up_class.setText(up_card == 0 ? "未打卡" : CommonHelper.getDateToString(up_card, "yyyy-MM-dd HH:mm"));
        down_class.setText(down_card == 0 ? "未打卡" : CommonHelper.getDateToString(down_card, "yyyy-MM-dd HH:mm"));
        // A duration needs both times; for example up_card set and down_card 0 shows "0" instead
        // of passing a zero timestamp to getDistanceTime.
        if (up_card == 0||down_card == 0){
            time_length.setText("0");
        }else {
            time_length.setText(CommonHelper.getDistanceTime(up_card,down_card));
        }
        yanshou_button = findViewById(R.id.yanshou_button);
        yanshou_button.setOnClickListener(this);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                finish();
                break;
            case R.id.yanshou_button:
                final CustomDialog dia = new CustomDialog(YanShouOverActivity.this);
                dia.setMessageStr("是否确认支付，点击确认后，资金将打到工人账户");
                dia.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dia.dismiss();
                        // "4" is the type value this screen sends to orderstatus for confirming
                        // payment.
                        confirm(order_id, "4");
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                });
                dia.show();
                break;
        }
    }

    private void confirm(String order_id, String type) {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // The single ProgressDialog instance is reused, so it is dismissed before being
        // reconfigured and shown again; setCancelable(false) keeps the back key from hiding it
        // while the request runs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage("请稍候");
        progressDialog.setCancelable(false);
        progressDialog.show();
        OrderService orderService = RetrofitUtils.getInstance().create(OrderService.class);
        if (call_confirm != null && !call_confirm.isCanceled()) {
            call_confirm.cancel();
        }
        // The four trailing empty strings fill the remaining orderstatus parameters for this
        // status change.
        call_confirm = orderService.orderstatus(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, order_id, type, "", "", "", "");
        call_confirm.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity baseModleEntity = response.body();
                // The dialog is dismissed first on every callback path so a following finish or
                // toast never leaves it showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (baseModleEntity != null) {
                    showToast(baseModleEntity.getMessage());
                    if (baseModleEntity.getCode().equals("0")) {
                        finish();
                    } else if (baseModleEntity.getCode().equals("1006")) {
                        showToast(baseModleEntity.getMessage());
                        ELS.getInstance(YanShouOverActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(YanShouOverActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent1);
                        finish();
                    }

                } else {
                    // Retrofit's body() is null for a non-2xx response, which lands here.
                    showToast("null");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Reached on network or conversion errors; the screen stays open so the user can
                // retry.
                showToast("failed");
            }
        });
    }
}
