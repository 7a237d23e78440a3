/*
 * Lets a logged-in user set or change a payment password by requesting an SMS verification code
 * and then submitting that code with the new password. The mobile number comes from the shared
 * login data, and the two Retrofit requests are held in callVerify and call so that each is
 * cancelled before it is sent again; both share one non-cancelable progress dialog. A successful
 * code request starts a Timer whose ticks post messages to handler, which counts the send button
 * down on the main thread and re-enables it at zero. A successful submit records payment_code "1"
 * in memory and in ELS storage, then closes the screen.
 */
package com.ft.fat_rabbit.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.ft.fat_rabbit.modle.WebService.GetCodeService;
import com.ft.fat_rabbit.modle.WebService.PersonCheckService;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.utils.ToastUtils;

import io.rong.imkit.RongIM;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaySecretActivity extends BaseActivity implements View.OnClickListener {

    TextView head_txt;
    MyApplication myApplication;

    ImageView imageView;
    TextView editText1;
    EditText editText2;
    EditText editText3;
    Button submit_button;
    Button button_code;

    private Timer timer;
    /**
     * Seconds left before the code button is re-enabled; set to 60 on each accepted code request
     * and decremented only by handler.
     */
    private int count;
    private TimerTask timerTask;
    /**
     * Request handles kept so that a repeated tap cancels the earlier request still in flight;
     * call is for the password submit and callVerify for the code request.
     */
    private Call<BaseModleEntity> call;
    private Call<BaseModleEntity> callVerify;

    private ProgressDialog progressDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_pay_secret);

        myApplication = getMyApplication();
        progressDialog = new ProgressDialog(this);

        imageView = findViewById(R.id.imageView);

        imageView.setOnClickListener(this);

        editText1 = findViewById(R.id.phone_num);
        editText2 = findViewById(R.id.editText2);
        editText3 = findViewById(R.id.editText3);
        submit_button = findViewById(R.id.submit_button);
        submit_button.setOnClickListener(this);
        button_code = findViewById(R.id.button_code);
        button_code.setOnClickListener(this);
        head_txt=findViewById(R.id.head_txt);

        // When payment_code is "1" the screen works as a change-password screen, so the title and
        // button switch to the modify wording; otherwise the layout's own text stays.
        if(!myApplication.getLoginDataBean().payment_code.equals("")&&myApplication.getLoginDataBean().payment_code.equals("1")){
            head_txt.setText("修改支付密码");
            submit_button.setText("修      改");
        }

        // The number is shown in a TextView, not an editable field, and getVerify reads it back
        // from there, so the code always goes to the stored mobile.
        editText1.setText(myApplication.getLoginDataBean().mobile);

    }

    private void getVerify() {

        String phone = editText1.getText().toString().trim();

        if (phone.equals("")) {
            Toast.makeText(PaySecretActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CommonHelper.IsNetworkConnected(PaySecretActivity.this)) {
            Toast.makeText(PaySecretActivity.this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        GetCodeService getCodeService = RetrofitUtils.getInstance().create(GetCodeService.class);

        // Cancelling first means only the latest response can start a countdown or navigate.
        if (callVerify != null && !callVerify.isCanceled()) {
            callVerify.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage("请稍候");
        progressDialog.setCancelable(false);
        progressDialog.show();

        callVerify = getCodeService.submit(ConstantsApp.token_location, phone, "3");

        callVerify.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {

                BaseModleEntity baseModleEntity = response.body();
                if (baseModleEntity != null) {

                    Log.e("message", baseModleEntity.message);

                    showToast(baseModleEntity.getMessage());


                    // Code "1006" tears down the session: stored user info, the push alias
                    // (sequence 28), the global user bean and the chat login are all cleared
                    // before LoginActivity opens and this screen closes.
                    if (baseModleEntity.getCode().equals("1006")) {

                        showToast(baseModleEntity.getMessage());

                        ELS.getInstance(PaySecretActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(PaySecretActivity.this, 28);
                        myApplication.resetUserBean();//重置全局变量的用户数据
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    // Code "0" means the code was sent; disabling the button stops a second
                    // request while the countdown runs.
                    if (baseModleEntity.getCode().equals("0")) {

                        //将按钮设置为倒计时
                        button_code.setEnabled(false);
                        count = 60;

                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        };
                        // First tick after one second, then one each second. The TimerTask runs
                        // off the main thread, so it only posts what == 1 and leaves every view
                        // change to handler.
                        timer.schedule(timerTask, 1000, 1000);
                    } else if (baseModleEntity.getCode().equals("2")) {
                        /**
                         * 跳转至注册页面
                         */

                        if (myApplication.getLoginDataBean().user_role.equals("2")) {
                            // Code "2": role "2" opens PersonalRegisterActivity and keeps this
                            // screen open, while any other role opens RegisterSelectActivity and
                            // closes this one.
                            Intent intent2 = new Intent(getApplicationContext(), PersonalRegisterActivity.class);
                            startActivityForResult(intent2, 200);
                        } else {
                            Intent intent2 = new Intent(getApplicationContext(), RegisterSelectActivity.class);
                            startActivityForResult(intent2, 200);
                            finish();
                        }
                    }
                }
                // The dialog is dismissed after every response, including one with a null body.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                showToast("请求失败");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch button_code.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                // Decrement happens before display: from 60 the first tick shows "59 s" and the
                // 60th shows "0 s"; the 61st tick takes the else branch, so the button stays
                // disabled for about 61 seconds.
                if (count > 0) {
                    --count;
                    button_code.setText(count + " s");
                } else {
                    if (timer != null) {

                        // Nulling the timer and task lets the next accepted request create fresh
                        // ones.
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {

                        timerTask.cancel();
                        timerTask = null;
                    }
                    button_code.setText("获取验证码");
                    button_code.setEnabled(true);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_code:

                getVerify();
                break;

            case R.id.imageView:

                this.finish();
                break;

            case R.id.submit_button:

                setSecret();
                break;

            default:
                break;
        }
    }

    /**
     * Neither field is trimmed, so input made only of spaces passes the empty checks and is sent
     * as typed.
     */
    private void setSecret() {

        String code = editText2.getText().toString();
        String secret = editText3.getText().toString();

        if (TextUtils.isEmpty(code)) {
            ToastUtils.getInstance(PaySecretActivity.this).showShortToast("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(secret)) {
            ToastUtils.getInstance(PaySecretActivity.this).showShortToast("请输入密码");
            return;
        }

        if (!CommonHelper.IsNetworkConnected(PaySecretActivity.this)) {
            Toast.makeText(PaySecretActivity.this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage("请稍候");
        progressDialog.setCancelable(false);
        progressDialog.show();

        PersonCheckService personCheckService = RetrofitUtils.getInstance().create(PersonCheckService.class);

        if (call != null && !call.isCanceled()) {
            call.cancel();
        }

        // The request sends the stored user token and stored mobile, not the text shown on screen.
        call = personCheckService.pay_secret_set(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, myApplication.getLoginDataBean().mobile, code, secret);
        call.enqueue(new Callback<BaseModleEntity>() {

            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {

                BaseModleEntity baseModleEntity = response.body();
                if (baseModleEntity != null) {

                    showToast(baseModleEntity.getMessage());

                    // Updating both the in-memory LoginBean and the saved "payment_code" makes the
                    // next visit open in change mode (see initView).
                    if (baseModleEntity.getCode().equals("0")) {

                        LoginBean loginBean = myApplication.getLoginDataBean();
                        loginBean.payment_code = "1";
                        myApplication.setLoginDataBean(loginBean);

                        ELS.getInstance(PaySecretActivity.this).saveStringData("payment_code", "1");

                        finish();
                    }
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                // A failed submit only closes the dialog; unlike getVerify, no toast is shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
