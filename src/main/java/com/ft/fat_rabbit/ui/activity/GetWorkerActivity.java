/*
 * Lets an employer publish a new hiring post, or edit an existing one when started with an
 * "editBean" extra, and sends it as a multipart request. initView binds the views and starts up to
 * three background loads, each cancelling its previous call first: the available dates (getDate),
 * the list of work kinds (getWorkType) and, in edit mode, the stored post (getDetail). Work kinds,
 * dates, the map location and photos are picked in other screens and come back through
 * onActivityResult, which rewrites the shared fields work_id, time_temp, the address fields and
 * photos. Each date becomes a row built by add and getViewInstance, whose listeners keep time_temp
 * in step with the typed head count. send_getwork reads those fields, checks them in a fixed order
 * and submits.
 */
package com.ft.fat_rabbit.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.model.LatLng;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.NinePicturesAdapter;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.WebService.WorkCraftService;
import com.ft.fat_rabbit.modle.entity.JsonEntity.AreaJsonBean;
import com.ft.fat_rabbit.modle.entity.PublishGetWorkerBean;
import com.ft.fat_rabbit.modle.entity.TimeSelectBean;
import com.ft.fat_rabbit.modle.entity.WorkCraftListBean;
import com.ft.fat_rabbit.modle.entity.WorkReturnBean;
import com.ft.fat_rabbit.modle.entity.WorkerDetailBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.GlideImageEngine;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.view.ImagePagerActivity;
import com.ft.fat_rabbit.view.NoScrollGridView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;

