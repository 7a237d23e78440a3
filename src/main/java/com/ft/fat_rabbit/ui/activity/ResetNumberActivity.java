/*
 * Closes the signed-in account after a confirmation. The reset button shows a CustomDialog whose
 * positive button dismisses it and calls resetAccount, which sends the stored user_token to
 * PersonCheckService. On code "0" or "1006" it runs the same session teardown as the registration
 * screens and opens LoginActivity. Any other code only shows the server's message.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.PersonCheckService;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注销账号: closes the account, then returns to login with the user cleared.
 */
public class ResetNumberActivity extends BaseActivity {

    private MyApplication myApplication;
    /**
     * Holds the most recent closing request.
     */
    private Call<BaseModleEntity> call;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reset_number);
        myApplication = getMyApplication();
        findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.phone_num)).setText(myApplication.getLoginDataBean().mobile);
        // The request is only sent after 注销 is pressed in the dialog; the negative button does
        // nothing and leaves the account as it is.
        findViewById(R.id.reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog dialog = new CustomDialog(ResetNumberActivity.this);
                dialog.setMessageStr("注销后账号信息将无法恢复，确定注销？");
                dialog.setYesStr("注销");
                dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The dialog is dismissed before the request starts, so it is not left
                        // over the screen while waiting.
                        dialog.dismiss();
                        resetAccount();
                    }

                    @Override
                    public void onNegtiveClick() {
                    }
                });
                dialog.show();
            }
        });
    }

    private void resetAccount() {
        // With no network, no request is built and the account stays as it is.
        if (!CommonHelper.IsNetworkConnected(this)) {
            showToast("检查网络");
            return;
        }
        call = RetrofitUtils.getInstance().create(PersonCheckService.class)
                .reset_account(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token);
        call.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                // A null body ends here silently, with no toast.
                BaseModleEntity entity = response.body();
                if (entity == null) {
                    return;
                }
                // The server message is shown whatever the code, before the code decides whether
                // the session ends.
                showToast(entity.getMessage());
                // A closed account and an unknown token both end the session the same way.
                if (entity.getCode().equals("0") || entity.getCode().equals("1006")) {
                    // The teardown runs in this order and then finishes the screen, so going back
                    // cannot reach the closed account.
                    ELS.getInstance(ResetNumberActivity.this).clearUserInfo();
                    JPushInterface.deleteAlias(ResetNumberActivity.this, 28);
                    myApplication.resetUserBean();
                    RongIM.getInstance().logout();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                showToast("请求失败");
            }
        });
    }
}
