/*
 * Lets a logged-in user change their avatar and nickname and send both to the server. Setup reads
 * the session's login bean from the application object to show the current avatar and nickname.
 * Picking a picture fills head_icon_byte in onActivityResult, and the nickname dialog only writes
 * to the nick_name label. Nothing reaches the server until save runs submit, which picks a
 * multipart or text-only request depending on whether head_icon_byte is set. On success it updates
 * the shared login bean and local storage, then closes.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.PersonCheckService;
import com.ft.fat_rabbit.modle.entity.ChangeHeadNickBean;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.ImageUtils;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wildma.pictureselector.PictureSelector;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalMessageActivity extends BaseActivity implements View.OnClickListener{

    private MyApplication myApplication;

    private TextView nick_temp,nick_name;
    private ImageView back,head_icon;
    private RelativeLayout head_layout,nick_name_layout;
    private Button save;
    /**
     * Compressed JPEG bytes of a newly picked avatar; stays null until a picture comes back, and
     * its nullness alone decides which request submit sends.
     */
    private byte[] head_icon_byte;
    private String path_icon;


    private AlertDialog alertDialog;
    /**
     * Kept in a field so a second tap on save can cancel the request still in flight before
     * starting a new one.
     */
    private Call<BaseModleEntity<ChangeHeadNickBean>> call_update;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pesonal_message);
        // Must run before initControl, which reads the login bean through myApplication.
        initVariable();
        initControl();

    }

    private void initVariable() {
        myApplication=getMyApplication();

    }

    private void initControl() {
        back=findViewById(R.id.imageView);
        back.setOnClickListener(this::onClick);


        nick_temp=findViewById(R.id.nick_temp);
        head_layout=findViewById(R.id.head_layout);
        head_layout.setOnClickListener(this::onClick);

        save=findViewById(R.id.save);
        save.setOnClickListener(this::onClick);

        nick_name=findViewById(R.id.nick_name_txt);
        nick_name_layout=findViewById(R.id.nick_name_layout);
        nick_name_layout.setOnClickListener(this::onClick);

        head_icon=findViewById(R.id.icon_head);
        // A blank stored path means no avatar has been uploaded, so the layout's default image is
        // left in place.
        if(!myApplication.getLoginDataBean().path.isEmpty()){
            // Both caches are skipped so an avatar that changed on the server under the same
            // address is fetched again instead of shown stale.
            RequestOptions myOptions = RequestOptions.circleCropTransform()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            Glide.with(this).load("https://app.example"+myApplication.getLoginDataBean().path).apply(myOptions).into(head_icon);
        }

        // Accounts with user_type "0" and audit "1" get the label changed to a company name label,
        // while the same nickname field stays underneath.
        if(myApplication.getLoginDataBean().user_type.equals("0")&&
                myApplication.getLoginDataBean().audit.equals("1")){
            nick_temp.setText("公司名称:");
        }

        nick_name.setText(!myApplication.getLoginDataBean().nickname.equals("")?
                myApplication.getLoginDataBean().nickname:"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Request code 200 must match the check in onActivityResult, where the chosen image
            // path comes back.
            case R.id.head_layout:
                //修改头像
                PictureSelector.create(this, 200)
                        .selectPicture(true,200,200,1,1);
                break;
            case R.id.nick_name_layout:
                // Only edits the on-screen label; the change is lost unless save is pressed
                // afterwards.
                setStringVal();
                break;
            case R.id.save:
                //保存
                submit();
                break;
            case R.id.imageView:
                //返回
                finish();
                break;
            default:
                break;
       }
    }

    //提交
    private void submit(){
        // With no network a toast is shown and no request is built.
        if(!CommonHelper.IsNetworkConnected(this)){
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        }else{
            String nick=nick_name.getText().toString();
            // Checks the label, not the dialog, so this guards against a login bean whose stored
            // nickname is empty.
            if(nick.equals("")){
                showToast("昵称不能为空哦");
                return ;
            }
            PersonCheckService userService = RetrofitUtils.getInstance().create(PersonCheckService.class);
            if(head_icon_byte!=null){
                Map<String, RequestBody> params_icon = new HashMap<String, RequestBody>();
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), head_icon_byte);
                // The quotes in the key close the part name and add a filename attribute, so when
                // the key is placed inside a quoted multipart name the part is sent as icon0.jpg.
                params_icon.put("file\"; filename=\"icon0.jpg", requestBody);
                // Cancelling the previous call keeps two overlapping saves from both finishing and
                // writing the login bean.
                if(call_update != null && !call_update.isCanceled()){
                    call_update.cancel();
                }
                call_update = userService.update_msg(
                        RequestBody.create(null, ConstantsApp.token_location),
                        RequestBody.create(null, nick),
                        RequestBody.create(null, myApplication.getLoginDataBean().user_token),params_icon);
            }else{
                // Without a new picture the plain-text endpoint is used and the stored avatar path
                // is left as it was.
                call_update = userService.update_msg_txt(ConstantsApp.token_location, nick,
                        myApplication.getLoginDataBean().user_token);
            }
            call_update.enqueue(new Callback<BaseModleEntity<ChangeHeadNickBean>>() {
                @Override
                public void onResponse(Call<BaseModleEntity<ChangeHeadNickBean>> call, Response<BaseModleEntity<ChangeHeadNickBean>> response) {
                    BaseModleEntity<ChangeHeadNickBean> result = response.body();
                    // An empty body, or any code other than "0" and "1006", leaves the screen open
                    // with no message.
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            LoginBean loginBean = myApplication.getLoginDataBean();
                            loginBean.nickname = result.getData().getNickname();
                            ELS els= ELS.getInstance(getApplicationContext());
                            els.saveStringData("nickname", result.getData().getNickname());
                            // The path is only overwritten when an image was uploaded, since a
                            // text-only update has no new path to store.
                            if(head_icon_byte!=null){
                                loginBean.path = result.getData().getPath();
                                els.saveStringData("path",result.getData().getPath());
                            }
                            // Writes the changed bean back so other screens reading the
                            // application's login data see the new values.
                            myApplication.setLoginDataBean(loginBean);
                            finish();
                        } else if (result.getCode().equals("1006")) {
                            showToast(result.getMessage());
                            ELS.getInstance(PersonalMessageActivity.this).clearUserInfo();
                            //极光秀停推送
                            JPushInterface.deleteAlias(PersonalMessageActivity.this, 28);
                            myApplication.resetUserBean();
                            //退出融云
                            RongIM.getInstance().logout();
                            Intent l = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(l);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseModleEntity<ChangeHeadNickBean>> call, Throwable t) {
                    // Only network or parsing failures land here; server-side rejections arrive in
                    // onResponse.
                    showToast("修改失败咯");
                }
            });
        }
    }

    //修改昵称弹窗
    private void setStringVal() {
        // Acts as a toggle, so a second call while the dialog is up closes it instead of stacking
        // another.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        } else {
            // 获取XML视图以进行定义提示框
            LinearLayout inputDialog = (LinearLayout)
                    LayoutInflater.from(this).inflate(R.layout.dialog_input_text, null);
            // 提示输入框
            MaterialEditText inputText = inputDialog.findViewById(R.id.inputText1);
            inputText.setText(myApplication.getLoginDataBean().nickname);
            inputText.setTextColor(Color.BLACK);
            // Starts unfocusable so the keyboard does not pop up on show; the touch listener below
            // makes it focusable on first touch.
            inputText.setFocusable(false);
            inputText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    inputText.setFocusable(true);
                    inputText.setFocusableInTouchMode(true);
                    // Returning false lets the touch go on to the field, so it still gets the
                    // cursor and opens the keyboard.
                    return false;
                }
            });
            inputText.setInputType(InputType.TYPE_CLASS_TEXT);
            // Caps nicknames at 12 characters while typing.
            inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            // 构建提示框
            AlertDialog.Builder inputDiaBuilder = new AlertDialog.Builder(this);
            inputDiaBuilder.setView(inputDialog);
            inputDiaBuilder.setTitle("昵称");
            inputDiaBuilder.setNegativeButton("取消", null);
            // A null listener here would make the button close the dialog on any tap; the real
            // listener is attached after show so empty input can keep it open.
            inputDiaBuilder.setPositiveButton("确定", null);
            inputDiaBuilder.setCancelable(false);
            alertDialog = inputDiaBuilder.create();
            // getButton returns the buttons only once the dialog has been shown, so the listeners
            // below must come after this call.
            alertDialog.show();
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String inputStr = inputText.getText().toString();
                    // Empty input shows an error on the field and keeps the dialog open; a
                    // non-empty value is copied to the label and the dialog closes.
                    if (inputStr.equals("")) {
                        inputText.setError("用户名不能为空");
                    } else {
                        nick_name.setText(inputStr);
                        alertDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // data is null when the picker is backed out of, so the current avatar and
            // head_icon_byte stay unchanged.
            if (data != null) {
                path_icon = data.getStringExtra("image_Path");
                RequestOptions myOptions = RequestOptions.circleCropTransform()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);
                Glide.with(this).load(path_icon).apply(myOptions).into(head_icon);
                // Quality 30 of 100 keeps the upload small; these bytes replace any earlier pick,
                // so only the last chosen picture is sent.
                head_icon_byte = ImageUtils.compress(Bitmap.CompressFormat.JPEG,30, path_icon);
            }
        }
    }
}
