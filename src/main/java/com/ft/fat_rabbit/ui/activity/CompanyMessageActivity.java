/*
 * Loads the signed-in user's company record once, when the screen is built, and fills three text
 * views and two images from it. initView must set up the views and myApplication before getMessage
 * runs, because the callback writes to them. The reply is handled by its code. "0" with data fills
 * the screen. "1006" signs the user out everywhere and opens login. Any other code only shows the
 * server's message.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.PersonCheckService;
import com.ft.fat_rabbit.modle.entity.CompanyMessage;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 公司信息: the company the user registered, as the server keeps it.
 */
public class CompanyMessageActivity extends BaseActivity {

    private MyApplication myApplication;
    private TextView company_name, principal, account;
    private ImageView license_img, business_img;
    /**
     * Holds the last request enqueued by getMessage.
     */
    private Call<BaseModleEntity<CompanyMessage>> call;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_company_message);
        myApplication = getMyApplication();
        findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        company_name = findViewById(R.id.company_name);
        principal = findViewById(R.id.principal);
        account = findViewById(R.id.account);
        license_img = findViewById(R.id.license_img);
        business_img = findViewById(R.id.business_img);
        getMessage();
    }

    private void getMessage() {
        // With no connection, no request is made and the views keep their layout text.
        if (!CommonHelper.IsNetworkConnected(this)) {
            showToast("检查网络");
            return;
        }
        // Authenticated with ConstantsApp.token_location and the user token from MyApplication, so
        // getLoginDataBean() must not be null here.
        call = RetrofitUtils.getInstance().create(PersonCheckService.class)
                .company_message(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token);
        // Retrofit on Android delivers onResponse and onFailure on the main thread, which is why
        // the views are set directly.
        call.enqueue(new Callback<BaseModleEntity<CompanyMessage>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<CompanyMessage>> call, Response<BaseModleEntity<CompanyMessage>> response) {
                BaseModleEntity<CompanyMessage> entity = response.body();
                // An error status or a missing body gives null here, and the screen stays empty
                // with no message.
                if (entity == null) {
                    return;
                }
                if (entity.getCode().equals("0") && entity.getData() != null) {
                    CompanyMessage bean = entity.getData();
                    company_name.setText(bean.getCompany());
                    principal.setText(bean.getPrincipal());
                    account.setText(bean.getAccount());
                    // The image id is appended to a fixed host to form the URL; a failed load
                    // shows ic_empty_picture.
                    Glide.with(CompanyMessageActivity.this).load("https://app.company.example" + bean.getLicense_id())
                            .error(R.drawable.ic_empty_picture).into(license_img);
                    Glide.with(CompanyMessageActivity.this).load("https://app.company.example" + bean.getBusiness_id())
                            .error(R.drawable.ic_empty_picture).into(business_img);
                } else if (entity.getCode().equals("1006")) {
                    // Sign-out runs in this order: show the message, clear stored user data, drop
                    // the push alias, reset the in-memory user, log out of RongIM, then open
                    // LoginActivity and close this screen.
                    showToast(entity.getMessage());
                    ELS.getInstance(CompanyMessageActivity.this).clearUserInfo();
                    JPushInterface.deleteAlias(CompanyMessageActivity.this, 28);
                    myApplication.resetUserBean();
                    RongIM.getInstance().logout();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                } else {
                    // Any other code only shows the server's message; the views stay as they were.
                    showToast(entity.getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<CompanyMessage>> call, Throwable t) {
                // Network or parse failure; t is not shown to the user.
                showToast("请求失败");
            }
        });
    }
}
