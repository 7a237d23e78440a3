/*
 * Account settings screen that shows the user's verification and binding status, links to the
 * related editing screens, checks for app updates and logs out. initView caches the application,
 * binds every view and hides rows according to the logged-in user's type and role. onResume
 * refreshes the status labels each time the screen comes back. onClick sends each tap to another
 * activity, to versionChecked, or to unload. versionChecked fetches the latest version, compares
 * it with isNewer and opens the update library's dialog. unload tears down every login-related
 * state before returning to the login screen.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.VersionUpdateService;
import com.ft.fat_rabbit.modle.entity.VersionData;
import com.ft.fat_rabbit.modle.entity.WorkCheckMessageBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;

import java.util.Map;

import listener.OnBtnClickListener;
import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import update.UpdateAppUtils;

public class BaseMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    LinearLayout company_layout;
    TextView bank_card_check;
    TextView work_check;
    TextView company_msg;
    TextView true_name_check;
    TextView if_work_check_text;
    TextView if_real_name_check;
    TextView if_bind_card_text;
    TextView yinsi_agreement;
    TextView service_agreement;
    TextView register_msg;
    /**
     * Sent as the "messageBean" extra when the work check screen opens for a certification that is
     * already started.
     */
    WorkCheckMessageBean bean;
    private MyApplication myApplication;
    private RelativeLayout bind_card_layout;
    private RelativeLayout work_renzheng_layout;
    private RelativeLayout zhifubao_layout;
    private RelativeLayout version_layout;
    TextView zfb_bind_text;
    TextView version_txt;
    private Button out_load;
    LinearLayout number_save_layout;

    private Call<BaseModleEntity<WorkCheckMessageBean>> call;
    /**
     * Latest version-check request, kept so that a second tap cancels the first before sending
     * again.
     */
    private Call<BaseModleEntity<VersionData>> callVersion;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_msg);
        initVariable();
        initControl();
    }

    private void initVariable(){
        // Only the application object is cached; each later read calls getLoginDataBean() again,
        // so it sees whatever user bean the application currently holds.
        myApplication = (MyApplication) getApplication();
    }

    private void initControl(){
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        bank_card_check = findViewById(R.id.bank_card_check);
        bank_card_check.setOnClickListener(this);
        work_check = findViewById(R.id.work_check);
        work_check.setOnClickListener(this);
        out_load = findViewById(R.id.out_load);
        out_load.setOnClickListener(this);
        company_msg = findViewById(R.id.company_msg);
        company_msg.setOnClickListener(this);

        company_layout = findViewById(R.id.company_layout);
        // Only user_type "0" makes the company section visible; other types leave it as the layout
        // defines it.
        if(myApplication.getLoginDataBean().user_type.equals("0")){
            company_layout.setVisibility(View.VISIBLE);
        }

        true_name_check = findViewById(R.id.true_name_check);
        true_name_check.setOnClickListener(this);
        if_work_check_text = findViewById(R.id.if_work_check_text);
        if_real_name_check = findViewById(R.id.if_real_name_check);
        if_bind_card_text = findViewById(R.id.if_bind_card_text);

        bind_card_layout = findViewById(R.id.bind_card_layout);
        work_renzheng_layout = findViewById(R.id.work_renzheng_layout);

        zhifubao_layout = findViewById(R.id.zhifubao_layout);
        zhifubao_layout.setOnClickListener(this);

        zfb_bind_text = findViewById(R.id.zfb_bind_text);
        register_msg = findViewById(R.id.register_msg);
        register_msg.setOnClickListener(this);
        yinsi_agreement = findViewById(R.id.yinsi_agreement);
        yinsi_agreement.setOnClickListener(this);

        version_txt = findViewById(R.id.version_txt);
        // Shows the installed version name with a "v" prefix, which is the same value
        // versionChecked compares against the server.
        version_txt.setText("v" + CommonHelper.getVersionName(this));
        version_layout = findViewById(R.id.version_layout);
        version_layout.setOnClickListener(this);

        number_save_layout = findViewById(R.id.number_save_layout);
        number_save_layout.setOnClickListener(this);

        // Role "2" hides the Alipay row and keeps work certification, and every other role hides
        // work certification instead, so exactly one of the two rows is removed.
        if(myApplication.getLoginDataBean().user_role.equals("2")){
            zhifubao_layout.setVisibility(View.GONE);
        }else {
            work_renzheng_layout.setVisibility(View.GONE);
        }

        service_agreement = findViewById(R.id.service_agreement);
        service_agreement.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(myApplication.getLoginDataBean().work_certificate != null && myApplication.getLoginDataBean().work_certificate.equals("1")){
            if_work_check_text.setText("已认证");
        }
        if(myApplication.getLoginDataBean().bank_card != null && myApplication.getLoginDataBean().bank_card.equals("1")){
            if_bind_card_text.setText("已绑定");
        }
        if(myApplication.getLoginDataBean().real_name != null && myApplication.getLoginDataBean().real_name.equals("1")){
            if_real_name_check.setText("已认证");
        }
        if(myApplication.getLoginDataBean().bind_alipay != null && myApplication.getLoginDataBean().bind_alipay.equals("1")){
            zfb_bind_text.setText("已绑定");
        }
    }

    @Override
    public void onClick(View v) {
        // Each case opens one screen or runs one action, and ids not listed are ignored.
        switch (v.getId()){
            case R.id.bank_card_check:
                Intent intent = new Intent(BaseMessageActivity.this,CardBindActivity.class);
                startActivity(intent);
                break;
            case R.id.company_msg:
                Intent intent2 = new Intent(BaseMessageActivity.this,CompanyMessageActivity.class);
                startActivity(intent2);
                break;
            case R.id.imageView:
                finish();
                break;
            case R.id.out_load:
                unload();
                break;
            case R.id.true_name_check:
                Intent intent5 = new Intent(BaseMessageActivity.this,PersonalDataActivity.class);
                startActivity(intent5);
                break;
            case R.id.work_check:
                // Status "0" or none opens WorkCheckActivity with flag "0". Any other value opens
                // it with flag "1" and the bean field as "messageBean".
                if(myApplication.getLoginDataBean().work_certificate == null || myApplication.getLoginDataBean().work_certificate.equals("0")){
                    Intent intent3 = new Intent(BaseMessageActivity.this,WorkCheckActivity.class);
                    intent3.putExtra("flag","0");
                    startActivity(intent3);
                }else {
                    Intent intent3 = new Intent(BaseMessageActivity.this,WorkCheckActivity.class);
                    intent3.putExtra("flag","1");
                    intent3.putExtra("messageBean",bean);
                    startActivity(intent3);
                }
                break;
            case R.id.register_msg:
                Intent intent4 = new Intent(BaseMessageActivity.this, PersonalMessageActivity.class);
                startActivity(intent4);
                break;
            case R.id.yinsi_agreement:
                Intent intent6 = new Intent(BaseMessageActivity.this,WebPageWithTitleActivity.class);
                intent6.putExtra("url", "https://app.company.example/index.php/index/appagreement/id/2");
                intent6.putExtra("title", "示例应用隐私协议");
                startActivity(intent6);
                break;
            case R.id.zhifubao_layout:
                Intent intent7 = new Intent(BaseMessageActivity.this,ZfbBindActivity.class);
                startActivity(intent7);
                break;
            case R.id.version_layout:
                versionChecked();
                break;
            case R.id.number_save_layout:
                Intent intent8 = new Intent(BaseMessageActivity.this, NumberSafeActivity.class);
                startActivity(intent8);
                break;
            case R.id.service_agreement:
                Intent intent9 = new Intent(BaseMessageActivity.this,WebPageWithTitleActivity.class);
                intent9.putExtra("url", "https://app.company.example/index.php/index/appagreement/id/1");
                intent9.putExtra("title", "示例应用服务协议");
                startActivity(intent9);
                break;
        }
    }

    /**
     * Checks connectivity first, because without a network only a toast is shown. It then cancels
     * any pending check and asks the server for the latest version using only the constant token.
     */
    private void versionChecked(){
        if (!CommonHelper.IsNetworkConnected(BaseMessageActivity.this)) {
            Toast.makeText(BaseMessageActivity.this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        VersionUpdateService service = RetrofitUtils.getInstance().create(VersionUpdateService.class);
        if (callVersion != null && !callVersion.isCanceled()) {
            callVersion.cancel();
        }
        callVersion = service.update(ConstantsApp.token_location);
        callVersion.enqueue(new Callback<BaseModleEntity<VersionData>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<VersionData>> call, Response<BaseModleEntity<VersionData>> response) {
                // The body is null when the HTTP status is not successful, and in that case the
                // check ends without any message.
                BaseModleEntity<VersionData> bean = response.body();
                // Requires a body, non-null data and code "0"; otherwise nothing is shown, and
                // onFailure is silent too. Versions are compared number by number. For example,
                // server "1.10" against installed "1.9" gives 10 > 9, so the dialog opens. An equal
                // or lower server version shows the "already latest" toast.
                if (bean != null && bean.getData() != null && bean.getCode().equals("0")) {
                    // Offer an update only when the server version is newer than the installed one
                    if(isNewer(bean.getData().getVersion_num(), CommonHelper.getVersionName(BaseMessageActivity.this))){
                        UpdateConfig updateConfig = new UpdateConfig();
                        // The update library gets the Wi-Fi check option and the launcher icon for
                        // its download notification.
                        updateConfig.setCheckWifi(true);
                        updateConfig.setNotifyImgRes(R.mipmap.ic_launcher_round);
                        // Only a force value of exactly 1 makes the update forced; any other
                        // number leaves the library's default.
                        if(bean.getData().getForce() == 1){
                            updateConfig.setForce(true);
                        }

                        UiConfig uiConfig = new UiConfig();
                        // Selects one of the update library's built-in dialog styles by name.
                        uiConfig.setUiType("PLENTIFUL");
                        UpdateAppUtils
                                .getInstance()
                                .apkUrl(bean.getData().getUrl())
                                .updateTitle(bean.getData().getHeadline())
                                .updateContent(bean.getData().getMessage())
                                .uiConfig(uiConfig)
                                .updateConfig(updateConfig)
                                .setUpdateDownloadListener(new UpdateDownloadListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onDownload(int progress) {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onError(Throwable t) {

                                    }
                                })
                                .setCancelBtnClickListener(new OnBtnClickListener() {
                                    @Override
                                    public boolean onClick() {
                                        // The cancel button and the update button both clear the
                                        // application-wide update flag.
                                        myApplication.setUpdate(false);
                                        return false;
                                    }
                                })
                                .setUpdateBtnClickListener(new OnBtnClickListener() {
                                    @Override
                                    public boolean onClick() {
                                        myApplication.setUpdate(false);
                                        return false;
                                    }
                                })
                                .update();
                        // Runs right after the dialog is requested and does not wait for the
                        // user's choice.
                        UpdateAppUtils.getInstance().deleteInstalledApk();
                    }else {
                        ToastUtils.getInstance(BaseMessageActivity.this).showLongToast("当前已经是最新版本哦");
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<VersionData>> call, Throwable t) {

            }
        });

    }

    /**
     * True when version a is newer than b, comparing their dot-separated numbers in turn; a missing
     * number counts as 0, so "1.0.1" is newer than "1.0". MainActivity's update check uses it too.
     */
    static boolean isNewer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Each part is read with Integer.parseInt, so a part such as "1a" throws
            // NumberFormatException. For example, "1.2" against "1.10" compares 1 with 1, then 2
            // with 10, and returns false.
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        // Reached only when every part matches, for example "1.0" against "1", so neither version
        // counts as newer.
        return false;
    }

    /**
     * Clears the application's user bean, the saved user info and the push alias, then any
     * third-party authorization and the IM session, and finally opens LoginActivity and closes
     * this screen.
     */
    private void unload(){
        myApplication.resetUserBean();
        ELS.getInstance(this).clearUserInfo();
        JPushInterface.deleteAlias(BaseMessageActivity.this , 28);
        // The stored platform picks which authorization to revoke: "1" revokes WeChat and "2"
        // revokes QQ, and any other value skips this step.
        if(myApplication.getPlatform().equals("1")){
            UMShareAPI.get(BaseMessageActivity.this).deleteOauth(BaseMessageActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
        } else if(myApplication.getPlatform().equals("2")){
            UMShareAPI.get(BaseMessageActivity.this).deleteOauth(BaseMessageActivity.this, SHARE_MEDIA.QQ, umAuthListener);
        }
        RongIM.getInstance().logout();
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Receives the result of revoking the third-party authorization during logout; only an error
     * is reported, as a toast carrying the exception message.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            showToast("erro"+throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };
}
