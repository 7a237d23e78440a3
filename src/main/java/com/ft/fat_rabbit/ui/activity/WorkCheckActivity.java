/*
 * Collects a worker's qualification profile (education, health level, work area, chosen work
 * types, residential address and photos) and sends it to the server as a multipart request, either
 * as a new record or as an update. initView wires the views, starts a location fix that pre-fills
 * the address, loads the work-type list and, when the "flag" extra is "1", loads the saved record
 * and copies it into the fields through setMessage. Child screens and the photo picker report back
 * through onActivityResult, which updates the shared state read at submit time: province, city,
 * area, work_id, address_text and photos. The button calls changeMessage when a saved record is
 * loaded, otherwise submit; both put photo parts into the shared map, validate the fields, then
 * call work_check. A server code of "1006" clears the login state in every request callback and
 * returns to LoginActivity.
 */
package com.ft.fat_rabbit.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.NinePicturesAdapter;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.PersonCheckService;
import com.ft.fat_rabbit.modle.WebService.WorkCraftService;
import com.ft.fat_rabbit.modle.entity.JsonEntity.AreaJsonBean;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.modle.entity.WorkCheckMessageBean;
import com.ft.fat_rabbit.modle.entity.WorkCraftListBean;
import com.ft.fat_rabbit.modle.entity.WorkReturnBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.DataCacheKey;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.GlideImageEngine;
import com.ft.fat_rabbit.utils.ImageUtils;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.utils.SafeKeyGenerator;
import com.ft.fat_rabbit.utils.TextAutoUtils;
import com.ft.fat_rabbit.utils.TextUtil;
import com.ft.fat_rabbit.utils.UriTool;
import com.ft.fat_rabbit.view.ImagePagerActivity;
import com.ft.fat_rabbit.view.NoScrollGridView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.zhihu.matisse.Matisse;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives every click of the wired views and every AMap location fix itself, so onClick and
 * onLocationChanged share the same fields as the upload methods.
 */
