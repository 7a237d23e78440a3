/*
 * Lets the user enter or edit an account number and real name and submit them with alipay_bind.
 * When the logged-in user's bind_alipay flag is not "0", the screen loads the saved record through
 * alipay_info, fills both fields, keeps the record in data and relabels the button and header for
 * editing. bind_zfb checks the network and both inputs, then sends the record id when data is set.
 * On code "0" it sets the bind flag to "1" and returns result 300 to the caller. Each request
 * cancels its pending predecessor before a new one is enqueued.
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
import com.ft.fat_rabbit.modle.WebService.PersonCheckService;
import com.ft.fat_rabbit.modle.entity.AliPayMessageBean;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZfbBindActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private EditText zfb_num,
            real_name;
    private Button bind_button;
    MyApplication myApplication;
    /**
     * call tracks the latest bind request and call_mes the latest info fetch, so at most one of
     * each stays pending.
     */
    Call<BaseModleEntity> call;
    /**
     * Set only after a successful info fetch; bind_zfb uses its id to target the existing record,
     * and null makes it send an empty id.
     */
    AliPayMessageBean data;
    private ProgressDialog progressDialog;
    TextView head_txt;
    Call<BaseModleEntity<AliPayMessageBean>> call_mes;

    @Override
    protected void initView(Bundle savedInstanceStater) {
        setContentView(R.layout.activity_zfb_bind);
        // initVariable must run first because initControl reads myApplication.
        initVariable();
        initControl();
    }

    private void initVariable() {
        myApplication = getMyApplication();
    }

    private void initControl() {
        progressDialog = new ProgressDialog(this);
        zfb_num = findViewById(R.id.zfb_num);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        real_name = findViewById(R.id.real_name);
        head_txt = findViewById(R.id.head_txt);
        bind_button = findViewById(R.id.bind_button);
        bind_button.setOnClickListener(this);
        // When bind_alipay is "0" the form stays empty with its default labels; any other value
        // switches to edit mode and prefills it.
        if (!myApplication.getLoginDataBean().bind_alipay.equals("0")) {
            getAlipayMessage();
            bind_button.setText("编   辑");
            head_txt.setText("支付宝编辑");
        }
    }


    private void getAlipayMessage() {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        PersonCheckService personCheckService = RetrofitUtils.getInstance().create(PersonCheckService.class);
        if (call_mes != null && !call_mes.isCanceled()) {
            call_mes.cancel();
        }
        call_mes = personCheckService.alipay_info(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token);
        call_mes.enqueue(new Callback<BaseModleEntity<AliPayMessageBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<AliPayMessageBean>> call, Response<BaseModleEntity<AliPayMessageBean>> response) {
                BaseModleEntity<AliPayMessageBean> baseModleEntity = response.body();
                // Only a body that carries data is handled, so an empty response leaves the fields
                // blank.
                if (baseModleEntity != null && baseModleEntity.getData() != null) {
                    // Code "1006" runs the logout sequence: clear stored user info, delete the
                    // push alias, reset the in-memory user and open LoginActivity.
                    if (baseModleEntity.getCode().equals("1006")){
                        showToast(baseModleEntity.getMessage());
                        ELS.getInstance(ZfbBindActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(ZfbBindActivity.this, 28);
                        myApplication.resetUserBean();
                        // 退出登录rongcloud
                        RongIM.getInstance().logout();
                        Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent1);
                        finish();
                    }else {
                        // Keeping the record lets a later bind_zfb send its id.
                        data = baseModleEntity.getData();
                        real_name.setText(baseModleEntity.getData().getRecipient_name());
                        zfb_num.setText(baseModleEntity.getData().getAccount());
                    }
                }
            }

            // A failed fetch is silent and leaves the form blank but usable.
            @Override
            public void onFailure(Call<BaseModleEntity<AliPayMessageBean>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                finish();
                break;
            case R.id.bind_button:
                bind_zfb();
                break;
        }

    }

    public void bind_zfb() {
        // The checks run in the order network, account, name, so only the first failing check's
        // toast shows. A value of spaces is not empty and passes.
        String name = real_name.getText().toString();
        String num = zfb_num.getText().toString();
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (num.isEmpty()) {
            showToast("请输入支付宝账号");
            return;
        }
        if (name.isEmpty()) {
            showToast("请输入真实姓名！");
            return;
        }
        PersonCheckService personCheckService = RetrofitUtils.getInstance().create(PersonCheckService.class);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // A showing progress dialog is dismissed; this request is sent without showing one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // getId() + "" turns the id into text, for example 12 into "12".
        call = personCheckService.alipay_bind(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, num, name, data == null ? "" : data.getId() + "");
        call.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity baseModleEntity = response.body();
                if (baseModleEntity != null) {
                    showToast(baseModleEntity.getMessage());
                    if (baseModleEntity.getCode().equals("0")) {
                        // Updating the cached login bean means reopening this screen takes the
                        // edit path. ELS also stores "1" under "alipay".
                        LoginBean loginBean = myApplication.getLoginDataBean();
                        loginBean.bind_alipay = "1";
                        myApplication.setLoginDataBean(loginBean);
                        ELS.getInstance(ZfbBindActivity.this).saveStringData("alipay", "1");
                        Intent intent = new Intent();
                        intent.putExtra("status", "1");
                        // The caller receives result code 300 with status "1". Other codes only
                        // show the message, set no result and keep the screen open.
                        setResult(300, intent);
                        finish();
                    }
                }
            }

            // Failures show nothing and keep the entered values for another attempt.
            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {

            }
        });
    }
}
