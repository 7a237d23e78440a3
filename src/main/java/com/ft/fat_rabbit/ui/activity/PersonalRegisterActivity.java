/*
 * Lets a user register or bind a phone number: it collects the phone, an SMS verification code and
 * a password, and asks them to pick a role and tick the agreement box. getVerify requests the SMS
 * code and, once the server answers "0", a Timer posts ticks to the handler, which runs a
 * 60-second countdown on button1. register checks the inputs and posts them with the chosen type
 * and id. On code "0" it writes the new mobile into the cached LoginBean and into ELS, then
 * finishes with result 200. Code "1006" from either request clears the stored session and sends
 * the user to LoginActivity.
 */
package com.ft.fat_rabbit.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.CodeService;
import com.ft.fat_rabbit.modle.WebService.GetCodeService;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人注册页面
 */
public class PersonalRegisterActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout find_work_layout, person_layout, select_layout;
    RadioButton find_work_radio, person_radio;
    EditText editText1, editText2, password_edit;
    Button button1;
    MyApplication myApplication;
    /**
     * Role value sent to the register call; the person row sets "1", the find-work row sets "2",
     * and initView may set it from the logged-in user's role.
     */
    String type = "2";
    ImageView imageView, if_select;
    LinearLayout if_check_layout;
    Button personal_register_button;
    /**
     * Agreement checkbox state, flipped by if_check_layout; register stops while it is false.
     */
    boolean status = false;
    private ProgressDialog progressDialog;
    /**
     * The calls are kept so that a new request can cancel one still pending from an earlier tap.
     */
    private Call<BaseModleEntity> callRegister, callVerify;
    private TextView service_agreement;
    private TextView yinsi_agreement;
    /**
     * Stays empty unless initView finds a logged-in user with a role and a mobile; it is sent as
     * the last register parameter.
     */
    private String id = "";
    /**
     * Set in register after the phone passes validation and read later in the success callback,
     * which has no access to register's locals.
     */
    private String mobile="";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_register);
        getIntent();
        myApplication = getMyApplication();
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        personal_register_button = findViewById(R.id.personal_register_button);
        personal_register_button.setOnClickListener(this);
        if_check_layout = findViewById(R.id.if_check_layout);
        if_check_layout.setOnClickListener(this);
        if_select = findViewById(R.id.if_select);
        if_select.setOnClickListener(this);
        button1 = findViewById(R.id.button1);
        button1.setOnClickListener(this);
        find_work_layout = findViewById(R.id.find_work_layout);
        find_work_layout.setOnClickListener(this);
        person_layout = findViewById(R.id.person_layout);
        person_layout.setOnClickListener(this);
        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);
        password_edit = findViewById(R.id.password_edit);
        person_radio = findViewById(R.id.person_radio);
        find_work_radio = findViewById(R.id.find_work_radio);
        progressDialog = new ProgressDialog(this);
        select_layout = findViewById(R.id.select_layout);
        yinsi_agreement = findViewById(R.id.yinsi_agreement);
        yinsi_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        yinsi_agreement.getPaint().setAntiAlias(true);//抗锯齿
        yinsi_agreement.setOnClickListener(this);
        service_agreement = findViewById(R.id.service_agreement);
        service_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        service_agreement.getPaint().setAntiAlias(true);//抗锯齿
        service_agreement.setOnClickListener(this);
        // A logged-in user with a non-empty role and mobile skips the role picker, and type comes
        // from the stored role instead: "2" stays "2", and any other role, e.g. "3", becomes "1".
        if(myApplication.getLoginDataBean()!=null&&myApplication.getLoginDataBean().user_role!=null&&!myApplication.getLoginDataBean().user_role.equals("")&&!myApplication.getLoginDataBean().mobile.equals("")){
            select_layout.setVisibility(View.GONE);
            id = myApplication.getLoginDataBean().id;
            if(!myApplication.getLoginDataBean().user_role.equals("2")){
                type = "1";
            }else{
                type = "2";
            }
        }
    }

    /**
     * Seconds left on the resend countdown, set to 60 when a code is sent and lowered by one on
     * each handler tick.
     */
    private int count;

    /**
     * Sends only an empty-checked, trimmed phone number; the numeric check is left to register.
     */
    private void getVerify() {
        String phone = editText1.getText().toString().trim();
        if (phone.equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
            // A new tap cancels any earlier code request still in flight, so only the latest call
            // is live.
            GetCodeService codeService = RetrofitUtils.getInstance().create(GetCodeService.class);
            if (callVerify != null && !callVerify.isCanceled()) {
                callVerify.cancel();
            }
        // The one ProgressDialog is reused, so it is dismissed before being shown again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage("请稍候");
        progressDialog.setCancelable(false);
        progressDialog.show();
            callVerify = codeService.submit(ConstantsApp.token_location, phone, "0");
            callVerify.enqueue(new Callback<BaseModleEntity>() {

                @Override
                public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                    BaseModleEntity entity = response.body();
                    if (entity != null) {
                        Log.e("message", entity.message);
                        showToast(entity.getMessage());
                        // "1006" wipes the stored user info, push alias, application user bean and
                        // IM login, then leaves for the login screen.
                        if (entity.getCode().equals("1006")) {
                            showToast(entity.getMessage());
                            ELS.getInstance(PersonalRegisterActivity.this).clearUserInfo();
                            JPushInterface.deleteAlias(PersonalRegisterActivity.this, 28);
                            myApplication.resetUserBean();
                            RongIM.getInstance().logout();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // Only "0" starts the countdown. TimerTask runs on a background thread and
                        // cannot touch views, so it only posts UpdateTimerView to the handler.
                        if (entity.getCode().equals("0")) {
                            button1.setEnabled(false);
                            count = 60;
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = UpdateTimerView;
                                    handler.sendMessage(message);
                                }
                            };
                            // The first tick comes one second after the response and then every
                            // second. Ticks 1 to 60 take count from 60 down to 0, and tick 61
                            // stops the timer, so the button unlocks about 61 seconds after the
                            // response.
                            timer.schedule(timerTask, 1000, 1000);
                        }
                    }
                    // The dialog is closed whatever code came back, and also when the body is
                    // null.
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

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Built with no Looper argument, so it handles messages on the thread that creates the
     * activity, where view updates are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UpdateTimerView) {
                if (count > 0) {
                    count--;
                    button1.setText(count + " s");
                } else {
                    // Both are set to null after cancelling, so the cleanup runs only once and a
                    // later getVerify builds a new Timer.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    // Puts back the original label and re-enables the button so another code can
                    // be requested.
                    button1.setText( "获取验证码");
                    button1.setEnabled(true);

                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        // The role rows and the agreement row are the click targets. The radio buttons are only
        // set from here, and each change keeps the pair exclusive.
        switch (v.getId()) {
            case R.id.if_check_layout:
                if (!status) {
                    status = true;
                    if_select.setBackgroundResource(R.drawable.if_select_img);
                } else {
                    status = false;
                    if_select.setBackgroundResource(R.drawable.if_unselect);
                }
                break;
            case R.id.yinsi_agreement:
                Intent ii = new Intent(this,WebPageWithTitleActivity.class);
                // Opens the in-app web page with a fixed address and title for the privacy
                // agreement.
                ii.putExtra("url", "https://app.agreements.example/index.php/index/appagreement/id/2");
                ii.putExtra("title","肥兔劳务隐私协议");
                startActivity(ii);
                break;
            case R.id.service_agreement:
                Intent intent = new Intent(this,WebPageWithTitleActivity.class);
                // Same as the privacy link, but for the service agreement.
                intent.putExtra("url", "https://app.agreements.example/index.php/index/appagreement/id/1");
                intent.putExtra("title","肥兔劳务服务协议");
                startActivity(intent);
                break;
            case R.id.person_layout:
                // Tapping a row that is already selected does nothing, so type only changes on a
                // real switch.
                if (!person_radio.isChecked()) {
                    type = "1";
                    person_radio.setChecked(true);
                    find_work_radio.setChecked(false);
                }
                break;
            case R.id.find_work_layout:
                if (!find_work_radio.isChecked()) {
                type = "2";
                find_work_radio.setChecked(true);
                person_radio.setChecked(false);
                }
                break;
            case R.id.button1:
                getVerify();
                break;
            case R.id.imageView:
                finish();
                break;
            case R.id.personal_register_button:
                register();
                break;
        }
    }

    /**
     * Message id that the TimerTask posts and the handler matches on.
     */
    private final static int UpdateTimerView = 0x01;

    /**
     * Checks run in this order, and the first failure shows a toast and returns: empty phone,
     * non-numeric phone, empty code, empty password, unticked agreement, no network. Unlike
     * getVerify, the phone is not trimmed here.
     */
    private void register() {
        String phone = editText1.getText().toString();
        String code = editText2.getText().toString();
        String password = password_edit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!CommonHelper.IsNumeric(phone)){
            Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        mobile = phone;
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入帐号密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!status) {
            showToast("您尚未勾选阅读服务协议、隐私协议");
            return;
        }
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage("请稍候");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The dialog is shown before the call is built, so every return path from here on must
        // dismiss it, which both callbacks do.
        CodeService codeService = RetrofitUtils.getInstance().create(CodeService.class);
        if (callRegister != null && !callRegister.isCanceled()) {
            callRegister.cancel();
        }
        // Besides phone, code and password, it sends a fixed "1", the selected type and id, which
        // is empty when the role picker was shown.
        callRegister = codeService.personal_code_register(ConstantsApp.token_location, phone, code, "1", type, password,id);
        callRegister.enqueue(new Callback<BaseModleEntity>() {

            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity entity = response.body();
                if (entity != null) {
                    if (entity.getCode().equals("1006")) {
                        showToast(entity.getMessage());
                        ELS.getInstance(PersonalRegisterActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(PersonalRegisterActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    // On success, the mobile held by this screen is written into the cached
                    // LoginBean and saved under the "mobile" key. The caller then gets result code
                    // 200 with an empty Intent.
                    if (entity.getCode().equals("0")) {
                        showToast(entity.message);
                        LoginBean user = myApplication.getLoginDataBean();
                        user.mobile = mobile;
                        myApplication.setLoginDataBean(user);
                        ELS.getInstance(getApplicationContext()).saveStringData("mobile", mobile);
                        Intent intent = new Intent();
                        PersonalRegisterActivity.this.setResult(200,intent);
                        finish();
                    } else {
                        showToast(entity.message);
                    }
                } else {
                    // Retrofit gives a null body when the HTTP status is not a success, so this
                    // covers server-side errors.
                    showToast("信息为空");
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                // Runs on transport errors, where no HTTP response was received.
                showToast("注册失败");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });


    }


}
