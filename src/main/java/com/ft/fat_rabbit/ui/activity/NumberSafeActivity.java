/*
 * Shows the account and security screen: three entries open the reset-number, change-password and
 * payment-password screens, and two rows bind or unbind WeChat and QQ. Binding asks the Umeng API
 * for the platform's user info, and umAuthListener then sends the returned ids to the server
 * through third_operate with operation "1"; unbinding sends operation "0" from unBind. After a
 * reply with code "0", the key is written to the login bean held by MyApplication and saved
 * through ELS, and the row's label changes. Both server paths share the call field, so starting
 * one cancels an earlier request that is still pending.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.PersonCheckService;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//账户与安全
public class NumberSafeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private MyApplication myApplication;

    /**
     * Latest bind or unbind request, shared by unBind and umAuthListener so each new request can
     * cancel the previous one.
     */
    private Call<BaseModleEntity> call;
    private Call<BaseModleEntity> call_reset;
    TextView change_password;
    Button reset_number_button;

    /*
        设置支付密码
     */
    TextView set_pay_text;

    /*
        绑定微信
     */
    TextView weixin_bind;
    private RelativeLayout weixin_bind_layout;
    /*
        绑定qq
     */
    TextView qq_bind;
    /**
     * Set just before each authorization starts; the listener reads its own platform argument
     * rather than this field.
     */
    private SHARE_MEDIA platform;
    /**
     * Obtained once in initVariable, so initView must have run before any bind tap uses it.
     */
    private UMShareAPI mShareAPI;

    /**
     * initVariable runs first because initControl reads the login bean from myApplication, and the
     * layout must be set before initControl looks up its views.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_number_safe);
        initVariable();
        initControl();
    }

    private void initVariable() {
        myApplication = (MyApplication) getApplication();
        mShareAPI = UMShareAPI.get(this);
    }

    private void initControl() {
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        change_password = findViewById(R.id.change_password);
        change_password.setOnClickListener(this);
        reset_number_button = findViewById(R.id.reset_number_button);
        reset_number_button.setOnClickListener(this);
        weixin_bind = findViewById(R.id.weixin_bind);
        weixin_bind_layout = findViewById(R.id.weixin_bind_layout);
        weixin_bind_layout.setOnClickListener(this);
        qq_bind = findViewById(R.id.qq_bind);
        qq_bind.setOnClickListener(this);
        set_pay_text = findViewById(R.id.set_pay_text);
        set_pay_text.setOnClickListener(this);
        // A key counts as bound only when it is non-null and non-empty; otherwise the label from
        // the layout stays.
        if(myApplication.getLoginDataBean().wechat_key!=null && !myApplication.getLoginDataBean().wechat_key.equals("")){
            weixin_bind.setText("已绑定");
        }
        if(myApplication.getLoginDataBean().qq_key!=null&&!myApplication.getLoginDataBean().qq_key.equals("")){
            qq_bind.setText("已绑定");
        }
        // With an empty mobile number the WeChat row is hidden, so WeChat can be neither bound nor
        // unbound here. equals is called on mobile directly, so it must not be null.
        if(myApplication.getLoginDataBean().mobile.equals("")){
            weixin_bind_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every view registered in initControl routes here by id; the back arrow closes the
        // screen, and three entries open other screens without waiting for a result.
        switch (view.getId()) {
            case R.id.imageView:
                finish();
                break;
            case R.id.reset_number_button:
                Intent intent = new Intent(this, ResetNumberActivity.class);
                startActivity(intent);
                break;
            case R.id.change_password:
                Intent intent1 = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.weixin_bind_layout:
                // A null or empty key means unbound, so a tap offers binding; any other value
                // offers unbinding. Both go through a confirmation dialog.
                if(myApplication.getLoginDataBean().wechat_key==null || myApplication.getLoginDataBean().wechat_key.equals("")) {
                    final CustomDialog dialog = new CustomDialog(this);
                    dialog.setMessageStr("是否绑定微信？");
                    dialog.setYesStr("绑定");
                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            platform = SHARE_MEDIA.WEIXIN;
                            UMShareConfig config = new UMShareConfig();
                            // Makes Umeng run authorization while fetching user info, so
                            // onComplete receives the id fields that binding sends.
                            config.isNeedAuthOnGetUserInfo(true);
                            UMShareAPI.get(NumberSafeActivity.this).setShareConfig(config);
                            // The result comes later through umAuthListener; the dialog is closed
                            // at once without waiting for it.
                            mShareAPI.getPlatformInfo(NumberSafeActivity.this, platform, umAuthListener);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    });
                    dialog.show();
                }else{
                    final CustomDialog dialog = new CustomDialog(this);
                    dialog.setMessageStr("是否解绑微信？");
                    dialog.setYesStr("解绑");
                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // "1" selects WeChat, the same code that umAuthListener sends when
                            // binding.
                            unBind("1");
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    });
                    dialog.show();
                }

                break;
            case R.id.qq_bind:
                // Unlike WeChat, QQ binds or unbinds straight from the tap, with no confirmation
                // dialog. A null or empty key means unbound.
                if(myApplication.getLoginDataBean().qq_key==null || myApplication.getLoginDataBean().qq_key.equals("")) {
                    platform = SHARE_MEDIA.QQ;
                    UMShareConfig config = new UMShareConfig();
                    config.isNeedAuthOnGetUserInfo(true);
                    UMShareAPI.get(this).setShareConfig(config);
                    mShareAPI.getPlatformInfo(this, platform, umAuthListener);
                }else{
                   // "2" selects QQ.
                   unBind("2");
                }
                break;
            case R.id.set_pay_text:
                Intent intent2 = new Intent(this,PaySecretActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Runs on every return to this screen, so once PaySecretActivity has set a password
     * (payment_code "1") the entry reads as changing it. payment_code must not be null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(myApplication.getLoginDataBean().payment_code.equals("1")){
            set_pay_text.setText("修改支付密码");
        }
    }

    /*
     * platform :1 微信 2=QQ
     */
    private void unBind(final String platform) {
        // Offline, nothing is sent and the stored key stays as it was.
        if (!CommonHelper.IsNetworkConnected(getApplicationContext())) {
            showToast("检查网络");
            return;
        }
        PersonCheckService service = RetrofitUtils.getInstance().create(PersonCheckService.class);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // Operation "0" unbinds; the last two id fields are sent empty.
        call = service.third_operate(ConstantsApp.token_location,myApplication.getLoginDataBean().user_token,"0",platform,"","");

        call.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity baseModleEntity = response.body();
                if (baseModleEntity != null) {
                    // The server message is shown for any parsed reply, whether or not it
                    // succeeded; a null body or a network failure shows nothing.
                    showToast(baseModleEntity.getMessage());
                    // Only code "0" clears the key, both in the bean held by myApplication and
                    // under the same name through ELS, so the next tap on the row offers binding
                    // again.
                    if(baseModleEntity.getCode().equals("0")){
                        if(platform.equals("1")){
                            LoginBean loginBean = myApplication.getLoginDataBean();
                            loginBean.wechat_key = "";//第三方登录标示
                            myApplication.setLoginDataBean(loginBean);
                            ELS.getInstance(NumberSafeActivity.this).saveStringData("wechat_key","");
                            weixin_bind.setText("未绑定");
                        }else if(platform.equals("2")){
                            LoginBean loginBean = myApplication.getLoginDataBean();
                            loginBean.qq_key = "";//第三方登录标示
                            myApplication.setLoginDataBean(loginBean);
                            ELS.getInstance(NumberSafeActivity.this).saveStringData("qq_key","");
                            showToast(myApplication.getLoginDataBean().qq_key);
                            qq_bind.setText("未绑定");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {

            }
        });

    }

    /* 友盟登录接口 */
    private UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        // Called by Umeng after authorization with the platform's user fields. Any platform other
        // than WeChat is handled as QQ. The platform code in myApplication is set before the
        // network check, so it changes even when no request is then sent.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {

            String platform_=null;
            String openid=null;
            if (platform == SHARE_MEDIA.WEIXIN) {//微信登录
                openid = data.get("openid");// 微信的openid
                platform_="1";
                myApplication.setPlatform("1");
            } else {
                openid = data.get("uid");// qq的openid
                platform_="2";
                myApplication.setPlatform("2");
            }
            if (!CommonHelper.IsNetworkConnected(getApplicationContext())) {
                showToast("检查网络");
                return;
            }
            PersonCheckService service = RetrofitUtils.getInstance().create(PersonCheckService.class);
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
            // Operation "1" binds. unionid is appended to an empty string, so a missing value is
            // sent as the text "null".
            call = service.third_operate(ConstantsApp.token_location,myApplication.getLoginDataBean().user_token,"1",platform_,data.get("openid"),""+data.get("unionid"));

            // Copied into a final local because the anonymous callback can only read effectively
            // final variables, and platform_ is assigned in two branches.
            final String finalPlatform_ = platform_;
            call.enqueue(new Callback<BaseModleEntity>() {
                @Override
                public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                    BaseModleEntity baseModleEntity = response.body();
                    if (baseModleEntity != null) {
                       if(baseModleEntity.getCode().equals("0")) {
                           showToast(baseModleEntity.getMessage());
                           if(finalPlatform_.equals("1")){
                               weixin_bind.setText("已绑定");
                               LoginBean loginBean = myApplication.getLoginDataBean();
                               // WeChat stores its unionid as the key, while the QQ branch below
                               // stores uid, the same field read as openid above.
                               loginBean.wechat_key = data.get("unionid");//第三方登录标示
                               myApplication.setLoginDataBean(loginBean);
                               ELS.getInstance(NumberSafeActivity.this).saveStringData("wechat_key",data.get("unionid"));
                           }else{
                               qq_bind.setText("已绑定");
                               LoginBean loginBean = myApplication.getLoginDataBean();
                               loginBean.qq_key = data.get("uid");//第三方登录标示
                               myApplication.setLoginDataBean(loginBean);
                               ELS.getInstance(NumberSafeActivity.this).saveStringData("qq_key",data.get("uid"));
                           }
                       }else{
                           showToast(baseModleEntity.getMessage());
                       }
                    } else {
                       // A reply without a parsable body is reported the same way as a network
                       // failure.
                       showToast("请检查网络");
                    }
                }

                @Override
                public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                    showToast("请检查网络");
                }
            });

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization errors only show a toast; no binding state changes.
            showToast("erro"+t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast("cancel");
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng receives the result of the platform's authorization screen only through this
        // forwarding, and that result is what reaches umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
}
