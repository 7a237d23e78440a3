/*
 * Lets an employer file an appeal on an order with an adjusted amount and a written reason.
 * initView reads the order id and paid amount from the starting intent, fills the amount views and
 * caps the editable amount with a text watcher. submit checks the same limits again and sends one
 * status request through OrderService. The reply either closes the screen, or logs the user out
 * and opens the login screen, or only shows its message.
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
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 雇主添加申诉 Activity
 */


public class EmployerAppealActivity extends BaseActivity implements View.OnClickListener {

    ImageView imageView;
    TextView pay;
    TextView temp;
    Button submit;
    EditText return_pay_text;
    EditText write_comment;
    /**
     * The highest amount the user may enter. It must be a number string, since both the watcher
     * and submit parse it with Float.parseFloat.
     */
    String pay_txt;  //支付金额
    /**
     * Holds the last appeal request, so a new submit can cancel one that is still pending.
     */
    private Call<BaseModleEntity> call_confirm;
    MyApplication myApplication;
    private String order_id;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_employer_appeal);
        myApplication = getMyApplication();
        Intent intent = getIntent();
        pay = findViewById(R.id.pay);
        temp = findViewById(R.id.temp);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        return_pay_text = findViewById(R.id.return_pay_text);

        // Both extras must be present, because setSelection reads the length of pay_txt right
        // away.
        if (intent != null){
            order_id = intent.getStringExtra("order_id");            // 订单id
            pay_txt = intent.getStringExtra("pay");              // 支付金额
            pay.setText(pay_txt);
            temp.setText(pay_txt);
            return_pay_text.setText(pay_txt);                                 // 设置最高金额
            return_pay_text.setSelection(pay_txt.length());                   // 设置光标位于最右侧
        }

        // The watcher is attached only after the fields are filled, so the starting amount is not
        // run through these checks.
        return_pay_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is left alone, so the user can delete the whole amount and type a
                // new one.
                if (!s.toString().equals("")){
                    if (s.toString().substring(0,1).equals(".")){
                        showToast("第一位不能为点");
                        // Clearing the field fires afterTextChanged again with an empty string,
                        // which the check above lets through.
                        return_pay_text.setText("");
                        return;
                    }
                    float f = Float.parseFloat(s.toString());
                    float a = Float.parseFloat(pay_txt);
                    // With pay_txt "100", typing "150" resets the field to "100". That setText
                    // fires the watcher again, and 100 is not above 100, so it stops there.
                    if (f > a){
                        return_pay_text.setText(pay_txt);
                        return;
                    }
                }
            }
        });

        write_comment = findViewById(R.id.write_comment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView: // 返回
                finish();
                break;
            case R.id.submit:   // 提交
                submit();
                break;
        }
    }

    /**
     * 提交操作
     */

    private void submit() {
        // The checks run in order; each failure shows one toast and returns before any request is
        // made.
        if (write_comment.getText().toString().equals("")){
            showToast("请写下您的协商理由");
            return;
        }
        if (return_pay_text.getText().toString().trim().equals("")){
            showToast("请填写您协商调整的金额");
            return;
        }
        // The amount is checked again against the paid amount here, since submit does not rely on
        // the watcher having run.
        float b = Float.parseFloat(return_pay_text.getText().toString());
        float a = Float.parseFloat(pay_txt);
        if ( b > a){
            showToast("协商调额不能超过托管金额");
            return;
        }
        String return_pay = return_pay_text.getText().toString().trim();
        String write_reason = write_comment.getText().toString().trim();
        if (!CommonHelper.IsNetworkConnected(EmployerAppealActivity.this)) {
            Toast.makeText(EmployerAppealActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        OrderService webService = RetrofitUtils.getInstance().create(OrderService.class);
        // An earlier call that is still open is cancelled first, so repeated taps leave a single
        // appeal request pending.
        if (call_confirm != null){
            if (!call_confirm.isCanceled()){
                call_confirm.cancel();
            }
        }
        // Sends the order id with status "6", the trimmed amount and the trimmed reason. The empty
        // strings fill the other positional parameters of orderstatus.
        call_confirm = webService.orderstatus(ConstantsApp.token_location,myApplication.getLoginDataBean().user_token, order_id, "6", "",return_pay,"",write_reason);
        call_confirm.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity baseModleEntity = response.body();
                if (baseModleEntity != null){
                    showToast(baseModleEntity.getMessage());
                    // Code "1006" clears the stored user data and drops the push alias. It then
                    // resets the in-memory user, logs out of RongIM and revokes the WeChat or QQ
                    // authorization chosen by getPlatform() ("1" or "2"). Finally it replaces this
                    // screen with LoginActivity.
                    if (baseModleEntity.getCode().equals("1006")){
                        showToast(baseModleEntity.getMessage());
                        ELS.getInstance(EmployerAppealActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(EmployerAppealActivity.this,28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        if (myApplication.getPlatform().equals("1")){
                            UMShareAPI.get(EmployerAppealActivity.this).deleteOauth(EmployerAppealActivity.this, SHARE_MEDIA.WEIXIN,umAuthListener);
                        }else if (myApplication.getPlatform().equals("2")){
                            UMShareAPI.get(EmployerAppealActivity.this).deleteOauth(EmployerAppealActivity.this, SHARE_MEDIA.QQ,umAuthListener);
                        }
                        Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else if (baseModleEntity.getCode().equals("0")){
                        finish();       // 结束当前用户申诉信息
                    }
                }else {
                    showToast("null");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                showToast("failed");
            }
        });
    }
    /**
     * 授权监听
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
        }

        // Only errors from revoking the authorization are shown; start, complete and cancel are
        // ignored.
        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            showToast("erro" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {
        }
    };
}
