/*
 * Runs the face-liveness check from the parent activity. When it succeeds, it uploads the captured
 * face, a second stored image and the identity fields from the starting intent. onCreate reads
 * those fields, and onLivenessCompletion decides what to do with the detection status. upload
 * builds the multipart request, computes the age from birth_day and handles the reply. A
 * successful reply marks the login as verified and returns status "1" to the caller, while code
 * "1006" logs the user out.
 */
package com.ft.fat_rabbit.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.PersonCheckService;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.ImageUtils;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 活体检测页面
 */


public class FaceLivenessExpActivity extends FaceLivenessActivity {

    private String address;
    private String nation;
    private String birth_day;
    private String name;
    private String sex;
    private String card_id;
    private String img_path;
    private ProgressDialog progressDialog;
    /**
     * The single person-check request; a new upload cancels one that is still pending.
     */
    private Call<BaseModleEntity> call;
    private MyApplication myApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        myApplication = (MyApplication) getApplication();
        Intent intent = getIntent();
        // These extras come from the ID-card step. birth_day is "yyyyMMdd", or the age parse throws.
        if (intent != null){
            address = intent.getStringExtra("address");
            nation = intent.getStringExtra("nation");
            birth_day = intent.getStringExtra("birth_day");
            name = intent.getStringExtra("name");
            sex = intent.getStringExtra("sex");
            card_id = intent.getStringExtra("card_id");
            img_path = intent.getStringExtra("Img_path");
        }
    }

    @Override
    /**
     * 结果返回
     * @param status  回调状态码
     * @param message 回调信息
     * @param base64ImageMap 图片
     */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Only an OK status uploads. The three timeout statuses show a toast, and any other status
        // does nothing here beyond the parent's handling.
        if (status == FaceStatusEnum.OK) {
            upload(base64ImageMap);
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            Toast.makeText(FaceLivenessExpActivity.this, "检测超时！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传数据到服务器
     */

    private void upload(HashMap<String, String> base64ImageMap) {
        // Without a network the screen closes, so the check has to be started again.
        if (!CommonHelper.IsNetworkConnected(FaceLivenessExpActivity.this)) {
            Toast.makeText(FaceLivenessExpActivity.this, "请检查网络,重新验证", Toast.LENGTH_SHORT).show();
            FaceLivenessExpActivity.this.finish();
            return;
        }
        Map<String, RequestBody> params = new HashMap<>();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Age is the current year minus the birth year, less one while this year's birthday
        // (MMdd, against today's 1-based month and day) is still to come.
        String user_age2 = ""+( calendar.get(Calendar.YEAR)-Integer.parseInt(birth_day.substring(0,4)));
        // Today is coded as the month times 100 plus the day, so month 3, day 5 gives 305, which
        // compares directly with the four MMdd digits.
        if (Integer.parseInt(birth_day.substring(4,8)) > (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH)){
            user_age2 = ""+(Integer.parseInt(user_age2) -1);
        }
        String strBase64 = "";
        // Keeps only the value reached last, so with several images the one sent depends on the
        // iteration order of the map.
        for (Map.Entry<String, String> entry : base64ImageMap.entrySet()) {
            strBase64 = entry.getValue();
        }
        // An empty map also lands here, since strBase64 starts empty; the screen stays open.
        if (strBase64.equals("")){
            Toast.makeText(FaceLivenessExpActivity.this, "图片为空，请重新验证！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The face image arrives as Base64 text and is decoded to raw bytes that are sent as
        // image/jpeg.
        byte[] imagejpg0 = Base64Utils.decode(strBase64,Base64.NO_WRAP);
        // Both parts share the name file[]. The quote inside the key closes the name and adds a
        // filename, giving icon0.jpg and icon1.jpg.
        params.put("file[]\"; filename=\"icon0.jpg", RequestBody.create(MediaType.parse("image/jpeg"), imagejpg0));
        // The image at img_path is re-encoded as JPEG at quality 40 before upload.
        byte[] imagejpg1 = ImageUtils.compress(Bitmap.CompressFormat.JPEG, 40, img_path);
        params.put("file[]\"; filename=\"icon1.jpg", RequestBody.create(MediaType.parse("image/jpeg"), imagejpg1));
        PersonCheckService webService = RetrofitUtils.getInstance().create(PersonCheckService.class);
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        if (progressDialog != null){
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
        // Each text field is wrapped in a RequestBody with no media type. The login data must
        // exist, since getLoginDataBean() is read here for the user token.
        call = webService.person_check(RequestBody.create(null,ConstantsApp.token_location),
                RequestBody.create(null,name),
                RequestBody.create(null,card_id),
                RequestBody.create(null,user_age2),
                RequestBody.create(null,sex),
                RequestBody.create(null,nation),
                RequestBody.create(null, myApplication.getLoginDataBean().user_token),params);
        call.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity baseModleEntity = response.body();
                if (baseModleEntity != null){
                    Toast.makeText(FaceLivenessExpActivity.this,baseModleEntity.getMessage(),Toast.LENGTH_SHORT).show();
                    // Code "0" sets real_name to "1" both in memory and in ELS storage, so the two
                    // copies agree. It then returns result 300 with status "1".
                    if (baseModleEntity.getCode().equals("0")) {
                        LoginBean loginBean = myApplication.getLoginDataBean();
                        loginBean.real_name = "1";
                        myApplication.setLoginDataBean(loginBean);
                        ELS.getInstance(FaceLivenessExpActivity.this).saveStringData("real_name","1");
                        Intent intent = new Intent();
                        intent.putExtra("status", "1");
                        setResult(300, intent);
                        FaceLivenessExpActivity.this.finish();
                    } else if (baseModleEntity.getCode().equals("1006"))
                    {
                        Toast.makeText(getApplicationContext(), baseModleEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        ELS.getInstance(FaceLivenessExpActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(FaceLivenessExpActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        FaceLivenessExpActivity.this.finish();
                    }
                }else {
                    Toast.makeText(FaceLivenessExpActivity.this,"数据为空",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                // On a failed call the screen stays open.
                Toast.makeText(FaceLivenessExpActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
}
