/*
 * Collects a company's registration details (name, leader, account and licence images) and posts
 * them as one multipart request, together with a phone number, SMS code and password when a new
 * account is being made. Launch extras set the mode. bind hides the account fields and skips their
 * checks. if_change prefills the form from the server and downloads the stored images so they can
 * be resubmitted. The SMS code button starts a Timer whose ticks pass through a main-thread
 * Handler, which counts down and then re-enables the button. Picked images arrive in
 * onActivityResult and are kept as byte arrays for register() to upload, and a successful submit
 * updates the cached login state.
 */
package com.ft.fat_rabbit.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.CodeService;
import com.ft.fat_rabbit.modle.WebService.GetCodeService;
import com.ft.fat_rabbit.modle.WebService.PersonCheckService;
import com.ft.fat_rabbit.modle.entity.CompanyMessage;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.ImageUtils;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.wildma.pictureselector.PictureSelector;

import io.rong.imkit.RongIM;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for all of its tappable views and tells them apart by view id in
 * onClick.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * button1 requests the SMS code and also shows the countdown while it is disabled.
     */
    private Button button1;
    /**
     * editText1 holds the phone number, editText2 the SMS code and editText3 the password;
     * register() validates and sends these only when bind is false.
     */
    private EditText editText1, editText2, editText3;
    private TextView service_agreement,yinsi_agreement;//服务协议
    private ImageView imageView;
    private TextView title;
    private ImageView up_company,up_person;//上传营业执照
    private EditText company_edit, company_leader, company_count;

    /**
     * register() refuses to submit while this is false.
     */
    boolean status = false;
    boolean bind = false;//已经登录了绑定手机号或公司信息
    /**
     * Stays empty unless the logged-in user has a role other than "2", and is sent as the last
     * text part of the register request.
     */
    private String id = "";

    /**
     * getVerify creates both together, and the handler or onDestroy clears both together, so a
     * null timer means no countdown is running.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Seconds left on the countdown; set to 60 when a code is sent and decremented once per
     * handler tick.
     */
    private int count;
    private String mobile = "";
    private ProgressDialog progressDialog;
    private MyApplication myApplication;
    /**
     * Filled either from the picker in onActivityResult or from the background downloads in
     * messageSet; both paths write them on the main thread, where register() reads them.
     */
    private byte[] out_company,out_person;


    /**
     * Kept so that a repeated tap cancels the pending request before a new one starts.
     */
    private Call<BaseModleEntity> callVerify;
    private Call<BaseModleEntity> callRegister;

    LinearLayout secret_layout, mobile_layout;
    RelativeLayout code_layout;

    /**
     * Created while the activity is constructed, which happens on the main thread, so messages
     * posted from the Timer thread are handled where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Starting from 60, the ticks show 59 s down to 0 s; the 61st tick, with count
                // already 0, stops the timer and restores the button, about 61 seconds after the
                // code was sent.
                if (count > 0) {
                    count--;
                    button1.setText(count + " s");
                } else {
                    // Cancelling both clears the schedule and this task, so no later tick reaches
                    // the handler.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    button1.setText("获取验证码");
                    button1.setEnabled(true);
                }
            }
        }
    };

    LinearLayout if_check_layout;
    ImageView if_select;

    /**
     * Set from the launch intent; when true the form switches to resubmission and is prefilled
     * from the server.
     */
    boolean if_change = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        initVariable();
        initControl();
    }


    /**
     * Stops the countdown so the Timer thread does not keep posting to the handler after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Must run before initControl, which reads bind and if_change; both default to false when the
     * intent or the extra is missing.
     */
    private void initVariable() {
        myApplication = (MyApplication) getApplication();
        Intent intent = getIntent();
        if (intent != null) {
            bind = intent.getBooleanExtra("bind", false);
            if_change = intent.getBooleanExtra("if_change", false);
        }
    }

    private void initControl() {
        button1 = findViewById(R.id.button1);
        button1.setOnClickListener(this);
        title = findViewById(R.id.title);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        company_edit = findViewById(R.id.company_edit);
        company_leader = findViewById(R.id.company_leader);
        company_count = findViewById(R.id.company_count);
        up_company = findViewById(R.id.upload_company);
        up_company.setOnClickListener(this);
        up_person = findViewById(R.id.up_person);
        up_person.setOnClickListener(this);
        secret_layout = findViewById(R.id.secret_layout);
        mobile_layout = findViewById(R.id.mobile_layout);
        code_layout = findViewById(R.id.code_layout);
        // In bind mode the phone, password and code rows are hidden, matching register(), which
        // then sends empty strings for them.
        if (bind) {
            secret_layout.setVisibility(View.GONE);
            mobile_layout.setVisibility(View.GONE);
            code_layout.setVisibility(View.GONE);
        }

        Button button2 = findViewById(R.id.button2);
        button2.setOnClickListener(this);

        if_check_layout = findViewById(R.id.if_check_layout);
        if_check_layout.setOnClickListener(this);
        if_select = findViewById(R.id.if_select);

        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);
        editText3 = findViewById(R.id.editText3);
        editText1.clearFocus();
        editText1.setSelected(false);
        editText2.clearFocus();
        editText2.setSelected(false);
        editText3.clearFocus();
        editText3.setSelected(false);
        progressDialog = new ProgressDialog(this);

        yinsi_agreement = findViewById(R.id.yinsi_agreement);
        yinsi_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        yinsi_agreement.getPaint().setAntiAlias(true);//抗锯齿
        yinsi_agreement.setOnClickListener(this);
        service_agreement = findViewById(R.id.service_agreement);
        service_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        service_agreement.getPaint().setAntiAlias(true);//抗锯齿
        service_agreement.setOnClickListener(this);

        // A missing login bean, a null role or role "2" all leave id empty.
        if (myApplication.getLoginDataBean() != null) {
            if (myApplication.getLoginDataBean().user_role != null && !myApplication.getLoginDataBean().user_role.equals("2")) {
                id = myApplication.getLoginDataBean().id;
            }
        }

        // Resubmission relabels the submit button and title, then loads the stored company data;
        // getMessage reads the token from the login bean, so a user must be logged in.
        if (if_change) {
            button2.setText("重 新 提 交 审 核");
            title.setText("公司注册审核");
            getMessage();
        }
    }

    /**
     * bean is replaced only when a response carries data.
     */
    private Call<BaseModleEntity<CompanyMessage>> call_mes;
    CompanyMessage bean;

    /**
     * Fetches the stored company record using the app token and the user's token, then hands its
     * data to messageSet from the main-thread callback.
     */
    private void getMessage() {

        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cancels a lookup still in flight so that only the newest response fills the form.
        if (call_mes != null && !call_mes.isCanceled()) {
            call_mes.cancel();
        }

        call_mes = RetrofitUtils.getInstance().create(PersonCheckService.class).company_message(
                ConstantsApp.token_location,
                myApplication.getLoginDataBean().user_token
        );

        call_mes.enqueue(new Callback<BaseModleEntity<CompanyMessage>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<CompanyMessage>> call, Response<BaseModleEntity<CompanyMessage>> response) {
                // A null body (as Retrofit returns for an unsuccessful response) or null data
                // leaves the form unchanged and shows no message.
                BaseModleEntity<CompanyMessage> entity = response.body();
                if (entity != null) {
                    bean = entity.data;
                    if (bean != null) {
                        messageSet(bean);
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<CompanyMessage>> call, Throwable t) {
                showToast("请检查网络");
            }
        });
    }

    /**
     * Shows the stored text and images, then downloads each image's bytes on its own thread so a
     * resubmission can upload them without the user picking them again.
     */
    private void messageSet(CompanyMessage bean) {

        company_edit.setText(bean.getCompany());
        company_leader.setText(bean.getPrincipal());
        company_count.setText(bean.getAccount());
        // When the business id is an empty string, up_person is not loaded and no download starts,
        // so out_person keeps its current value.
        if(!bean.getBusiness_id().equals("")){
            Glide.with(this).load("https://app.company.example" + bean.getBusiness_id()).into(up_person);
        }
        // The licence image is loaded and downloaded without any check.
        Glide.with(this).load("https://app.company.example" + bean.getLicense_id()).into(up_company);


        if(!bean.getBusiness_id().equals("")) {
            // Network reads may not run on the main thread, so the download runs on a plain thread
            // and only the final assignment is posted back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // If the download throws, the field receives null, so no empty image is
                    // uploaded in its place.
                    byte[] data = null;
                    try {
                        URL url = new URL("https://app.company.example" + bean.getBusiness_id());
                        InputStream in = url.openConnection().getInputStream();
                        // Copies the stream through a 4096-byte buffer until read returns -1; a
                        // 10,000-byte image needs at least three reads, for example 4096, 4096 and
                        // 1808 bytes.
                        byte[] datas = new byte[1024 * 4];
                        int len = -1;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        while ((len = in.read(datas)) != -1) {
                            baos.write(datas, 0, len);
                        }
                        data = baos.toByteArray();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    final byte[] finalData = data;
                    // Posting the assignment to the UI thread keeps every write to out_person on
                    // the thread where register() reads it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            out_person = finalData;
                        }
                    });
                }
            }).start();
        }

        // Same download for the licence; if it fails, out_company stays null, so register() stops
        // at the licence check until an image is picked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try {
                    URL url = new URL("https://app.company.example" + bean.getLicense_id());
                    InputStream in = url.openConnection().getInputStream();
                    byte[] datas = new byte[1024 * 4];
                    int len = -1;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    while ((len = in.read(datas)) != -1) {
                        baos.write(datas, 0, len);
                    }
                    data = baos.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final byte[] finalData = data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        out_company = finalData;
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the server to send an SMS code to the trimmed phone number, and when the reply code is
     * "0" disables button1 and starts the 60-second countdown.
     */
    private void getVerify() {
        String mobine = editText1.getText().toString().trim();
        if (mobine.equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        GetCodeService getCodeService = RetrofitUtils.getInstance().create(GetCodeService.class);

        if (callVerify != null && !callVerify.isCanceled()) {
            callVerify.cancel();
        }

        // Cancelling the previous call and re-showing the dialog keeps one verify request and one
        // progress dialog at a time; the dialog cannot be cancelled, so it blocks taps until a
        // callback dismisses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage("请稍候");
        progressDialog.setCancelable(false);
        progressDialog.show();
        callVerify = getCodeService.submit(ConstantsApp.token_location,
                mobine, "0");
        callVerify.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity entity = response.body();
                if(entity != null) {
                    Log.e("message",entity.message);
                    // The server message is shown for every parsed reply, whether or not it
                    // succeeded.
                    Toast.makeText(RegisterActivity.this,entity.getMessage(),Toast.LENGTH_SHORT).show();
                    // Only code "0" starts the countdown; any other code leaves the button enabled
                    // so the user can retry.
                    if (entity.getCode().equals("0")) {
                        button1.setEnabled(false);
                        count = 60;
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        };
                        // The first tick comes after one second, then one every second; the
                        // TimerTask only posts a message because views must be changed on the main
                        // thread.
                        timer.schedule(timerTask,1000,1000);
                    }
                }
                // Runs after every response, including a null body, so the dialog never stays up.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                Toast.makeText(RegisterActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Checks the form in order and stops at the first failing check with a toast. It then submits
     * everything as one multipart call, with the images as file parts and each text value as its
     * own part.
     */
    private void register() {
        String mobile = editText1.getText().toString();
        String code = editText2.getText().toString();
        String password = editText3.getText().toString();
        String company = company_edit.getText().toString();
        String company_leader_ = company_leader.getText().toString();
        String company_count_ = company_count.getText().toString();
        // In bind mode the phone, code and password checks are skipped.
        if (!bind) {
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            // The numeric check runs before the code and password checks, so a non-numeric phone
            // is reported before an empty code.
            if (!CommonHelper.IsNumeric(mobile)) {
                Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            RegisterActivity.this.mobile = mobile;

            if (TextUtils.isEmpty(code)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this, "请输入帐号密码", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Company name, leader and account are required in both modes.
        if (TextUtils.isEmpty(company)) {
            Toast.makeText(this, "请输入公司名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(company_leader_)) {
            Toast.makeText(this, "请输入公司负责人姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(company_count_)){
            showToast("请输入企业账户");
            return;
        }

        // status is toggled by the agreement checkbox in onClick and starts unchecked.
        if (!status) {
            showToast("您尚未勾选阅读服务协议、隐私协议");
            return;
        }

        // Only the licence image is required. The personal image is added below only when
        // present.
        if (out_company == null) {
            showToast("请上传营业证书");
            return;
        }

        // The network check comes after all input checks, so a user who is offline still sees
        // input errors first.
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
        CodeService registerService = RetrofitUtils.getInstance().create(CodeService.class);

        // Cancels an earlier submit that is still pending before the new one is built.
        if (callRegister != null && !callRegister.isCanceled()) {
            callRegister.cancel();
        }
        Map<String, RequestBody> params = new HashMap<>();
        // When placed inside the quoted name of a form-data header, the embedded quotes close the
        // name as file[] and add the filename icon0.jpg. The personal image uses icon1.jpg, so the
        // two map keys differ and both parts are kept.
        params.put("file[]\"; filename=\"icon0.jpg", RequestBody.create(MediaType.parse("image/jpeg"), out_company));

        if(out_person != null){
            params.put("file[]\"; filename=\"icon1.jpg", RequestBody.create(MediaType.parse("image/jpeg"), out_person));
        }
        // Both branches send the same ten text parts in the same order; bind mode puts empty
        // strings in place of mobile, code and password.
        if (bind) {
            callRegister = registerService.code_register(params,
                    RequestBody.create(null, ConstantsApp.token_location),
                    RequestBody.create(null, ""),
                    RequestBody.create(null, ""),
                    RequestBody.create(null, "0"),
                    RequestBody.create(null, "1"),
                    RequestBody.create(null, ""),
                    RequestBody.create(null, company),
                    RequestBody.create(null, company_leader_),
                    RequestBody.create(null, company_count_),
                    RequestBody.create(null, id)
            );
        } else {
            callRegister = registerService.code_register(params,
                    RequestBody.create(null, ConstantsApp.token_location),
                    RequestBody.create(null, mobile),
                    RequestBody.create(null, code),
                    RequestBody.create(null, "0"),
                    RequestBody.create(null, "1"),
                    RequestBody.create(null, password),
                    RequestBody.create(null, company),
                    RequestBody.create(null, company_leader_),
                    RequestBody.create(null, company_count_),
                    RequestBody.create(null, id)
                    );
        }
        // Retrofit delivers these callbacks on the main thread, so views, dialogs and navigation
        // are used directly.
        callRegister.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity entity = response.body();
                if(entity != null) {
                    // Clears the local session in order: stored user info, the push alias, the
                    // in-memory user, then opens the login screen, logs out of the IM connection
                    // and finishes this screen.
                    if (entity.getCode().equals("1006")) {//被踢下线
                        showToast(entity.getMessage());
                        ELS.getInstance(RegisterActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(RegisterActivity.this, 28);
                        myApplication.resetUserBean();
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(i);
                        RongIM.getInstance().logout();
                        finish();
                    }
                    if (entity.getCode().equals("0")) {

                        // Updates both the in-memory login bean and the values saved through ELS
                        // with audit "0", user_type "0" and the entered leader, keeping the two
                        // copies in step.
                        LoginBean bean = myApplication.getLoginDataBean();
                        bean.audit = "0";
                        bean.user_type = "0";
                        bean.principal = company_leader_;
                        myApplication.setLoginDataBean(bean);
                        ELS instance = ELS.getInstance(RegisterActivity.this);
                        instance.saveStringData("audit", "0");
                        instance.saveStringData("user_type", "0");
                        instance.saveStringData("principal", company_leader_);

                        // Single-button dialog; only the positive click acts, and it both
                        // dismisses the dialog and closes this screen.
                        CustomDialog dialog = new CustomDialog(RegisterActivity.this);
                        dialog.setMessageStr("填写公司信息成功，请关注手机短信、app系统消息、微信推送，等待系统审核处理!");
                        dialog.setSingle(true);
                        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                // Users whose real_name flag is not "1" are sent to
                                // PersonalDataActivity with flag "0" before this screen closes.
                                if (!myApplication.getLoginDataBean().real_name.equals("1")) {
                                    Intent intent = new Intent(getApplicationContext(), PersonalDataActivity.class);
                                    intent.putExtra("flag", "0");
                                    startActivity(intent);
                                }
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        });
                        dialog.show();
                    }else {
                        showToast(entity.message);
                    }
                }else{
                    showToast("信息为空");
                }
                // Dismissed on every path through onResponse, including the 1006 logout and a null
                // body.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button1) {
            getVerify();
        } else if (v.getId() == R.id.button2) {
            register();
        } else if (v.getId() == R.id.upload_company) {
            // Request code 200 routes the result to the licence image in onActivityResult; the
            // personal image uses 100 with the same picker settings.
            PictureSelector
                    .create(this, 200)//参数1 Activity/Fragment 参数2 请求码
                    .selectPicture(false, 200, 200, 1, 1);//参数1 是否压缩
        }else if (v.getId() == R.id.up_person) {
            //调用开源库执行选择图片操作
            /**
             * 打开选择图片
             *
             * @param compress     是否压缩图片
             * @param outWidth     输出图片宽度，单位px
             * @param outHeight    输出图片高度，单位px
             * @param aspect_ratio_x    裁剪比例 x
             * @param aspect_ratio_y    裁剪比例 y
             */
            PictureSelector
                    .create(this, 100)//参数1 Activity/Fragment 参数2 请求码
                    .selectPicture(false, 200, 200, 1, 1);//参数1 是否压缩
        }else if (v.getId() == R.id.imageView) {
            // The back arrow only closes the screen, and nothing entered is kept.
            this.finish();
        } else if (v.getId() == R.id.if_check_layout) {
            // Each tap flips status and swaps the checkbox drawable to match.
            if (!status) {
                status = true;
                if_select.setBackgroundResource(R.drawable.if_select_img);
            } else {
                status = false;
                if_select.setBackgroundResource(R.drawable.if_unselect);
            }
        } else if (v.getId() == R.id.service_agreement) {
            // Both agreement links open the same web page screen and differ only in the url and
            // title extras.
            Intent intent = new Intent(this, WebPageWithTitleActivity.class);
            intent.putExtra("url", "https://app.company.example/index.php/index/appagreement/id/1");
            intent.putExtra("title", "服务协议");
            startActivity(intent);
        } else if (v.getId() == R.id.yinsi_agreement) {
            Intent intent = new Intent(this, WebPageWithTitleActivity.class);
            intent.putExtra("url", "https://app.company.example/index.php/index/appagreement/id/2");
            intent.putExtra("title", "隐私协议");
            startActivity(intent);
        }
    }

    /**
     * Uses the picker request codes from onClick; only a non-null data intent changes anything,
     * and resultCode is not consulted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (data != null) {
                String imgPath = data.getStringExtra("image_Path");
                Glide.with(RegisterActivity.this).load(imgPath).into(up_company);
                // The preview loads the original file path, while the upload uses the bytes from
                // ImageUtils.compress; a newly picked image replaces any bytes downloaded in
                // messageSet.
                out_company = ImageUtils.compress(Bitmap.CompressFormat.JPEG, 10, imgPath);
            }
        }else if (requestCode == 100) {
            if (data != null) {
                String imgPath = data.getStringExtra("image_Path");
                Glide.with(RegisterActivity.this).load(imgPath).into(up_person);
                out_person = ImageUtils.compress(Bitmap.CompressFormat.JPEG, 10, imgPath);
            }
        }
    }
}
