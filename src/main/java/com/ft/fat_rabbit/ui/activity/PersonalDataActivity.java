/*
 * Runs the account's identity check and shows its stored result. If the login data has real_name
 * "1", the saved ID card details are fetched and shown; otherwise a prompt layout is shown, and
 * the button opens an ID card camera capture. The captured image is read by OCR; when all six
 * required fields are found, a nickname is derived and saved, and the liveness screen is opened
 * with those fields under request code 300. When that screen returns, the details layout is
 * revealed, the card data is reloaded, and a binding dialog is offered if wechat_key is empty.
 * Face SDK setup and the OCR token request are started in initVariable.
 */
package com.ft.fat_rabbit.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.PersonCheckService;
import com.ft.fat_rabbit.modle.entity.IDCardMessageBean;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.FileUtil;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.utils.TextUtil;

import io.rong.imkit.RongIM;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    ImageView imageView;
    RelativeLayout unchecked_layout;
    ImageView photo;
    Button button;
    ScrollView scroll_layout;

    private TextView head_txt,name, id_num, age, sex, nation;

    /**
     * Request code for the ID card camera; the liveness screen uses the literal 300 instead.
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;

    MyApplication myApplication;

    /**
     * Latest get_id_card request, kept so that a new load cancels one still in flight.
     */
    private Call<BaseModleEntity<IDCardMessageBean>> call;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_personal_data);

        initVariable();
        initControl();

    }

    private void initControl() {

    }

    private void initVariable() {

        myApplication = getMyApplication();

        unchecked_layout = findViewById(R.id.unchecked_layout);
        scroll_layout = findViewById(R.id.scroll_layout);
        head_txt=findViewById(R.id.head_txt);
        // With real_name "1" the details load at once with show_type true, so the screen stays
        // open; user_type "0" with audit "1" only changes the title. Any other value hides the
        // details and shows the prompt layout.
        if(myApplication.getLoginDataBean().real_name.equals("1")){

            if(myApplication.getLoginDataBean().user_type.equals("0")&&myApplication.getLoginDataBean().audit.equals("1")) {
                head_txt.setText("操作人信息");
            }
            getIDCard(true);

        }else{

            if(myApplication.getLoginDataBean().user_type.equals("0")) {
                head_txt.setText("操作人实名认证");
            }
            unchecked_layout.setVisibility(View.VISIBLE);
            scroll_layout.setVisibility(View.GONE);

        }

        name = findViewById(R.id.name);
        id_num = findViewById(R.id.id_num);
        sex = findViewById(R.id.sex);
        age = findViewById(R.id.age);
        nation = findViewById(R.id.nation);
        photo = findViewById(R.id.id_card_photo);
        button = findViewById(R.id.renzheng_button);
        imageView = findViewById(R.id.imageView);

        button.setOnClickListener(this);
        imageView.setOnClickListener(this);

        // 初始化人脸SDK
        FaceSDKManager.getInstance().initialize(this, "YOUR_FACE_LICENSE_ID", "aip.license");

        // 活体状态
        MyApplication.livenessList.clear();
        // The list is cleared and then given only Eye; setFaceConfig passes this list to the face
        // SDK, so liveness asks for that single action.
        MyApplication.livenessList.add(LivenessTypeEnum.Eye);

        // 初始化OCR的AccessToken
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            // Both listener callbacks are empty, so the token request neither changes the screen
            // nor reports an error.
            @Override
            public void onResult(AccessToken accessToken) {


            }

            @Override
            public void onError(OCRError error) {
             }
        }, getApplicationContext());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.renzheng_button:

                check();

                break;

            case R.id.imageView:

                finish();

                break;

            default:

                break;

        }
    }

    /**
     * 提供一个身份证扫描界面
     */
    private void check() {

        // The camera writes to the FileUtil.getSaveFile path; onActivityResult reads that same
        // path again instead of taking a path from the result intent.
        Intent intent = new Intent(PersonalDataActivity.this, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return with data is handled; the returned content type picks the card
        // side, and an empty or unknown type does nothing.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {

                        recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);

                    } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {

                        recIDCard(IDCardParams.ID_CARD_SIDE_BACK, filePath);
                    }
                }
            }


        } else if (requestCode == 300) {

            // Result 300 comes from the liveness screen started in recIDCard. resultCode is not
            // checked: any non-null data shows the data layout and reloads. With WeChat bound the
            // reload has show_type false, which finishes this screen once data arrives; unbound,
            // the screen stays for the binding dialog below, whose buttons close it.
            if (data != null) {

                scroll_layout.setVisibility(View.VISIBLE);
                unchecked_layout.setVisibility(View.GONE);

                getIDCard(myApplication.getLoginDataBean().wechat_key.equals(""));

                if(myApplication.getLoginDataBean().wechat_key.equals("")) {
                    // The dialog text is built by TextUtil.getStatus from the current login bean.
                    // Both buttons close this screen, and the positive one first opens
                    // NumberSafeActivity.
                    final CustomDialog dialog = new CustomDialog(PersonalDataActivity.this);
                    dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(), "需绑定微信使用收付款、推送消息，是否前往微信绑定？"));
                    dialog.setYesStr("前往绑定");

                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {

                        @Override
                        public void onPositiveClick() {

                            Intent intent = new Intent(PersonalDataActivity.this, NumberSafeActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                            finish();

                        }

                        @Override
                        public void onNegtiveClick() {

                            finish();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * show_type false makes a successful load close this screen; with no network the method
     * returns after a toast and sends nothing.
     */
    private void getIDCard(final boolean show_type) {

        if (!CommonHelper.IsNetworkConnected(PersonalDataActivity.this)) {
            Toast.makeText(PersonalDataActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

      if(call != null && !call.isCanceled()) {

          call.cancel();

      }

        PersonCheckService personCheckService = RetrofitUtils.getInstance().create(PersonCheckService.class);

        call = personCheckService.get_id_card(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token);

        call.enqueue(new Callback<BaseModleEntity<IDCardMessageBean>>() {

            @Override
            public void onResponse(Call<BaseModleEntity<IDCardMessageBean>> call, Response<BaseModleEntity<IDCardMessageBean>> response) {

                BaseModleEntity<IDCardMessageBean> baseModleEntity = response.body();

                // A null body or null data does nothing at all (no toast, no navigation), and the
                // code is checked only when data is present.
                if(baseModleEntity != null && baseModleEntity.getData()!= null){

                    // Code "1006" clears stored user info, the push alias, the global user bean
                    // and the chat login, then returns to LoginActivity.
                    if (baseModleEntity.getCode().equals("1006")) {

                        showToast(baseModleEntity.getMessage());

                        ELS.getInstance(PersonalDataActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(PersonalDataActivity.this, 28);
                        myApplication.resetUserBean();//重置全局变量的用户数据
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();

                    } else {

                        name.setText(baseModleEntity.getData().getName() + "");
                        id_num.setText(baseModleEntity.getData().getId_number());

                        // Sex 1 shows the first label; any other value, including 0, shows the
                        // second.
                        if( baseModleEntity.getData().getSex() == 1){

                            sex.setText("男");

                        }else{

                            sex.setText("女");

                        }

                        age.setText(baseModleEntity.getData().getAge()+"");
                        nation.setText(baseModleEntity.getData().getNation());

                        // The photo address is a fixed base string joined with the returned path,
                        // and Glide loads it into photo.
                        Glide.with(PersonalDataActivity.this).load("https://images.example"+baseModleEntity.getData().getPath()).into(photo);

                        if(show_type == false){

                            finish();

                        }
                    }
                }
            }

                // A failed load leaves the views as they are and shows no message.
                @Override
                public void onFailure (Call < BaseModleEntity < IDCardMessageBean >> call, Throwable t){

            }
        });

    }

    /**
     * 识别身份证，成功后跳转人脸活体检测
     */
    private void recIDCard(String idCardSide, final String filePath) {

        // OCR on the saved image, with direction detection and quality 20; the result arrives
        // later on the listener.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);
        OCR.getInstance(PersonalDataActivity.this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {

            @Override
            public void onResult(IDCardResult result) {

                // The face config is applied before the fields are checked, so it is set even when
                // the toast branch runs.
                setFaceConfig();

                Intent intent = new Intent(PersonalDataActivity.this, FaceLivenessExpActivity.class);
                intent.putExtra("Img_path", filePath);

                // All six OCR fields must be non-empty before the liveness screen opens; for
                // example, a blank ethnic field leads only to the toast.
                if (!result.getIdNumber().getWords().equals("") && !result.getAddress().getWords().equals("") && !result.getGender().getWords().equals("") && !result.getName().getWords().equals("") && !result.getBirthday().getWords().equals("") && !result.getEthnic().getWords().equals("")) {

                    intent.putExtra("card_id", result.getIdNumber().getWords());
                    intent.putExtra("address", result.getAddress().getWords());
                    intent.putExtra("sex", result.getGender().getWords());
                    intent.putExtra("name", result.getName().getWords());
                    intent.putExtra("birth_day", result.getBirthday().getWords());
                    intent.putExtra("nation", result.getEthnic().getWords());


                    LoginBean loginBean=myApplication.getLoginDataBean();
                    // The nickname is the name's first character plus a suffix chosen by role:
                    // "王小明" becomes "王师傅" for role "2" and "王老板" for any other role. The check
                    // above guarantees a non-empty name, so substring(0,1) is safe. The nickname
                    // is saved in memory and in ELS before liveness, so it stays even if liveness
                    // is abandoned.
                    if (!loginBean.user_role.equals("2")){

                        loginBean.nickname=result.getName().getWords().substring(0,1)+"老板";
                        myApplication.setLoginDataBean(loginBean);
                        ELS.getInstance(getApplicationContext()).saveStringData("nickname",result.getName().getWords().substring(0,1)+"老板");

                    }else{

                        loginBean.nickname=result.getName().getWords().substring(0,1)+"师傅";
                        myApplication.setLoginDataBean(loginBean);
                        ELS.getInstance(getApplicationContext()).saveStringData("nickname",result.getName().getWords().substring(0,1)+"师傅");

                    }


                    // Request code 300 is handled in onActivityResult, which reloads the card data
                    // afterward.
                    startActivityForResult(intent, 300);

                } else {

                    showToast("未能提取您身份证上的信息");

                }
            }

            // An OCR error shows its message and does not open the liveness screen.
            @Override
            public void onError(OCRError error) {
                // 调用方 捕获异常信息
                showToast(error.getMessage());


            }

        });
    }

    /**
     * 人脸的配置类
     */
    private void setFaceConfig() {

        // Edits the SDK's current FaceConfig and sets it back, so these values apply to the next
        // liveness session.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        config.setLivenessTypeList(MyApplication.livenessList);

        // 活体动作不随机排序
        config.setLivenessRandom(false);
        // 模糊度阈值
        config.setBlurnessValue(0.5f);
        // 光照阈值
        config.setBrightnessValue(40);
        // 裁剪人脸大小
        config.setCropFaceValue(400);
        // 人脸yaw,pitch,row角度
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        // 人脸最小检测范围
        config.setMinFaceSize(200);
        // 人脸检测可能度，数值越小，可能检测到的人脸也就越多 范围( 0-1)
        config.setNotFaceValue(0.6f);
        // 遮挡阈值
        config.setOcclusionValue(0.5f);
        // 是否进行质量检测
        config.setCheckFaceQuality(true);
        // 人脸检测加速的线程数
        config.setFaceDecodeNumberOfThreads(2);

        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    /**
     * 通过URI获得最终的路径
     */
    private String getRealPathFromURI(Uri contentUri) {
        // If the query returns no cursor the URI's own path is returned; otherwise the DATA column
        // of the first row is read and the cursor closed.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        String result;
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }
}