import io.rong.imkit.RongIM;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetWorkerActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE = 100;
    LinearLayout select_work_layout;
    LinearLayout map_home_layout;
    TextView title;
    TextView select_map_return;
    EditText work_content;
    LinearLayout work_type_list;
    Button time_start;
    Button time_over;
    Button button;
    ImageView imageView;
    LinearLayout select_time_layout;
    /**
     * Pending work-kind request; getWorkType cancels it before issuing a new one.
     */
    private Call<BaseModleEntity<WorkCraftListBean>> call;
    /**
     * Work-kind list from the last successful getWorkType. It stays null until a response arrives,
     * and while it is null a tap on the work-kind row only warns and retries the load.
     */
    private BaseModleEntity<WorkCraftListBean> list;
    MyApplication myApplication;
    private LayoutInflater inflater;
    private LinearLayout select_time_ll;
    /**
     * Holders and root views of date rows, appended in creation order by getViewInstance.
     */
    private List<ViewHolder> viewHolderList;
    private List<View> viewList;
    /**
     * Dates offered by the server, filled by getDate and handed to SelectTimeActivity.
     */
    private ArrayList<String> date_list=new ArrayList<>();
    private ArrayList<String> selected_list=new ArrayList<>();
    /**
     * Date to head count map returned by SelectTimeActivity, used to prefill each rebuilt row.
     */
    Map<String, String> map_all = new HashMap<>();
    private String cname="";
    private String cid="";
    /**
     * Comma-joined ids of the chosen work kinds, e.g. kinds 3 and 7 give "3,7"; an empty value
     * blocks sending.
     */
    private String work_id="";
    private String province="";
    private String city="";
    private String area="";
    /**
     * Comma-joined head counts sent with the post, rebuilt from time_temp in send_getwork.
     */
    private String worker_num="";
    /**
     * Comma-joined dates that line up position by position with worker_num.
     */
    private String time_text="";
    private String address_text="";
    private String pay_text="";
    private String work_content_text="";
    private String craft="";
    private String guzhu_name;
    /**
     * Photo parts for the multipart request, keyed by index. The map is a field, so a later send
     * replaces the entries at the same index.
     */
    Map<String,RequestBody> map=new HashMap<>();
    LocalMedia localMedia = new LocalMedia();
    /**
     * Shift start and end as HH:mm, defaulting to 09:00 and 18:00 and overwritten by the time
     * dialog or the loaded post.
     */
    String time_start_text = "09:00";
    String time_end_text = "18:00";
    private TimePicker timePicker;
    /**
     * Last minute reported by the time picker, read by the dialog's confirm button together with
     * hour.
     */
    private int minute;
    private ProgressDialog progressDialog;
    private Call<BaseModleEntity> call_send;
    private List<AreaJsonBean> list_date;
    private AlertDialog editDialog;
    private int hour=9;
    private WorkerDetailBean bean;
    /**
     * Post passed in for editing; when it is non-null the screen runs in edit mode.
     */
    PublishGetWorkerBean.DataBean item;
    /**
     * One entry per date row, indexed by the row id. The row's listeners write the head count and
     * checked state here, and send_getwork reads them.
     */
    ArrayList<TimeSelectBean> time_temp = new ArrayList<>() ;
    private String guzhu_phone;
    EditText pay_guzhu_set;
    /**
     * True when the chosen kinds include the other kind, which then requires a written description
     * before sending.
     */
    private boolean other=false;
    private LinearLayout other_work_kind_layout;
    private EditText other_work_kind_edit;
    View addView;
    TextView guzhuz_name;
    private PictureParameterStyle mPictureParameterStyle;
    private NoScrollGridView recycler_view;
    private ArrayList<String> photo_from;
    Call<BaseModleEntity<WorkerDetailBean>> call_detail;
    private Call<BaseModleEntity<ArrayList<String>>> call_date;
    private NinePicturesAdapter ninePicturesAdapter;
    /**
     * After any add this is the same list object as the adapter's data; it is null until the first
     * photo is picked or a post loads.
     */
    private List<String> photos;
    /**
     * Id of the loaded post. Only getDetail sets it, and an edit cannot be sent until it is set.
     */
    private String edit_id;
    TextView link_man;
    TextView link_man_phone;
    /**
     * Work-site coordinates. Both places that fill address_text, the map result and getDetail,
     * also assign this.
     */
    private LatLng latLng;

    /**
     * Inflates the layout, then initVariable binds the views and, in edit mode, starts the detail
     * load before initControl starts the date and work-kind loads.
     */
    @Override
    protected void initView(Bundle b) {
        setContentView(R.layout.activity_get_worker);
        initVariable();
        initControl();
    }

    /**
     * Reads the edit extra, binds views and listeners, sets up the photo grid and fills the
     * contact fields from the logged-in user.
     */
    private void initVariable() {
        myApplication=getMyApplication();
        Intent intent = getIntent();
        if(intent!=null){
            // getSerializableExtra returns null when the extra is absent, which leaves item null
            // and the screen in new-post mode.
            item = (PublishGetWorkerBean.DataBean) intent.getSerializableExtra("editBean");
        }

        select_work_layout=findViewById(R.id.select_work_layout);
        select_time_layout=findViewById(R.id.select_time_layout);
        map_home_layout=findViewById(R.id.map_home_layout);
        guzhuz_name=findViewById(R.id.guzhuz_name);
        // Account type "0" relabels the name field, and the contact name below then uses principal
        // instead of nickname.
        if(myApplication.getLoginDataBean().user_type.equals("0")){
            guzhuz_name.setText("操作人姓名");
        }
        title=findViewById(R.id.title);
        progressDialog = new ProgressDialog(this);
        select_work_layout.setOnClickListener(this);
        select_time_layout.setOnClickListener(this);
        map_home_layout.setOnClickListener(this);
        inflater = LayoutInflater.from(getApplicationContext());
        select_time_ll=findViewById(R.id.select_time_ll);
        viewHolderList=new ArrayList<>();
        viewList=new ArrayList<>();
        select_map_return=findViewById(R.id.select_map_home_return);
        pay_guzhu_set=findViewById(R.id.pay_guzhu_set);
        other_work_kind_layout=findViewById(R.id.other_work_kind_layout);
        other_work_kind_edit=findViewById(R.id.other_work_kind_edit);
        // Single typed spaces are dropped from the other-kind description.
        GetWorkerActivity.setEditTextInhibitInputSpace(other_work_kind_edit);
        recycler_view=findViewById(R.id.recycler_view);
        // Must run before choosePhoto can be reached, because the picker reads
        // mPictureParameterStyle.
        getWhiteStyle();
        ninePicturesAdapter = new NinePicturesAdapter(this, new NinePicturesAdapter.OnClickAddListener() {
            @Override
            public void onClickAdd(int currentPostion) {
                // photos is null until a photo is added or a post loads, so the first pick is
                // always allowed.
                if(photos==null){
                    choosePhoto();
                }else {
                    // Picking stays open while photos holds at most three entries. With four,
                    // the toast is shown instead.
                    if (photos.size() <= 3) {
                        choosePhoto();
                    } else {
                        showToast("最多只能选择三张哦");
                    }
                }
            }
        }, new NinePicturesAdapter.OnItemClickAddListener() {
            @Override
            public void onItemClick(int i) {
                // Copies the entries of photos before its last one into an array sized by the
                // adapter's photo count, then opens the pager at the tapped index.
                String[] strings = new String[ninePicturesAdapter.getPhotoCount()];
                for (int j = 0; j < photos.size() - 1; j++) {
                    strings[j] = (photos.get(j));
                }
                imageBrower(i,strings);
            }
        });
        recycler_view.setAdapter(ninePicturesAdapter);
        link_man=findViewById(R.id.link_man);
        link_man_phone=findViewById(R.id.link_man_phone);
        work_type_list=findViewById(R.id.work_type_list);
        work_content=findViewById(R.id.work_content);
        time_start=findViewById(R.id.time_start);
        time_over=findViewById(R.id.time_end);
        button=findViewById(R.id.button);
        time_start.setOnClickListener(this);
        time_over.setOnClickListener(this);
        button.setOnClickListener(this);
        imageView=findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        if(myApplication.getLoginDataBean().user_type.equals("0")){
            link_man.setText(myApplication.getLoginDataBean().principal);
        }else {
            link_man.setText(myApplication.getLoginDataBean().nickname);
        }
        link_man_phone.setText(myApplication.getLoginDataBean().mobile);
        // city.json is parsed off the main thread, and list_date is written from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                list_date = CommonHelper.analysisJson(getApplicationContext(), "city.json");
            }
        }).start();
        // Edit mode retitles the screen and the button, then loads the stored post to fill the
        // form.
        if(item!=null){
            title.setText("编辑招工");
            button.setText("修改");
            getDetail();
        }
    }

    /**
     * Installs one filter that drops the input when the inserted text is exactly one space;
     * multi-character input such as a paste keeps its spaces. setFilters replaces any filters set
     * earlier, including ones from the layout.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        //过滤空格
        InputFilter filter_space = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning an empty string rejects the insertion; returning null accepts the
                // source as typed.
                if (source.equals(" ")) return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter_space});
    }

    /**
     * Opens the full-screen pager with the given paths, starting at position.
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        this.startActivity(intent);

    }
    /**
     * Opens the gallery with the camera enabled, one image per pick and compressed jpg output,
     * styled by mPictureParameterStyle. The result comes back to onActivityResult under
     * CHOOSE_REQUEST.
     */
    private void choosePhoto() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .setPictureStyle(mPictureParameterStyle)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .isZoomAnim(true)   // 图片列表点击 缩放效果
                .imageFormat(".jpg")
                .compress(true)
                .isWeChatStyle(false)
                .synOrAsy(true)
                .loadImageEngine(GlideImageEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
    /**
     * 白色主题
     */
    private void getWhiteStyle() {
        // Builds the white style that choosePhoto passes to the picker: colours, arrows, check
        // marks and preview-screen settings.
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = true;
        // 是否开启右下角已完成(0/9)字体颜色按钮样式
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = false;

        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF");
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF");
        // 相册列表标题栏右侧上拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.ic_orange_arrow_up;
        // 相册列表标题栏右侧下拉箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.ic_orange_arrow_down;
        // 相册文件夹列表选中图标样式
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.ic_back_arrow;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.black);
        // 相册右侧按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.black);
        // 相册列表勾选图片样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        // 相册列表底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_fa);
        // 已选数量圆点背景样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 相册列表底下预览文字色值(预览按钮可点击时的色值)
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        // 相册列表底下不可预览文字色值(预览按钮不可点击时的色值)
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_9b);
        // 相册列表已完成色值(已完成 可点击色值)
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        // 相册列表未完成色值(请选择 不可点击色值)
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_9b);
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_white);
        // 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_black_delete;
        // 外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;

    }
    /**
     * Loads the post being edited and fills the form with its work kinds, other-kind text, date
     * rows with head counts, photos, shift times, location, pay and remarks. It returns with a
     * toast when offline. Any earlier detail call is cancelled first; Retrofit reports a cancelled
     * call through onFailure, which shows a toast.
     */
    private void getDetail() {
        if(!CommonHelper.IsNetworkConnected(GetWorkerActivity.this)){
            Toast.makeText(GetWorkerActivity.this,"请检查网络",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        RecruitService service = RetrofitUtils.getInstance().create(RecruitService.class);
        if(call_detail!=null){
            if(!call_detail.isCanceled()){
                call_detail.cancel();
            }
        }
        // Arguments are the client token, the user token, a fixed "1" and the post id as text.
        call_detail=service.getWorkerDetail(ConstantsApp.token_location,myApplication.getLoginDataBean().user_token,"1",item.getId()+"");
        call_detail.enqueue(new Callback<BaseModleEntity<WorkerDetailBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<WorkerDetailBean>> call, Response<BaseModleEntity<WorkerDetailBean>> response) {
                BaseModleEntity<WorkerDetailBean> body = response.body();
                // A response without data is ignored, so the logout branch below also needs
                // non-null data.
                if(body!=null&&body.getData()!=null){
                    // Code 1006 ends the session: it clears the saved user info, deletes the push
                    // alias, resets the app's user, logs out of chat and opens LoginActivity.
                    if(body.getCode().equals("1006")){
                        showToast(body.getMessage());
                        ELS.getInstance(GetWorkerActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(GetWorkerActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        WorkerDetailBean data = body.getData();
                        bean=data;
                        String work_name="";
                        // Joins kind names and ids with commas, e.g. kinds (3,A) and (7,B) give
                        // work_id "3,7", and adds one tag per kind at index i.
                        for (int i = 0; i < data.getCid().size(); i++) {
                            if(data.getCid().get(i).getName().equals("其它工种")){
                                other=true;
                            }
                            if (i == 0) {
                                work_name = data.getCid().get(0).getName();
                                work_id = data.getCid().get(0).getId() + "";
                            } else {
                                work_name = work_name + "," + data.getCid().get(i).getName();
                                work_id = work_id + "," + data.getCid().get(i).getId();
                            }
                            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.work_type_layout, work_type_list, false);
                            TextView work_type = inflate.findViewById(R.id.textView1);
                            work_type.setText(data.getCid().get(i).getName());
                            work_type.setBackgroundResource(R.drawable.coner_background_headbg);
                            work_type_list.addView(work_type, i);

                        }
                        // other stays true if any kind matched, and the description field then
                        // shows the stored text.
                        if(other){
                            other_work_kind_layout.setVisibility(View.VISIBLE);
                            other_work_kind_edit.setText(data.getCraft());
                        }
                        // Walks hiring_time backwards. For three entries, i=3 makes time_temp[0]
                        // and row id 0 from entry 2, flagged last, and i=1 makes id 2 from entry
                        // 0. add puts each row on top, so the rows read entries 0, 1, 2 from the
                        // top down, and each time_temp index equals its row id. send_getwork
                        // rebuilds the reversed arange_time and worker_num from time_temp.
                        String arange_time="";
                        int limited=body.getData().getHiring_time().size();
                        for(int i=limited;i>0;i--){
                            if(arange_time.equals("")){
                                arange_time=body.getData().getHiring_time().get(i-1).getHire_date();
                            }else {
                                arange_time=arange_time+","+body.getData().getHiring_time().get(i-1).getHire_date();
                            }
                            if(worker_num.equals("")){
                                worker_num=body.getData().getHiring_time().get(i-1).getRecruit_num()+"";
                            }else {
                                worker_num=worker_num+","+body.getData().getHiring_time().get(i-1).getRecruit_num()+"";
                            }
                            TimeSelectBean timeSelectBean = new TimeSelectBean();
                            timeSelectBean.worker_num=""+body.getData().getHiring_time().get(i-1).getRecruit_num();
                            if(i==body.getData().getHiring_time().size()){
                                timeSelectBean.is_last=true;
                            }
                            timeSelectBean.time=body.getData().getHiring_time().get(i-1).getHire_date();
                            // is_check is preset here, but add's setText of the count fires the
                            // row watcher, which sets is_check again from whether the count is
                            // empty.
                            timeSelectBean.is_check=true;
                            time_temp.add(timeSelectBean);
                            add(body.getData().getHiring_time().size()-i,timeSelectBean);
                        }
                        photo_from=new ArrayList<>();
                        for(int n=0;n< data.getHire_path().size();n++){
                            // Hire paths are appended to the host prefix to make loadable URLs.
                            // photos then mirrors the adapter's data.
                            photo_from.add("https://app.jobsite.example"+data.getHire_path().get(n).getPath());
                        }
                        if(photo_from!=null) {
                            ninePicturesAdapter.addAll(photo_from);
                            photos = ninePicturesAdapter.getData();
                        }
                        // Setting edit_id is what lets send_getwork proceed in edit mode; city is
                        // taken from the town field.
                        edit_id=data.getId()+"";
                        time_text=arange_time;
                        province=data.getProvince();
                        city=data.getTown();
                        time_start_text=data.getUp_class();
                        time_end_text=data.getDown_class();
                        area=data.getDistrict();
                        time_start.setText(data.getUp_class());
                        latLng = new LatLng(data.getLatitude(),data.getLongitude());
                        address_text=data.getResidential();
                        work_content.setText(data.getRemark());
                        pay_guzhu_set.setText(data.getPay());
                        time_over.setText(data.getDown_class());
                        select_map_return.setText(data.getResidential());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<WorkerDetailBean>> call, Throwable t) {
                showToast("failed");
            }
        });
    }

    /**
     * 控件的业务操作
     */
    private void initControl() {
        // Starts the date and work-kind loads; both return early with a toast when offline.
        getDate();
        getWorkType();
    }

    /**
     * Dispatches taps. The pickers started here answer through onActivityResult with request codes
     * 10 (work kinds), 200 (dates) and 300 (map).
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.select_work_layout:
                // Without a loaded kind list, the tap only warns and retries the load.
                if (list == null) {
                    showToast("网络出现问题，请重试！");
                    getWorkType();
                    break;
                }
                intent = new Intent(GetWorkerActivity.this, WorkKindActivity.class);
                if (list != null) {
                    intent.putExtra("data", list.getData());
                } else {
                    if (myApplication.getWork_list() != null) {
                        intent.putExtra("data", myApplication.getWork_list());
                    }
                }
                intent.putExtra("type", "work");
                intent.putExtra("if_get_worker", "1");
                startActivityForResult(intent, 10);
                break;
            case R.id.select_time_layout:
                intent = new Intent(GetWorkerActivity.this, SelectTimeActivity.class);
                // The date picker receives the server date list from getDate along with flag "1".
                intent.putStringArrayListExtra("date_list",date_list);
                intent.putExtra("flag","1");
                startActivityForResult(intent,200);
                break;
                case R.id.button:
                    send_getwork();
                break;
            case R.id.imageView:
                finish();
                break;
            case R.id.time_start:
                // 0 edits the start time and 1 the end time.
                select_time(0);
                break;
                case R.id.time_end:
                    select_time(1);
                break;
            case R.id.map_home_layout:
                intent = new Intent(GetWorkerActivity.this, MapActivity.class);
                intent.putExtra("head_txt","实际地址");
                startActivityForResult(intent, 300);
                break;
        }
    }

    /**
     * Checks the input in a fixed order and stops at the first problem with a toast: network, work
     * kind, loaded post in edit mode, other-kind description, head counts, dates, pay, location,
     * contact name and phone, and job description. It then attaches the photos, shows a progress
     * dialog and sends either the edit or the create request.
     */
    private void send_getwork() {
        if(!CommonHelper.IsNetworkConnected(GetWorkerActivity.this)){
            Toast.makeText(GetWorkerActivity.this,"请检查网络",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if(work_id.equals("")){
            showToast("请选择你招聘的工种！");
            return;
        }
        // In edit mode nothing is sent until getDetail has loaded the post and its edit_id.
        if(item!=null&&edit_id==null){
            return;
        }
        String craft_text="";
        if(other){
            craft_text = other_work_kind_edit.getText().toString();
            if(craft_text.equals("")){
                showToast("请填写其它工种说明");
                return;
            }
        }
        // Keeps only rows with a non-empty count. Rows A, B and C with counts "2", "" and "1" give
        // worker_num "2,1" and time_text "A,C", so each date lines up with its count.
        String worker_num_temp="";
        String date_temp ="";
        if(time_temp!=null){
            for(int i=0;i<time_temp.size();i++){
                if(!time_temp.get(i).worker_num.equals("")){
                    if(worker_num_temp.equals("")){
                        worker_num_temp=time_temp.get(i).worker_num;
                        date_temp=time_temp.get(i).time;
                    }else {
                        worker_num_temp=worker_num_temp+","+time_temp.get(i).worker_num;
                        date_temp=date_temp+","+time_temp.get(i).time;
                    }
                }
            }
        }
        if(worker_num_temp.equals("")){
            showToast("请填写招聘人数");
            return;
        }else {
            worker_num = worker_num_temp;
        }
        time_text=date_temp;
        if(time_text.equals("")){
            showToast("请选择工作日期");
            return;
        }
        if(pay_guzhu_set.getText().toString().trim().equals("")){
            showToast("请填写薪资待遇");
            return;
        }
        // Passing this check means a map result or the loaded post has set the address; both of
        // those also assign latLng, which is read below.
        if(address_text.equals("")){
            showToast("请选择工作地点定位");
            return;
        }
        if(link_man.getText().toString().equals("")){
            showToast("雇主姓名尚未填写");
            return;
        }
        if(link_man_phone.getText().toString().equals("")){
            showToast("雇主电话尚未填写");
            return;
        }
        // The contact name and phone come from the views that initVariable filled from the
        // logged-in user.
        guzhu_name=link_man.getText().toString();
        guzhu_phone=link_man_phone.getText().toString();
        if(work_content.getText().toString().trim().equals("")){
            showToast("请详细描述工作说明");
            return;
        }
        // Skips the last element of photos. Paths that start with http come from a loaded post and
        // go through WorkCheckActivity.getCacheFile2, and a null file is skipped. Each part is
        // typed image/png and keyed with a filename after the part name; the index keeps the keys
        // distinct.
        if(photos!=null&&!photos.isEmpty()) {
            for (int i = 0; i < photos.size() - 1; i++) {
                File file = photos.get(i).startsWith("http") ? WorkCheckActivity.getCacheFile2(this, photos.get(i)) : new File(photos.get(i));
                if (file == null) {
                    continue;
                }
                RequestBody Body = RequestBody.create(MediaType.parse("image/png"), file);
                map.put("file[]\"; filename=\"icon"+i+".png", Body);
            }
        }
        pay_text=pay_guzhu_set.getText().toString().trim();
        work_content_text=work_content.getText().toString().trim();
        // The dialog cannot be cancelled, so the screen stays blocked until one of the callbacks
        // dismisses it.
        progressDialog.setMessage("请稍候");
        progressDialog.setCancelable(false);
        progressDialog.show();
        RecruitService service = RetrofitUtils.getInstance().create(RecruitService.class);
        if (call_send != null) {
            if (!call_send.isCanceled()) {
                call_send.cancel();
            }
        }
        // Edit mode sends edit_id and a trailing "1" on top of the create fields. All text fields
        // go as bodies with no media type, with longitude before latitude.
        if(item!=null){
            call_send  = service.edit_getWorker(RequestBody.create(null,
                    ConstantsApp.token_location),
                    RequestBody.create(null,myApplication.getLoginDataBean().user_token),
                    RequestBody.create(null,edit_id),
                    RequestBody.create(null,work_id),
                    RequestBody.create(null,time_text),
                    RequestBody.create(null,pay_text),
                    RequestBody.create(null,time_start_text),
                    RequestBody.create(null,time_end_text),
                    RequestBody.create(null,province),
                    RequestBody.create(null,city),
                    RequestBody.create(null,area),
                    RequestBody.create(null,address_text),
                    RequestBody.create(null,String.valueOf(latLng.longitude)),
                    RequestBody.create(null,String.valueOf(latLng.latitude)),
                    RequestBody.create(null,work_content_text),
                    RequestBody.create(null,worker_num),
                    RequestBody.create(null,guzhu_name),
                    RequestBody.create(null,guzhu_phone),
                    RequestBody.create(null,craft_text),
                    RequestBody.create(null,"1"),
                    map
            );
        }else {
            call_send = service.getWorker(RequestBody.create(null, ConstantsApp.token_location),
                    RequestBody.create(null,myApplication.getLoginDataBean().user_token),
                    RequestBody.create(null,work_id),
                    RequestBody.create(null,time_text),
                    RequestBody.create(null,pay_text),
                    RequestBody.create(null,time_start_text),
                    RequestBody.create(null,time_end_text),
                    RequestBody.create(null,province),
                    RequestBody.create(null,city),
                    RequestBody.create(null,area),
                    RequestBody.create(null,address_text),
                    RequestBody.create(null,String.valueOf(latLng.longitude)),
                    RequestBody.create(null,String.valueOf(latLng.latitude)),
                    RequestBody.create(null,work_content_text),
                    RequestBody.create(null,worker_num),
                    RequestBody.create(null,guzhu_name),
                    RequestBody.create(null,guzhu_phone),
                    RequestBody.create(null,craft_text),
                    map
            );
        }
        // Success code "0" returns result code 100 to the caller and closes the screen, and 1006
        // logs out as in getDetail. Any other code only shows the server message and leaves the
        // form for another try. Both callbacks dismiss the dialog.
        call_send.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                BaseModleEntity body = response.body();
                if(body!=null){
                    showToast(body.getMessage());
                    if(body.getCode().equals("1006")) {
                        ELS.getInstance(GetWorkerActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(GetWorkerActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else if(body.getCode().equals("0")){
                        Intent intent = new Intent();
                        setResult(100, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                showToast("请检查网络");
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Applies the result of each picker. Each branch ignores a result that has no data intent,
     * which leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> photolist = new ArrayList<>();
        if (requestCode == 300) {
            if(data!=null){
                // The map result replaces the address parts and latLng together and shows the
                // address label.
                address_text = data.getStringExtra("address");
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                area = data.getStringExtra("area");
                select_map_return.setVisibility(View.VISIBLE);
                select_map_return.setText(address_text);
                latLng=data.getParcelableExtra("address_w_l");
            }
        } else if (requestCode == 10) {
            if(data!=null){
                // The kind result rebuilds from scratch: other, the tag row, cname and work_id.
                // For example, picks (3,A) and (7,B) give work_id "3,7" and cname "A,B".
                other=false;
                ArrayList<WorkReturnBean> returnBean = (ArrayList<WorkReturnBean>)data.getSerializableExtra("returnBean");
                work_type_list.removeAllViews();
                cname="";
                work_id="";
                if(returnBean!=null){
                    for(int x=0;x<returnBean.size();x++){
                        if(returnBean.get(x).name.equals("其它工种")){
                            other_work_kind_layout.setVisibility(View.VISIBLE);
                            other=true;
                        }
                        if(x==0){
                            work_id=returnBean.get(0).id+"";
                            cname=returnBean.get(0).name;
                        }else {
                            work_id = work_id+","+returnBean.get(x).id;
                            cname=cname+","+returnBean.get(x).name;
                        }
                        View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.work_type_layout, work_type_list, false);
                        TextView work_type = inflate.findViewById(R.id.textView1);
                        work_type.setText(returnBean.get(x).name);
                        work_type.setBackgroundResource(R.drawable.coner_background_headbg);
                        work_type_list.addView(work_type,x);
                    }
                    // Hides the description field when it was showing but none of the returned
                    // kinds is the other kind.
                    if(other_work_kind_layout.getVisibility()==View.VISIBLE){
                        if(!other){
                            other_work_kind_layout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }else if (requestCode == 200) {
            if(data!=null){
                // The date result clears the rows, time_temp and map_all, then rebuilds them from
                // the returned list.
                selected_list.clear();
                time_temp.clear();
                map_all.clear();
                select_time_ll.removeAllViews();
                selected_list = data.getStringArrayListExtra("select_time_list");
                map_all = (Map<String, String>) data.getSerializableExtra("all");
                // k runs from size down to 1 and takes selected_list[size-k], so time_temp and the
                // row ids follow the list order, with the first date as id 0 flagged last. add
                // puts rows on top, so the first date ends up at the bottom. map_all.get returns
                // null for a date it lacks, and that row then shows an empty count.
                for (int k = selected_list.size(); k >0; k--) {
                    TimeSelectBean timeSelectBean = new TimeSelectBean();
                    if(k==selected_list.size()){
                        timeSelectBean.is_last=true;
                    }
                    timeSelectBean.is_check=true;
                    timeSelectBean.time=selected_list.get(selected_list.size()-k);
                    timeSelectBean.worker_num = map_all.get(selected_list.get(selected_list.size() - k));
                    time_temp.add(timeSelectBean);
                    add(selected_list.size()-k,timeSelectBean);
                }
            }
        }else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // Takes one image per pick: the compressed path if the picker compressed it,
                // otherwise the original path. The path is appended to the grid, and photos then
                // points at the adapter's data.
                if(data!=null) {
                if(PictureSelector.obtainMultipleResult(data).get(0)!=null){
                    localMedia = PictureSelector.obtainMultipleResult(data).get(0);
                    if (localMedia.isCompressed()) {
                        String path = localMedia.getCompressPath();
                        photolist.add(path);
                    } else {
                        String path = localMedia.getPath();
                        photolist.add(path);
                    }

                }
                if(ninePicturesAdapter!=null) {
                    ninePicturesAdapter.addAll(photolist);
                    photos=ninePicturesAdapter.getData();
                }
            }
        }
    }

    /**
     * Inflates a date row, uses id as its view id and inserts it at index 0, so each new row
     * appears above the earlier ones. id must equal the bean's index in time_temp, because the
     * row's listeners look the bean up there.
     */
    private void add(int id, TimeSelectBean bean) {
        addView = inflater.inflate(R.layout.time_select_get_worker,  null);
        addView.setId(id);
        select_time_ll.addView(addView, 0);
        getViewInstance(addView,bean,id);
    }
    /**
     * Views of one date row; id copies the row's view id.
     */
    public class ViewHolder {
        private int id = -1;
        private TextView time;
        private TextView worker_num;
        private EditText get_worker_num;
        private ImageView checked;
        private View line;
    }
    /**
     * Binds a row to time_temp[i]. It hides the divider on the row flagged last, shows the checked
     * mark, and wires the count field and both tap targets.
     */
    private void getViewInstance(View view, TimeSelectBean bean,int i) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.id = view.getId();
        viewHolder.get_worker_num=view.findViewById(R.id.get_worker_num);
        viewHolder.time=view.findViewById(R.id.guyong_time);
        if(bean.is_last){
            viewHolder.line = view.findViewById(R.id.line);
            viewHolder.line.setVisibility(View.GONE);
        }
        viewHolder.checked = view.findViewById(R.id.checked);
        if(bean.is_check){
            viewHolder.checked.setBackgroundResource(R.drawable.date_checked);
        }
        // Every change to the count is written to time_temp[i]. Empty text unchecks the row and
        // any other text checks it.
        viewHolder.get_worker_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                time_temp.get(i).worker_num=s.toString();
                if(s.toString().equals("")){
                    time_temp.get(i).is_check=false;
                    viewHolder.checked.setBackgroundResource(R.drawable.date_unchecked);
                }else {
                    time_temp.get(i).is_check=true;
                    viewHolder.checked.setBackgroundResource(R.drawable.date_checked);
                }
            }
        });
        // Tapping an unchecked row sets the count to "1", and tapping a checked row clears it.
        // Both go through setText, so the watcher updates time_temp.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!time_temp.get(i).is_check){
                    viewHolder.checked.setBackgroundResource(R.drawable.date_checked);
                    viewHolder.get_worker_num.setText("1");
                    time_temp.get(i).worker_num="1";

                }else {
                    viewHolder.checked.setBackgroundResource(R.drawable.date_unchecked);
                    viewHolder.get_worker_num.setText("");
                }
            }
        });
        // Tapping the mark toggles the row the same way a tap on the row does.
        viewHolder.checked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(time_temp.get(i).is_check){
                    viewHolder.checked.setBackgroundResource(R.drawable.date_unchecked);
                    viewHolder.get_worker_num.setText("");
                }else {
                    viewHolder.checked.setBackgroundResource(R.drawable.date_checked);
                    viewHolder.get_worker_num.setText("1");
                    time_temp.get(i).worker_num = "1";
                }
            }
        });
        viewHolder.time.setText(bean.time);
        // Setting the first count fires the watcher added above, so time_temp[i] takes the field's
        // text and the matching checked state, whatever the bean held before.
        viewHolder.get_worker_num.setText(bean.worker_num);
        viewHolderList.add(viewHolder);
        viewList.add(view);
    }
    /**
     * Shows a 24-hour picker titled for the start time (0) or the end time (1); a call while it is
     * showing just closes it. The picker always opens at 09:00 or 18:00, not at the current value.
     */
    private void select_time(int startorover) {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        } else {
            LinearLayout pickerView= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.date_time_picker_23,null);
            timePicker= pickerView.findViewById(R.id.timePicker);
            applyStyLing(timePicker,startorover);
            minute=0;
            if(startorover==1){
                hour=18;
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(0);
            }else {
                hour=9;
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(0);
            }
            timePicker.setIs24HourView(true);
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minutes) {
                    hour=hourOfDay;
                    minute=minutes;
                }
            });

            // Both buttons get null listeners here and are overridden after show(), because
            // AlertDialog creates its buttons only when shown. The custom handlers therefore
            // dismiss the dialog themselves.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if(startorover==0){
                builder.setTitle("上班时间");
            }else {
                builder.setTitle("下班时间");
            }
            builder.setView(pickerView);
            builder.setNegativeButton("取消",null);
            builder.setPositiveButton("确定",null);
            builder.setCancelable(false);
            editDialog = builder.create();
            editDialog.show();
            editDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                }
            });
            editDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Formats hour and minute as HH:mm, e.g. 8 and 5 give "08:05", and stores the
                    // text in the start or end field.
                    Log.e("made", hour + ":" + minute);
                    if(startorover==0){
                        time_start_text=doubleLength(hour)+":"+doubleLength(minute);
                        time_start.setText(time_start_text);
                    }else {
                        time_end_text=doubleLength(hour)+":"+doubleLength(minute);
                        time_over.setText(time_end_text);
                    }
                    editDialog.dismiss();
                }
            });
        }
    }

    /**
     * Pads a single digit with a leading zero: 7 gives "07" and 15 stays "15".
     */
    private String doubleLength(int hour) {
        String Hour=String.valueOf(hour);
        if(Hour.length()==1){
            Hour="0"+Hour;
        }
        return Hour;
    }

    /**
     * Finds the hour, minute and am/pm NumberPickers inside the TimePicker by the platform's id
     * names and recolours their dividers.
     */
    private void applyStyLing(TimePicker timePicker,int startorover) {
       Resources systemResources = Resources.getSystem();
       // getIdentifier returns 0 for a name the platform lacks, and the lookups below then find no
       // picker.
       int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");

       int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");

       int ampmNumberPickerId = systemResources.getIdentifier("amPm", "id", "android");

       NumberPicker hourNumberPicker=timePicker.findViewById(hourNumberPickerId);
       NumberPicker minuteNumberPicker=timePicker.findViewById(minuteNumberPickerId);
       NumberPicker ampmNumberPicker=timePicker.findViewById(ampmNumberPickerId);
       setNumberPickerDividerColour(hourNumberPicker);
       setNumberPickerDividerColour(minuteNumberPicker);
       setNumberPickerDividerColour(ampmNumberPicker);
    }
    /**
     * Replaces the picker's mSelectionDivider drawable by reflection with a colour drawable, then
     * redraws. Field errors are logged, and anything else, such as a null picker, is swallowed by
     * the outer catch. A picker with no children is left unchanged.
     */
    private void setNumberPickerDividerColour(NumberPicker number_picker) {

        try {
            int count=number_picker.getChildCount();
            for(int i=0;i<count;i++){
                try {
                    Field selection_divider_field = number_picker.getClass().getDeclaredField("mSelectionDivider");
                    selection_divider_field.setAccessible(true);
                    selection_divider_field.set(number_picker, new ColorDrawable(getResources().getColor(R.color.colorSecondaryText)));
                    number_picker.invalidate();
                } catch (NoSuchFieldException e) {
                    Log.w("setNumberPickerTxtClr", e);
                } catch (IllegalAccessException e) {
                    Log.w("setNumberPickerTxtClr", e);
                } catch (IllegalArgumentException e) {
                    Log.w("setNumberPickerTxtClr", e);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Loads the dates the user may hire for. In create mode it also adds rows for up to the first
     * three dates; in edit mode the rows come from getDetail instead. Failures are silent.
     */
    private void getDate() {
        if(!CommonHelper.IsNetworkConnected(GetWorkerActivity.this)){
            Toast.makeText(GetWorkerActivity.this,"请检查网络",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        RecruitService service = RetrofitUtils.getInstance().create(RecruitService.class);
        if(call_date!=null){
            if(!call_date.isCanceled()){
                call_date.cancel();
            }
        }
        // Arguments are the client token, the user token and the user role.
        call_date=service.get_date(ConstantsApp.token_location,
                myApplication.getLoginDataBean().user_token,
                myApplication.getLoginDataBean().user_role
                );
        call_date.enqueue(new Callback<BaseModleEntity<ArrayList<String>>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<ArrayList<String>>> call, Response<BaseModleEntity<ArrayList<String>>> response) {
                    BaseModleEntity<ArrayList<String>> body = response.body();
                if(body!=null&&body.getData()!=null){
                    if(body.getCode().equals("1006")){
                        showToast(body.getMessage());
                        ELS.getInstance(GetWorkerActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(GetWorkerActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        date_list = body.getData();
                        if(item==null){
                         int j;
                        // j is the smaller of the list size and 3. For five dates, i=3 down to 1
                        // adds date_list[2] as id 0 (flagged last), then [1] as id 1 and [0] as id
                        // 2. Because each row goes on top, the screen shows [0], [1], [2] from the
                        // top down.
                        if(date_list.size()<3){
                            j=date_list.size();
                        }else {
                            j=3;
                        }
                        for (int i = j; i >0; i--) {
                            TimeSelectBean timeSelectBean = new TimeSelectBean();
                            timeSelectBean.time=date_list.get(i-1);
                            if(i==j){
                                timeSelectBean.is_last=true;
                            }
                            time_temp.add(timeSelectBean);
                            add(j-i ,timeSelectBean);
                        }
                    }
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseModleEntity<ArrayList<String>>> call, Throwable t) {
            }
        });
    }
    /**
     * Loads the work-kind list and caches it on both the activity and the application, keeping
     * only a response with data1. Failures are silent, and the work-kind row retries the load on
     * tap.
     */
    private void getWorkType() {
        if (!CommonHelper.IsNetworkConnected(GetWorkerActivity.this)) {
            Toast.makeText(GetWorkerActivity.this, "请检查网络",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        WorkCraftService service = RetrofitUtils.getInstance().create(WorkCraftService.class);
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        call = service.submit(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token);
        call.enqueue(new Callback<BaseModleEntity<WorkCraftListBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<WorkCraftListBean>> call, Response<BaseModleEntity<WorkCraftListBean>> response) {
                BaseModleEntity<WorkCraftListBean> body = response.body();
                if (body != null) {
                    if(body.getCode().equals("1006")){
                        showToast(body.getMessage());
                        ELS.getInstance(GetWorkerActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(GetWorkerActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else if (body.data != null) {
                        if (body.getData().getData1() != null) {
                            list = body;
                            myApplication.setWork_list(list);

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