public class WorkCheckActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private TextView health;
    private TextView study, select_map_home_return, select_area_return;
    private NinePicturesAdapter ninePicturesAdapter;
    private AlertDialog alertDialog;
    private MyApplication myApplication;
    /**
     * Option lists for the two selectItem dialogs; the chosen string is written into the view as
     * it is and later sent as it is.
     */
    String[] study_list, health_lev;
    private NoScrollGridView recycle_layout;
    private TextAutoUtils textAutoUtils;
    private LinearLayout best_gongzhong;
    private static final String TAG = "WorkCheckActivity";
    private static final int REQUEST_CODE = 100;
    /**
     * Absolute photo URLs built in setMessage from the saved record's paths.
     */
    private ArrayList<String> photo_from;
    private PictureParameterStyle mPictureParameterStyle;
    /**
     * Refers to the adapter's own data list after each add, so it follows later additions; it
     * stays null until the first photo is added, and the upload loops skip its last entry.
     */
    private List<String> photos;
    /**
     * work_id holds the chosen work-type ids joined by commas, for example ids 3 and 7 give "3,7";
     * it starts empty so the validation reports that no type is chosen, and address_text is null
     * until a location fix, map pick or saved record fills it.
     */
    private String work_id = "", cid = "", cname = "", address_text;
    private Button button;
    private TextView textview2;
    /**
     * Each pending call is kept so that a new request of the same kind cancels the older one
     * before it is replaced.
     */
    private Call<BaseModleEntity<WorkCraftListBean>> call;
    private Call<BaseModleEntity> call_submit;
    private Call<BaseModleEntity<WorkCheckMessageBean>> call_mes;
    /**
     * Multipart file parts keyed by part name; as a field that nothing here clears, it keeps parts
     * from earlier button presses, and a later part with the same key replaces the older one.
     */
    Map<String, RequestBody> map = new HashMap<>();
    private ProgressDialog progressDialog;
    private ImageView imageView;
    /**
     * Created in getCurrentLocationLatLng and used again in onLocationChanged, onStop and
     * onDestroy, so those methods rely on initView having run.
     */
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Latitude and longitude of the residential address, set by a location fix or a map pick.
     */
    private LatLng latLng;
    private Call<BaseModleEntity<WorkCraftListBean>> call_type;
    /**
     * Work-type response kept only when its data1 is non-null; opening the work-type screen
     * depends on it being set.
     */
    private BaseModleEntity<WorkCraftListBean> list;
    //历史数据
    WorkCheckMessageBean bean;
    /**
     * Empty strings mean no area chosen, and both upload methods test for them before sending.
     */
    private String province = "", city = "", area = "";
    LinearLayout work_area_layout, map_home_layout, select_work_layout;
    RelativeLayout study_layout, health_layout;
    /**
     * Set from the "flag" extra; "1" asks for the saved record to be loaded.
     */
    String flag = "";
    private LocalMedia localMedia = new LocalMedia();

    /**
     * Area data parsed by CommonHelper from "city.json" and handed to AreaSelectActivity.
     */
    private List<AreaJsonBean> list_date;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Layout is set first so the findViewById calls in initControl find their views.
        setContentView(R.layout.activity_work_check);
        if (savedInstanceState == null) {
            // The picker cache is cleared only on a fresh start, not when the activity is rebuilt
            // from saved state, so picked files from before recreation still exist.
            clearCache();
        }
        // initVariable must come first: initControl may call getWorkCheckMessage, which reads
        // myApplication.
        initVariable();
        initControl();
        // Runs after initControl; its result only fills list and the application's work list, so
        // no view depends on this order.
        getWorkType();
    }

    /**
     * 删除缓存
     */
    private void clearCache() {
        // With write permission the picture library's cache directories are deleted; without it
        // only the permission is requested with code 1, and this method does not retry the
        // deletion.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureFileUtils.deleteAllCacheDirFile(this);
        } else {
            PermissionChecker.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }


    private void initVariable() {
        myApplication = getMyApplication();
        // Education choices, best to lowest, shown in the dialog that study_layout opens.
        study_list = new String[]{"研究生以上", "本科", "大专", "中专", "高中", "初中", "小学以下"};
        // Health level choices for the health_layout dialog.
        health_lev = new String[]{"优", "良", "差"};
    }

    private void initControl() {
        textAutoUtils = new TextAutoUtils();
        // One dialog object is reused by both upload methods; they dismiss it before showing it
        // again.
        progressDialog = new ProgressDialog(this);
        imageView = findViewById(R.id.imageView);
        select_work_layout = findViewById(R.id.select_work_layout);
        select_work_layout.setOnClickListener(this);
        imageView.setOnClickListener(this);
        button = findViewById(R.id.button);
        button.setOnClickListener(this);
        work_area_layout = findViewById(R.id.work_area_layout);
        work_area_layout.setOnClickListener(this);

        map_home_layout = findViewById(R.id.map_home_layout);
        map_home_layout.setOnClickListener(this);
        select_map_home_return = findViewById(R.id.select_map_home_return);
        select_area_return = findViewById(R.id.select_area_return);
        study = findViewById(R.id.study);
        health = findViewById(R.id.health);

        health_layout = findViewById(R.id.health_layout);
        study_layout = findViewById(R.id.study_layout);
        study_layout.setOnClickListener(this);
        health_layout.setOnClickListener(this);

        best_gongzhong = findViewById(R.id.best_gongzhong);
        recycle_layout = findViewById(R.id.recycler_view);
        // The picker style must exist before choosePhoto passes it to the picker.
        getWhiteStyle();
        list_date = CommonHelper.analysisJson(this, "city.json");
        // Fixes arrive later in onLocationChanged, which fills address_text and the address view.
        getCurrentLocationLatLng();   //定位当前位置的经纬度
        // The first listener handles the add tile, the second a tap on a photo to preview it.
        ninePicturesAdapter = new NinePicturesAdapter(this, new NinePicturesAdapter.OnClickAddListener() {
            @Override
            public void onClickAdd(int currentPosition) {   //点击加号 选择图片
                // A null list means nothing has been picked yet, so the picker opens without a
                // count check.
                if (photos == null) {
                    choosePhoto();
                } else {
                    // Picking is allowed while photos holds at most 3 entries; from 4 entries
                    // on, only the toast shows. A null list means nothing has been added yet.
                    if (photos.size() <= 3) {
                        choosePhoto();
                    } else {
                        showToast("最多只能选择三张哦");
                    }
                }
            }
        }, new NinePicturesAdapter.OnItemClickAddListener() {
            @Override
            public void onItemClick(int position) {
                Log.i(TAG, "-------------onItemClick: " + position);
                // The array length comes from the adapter's photo count, while the loop fills only
                // entries 0 to size() - 2 of photos.
                String[] array = new String[ninePicturesAdapter.getPhotoCount()];
                for (int i = 0; i < photos.size() - 1; i++) {
                    array[i] = photos.get(i);
                }
                Log.i(TAG, "----array:--- " + array.length);
                // Opens the pager at the tapped position with the built array.
                imageBrower(position, array);
            }
        });
        // Attaching the adapter after it holds both listeners makes the add tile and taps work
        // from the first display.
        recycle_layout.setAdapter(ninePicturesAdapter);

        Intent in = getIntent();
        if (in != null) {
            // The extra is used without a null check, so every caller must put "flag" into the
            // intent.
            flag = in.getStringExtra("flag");
            if (flag.equals("1")) {
                // Loading is asynchronous; the fields fill only when the response arrives, through
                // setMessage.
                getWorkCheckMessage();
            }
        }
    }


    /**
     * 获取当前投标人员所在经纬度
     */
    private void getCurrentLocationLatLng() {
        // The activity is both context and listener, so fixes call onLocationChanged here.
        mLocationClient = new AMapLocationClient(this);
        // 设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


    /**
     * Copies the saved record into the views and into the state the upload methods read, so an
     * update can be sent without choosing anything again; bean must be non-null, which
     * getWorkCheckMessage ensures before calling.
     */
    private void setMessage() {
        //学历
        study.setText(bean.getEducation());
        //健康水平
        health.setText(bean.getHealth_level());
        //区域
        select_area_return.setText(bean.getProvince() + bean.getTown() + bean.getDistrict());
        //投标人所在区域
        select_map_home_return.setText(bean.getResidential());
        // Without these assignments the area and address checks in changeMessage would still see
        // the initial values.
        province = bean.getProvince();
        city = bean.getTown();
        area = bean.getDistrict();
        address_text = bean.getResidential();

        ArrayList<String> gongzhong = new ArrayList<>();
        // Builds work_id and the tag names from the record, for example ids 4 and 9 named A and B
        // give "4,9" and tags [A, B].
        for (int i = 0; i < bean.getCid().size(); i++) {
            if (i == 0) {
                work_id = bean.getCid().get(i).getId() + "";
            } else {
                work_id = work_id + "," + bean.getCid().get(i).getId();
            }
            gongzhong.add(bean.getCid().get(i).getName());

        }
        // Shows the work-type names as tags inside best_gongzhong.
        textAutoUtils.initAutoLL(this, best_gongzhong, gongzhong, 60);

        photo_from = new ArrayList<String>();
        for (int i = 0; i < bean.getPath().size(); i++) {
            // Each server path becomes an absolute URL beginning with "http", which changeMessage
            // uses to recognise saved photos and look them up in Glide's disk cache instead of
            // compressing a local file.
            photo_from.add("https://app.workplatform.example" + bean.getPath().get(i));
        }
        // Entries are appended to whatever the adapter already holds, and photos then refers to
        // the adapter's list.
        if (photo_from != null) {
            ninePicturesAdapter.addAll(photo_from);
            photos = ninePicturesAdapter.getData();
        }
        // The label marks that the button now updates the record.
        button.setText("修    改");
    }

    /**
     * Hands the URL array and start index to ImagePagerActivity through the "image_urls" and
     * "image_index" extras.
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Opens the gallery for one image per pick, with a camera button and compression on; the
     * result comes back to onActivityResult under request code 188.
     */
    private void choosePhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、照片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style) // 主题样式设置 具体参考 values/styles
                .maxSelectNum(1)// 最大图片选择数量 int
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .selectionMode(2) // 多选
                .isCamera(true) // 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .imageFormat(".jpg")// 拍照保存图片格式后缀
                .compress(true)// 是否压缩 true or false
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .synOrAsy(true)//同步false或异步true 压缩
                .loadImageEngine(GlideImageEngine.createGlideEngine())
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Sets only the look of the picker pages; choosePhoto passes this object on every pick.
     */
    private void getWhiteStyle() {
        //白色风格
        mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = true; // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isOpenCompletedNumStyle = false;// 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCheckNumStyle = false;//是否开启数字选择风格
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF");// 状态栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF");
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.ic_orange_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.ic_orange_arrow_down;
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;//相册文件夹勾选图标
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.ic_back_arrow;
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.black);
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.black);
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;//图片勾选样式
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_fa);//底部背景颜色
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;//已选数量圆点背景样式
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);//预览字体颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_9b);//预览灰色字体颜色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);//完成字体颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_9b);//未完成字体颜色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_white);//预览底部背景色
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_black_delete;//预览删除图标
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;// 外部预览删除按钮设置
    }

    /**
     * A press while the dialog is showing only closes it; otherwise a new list dialog is built,
     * and the picked item's text is written into the target view, which the upload methods read
     * back.
     */
    private void selectItem(String list[], final TextView select, String title) {

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        } else {
            View view = getLayoutInflater().inflate(R.layout.select_level, null);
            ListView listview = view.findViewById(R.id.seletLevelLv);
            listview.setDivider(new ColorDrawable(getResources().getColor(R.color.grey)));
            listview.setDividerHeight(3);
            listview.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, list));
            // The listener closes whatever alertDialog holds when the item is picked, which is the
            // dialog built in this same call.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String select_one = adapterView.getItemAtPosition(i).toString();
                    select.setText(select_one);
                    alertDialog.dismiss();
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setView(view);
            // Stored in the field so the next call can see whether it is still showing.
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    //获取工种列表
    private void getWorkType() {
        // Without a network only a toast shows and list stays null, so the work-type screen cannot
        // be opened until a later load succeeds.
        if (!CommonHelper.IsNetworkConnected(this)) {  //检测网络
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            WorkCraftService service = RetrofitUtils.getInstance().create(WorkCraftService.class);//创建接口实现类
            // Cancels a still-pending load before starting a new one, so only the newest response
            // is used.
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
            call = service.submit(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token);
            call.enqueue(new Callback<BaseModleEntity<WorkCraftListBean>>() {
                @Override
                public void onResponse(Call<BaseModleEntity<WorkCraftListBean>> call, Response<BaseModleEntity<WorkCraftListBean>> response) {
                    BaseModleEntity<WorkCraftListBean> baseModleEntity = response.body();
                    if (baseModleEntity != null) {
                        // "1006" is handled as an ended session: stored user data, the push alias,
                        // the user bean and the IM connection are cleared, then LoginActivity is
                        // started and this screen finishes; the upload callbacks repeat the same
                        // steps.
                        if (baseModleEntity.getCode().equals("1006")) {
                            showToast(baseModleEntity.getMessage());
                            ELS.getInstance(WorkCheckActivity.this).clearUserInfo();
                            JPushInterface.deleteAlias(WorkCheckActivity.this, 28);
                            myApplication.resetUserBean();
                            RongIM.getInstance().logout();
                            Intent intent = new Intent(WorkCheckActivity.this.getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            if (baseModleEntity.data != null) {
                                // Only a response with both data and data1 present is stored, here
                                // and in the application object.
                                if (baseModleEntity.getData().getData1() != null) {
                                    list = baseModleEntity;
                                    myApplication.setWork_list(list);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseModleEntity<WorkCraftListBean>> call, Throwable t) {
                }
            });
        }
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                // Matisse results are content URIs, turned into file paths before they go to the
                // adapter.
                List<Uri> mUris = Matisse.obtainResult(data);
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < mUris.size(); i++) {
                    strings.add(UriTool.getPhotoPathFromContentUri(getApplicationContext(), mUris.get(i)));
                }
                if (ninePicturesAdapter != null) {
                    ninePicturesAdapter.addAll(strings);
                    // Re-read from the adapter so photos refers to the list that now holds the new
                    // entries.
                    photos = ninePicturesAdapter.getData();
                    Log.i(TAG, "----------photos: ========" + photos.size());
                }
            }
        } else if (requestCode == 188) {
            // 图片选择结果回调
            if (data != null) {
                ArrayList<String> list = new ArrayList<>();
                // Takes only the first picked item, which fits the picker limit of one image.
                if (PictureSelector.obtainMultipleResult(data).get(0) != null) {
                    localMedia = PictureSelector.obtainMultipleResult(data).get(0);
                    // The compressed file is used when the picker made one, otherwise the original
                    // path.
                    if (localMedia.isCompressed()) {
                        list.add(localMedia.getCompressPath());
                    } else {
                        list.add(localMedia.getPath());
                    }
                }
                if (ninePicturesAdapter != null) {
                    ninePicturesAdapter.addAll(list);
                    // photos now refers to the adapter list, which the add tile checks for its
                    // limit.
                    photos = ninePicturesAdapter.getData();
                }
            }
        } else if (resultCode == 10) {
            if (data != null) {
                ArrayList<WorkReturnBean> list = (ArrayList<WorkReturnBean>) data.getSerializableExtra("returnBean");
                // Old tags are removed first so only the newly chosen types stay on screen.
                best_gongzhong.removeAllViews();
                if (list != null) {
                    ArrayList<String> gongzhong = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            // For returned ids 2, 5 and 8 the loop gives "2,5,8".
                            work_id = list.get(0).id + "";
                        } else {
                            work_id = work_id + "," + list.get(i).id;
                        }
                        gongzhong.add(list.get(i).name);
                    }
                    textAutoUtils.initAutoLL(this, best_gongzhong, gongzhong, 60);
                } else {
                    // A null list clears the choice, so the validation asks for a work type again.
                    work_id = "";
                }
            }
        } else if (requestCode == 500) {  //接收区域选择结果
            if (data != null) {
                select_area_return.setVisibility(View.VISIBLE);
                // Stored apart from the view text because the upload methods send the three parts
                // separately and check each for emptiness.
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                area = data.getStringExtra("area");
                select_area_return.setText(data.getStringExtra("province") + data.getStringExtra("city") + data.getStringExtra("area"));
            }
        } else if (requestCode == 300) {
            if (data != null) {
                // A null address is stored as is and shown, and it then fails the address check in
                // both upload methods.
                address_text = data.getStringExtra("address");
                select_map_home_return.setVisibility(View.VISIBLE);
                select_map_home_return.setText(address_text);
                latLng = data.getParcelableExtra("address_w_l");  //收集用户位置经纬度
                // With no address the dialog offers the location settings page; it is opened with
                // request code 333, which no branch of this method matches, so its return changes
                // nothing.
                if (address_text == null) {
                    CustomDialog dialog = new CustomDialog(WorkCheckActivity.this);
                    dialog.setMessageStr("检测到您尚未获取投标人所在区域,请打开手机定位再重新进入APP。");
                    dialog.setYesStr("去打开");
                    dialog.setNoStr("暂不开启");
                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 333); // 设置完成后返回到原来的界面

                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {
                        }
                    });
                    dialog.show();
                }

            }
        }
    }

    //获取个人数据
    private void getWorkCheckMessage() {
        // Loads the saved record; only a response with non-null data sets bean and fills the form,
        // and failures are ignored.
        if (!CommonHelper.IsNetworkConnected(this)) {  //检测网络
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            // A newer load cancels any load still pending.
            if (call_mes != null && !call_mes.isCanceled()) {
                call_mes.cancel();
            }
            call_mes = RetrofitUtils.getInstance().create(PersonCheckService.class).work_check_message(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token);
            call_mes.enqueue(new Callback<BaseModleEntity<WorkCheckMessageBean>>() {
                @Override
                public void onResponse(Call<BaseModleEntity<WorkCheckMessageBean>> call, Response<BaseModleEntity<WorkCheckMessageBean>> response) {
                    BaseModleEntity<WorkCheckMessageBean> baseModleEntity = response.body();
                    if (baseModleEntity != null && baseModleEntity.getData() != null) {
                        bean = baseModleEntity.getData();
                        setMessage();
                    }

                }

                @Override
                public void onFailure(Call<BaseModleEntity<WorkCheckMessageBean>> call, Throwable t) {
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        // Each wired view has a case here; views without a case do nothing when clicked.
        switch (view.getId()) {
            case R.id.imageView:
                finish();
                break;
            case R.id.button:
                // A work_certificate of "1" with the saved record loaded is an update; otherwise
                // (no record, or none loaded on this screen, e.g. right after a submit) it creates
                // a new one.
                if (myApplication.getLoginDataBean().work_certificate.equals("1") && bean != null) {
                    changeMessage();
                } else {
                    submit();
                }

                break;
            case R.id.select_work_layout:
                // list is non-null only after getWorkType stored a response, so before that only a
                // toast shows.
                if (list != null) {
                    Intent intent = new Intent(this, WorkKindActivity.class);
                    intent.putExtra("data", list.getData());
                    // "needMore" allows choosing several types; the choice comes back under result
                    // code 10.
                    intent.putExtra("needMore", true);
                    intent.putExtra("type", "work");
                    startActivityForResult(intent, 10);
                } else {
                    showToast("当前没有工种！");
                }
                break;
            case R.id.health_layout:
                selectItem(health_lev, health, "选择健康水平");
                break;
            case R.id.work_area_layout:  //点击区域
                Intent intent = new Intent(this, AreaSelectActivity.class);
                // The cast needs the list object to implement Serializable, or putting the extra
                // fails.
                intent.putExtra("list_date", (Serializable) list_date);//传递集合数据到区域选择
                startActivityForResult(intent, 500);
                break;
            case R.id.map_home_layout:  //点击地图
                Intent intent2 = new Intent(this, MapActivity.class);
                intent2.putExtra("head_txt", "投标人所在区域");
                // The chosen address and coordinates come back under request code 300.
                startActivityForResult(intent2, 300);
                break;
            case R.id.study_layout:
                selectItem(study_list, study, "选择您的学历");
                break;
        }
    }

    /**
     * Update path: puts photo parts into map, checks education, health, area, work types and
     * address in that order, then sends the saved record's id so the server updates that record;
     * apart from "1006", the response only shows its message.
     */
    private void changeMessage() {
        if (!CommonHelper.IsNetworkConnected(this)) {  //检测网络
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            if (photos != null && !photos.isEmpty()) {
                // With a single entry in photos no part is added, because the loop below skips the
                // last entry.
                if (photos.size() > 1) {
                    // Only entries 0 to size() - 2 are sent; the last entry of photos is never
                    // uploaded. Paths starting with "http" came from setMessage and are read back
                    // from Glide's disk cache, while local paths are compressed first.
                    for (int i = 0; i < photos.size() - 1; i++) { //网络图片取Glide缓存文件，本地图片压缩后上传
                        // substring(0, 4) needs each path to be at least four characters long.
                        if (photos.get(i).substring(0, 4).equals("http")) {
                            File file = getCacheFile2(this, photos.get(i));
                            // A saved photo missing from the disk cache is left out without a
                            // message.
                            if (file == null) {
                                continue;
                            }
                            RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
                            // The key closes the name in the part header and adds a filename, so
                            // the part is sent as name "file[]" with a filename; with
                            // photos.size() = 4 the indexes 0, 1 and 2 become icon2, icon1 and
                            // icon0.
                            map.put("file[]\"; filename=\"icon" + (photos.size() - i - 2) + ".png", requestFile);
                        } else {
                            // Local photos are compressed through ImageUtils with PNG format and
                            // the value 40, and sent as bytes.
                            byte[] photoFileByte = ImageUtils.compress(Bitmap.CompressFormat.PNG, 40, photos.get(i));
                            RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), photoFileByte);
                            map.put("file[]\"; filename=\"icon" + (photos.size() - i - 2) + ".png", requestFile);
                        }
                    }
                }
            }
            String study_text = study.getText().toString().trim();
            String health_text = health.getText().toString().trim();
            // Validation runs after the parts are already in map, so a press that stops at a check
            // still leaves its parts there.
            if (study_text.equals("")) {
                showToast("请选择学历！");
            } else {
                if (health_text.equals("")) {
                    showToast("请选择健康水平");
                } else {
                    if (province.equals("") || city.equals("") || area.equals("")) {
                        showToast("未选择可工作范围");
                    } else {
                        if (work_id.equals("")) {
                            showToast("请选择工种！");
                        } else {
                            if (address_text == null || address_text.equals("")) {
                                showToast("请选择投标人所在区域");
                            } else {
                                // Any dialog still showing is dismissed before it is shown again,
                                // and it cannot be cancelled, so the user waits for the callback.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                progressDialog.setMessage("请稍候");
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                PersonCheckService service = RetrofitUtils.getInstance().create(PersonCheckService.class);
                                if (call_submit != null && !call_submit.isCanceled()) {
                                    call_submit.cancel();
                                }
                                // bean.getId() is safe to call here because onClick chooses this
                                // path only when bean is non-null.
                                call_submit = service.work_check(RequestBody.create(null, ConstantsApp.token_location), RequestBody.create(null, myApplication.getLoginDataBean().user_token),
                                        RequestBody.create(null, study_text), RequestBody.create(null, work_id), RequestBody.create(null, health_text),
                                        RequestBody.create(null, "" + bean.getId()), RequestBody.create(null, address_text), RequestBody.create(null, province), RequestBody.create(null, city), RequestBody.create(null, area), map);
                                call_submit.enqueue(new Callback<BaseModleEntity>() {
                                    @Override
                                    public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                                        BaseModleEntity baseModleEntity = response.body();
                                        if (baseModleEntity != null) {
                                            // Every response with a body shows its message; code
                                            // "0" adds nothing further here, and the screen stays
                                            // open.
                                            showToast(baseModleEntity.getMessage());
                                            if (baseModleEntity.getCode().equals("1006")) {
                                                ELS.getInstance(WorkCheckActivity.this).clearUserInfo();
                                                JPushInterface.deleteAlias(WorkCheckActivity.this, 28);
                                                myApplication.resetUserBean();

                                                RongIM.getInstance().logout();
                                                Intent intent = new Intent(WorkCheckActivity.this.getApplicationContext(), LoginActivity.class);
                                                startActivity(intent);
                                                finish();
                                            } else if (baseModleEntity.getCode().equals("0")) {
                                            }
                                        }
                                        // The wait dialog is closed whatever the body holds, and
                                        // also on failure below.
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Create path: same flow as changeMessage, but photos are read directly as local files,
     * address is checked before work types, and an empty id is sent so the server creates a
     * record.
     */
    private void submit() {
        if (!CommonHelper.IsNetworkConnected(this)) {  //检测网络
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            if (photos != null && !photos.isEmpty()) {
                // As in changeMessage, the last entry of photos is skipped. Local paths are
                // sent as files without compression.
                for (int i = 0; i < photos.size() - 1; i++) {
                    // Paths here are treated as local files; nothing checks that the file exists
                    // before the part is built.
                    File file = new File(photos.get(i));
                    RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
                    // Numbering goes upward from icon0, for example photos of size 3 give icon0
                    // and icon1.
                    map.put("file[]\"; filename=\"icon" + i + ".png", requestFile);
                }
            }
            String study_text = study.getText().toString().trim();
            String health_text = health.getText().toString().trim();
            if (study_text.equals("")) {
                showToast("请选择您的学历");
            } else {
                if (health_text.equals("")) {
                    showToast("请您选择健康水平");
                } else {
                    if (province.equals("") || city.equals("") || area.equals("")) {
                        showToast("未选择可工作范围");
                    } else {
                        if (address_text == null || address_text.equals("")) {
                            showToast("请选择投标人所在区域");
                        } else {
                            if (work_id.equals("")) {
                                showToast("请选择您擅长的工种");
                            } else {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                progressDialog.setMessage("请稍候");
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                PersonCheckService service = RetrofitUtils.getInstance().create(PersonCheckService.class);
                                if (call_submit != null && !call_submit.isCanceled()) {
                                    call_submit.cancel();
                                }
                                // The sixth text part is empty, where changeMessage sends the
                                // record id.
                                call_submit = service.work_check(RequestBody.create(null, ConstantsApp.token_location), RequestBody.create(null, myApplication.getLoginDataBean().user_token),
                                        RequestBody.create(null, study_text), RequestBody.create(null, work_id), RequestBody.create(null, health_text),
                                        RequestBody.create(null, ""), RequestBody.create(null, address_text), RequestBody.create(null, province), RequestBody.create(null, city), RequestBody.create(null, area), map);
                                call_submit.enqueue(new Callback<BaseModleEntity>() {
                                    @Override
                                    public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                                        BaseModleEntity baseModleEntity = response.body();
                                        if (baseModleEntity != null) {
                                            showToast(baseModleEntity.getMessage());
                                            // On "0" the user is marked as checked, both in the
                                            // application's login bean and in ELS under
                                            // "work_checked", before the next step is chosen from
                                            // real_name and wechat_key.
                                            if (baseModleEntity.getCode().equals("0")) {
                                                //根据实名认证和微信绑定状态提示下一步
                                                LoginBean bean = myApplication.getLoginDataBean();
                                                bean.work_certificate = "1";
                                                myApplication.setLoginDataBean(bean);
                                                ELS.getInstance(WorkCheckActivity.this).saveStringData("work_checked", "1");
                                                // When real_name is anything but "0", an empty
                                                // wechat_key leads to the binding dialog; otherwise
                                                // the screen simply finishes.
                                                if (!myApplication.getLoginDataBean().real_name.equals("0")) {
                                                    if (myApplication.getLoginDataBean().wechat_key.equals("")) {
                                                        CustomDialog dialog = new CustomDialog(WorkCheckActivity.this);
                                                        dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(),"需绑定微信使用收付款、推送消息，是否前往微信绑定？"));
                                                        dialog.setYesStr("前往绑定");
                                                        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                                                            @Override
                                                            public void onPositiveClick() {
                                                                Intent intent = new Intent(WorkCheckActivity.this, NumberSafeActivity.class);
                                                                startActivity(intent);
                                                                // Both buttons finish this screen, the positive one
                                                                // after starting NumberSafeActivity.
                                                                dialog.dismiss();
                                                                finish();
                                                            }

                                                            @Override
                                                            public void onNegtiveClick() {
                                                                finish();
                                                            }
                                                        });
                                                        dialog.show();

                                                    } else {
                                                        finish();
                                                    }
                                                } else {
                                                    // With real_name "0", an empty wechat_key shows the
                                                    // same binding dialog, while a set wechat_key asks
                                                    // for real-name data instead.
                                                    if (myApplication.getLoginDataBean().wechat_key.equals("")) {
                                                        CustomDialog dialog = new CustomDialog(WorkCheckActivity.this);
                                                        dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(),"需绑定微信使用收付款、推送消息，是否前往微信绑定？"));
                                                        dialog.setYesStr("前往绑定");
                                                        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                                                            @Override
                                                            public void onPositiveClick() {
                                                                Intent intent = new Intent(WorkCheckActivity.this, NumberSafeActivity.class);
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

                                                    } else {
                                                        CustomDialog dialog = new CustomDialog(WorkCheckActivity.this);
                                                        dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(), "需实名认证，是否前往实名认证？"));
                                                        dialog.setYesStr("前往认证");
                                                        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                                                            @Override
                                                            public void onPositiveClick() {
                                                                Intent intent = new Intent(WorkCheckActivity.this, PersonalDataActivity.class);
                                                                intent.putExtra("flag", "0");
                                                                startActivity(intent);
                                                                // The positive button starts PersonalDataActivity
                                                                // with flag "0" and does not finish this screen, so
                                                                // it stays below; only the negative button finishes
                                                                // it.
                                                                dialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onNegtiveClick() {
                                                                finish();
                                                            }
                                                        });
                                                        dialog.show();
                                                    }

                                                }
                                            } else if (baseModleEntity.getCode().equals("1006")) {
                                                showToast(baseModleEntity.getMessage());
                                                ELS.getInstance(WorkCheckActivity.this).clearUserInfo();
                                                JPushInterface.deleteAlias(WorkCheckActivity.this, 28);
                                                myApplication.resetUserBean();
                                                RongIM.getInstance().logout();
                                                Intent intent = new Intent(WorkCheckActivity.this.getApplicationContext(), LoginActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                        // Closed after every response, including codes other than
                                        // "0" and "1006", which only show their message.
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                                        // Unlike changeMessage, a failed create also shows a
                                        // toast.
                                        showToast("提交失败！");
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });

                            }
                        }
                    }
                }
            }
        }
    }

    //获取Glide缓存图片
    public static File getCacheFile2(Context context, String url) {
        // Rebuilds the disk cache key for the URL from a GlideUrl and an empty signature, then
        // looks it up in the "image_manager_disk_cache" folder of the app cache directory; a file
        // is found only when DataCacheKey and SafeKeyGenerator produce the same key that Glide
        // used when it stored the image.
        GlideUrl glideUrl = new GlideUrl(url);
        DataCacheKey cacheKey = new DataCacheKey(glideUrl, EmptySignature.obtain());
        String safeKey = new SafeKeyGenerator().getSafeKey(cacheKey);
        try {
            // Opens the cache with app version 1, one value per entry and a maximum of 100000000
            // bytes; the file of value 0 is returned, and a miss or an IOException gives null.
            DiskLruCache diskLruCache = DiskLruCache.open(new File(context.getCacheDir(), "image_manager_disk_cache"), 1, 1, 100000000);
            DiskLruCache.Value value = diskLruCache.get(safeKey);
            if (value != null) {
                return value.getFile(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are used only when CommonHelper.isOPen returns true; otherwise they are ignored
        // and updates keep running.
        if (CommonHelper.isOPen(this)) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    //获取定位类型：gps定位 ，网络定位，离线定位
                    aMapLocation.getLocationType();
                    //保存地址
                    address_text = aMapLocation.getAddress();
                    select_map_home_return.setVisibility(View.VISIBLE);
                    select_map_home_return.setText(address_text);
                    latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // Updates stop after the first good fix, so later fixes cannot replace the
                    // address again.
                    mLocationClient.stopLocation();
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            } else {
                // A null fix shows a plain "null" toast and updates keep running.
                showToast("null");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initControl.
        mLocationClient.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops updates when the screen is no longer visible; this class has no matching restart,
        // so a fix not yet received is not requested again.
        mLocationClient.stopLocation();
    }

}
