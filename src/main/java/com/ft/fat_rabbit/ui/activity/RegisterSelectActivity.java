/*
 * Lets the user pick an account kind. On the normal path each card opens the matching form and
 * finishes this screen. On the isFast path the cards call setRoleAndType, which chains two
 * requests on one shared service: the role first and, only on success, the type. When the type
 * succeeds, role and type are written into the stored LoginBean and MainActivity opens. Both
 * requests treat code "1006" by clearing the stored user, push alias and IM session, then
 * returning to login.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.ThirdBindPhoneService;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Person or company registration. Normally it opens PersonalRegisterActivity or RegisterActivity
 * ("bind" is handed on to the latter). With "isFast" (a third-party account whose role is still
 * "3") it sets the account's role and type on the server instead: person as worker or employer,
 * or company, which then goes on to fill in the company's details.
 */
public class RegisterSelectActivity extends BaseActivity implements View.OnClickListener {

    private MyApplication myApplication;
    /**
     * Read only on the normal company path, where it is passed on to RegisterActivity.
     */
    private boolean bind;
    /**
     * When set, role_layout becomes visible and the cards send requests instead of opening forms.
     */
    private boolean isFast;
    private RadioButton worker_radio;
    /**
     * Created once here and used by both chained requests.
     */
    private ThirdBindPhoneService service;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_select);
        myApplication = getMyApplication();
        bind = getIntent().getBooleanExtra("bind", false);
        isFast = getIntent().getBooleanExtra("isFast", false);
        service = RetrofitUtils.getInstance().create(ThirdBindPhoneService.class);
        findViewById(R.id.imageView).setOnClickListener(this);
        findViewById(R.id.person_layout).setOnClickListener(this);
        findViewById(R.id.company_layout).setOnClickListener(this);
        worker_radio = findViewById(R.id.worker_radio);
        if (isFast) {
            findViewById(R.id.role_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                finish();
                break;
            case R.id.person_layout:
                if (isFast) {
                    // For a person the role is "2" when the worker radio is checked and "1"
                    // otherwise, and the type is always "1". For example, an unchecked radio sends
                    // role "1" and type "1".
                    setRoleAndType(worker_radio.isChecked() ? "2" : "1", "1");
                } else {
                    startActivity(new Intent(this, PersonalRegisterActivity.class));
                    finish();
                }
                break;
            case R.id.company_layout:
                if (isFast) {
                    // A company always gets role "1" and type "0", whatever the radio shows.
                    setRoleAndType("1", "0");
                } else {
                    Intent intent = new Intent(this, RegisterActivity.class);
                    intent.putExtra("bind", bind);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Sets the role, then the type; once both are kept the user enters the app (a company first
     * fills in its details).
     */
    private void setRoleAndType(final String role, final String type) {
        if (!CommonHelper.IsNetworkConnected(this)) {
            showToast("检查网络");
            return;
        }
        // The token is read once and passed on to setType, so both requests carry the same token.
        final String token = myApplication.getLoginDataBean().user_token;
        service.third_bind_role(ConstantsApp.token_location, token, role).enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity entity = response.body();
                // With a null body nothing happens, and the user can tap again.
                if (entity == null) {
                    return;
                }
                if (entity.getCode().equals("0")) {
                    // The type request is only sent after the role has been accepted.
                    setType(token, role, type);
                } else if (entity.getCode().equals("1006")) {
                    showToast(entity.getMessage());
                    // Session teardown: the stored user info, push alias, in-memory user and IM
                    // login are cleared before LoginActivity opens. setType and
                    // ResetNumberActivity use the same steps.
                    ELS.getInstance(RegisterSelectActivity.this).clearUserInfo();
                    JPushInterface.deleteAlias(RegisterSelectActivity.this, 28);
                    myApplication.resetUserBean();
                    RongIM.getInstance().logout();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                } else {
                    showToast(entity.getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                showToast("请求失败");
            }
        });
    }

    private void setType(String token, final String role, final String type) {
        service.third_bind_type(ConstantsApp.token_location, token, type).enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity entity = response.body();
                if (entity == null) {
                    return;
                }
                if (entity.getCode().equals("0")) {
                    LoginBean bean = myApplication.getLoginDataBean();
                    // The local bean changes only after both requests succeed. MyFragment reads
                    // these fields, so a role of "2" will label the user 师傅.
                    bean.user_role = role;
                    bean.user_type = type;
                    myApplication.setLoginDataBean(bean);
                    // MainActivity is started first. For a company, RegisterActivity is started
                    // next with bind=true, so it opens on top of MainActivity.
                    myApplication.finishApplication();
                    startActivity(new Intent(RegisterSelectActivity.this, MainActivity.class));
                    if (type.equals("0")) {
                        Intent intent = new Intent(RegisterSelectActivity.this, RegisterActivity.class);
                        intent.putExtra("bind", true);
                        startActivity(intent);
                    }
                } else if (entity.getCode().equals("1006")) {
                    showToast(entity.getMessage());
                    ELS.getInstance(RegisterSelectActivity.this).clearUserInfo();
                    JPushInterface.deleteAlias(RegisterSelectActivity.this, 28);
                    myApplication.resetUserBean();
                    RongIM.getInstance().logout();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                } else {
                    showToast(entity.getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                showToast("请求失败");
            }
        });
    }
}
