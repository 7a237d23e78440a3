/*
 * Signs a user in three ways that all end in the same login() handler: password or SMS code, where
 * mode decides which field submit() checks and which service it calls, or WeChat authorisation
 * through the Umeng SDK, whose result goes to the third-party login call. login() stores the
 * returned LoginBean in the application and then routes on its content. A user with no mobile goes
 * to phone binding, role "3" goes to role selection with isFast, and anyone else goes to
 * MainActivity. The SMS button is locked by a 60-second CountDownTimer, which onDestroy cancels.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.CodeService;
import com.ft.fat_rabbit.modle.WebService.GetCodeService;
import com.ft.fat_rabbit.modle.WebService.PasswordLoginService;
import com.ft.fat_rabbit.modle.WebService.ThirdBindPhoneService;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录: by password, by SMS code or through WeChat; also leads to registration. A signed-in user is kept and the main screen opens (with the "name"/"id" extras
 * this screen was started with); an account without a phone binds one first, and one whose role
 * is still "3" chooses it first.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 0 password login, 1 SMS-code login.
     */
    private int mode = 0;
    /**
     * Holds the signed-in user that the following screens read back.
     */
    private MyApplication myApplication;
    private EditText phone_edit, password_edit, code_edit;
    private TextView password_tab, code_tab;
    private View password_layout, code_layout;
    private Button button_code, login_button;
    /**
     * Null until a code request succeeds; each success replaces it with a new timer.
     */
    private CountDownTimer timer;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        myApplication = getMyApplication();
        phone_edit = findViewById(R.id.phone_edit);
        password_edit = findViewById(R.id.password_edit);
        code_edit = findViewById(R.id.code_edit);
        password_layout = findViewById(R.id.password_layout);
        code_layout = findViewById(R.id.code_layout);
        password_tab = findViewById(R.id.password_tab);
        code_tab = findViewById(R.id.code_tab);
        button_code = findViewById(R.id.button_code);
        login_button = findViewById(R.id.login_button);
        password_tab.setOnClickListener(this);
        code_tab.setOnClickListener(this);
        button_code.setOnClickListener(this);
        login_button.setOnClickListener(this);
        findViewById(R.id.register_text).setOnClickListener(this);
        findViewById(R.id.weixin_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_tab:
                setMode(0);
                break;
            case R.id.code_tab:
                setMode(1);
                break;
            case R.id.button_code:
                getCode();
                break;
            case R.id.login_button:
                submit();
                break;
            case R.id.register_text:
                startActivity(new Intent(this, RegisterSelectActivity.class));
                break;
            case R.id.weixin_login:
                // Umeng is told to authorise before fetching user info, so the data given to
                // onComplete carries openid, unionid and name. The result reaches umAuthListener
                // through the onActivityResult forwarding below.
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(this).setShareConfig(config);
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
        }
    }

    /**
     * Only one input block is visible at a time. The text left in the hidden field stays, but
     * submit() ignores it because mode selects both the field it checks and the service it calls.
     */
    private void setMode(int mode) {
        this.mode = mode;
        password_layout.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        code_layout.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        password_tab.setTextColor(getResources().getColor(mode == 0 ? R.color.colorPrimary : R.color.grey));
        code_tab.setTextColor(getResources().getColor(mode == 1 ? R.color.colorPrimary : R.color.grey));
    }

    /**
     * SMS code for logging in (purpose "1").
     */
    private void getCode() {
        // Only emptiness is checked here; the number's format is left to the server.
        String phone = phone_edit.getText().toString().trim();
        if (phone.equals("")) {
            showToast("请输入手机号");
            return;
        }
        if (!CommonHelper.IsNetworkConnected(this)) {
            showToast("检查网络");
            return;
        }
        Call<BaseModleEntity> call = RetrofitUtils.getInstance().create(GetCodeService.class)
                .submit(ConstantsApp.token_location, phone, "1");
        // Retrofit delivers these callbacks on the Android main thread, so the button and timer
        // can be touched directly.
        call.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity entity = response.body();
                // A null body, as Retrofit gives for a non-2xx or unreadable response, is dropped
                // with no toast.
                if (entity == null) {
                    return;
                }
                showToast(entity.getMessage());
                // The server message is shown either way, but only code "0" locks the button.
                if (entity.getCode().equals("0")) {
                    button_code.setEnabled(false);
                    // The timer runs 60 000 ms in 1 000 ms ticks. Integer division turns 59 999 ms
                    // into "59 s", and the count drops each second until onFinish restores the
                    // label and re-enables the button.
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            button_code.setText(millisUntilFinished / 1000 + " s");
                        }

                        @Override
                        public void onFinish() {
                            button_code.setText("获取验证码");
                            button_code.setEnabled(true);
                        }
                    }.start();
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                showToast("请求失败");
            }
        });
    }

    /**
     * Checks run in a fixed order: phone, then the field for the current mode, then the network.
     * The first failure shows a toast and stops.
     */
    private void submit() {
        String phone = phone_edit.getText().toString().trim();
        String password = password_edit.getText().toString().trim();
        String code = code_edit.getText().toString().trim();
        if (phone.equals("")) {
            showToast("请输入手机号");
            return;
        }
        if (mode == 1 && code.equals("")) {
            showToast("请输入验证码");
            return;
        }
        if (mode == 0 && password.equals("")) {
            showToast("请输入密码");
            return;
        }
        if (!CommonHelper.IsNetworkConnected(this)) {
            showToast("检查网络");
            return;
        }
        // Both interfaces expose a method named code_login that returns the same wrapped
        // LoginBean, so a single handler serves both modes.
        if (mode == 0) {
            login(RetrofitUtils.getInstance().create(PasswordLoginService.class)
                    .code_login(ConstantsApp.token_location, phone, password));
        } else {
            login(RetrofitUtils.getInstance().create(CodeService.class)
                    .code_login(ConstantsApp.token_location, phone, code));
        }
    }

    private void login(Call<BaseModleEntity<LoginBean>> call) {
        call.enqueue(new Callback<BaseModleEntity<LoginBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<LoginBean>> call, Response<BaseModleEntity<LoginBean>> response) {
                BaseModleEntity<LoginBean> entity = response.body();
                if (entity == null) {
                    return;
                }
                // A success code without data counts as a failure, and only the server message is
                // shown.
                if (!entity.getCode().equals("0") || entity.getData() == null) {
                    showToast(entity.getMessage());
                    return;
                }
                LoginBean bean = entity.getData();
                // The bean is stored before routing so that the binding or role screen can read
                // user_token from the application.
                myApplication.setLoginDataBean(bean);
                // The order of these checks matters: a missing mobile wins over role "3". This
                // branch leaves the login screen open, while role selection finishes it.
                if (TextUtils.isEmpty(bean.mobile)) {
                    startActivity(new Intent(LoginActivity.this, ThridBindingActivity.class));
                } else if ("3".equals(bean.user_role)) {
                    Intent intent = new Intent(LoginActivity.this, RegisterSelectActivity.class);
                    intent.putExtra("isFast", true);
                    startActivity(intent);
                    finish();
                } else {
                    // finishApplication is called before MainActivity starts. putExtras copies
                    // every extra this screen received, not only name and id.
                    myApplication.finishApplication();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtras(getIntent());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<LoginBean>> call, Throwable t) {
                showToast("登录失败");
            }
        });
    }

    /**
     * The field is initialised before initView runs, but it only touches myApplication inside
     * callbacks, and those come after initView has set it.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The platform is recorded before the network check, so it stays set even when the
            // check below stops the login.
            myApplication.setPlatform("1");
            if (!CommonHelper.IsNetworkConnected(getApplicationContext())) {
                showToast("检查网络");
                return;
            }
            // The three map values are passed as given; a key the map lacks yields null.
            login(RetrofitUtils.getInstance().create(ThirdBindPhoneService.class)
                    .third_login(ConstantsApp.token_location, "1", data.get("openid"), data.get("unionid"), data.get("name")));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            showToast("微信登录失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast("已取消");
        }
    };

    /**
     * The WeChat authorisation result comes back through this callback, and forwarding it to
     * UMShareAPI is what lets umAuthListener be called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to the button after the screen is gone. The timer
        // is null if no code was ever sent.
        if (timer != null) {
            timer.cancel();
        }
    }
}
