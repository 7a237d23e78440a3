/*
 * Binds a phone number and password to the third-party login held in the application's login bean,
 * and requests the SMS code that the binding needs. initView copies the wechat key, nickname and
 * unionid from the login bean. The code button calls getVerify. On success, getVerify starts a
 * one-second Timer whose ticks reach the main thread through handler to count the button down. The
 * submit button calls bind, which posts the form and those identifiers to the bind service and, on
 * success, stores the returned user through keepUserlogin. Both requests share one ProgressDialog
 * that is shown before enqueueing and dismissed in each callback.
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
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.GetCodeService;
import com.ft.fat_rabbit.modle.WebService.ThirdBindPhoneService;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

public class ThridBindingActivity extends BaseActivity implements View.OnClickListener{
    /**
    *描述:第三方绑定页面
    */
    private Button button_code;
    private EditText editText1;
    private EditText editText2;
    private ImageView imageView;
    private EditText editText3;
    private Button submit_button;
    /**
     * Set in initView; it supplies the third-party identifiers and the user role, and it is where
     * a successful bind stores the new login bean.
     */
    MyApplication myApplication;
    private ProgressDialog progressDialog;
    /**
     * Pending bind request, kept so that another tap on submit cancels the earlier request before
     * sending a new one.
     */
    Call<BaseModleEntity<LoginBean>> call;
    /**
     * Pending code request, cancelled the same way before getVerify sends another.
     */
    private Call<BaseModleEntity> callVerify;
    /**
     * key, name and unionid are filled once in initView from the login bean and sent with every
     * bind together with type.
     */
    String key = "";
    String name = "";
    private String type = "";
    String unionid = "";
    private Timer timer;//计时器
    private TimerTask timerTask;//计时器任务
    /**
     * Seconds left on the resend countdown; set to 60 on a successful code request and lowered by
     * handler once per tick.
     */
    private int count;
    @Override
    protected void initView(Bundle savedInstanceState) {
       setContentView(R.layout.activity_third_bind);
        progressDialog = new ProgressDialog(this);
        myApplication = getMyApplication();
        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        button_code = findViewById(R.id.button_code);
        button_code.setOnClickListener(this);
        editText3 = findViewById(R.id.editText3);
        submit_button = findViewById(R.id.submit_button);
        submit_button.setOnClickListener(this);
        // Expects a login bean to be present already; the identifiers are read only here, so later
        // changes to the bean do not reach this screen.
        key = myApplication.getLoginDataBean().wechat_key;
        name = myApplication.getLoginDataBean().nickname;
        // type is only ever set here, so every bind from this screen sends "1".
        type = "1";
        unionid = myApplication.getLoginDataBean().unionid;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imageView:
                finish();
                break;
            case R.id.button_code:
                getVerify();
                break;
            case R.id.submit_button:
                bind();
                break;
        }
    }

    /**
    *描述:绑定手机号
    */
    private void bind() {
        String phone = editText1.getText().toString();
        String verify = editText2.getText().toString();
        String password = editText3.getText().toString();
        // Checks run in order and stop at the first failure with a single toast, so an empty phone
        // is reported before an empty code or password, and the network is checked only after all
        // fields are filled.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommonHelper.IsNumeric(phone)) {
            Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(verify)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Dismissing any dialog still showing before showing it again keeps a single dialog on
        // screen; it is not cancelable, so the user waits until one of the callbacks below
        // dismisses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage("请稍候");// 设置内容
        progressDialog.setCancelable(false);// 不能取消
        progressDialog.show();
        final ThirdBindPhoneService service = RetrofitUtils.getInstance().create(ThirdBindPhoneService.class);
        // Cancels an unfinished earlier bind so that an older response cannot also store a login.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        call = service.submit(ConstantsApp.token_location, type, phone, key, unionid, verify, password,name);
        call.enqueue(new retrofit2.Callback<BaseModleEntity<LoginBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<LoginBean>> call, Response<BaseModleEntity<LoginBean>> response) {
                BaseModleEntity<LoginBean> baseModleEntity = response.body();
                // A null body, as Retrofit gives for a non-2xx response, skips every branch and
                // only dismisses the dialog.
                if (baseModleEntity != null) {
                    // Code "0" means the bind succeeded: the returned bean replaces the in-memory
                    // login bean and is also written to local storage before any navigation.
                    if (baseModleEntity.getCode().equals("0")) {
                        myApplication.setLoginDataBean(baseModleEntity.data);
                        ThridBindingActivity.this.keepUserlogin(baseModleEntity.data);
                        //保存登录到当前全局和数据库
                        if (baseModleEntity.data.user_role.equals("3")) {//如果是配置
                            // Role "3" continues to RegisterSelectActivity with isFast set and
                            // closes this screen; every other role takes the branch below.
                            Intent intent = new Intent(getApplicationContext(), RegisterSelectActivity.class);
                            intent.putExtra("isFast", true);
                            startActivity(intent);
                            finish();
                        } else {
                            //否则推出当前操作
                            Intent intent = new Intent();
                            intent.setAction("LOGIN_STATUS_ACTION");
                            sendBroadcast(intent);
                            myApplication.finishApplication();
                            startActivity(new Intent(ThridBindingActivity.this, MainActivity.class));
                        }
                    } else if (baseModleEntity.getCode().equals("2")) {
                        showToast(baseModleEntity.getMessage());
                    } else if (baseModleEntity.getCode().equals("1")) {
                        showToast(baseModleEntity.getMessage());
                    }
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<LoginBean>> call, Throwable t) {
                // A network failure or a cancelled call only removes the dialog; no message is
                // shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }
    /**
    *描述:存储用户信息
    */
    private void keepUserlogin(LoginBean loginBean) {
        // A null bean writes nothing, so any earlier stored values stay in place.
        if (loginBean == null)
            return;
        ELS els = ELS.getInstance(this);
        // Keys do not always match field names: username goes under "UserName", work_certificate
        // under "work_checked" and bind_alipay under "alipay", so readers must use these keys.
        els.saveStringData("user_token", loginBean.user_token);
        els.saveStringData("id", loginBean.id);
        els.saveStringData("mobile", loginBean.mobile);
        els.saveStringData("UserName", loginBean.username);
        els.saveStringData("user_type", loginBean.user_type);
        els.saveStringData("user_role", loginBean.user_role);
        els.saveStringData("microblog_key", loginBean.microblog_key);
        els.saveStringData("qq_key", loginBean.qq_key);
        els.saveStringData("wechat_key", loginBean.wechat_key);
        els.saveStringData("real_name", loginBean.real_name);
        els.saveStringData("work_checked", loginBean.work_certificate);
        els.saveStringData("bank_card", loginBean.bank_card);
        els.saveStringData("company", loginBean.company);
        els.saveStringData("money", loginBean.money);
        els.saveStringData("alipay", loginBean.bind_alipay);
        els.saveStringData("path", loginBean.path);
        els.saveStringData("nickname", loginBean.nickname);
        els.saveStringData("user_sn", loginBean.user_sn);
        els.saveStringData("audit", loginBean.audit);
        els.saveStringData("cloud_token", loginBean.cloud_token);
        // diyihh is the only value stored as an int.
        els.saveIntData("diyihh",loginBean.diyihh);
        els.saveStringData("principal", loginBean.principal);//是否为负责人
        els.saveStringData("payment_code", loginBean.payment_code);
        els.saveStringData("password", loginBean.password);

    }


    /**
     * Created on the main thread along with the activity, so its messages run there and may touch
     * button_code; the Timer thread only posts messages to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With count at 60, the first tick shows "59 s" and the sixtieth shows "0 s". The next
            // tick finds count at 0, stops the timer and re-enables the button about 61 seconds
            // after the code was sent.
            if (msg.what == 1) {//60s内
                if (count > 0) {//倒计时
                    --count;
                    button_code.setText(count + " s");
                } else {//60s后
                    // Both are nulled so getVerify builds fresh ones next time, since a cancelled
                    // Timer cannot schedule again.
                    if (timer != null) {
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
    /**
     * 获取验证码
     */
    private void getVerify() {
        String phone = editText1.getText().toString().trim();
        // Only an empty trimmed phone is rejected here; the numeric check used in bind is not
        // applied.
        if (phone.equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            if (!CommonHelper.IsNetworkConnected(this)) {
                Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
                return;
            }
            GetCodeService proxy = RetrofitUtils.getInstance().create(GetCodeService.class);
            // Cancels an unfinished earlier code request before this one replaces it.
            if (callVerify != null && !callVerify.isCanceled()) {
                callVerify.cancel();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.setMessage("请稍候");// 设置内容
            progressDialog.setCancelable(false);// 不能取消
            progressDialog.show();
            // The trimmed phone is sent with the fixed "3"; the code field of the reply decides
            // what follows.
            callVerify = proxy.submit(ConstantsApp.token_location, phone, "3");
            callVerify.enqueue(new retrofit2.Callback<BaseModleEntity>() {
                @Override
                public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                    BaseModleEntity baseEntity = response.body();
                    if (baseEntity != null) {
                        Log.e("message", baseEntity.message);
                        // The server message is shown whatever the code.
                        showToast(baseEntity.getMessage());
                        // Code "1006" signs the user out fully: local user data, the push alias,
                        // the in-memory bean and the RongIM session are all cleared before
                        // LoginActivity opens and this screen closes.
                        if (baseEntity.getCode().equals("1006")) {//需要登录
                            showToast(baseEntity.getMessage());
                            //删除本地存储数据
                            ELS.getInstance(ThridBindingActivity.this).clearUserInfo();
                            JPushInterface.deleteAlias(ThridBindingActivity.this, 28);
                            //重置全局的用户信息基类
                            myApplication.resetUserBean();
                            RongIM.getInstance().logout();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        if (baseEntity.getCode().equals("0")) {
                            // Code "0" disables the button and starts a countdown whose first tick
                            // comes one second later and repeats every second; the button stays
                            // disabled until handler reaches zero.
                            button_code.setEnabled(false);
                            count = 60;
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 1;
                                    // Runs on the Timer thread, so it only posts what=1 to handler
                                    // instead of touching views.
                                    handler.sendMessage(message);
                                }
                            };
                            timer.schedule(timerTask, 1000, 1000);
                        } else if (baseEntity.getCode().equals("2")) {
                            //需要更改身份
                            if (myApplication.getLoginDataBean().user_role.equals("2")) {
                                Intent intent = new Intent(getApplicationContext(), PersonalRegisterActivity.class);
                                startActivityForResult(intent, 200);
                            } else {
                                Intent intent = new Intent(getApplicationContext(), RegisterSelectActivity.class);
                                startActivityForResult(intent, 200);
                                finish();
                            }
                        }
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                    // Network failures and cancelled calls both end here with the same toast.
                    showToast("请求失败");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 200 closes this screen, whatever resultCode is; this is how the
        // PersonalRegisterActivity path ends.
        if (requestCode == 200){
            finish();
        }
    }
}
