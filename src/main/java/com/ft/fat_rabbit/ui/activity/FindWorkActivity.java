/*
 * Builds and submits a worker's job-seeking listing: chosen trades, working dates, daily start and
 * end times, pay, a work area and a home address with coordinates. When started with an "editBean"
 * extra the same form loads that listing through getDetail and the send button calls editFindWork;
 * otherwise it calls send_getwork to create a new one. initView starts the date and trade-list
 * requests, a location request and a background parse of city.json, and each picker screen is
 * opened with startActivityForResult. onActivityResult writes the picker results into shared
 * string fields (work_id, province, city, area, address_text), into latLng and into the time_temp
 * list, which the submit methods then read and validate. Both the location callback and the map
 * picker write address_text and latLng, so whichever of them runs last supplies the submitted
 * address.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.AddFindWorkService;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.WebService.WorkCraftService;
import com.ft.fat_rabbit.modle.entity.FindWorkDetailBean;
import com.ft.fat_rabbit.modle.entity.JsonEntity.AreaJsonBean;
import com.ft.fat_rabbit.modle.entity.PublishGetWorkerBean;
import com.ft.fat_rabbit.modle.entity.TimeSelectBean;
import com.ft.fat_rabbit.modle.entity.WorkCraftListBean;
import com.ft.fat_rabbit.modle.entity.WorkReturnBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.utils.TextAutoUtils;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindWorkActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    private LinearLayout map_home_layout, work_area_layout;
    private TextView select_map_return, select_area_return;
    private ImageView imageView;
    private LinearLayout select_work_layout, work_type_list;
    private EditText pay_worker_need, other_work_kind_edit;
    /**
     * Holds the dates from the server, replaced as a whole on each response and passed on to
     * SelectTimeActivity; it stays empty until the first response arrives.
     */
    private ArrayList<String> date_list = new ArrayList<>();
    /**
     * Stays null until the background thread started in initView finishes parsing city.json, and
     * the area row refuses to open its picker while it is null.
     */
    private List<AreaJsonBean> list_date;
    private MyApplication myApplication;
    private LinearLayout select_time_layout;
    private Button send;
    private LinearLayout time_content, other_work_kind_layout;
    private View white_view;
    /**
     * One entry per date row in time_content, and the state the submit methods read. A row's click
     * listener toggles time_temp.get(position), so entries must be appended in the same order as
     * the positions passed to add().
     */
    private ArrayList<TimeSelectBean> time_temp = new ArrayList<>();
    private List<ViewHolder> viewHolderList;
    private List<View> viewList;
    private LayoutInflater inflater;
    /**
     * An empty string means "not chosen yet", and the submit methods test exactly that. work_id is
     * a comma-joined id list such as "3,7". province, city and area always come back together from
     * the area picker.
     */
    private String cid = "", work_id = "", province = "", city = "", area = "", time_text = "", address_text = "", pay_text = "";
    /**
     * Kept so that a repeated getWorkType cancels the earlier request before sending a new one;
     * call_date, call_detail, call_edit and call_send are used the same way.
     */
    private Call<BaseModleEntity<WorkCraftListBean>> call;
    /**
     * Last work-type response that had trade data. onClick hands it to WorkKindActivity and falls
     * back to the copy cached on MyApplication when this is null.
     */
    private BaseModleEntity<WorkCraftListBean> list;
    private Button time_start, time_end;
    /**
     * Defaults shown until a time dialog is confirmed; the confirm handler overwrites them with
     * zero-padded "HH:mm" text.
     */
    String time_start_text = "09:00", time_end_text = "18:00";

    Call<BaseModleEntity> call_edit;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Set by a successful location fix or by the map picker. editFindWork falls back to the saved
     * listing's coordinates while it is null.
     */
    private LatLng latLng;
    /**
     * True when the chosen trades include the entry named "其它工种". When true, both submit methods
     * require a non-empty description in other_work_kind_edit.
     */
    private boolean other = false;
    private Call<BaseModleEntity<ArrayList<String>>> call_date;
    /**
     * The listing passed in as "editBean". Being non-null is what switches the screen into edit
     * mode in initView, getDate and onClick.
     */
    PublishGetWorkerBean.DataBean item;
    /**
     * Full detail set by getDetail. editFindWork returns without sending anything until this is
     * set.
     */
    FindWorkDetailBean bean;
    Call<BaseModleEntity<FindWorkDetailBean>> call_detail;
    private Call<BaseModleEntity> call_send;
    TextAutoUtils textAutoUtils;

    /**
     * Installs a filter that drops an inserted chunk only when it is exactly a single space;
     * returning null keeps any other input unchanged, so a pasted text containing spaces passes.
     * setFilters replaces any filters the field already had.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Binds every view before starting the requests, because their callbacks write into these
     * views. item is read first, since the date callback and the button label both depend on
     * whether the screen is in edit mode.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_work);
        textAutoUtils = new TextAutoUtils();
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra yields null when the extra is absent, which leaves item null
            // and the screen in create mode.
            item = (PublishGetWorkerBean.DataBean) intent.getSerializableExtra("editBean");
        }
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        myApplication = getMyApplication();
        map_home_layout = findViewById(R.id.map_home_layout);
        map_home_layout.setOnClickListener(this);
        work_area_layout = findViewById(R.id.work_area_layout);
        work_area_layout.setOnClickListener(this);
        select_map_return = findViewById(R.id.select_map_home_return);
        select_area_return = findViewById(R.id.select_area_return);
        select_work_layout = findViewById(R.id.select_work_layout);
        work_type_list = findViewById(R.id.work_type_list);
        select_work_layout.setOnClickListener(this);
        white_view = findViewById(R.id.white_view);
        pay_worker_need = findViewById(R.id.pay_worker_need);
        other_work_kind_layout = findViewById(R.id.other_work_kind_layout);
        other_work_kind_edit = findViewById(R.id.other_work_kind_edit);
        // Spaces typed on their own are blocked in the free-text trade description.
        setEditTextInhibitInputSpace(other_work_kind_edit);
        time_content = findViewById(R.id.time_content);
        inflater =
                LayoutInflater.from(getApplicationContext());
        viewHolderList = new ArrayList<>();
        viewList = new ArrayList<>();

        // Requests a numeric keypad with a decimal point; the format itself is enforced by the
        // watcher below.
        pay_worker_need.setInputType(
                InputType.TYPE_CLASS_NUMBER |
                        InputType.TYPE_NUMBER_FLAG_DECIMAL);
        pay_worker_need.addTextChangedListener(new TextWatcher() {

            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The selection is read before any change. When CommonHelper.isOnlyPointNumber
                // rejects the text, the span from one character before the selection start to the
                // selection end is removed, which is the character just typed when the cursor is
                // collapsed. The text is then rewritten and the cursor moved to the end. setText
                // runs this watcher again, so removal repeats until the text passes or is empty.
                selectionStart = pay_worker_need.getSelectionStart();
                selectionEnd = pay_worker_need.getSelectionEnd();
                if (!CommonHelper.isOnlyPointNumber(pay_worker_need.getText().toString())) {
                    if (s.length() > 0) {
                        //删除多余输入的字（不会显示出来）
                        s.delete(selectionStart - 1, selectionEnd);
                        pay_worker_need.setText(s);
                        //光标移到最后
                        pay_worker_need.setSelection(s.length());
                    }
                }

            }
        });
        select_time_layout = findViewById(R.id.select_time_layout);
        select_time_layout.setOnClickListener(this);
        time_start = findViewById(R.id.time_start);
        time_start.setOnClickListener(this);
        time_end = findViewById(R.id.time_end);
        time_end.setOnClickListener(this);
        send = findViewById(R.id.button);
        send.setOnClickListener(this);
        // Dates and trade types are fetched in both modes; the listing detail is fetched only in
        // edit mode, where the button label also changes.
        getDate();
        getWorkType();
        getCurrentLocationLatLng();

        if (item != null) {
            send.setText("修改");
            getDetail();
        }
        // city.json is parsed off the main thread, and list_date is assigned only once parsing
        // completes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                list_date = CommonHelper.analysisJson(FindWorkActivity.this, "city.json");
            }
        }).start();

    }

    /**
     * Fetches the selectable dates, cancelling any earlier request. In create mode it shows the
     * first dates, at most three, as unchecked rows. In edit mode it only stores the list, because
     * getDetail builds the rows. A missing body or data is ignored, and a failure does nothing.
     */
    private void getDate() {

        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        RecruitService recruitService = RetrofitUtils.getInstance().create(RecruitService.class);
        if (call_date != null && !call_date.isCanceled()) {
            call_date.cancel();
        }
        call_date = recruitService.get_date(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, myApplication.getLoginDataBean().user_role);
        call_date.enqueue(new Callback<BaseModleEntity<ArrayList<String>>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<ArrayList<String>>> call, Response<BaseModleEntity<ArrayList<String>>> response) {
                BaseModleEntity<ArrayList<String>> entity = response.body();
                if (entity != null) {
                    if (entity.getData() != null) {
                        date_list = entity.getData();
                        if (item != null) {
                            return;
                        }
                        int num_length = 0;
                        if (date_list.size() < 3) {
                            num_length = date_list.size();
                        } else {
                            num_length = 3;
                        }
                        // Walks backwards so position 0 gets the last shown date. For date_list
                        // [A,B,C,D]: num_length is 3, C gets position 0 and is_last, B position 1,
                        // A position 2. Rows are inserted at the top, so the screen shows A,B,C
                        // with C at the bottom, and time_temp becomes [C,B,A].
                        for (int i = num_length; i > 0; i--) {
                            TimeSelectBean timeSelectBean = new TimeSelectBean();
                            timeSelectBean.time = date_list.get(i - 1);
                            if (i == num_length) {
                                timeSelectBean.is_last = true;
                            }
                            // Appending before add() gives each bean the index equal to its row's
                            // position, provided time_temp was empty when the loop began.
                            time_temp.add(timeSelectBean);
                            add(num_length - i, timeSelectBean);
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
     * The most recently inflated date row; it is only used inside add().
     */
    View addView;

    /**
     * Inflates a date row, uses its position as the view id and inserts it at index 0. Each new
     * row therefore appears above the ones added before it.
     */
    private void add(int position, TimeSelectBean timeSelectBean) {
        addView = inflater.inflate(R.layout.time_select_findwork, null);
        addView.setId(position);
        time_content.addView(addView, 0);
        getViewInstance(addView, position, timeSelectBean);
    }

    /**
     * Binds a row to its TimeSelectBean. is_last hides the divider, and is_check shows the checked
     * icon from the start. Clicking flips is_check on time_temp.get(position) and swaps the icon,
     * so the selection lives in time_temp rather than in the view.
     */
    private void getViewInstance(View view, final int position, TimeSelectBean timeSelectBean) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.id = view.getId();
        viewHolder.time = view.findViewById(R.id.guyong_time);
        viewHolder.checked = view.findViewById(R.id.checked);
        if (timeSelectBean.is_last) {
            // The divider is looked up only for the last row; for other rows ViewHolder.line stays
            // null.
            viewHolder.line = view.findViewById(R.id.line);
            viewHolder.line.setVisibility(View.GONE);
        }
        if (timeSelectBean.is_check) {
            viewHolder.checked.setBackgroundResource(R.drawable.date_checked);
        }
        viewHolder.time.setText(timeSelectBean.time);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (time_temp.get(position).is_check) {
                    time_temp.get(position).is_check = false;
                    viewHolder.checked.setBackgroundResource(R.drawable.date_unchecked);
                } else {
                    time_temp.get(position).is_check = true;
                    viewHolder.checked.setBackgroundResource(R.drawable.date_checked);

                }
            }
        });
        viewHolderList.add(viewHolder);
        viewList.add(view);
    }


    /**
     * Loads the listing being edited, by item's id with the fixed argument "1". Code "1006" is
     * checked only when data is present, and it clears stored user info, removes the push alias,
     * resets the app user, logs out of chat and opens LoginActivity. Any other code fills the
     * form.
     */
    private void getDetail() {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        RecruitService recruitService = RetrofitUtils.getInstance().create(RecruitService.class);
        if (call_detail != null && !call_detail.isCanceled()) {
            call_detail.cancel();
        }

        call_detail = recruitService.get_find_work_detail(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, "1", item.getId() + "");
        call_detail.enqueue(new Callback<BaseModleEntity<FindWorkDetailBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<FindWorkDetailBean>> call, Response<BaseModleEntity<FindWorkDetailBean>> response) {
                BaseModleEntity<FindWorkDetailBean> entity = response.body();
                if (entity != null) {
                    if (entity.getData() != null) {
                        if (entity.getCode().equals("1006")) {
                            showToast(entity.getMessage());
                            ELS.getInstance(FindWorkActivity.this).clearUserInfo();
                            JPushInterface.deleteAlias(FindWorkActivity.this, 28);
                            myApplication.resetUserBean();
                            RongIM.getInstance().logout();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            FindWorkDetailBean bean = entity.getData();
                            FindWorkActivity.this.bean = bean;
                            ArrayList<String> work = new ArrayList<>();
                            String work_name = "";
                            String time = "";
                            // Joins trade names and ids in server order. For cid [{3, X}, {7,
                            // "其它工种"}], work_name becomes "X,其它工种", work_id becomes "3,7" and
                            // other becomes true.
                            for (int i = 0; i < bean.getCid().size(); i++) {
                                if (bean.getCid().get(i).getName().equals("其它工种")) {
                                    other = true;
                                }
                                if (i == 0) {
                                    work_name = bean.getCid().get(0).getName();
                                    work_id = bean.getCid().get(0).getId() + "";
                                } else {
                                    work_name = work_name + "," + bean.getCid().get(i).getName();
                                    work_id = work_id + "," + bean.getCid().get(i).getId();
                                }

                                work.add(bean.getCid().get(i).getName());

                            }

                            // The saved description is put back, so editFindWork sends it again
                            // unless it is changed.
                            if (other) {
                                other_work_kind_layout.setVisibility(View.VISIBLE);
                                other_work_kind_edit.setText(bean.getCraft());
                            }
                            // The placeholder is hidden once trade names are shown;
                            // onActivityResult shows it again when the trade picker returns none.
                            white_view.setVisibility(View.GONE);
                            textAutoUtils.initAutoLL(FindWorkActivity.this, work_type_list, work, 64);

                            // Joins the saved dates, so ["A","B"] gives "A,B". editFindWork
                            // rebuilds time_text from the checked rows before sending.
                            for (int i = 0; i < entity.getData().getHiring_time().size(); i++) {
                                if (i == 0) {
                                    time = entity.getData().getHiring_time().get(i);
                                } else {
                                    time = time + "," + entity.getData().getHiring_time().get(i);
                                }
                            }
                            time_text = time;
                            // Builds one checked row per saved date, in the same position order as
                            // getDate. getDate returns early in edit mode, so time_temp starts
                            // empty here and indexes match positions.
                            for (int i = entity.getData().getHiring_time().size(); i > 0; i--) {
                                TimeSelectBean timeSelectBean = new TimeSelectBean();
                                if (i == entity.getData().getHiring_time().size()) {
                                    timeSelectBean.is_last = true;
                                }
                                timeSelectBean.is_check = true;
                                timeSelectBean.time = entity.getData().getHiring_time().get(i - 1);
                                add(entity.getData().getHiring_time().size() - i, timeSelectBean);
                                time_temp.add(timeSelectBean);
                            }
                            // The buttons show the saved times. editFindWork sends the button
                            // text, so these values are kept unless a time dialog is confirmed.
                            time_start.setText(bean.getUp_class());
                            pay_worker_need.setText(bean.getPay());
                            time_end.setText(bean.getDown_class());
                            select_area_return.setVisibility(View.VISIBLE);
                            // Shows province, town and district run together. The province, city
                            // and area fields stay empty, and editFindWork fills them from bean.
                            select_area_return.setText(bean.getProvince() + bean.getTown() + bean.getDistrict());
                        }


                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<FindWorkDetailBean>> call, Throwable t) {
                // A failed detail request leaves the form empty, and editFindWork will not send
                // while bean is null.
                showToast("failed");
            }
        });
    }

    /**
     * Fetches the trade list for WorkKindActivity, cancelling any earlier request. Code "1006"
     * triggers the same logout flow as getDetail. Otherwise the response is kept only when it
     * carries trade data.
     */
    private void getWorkType() {
        if (!CommonHelper.IsNetworkConnected(this)) { //判断网络状态
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        WorkCraftService workCraftService = RetrofitUtils.getInstance().create(WorkCraftService.class);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }

        call = workCraftService.submit(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token);
        call.enqueue(new Callback<BaseModleEntity<WorkCraftListBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<WorkCraftListBean>> call, Response<BaseModleEntity<WorkCraftListBean>> response) {
                BaseModleEntity<WorkCraftListBean> entity = response.body();

                if (entity != null) {
                    if (entity.getCode().equals("1006")) {
                        showToast(entity.getMessage());
                        ELS.getInstance(FindWorkActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(FindWorkActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (entity.data != null) {
                            if (entity.getData().getData1() != null) {
                                list = entity;
                                // Also cached on the application, which onClick uses when this
                                // screen's own response is missing.
                                myApplication.setWork_list(list);
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<WorkCraftListBean>> call, Throwable t) {
                showToast("请检查网络");

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The request codes used here (300 map, 500 area, 200 dates, 10 trades) must match the
     * branches in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                if (item != null) {
                    editFindWork();
                } else {
                    send_getwork();
                }

                break;
            case R.id.imageView:
                finish();
                break;
            case R.id.map_home_layout:
                Intent intent = new Intent(this, MapActivity.class);
                intent.putExtra("head_txt", "投标人所在区域");
                startActivityForResult(intent, 300);
                break;
            case R.id.work_area_layout:
                // Opening the area picker waits for the background parse of city.json.
                if (list_date == null) {
                    Toast.makeText(this, "城市列表正在获取中,请稍候重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent1 = new Intent(this, AreaSelectActivity.class);
                intent1.putExtra("list_date", (Serializable) list_date);
                intent1.putExtra("findWork", "1");
                startActivityForResult(intent1, 500);
                break;
            case R.id.select_time_layout:
                Intent intent2 = new Intent(this, SelectTimeActivity.class);
                intent2.putStringArrayListExtra("date_list", date_list);
                startActivityForResult(intent2, 200);
                break;
            case R.id.select_work_layout:
                Intent intent3 = new Intent(this, WorkKindActivity.class);
                // Trade data comes from this screen's response first, then from the application
                // cache. If both are null, WorkKindActivity is started with only the "type" extra.
                if (list != null) {
                    intent3.putExtra("data", list.getData());
                    intent3.putExtra("needMore", true);
                } else {
                    if (myApplication.getWork_list() != null) {
                        intent3.putExtra("data", myApplication.getWork_list().getData());
                        intent3.putExtra("needMore", true);
                    }
                }
                intent3.putExtra("type", "work");
                startActivityForResult(intent3, 10);
                break;
            case R.id.time_start:
                select_time(0);
                break;
            case R.id.time_end:
                select_time(1);
                break;


        }
    }

    /**
     * Submits changes to an existing listing. Empty area, address and pay fall back to the values
     * loaded by getDetail(), so nothing is sent until bean has been set.
     */
    private void editFindWork() {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // work_id is already filled by getDetail in edit mode, so this only fails if the detail
        // never loaded or no trade came back.
        if (work_id.equals("")) {
            showToast("请您选择工种");
            return;
        }


        if (bean == null) {
            return;
        }
        // If any one of the three area fields is empty, all three are replaced from the saved
        // listing; the area picker always sets them together.
        if (province.equals("") || city.equals("") || area.equals("")) {
            province = bean.getProvince();
            city = bean.getTown();
            area = bean.getDistrict();
        }
        if (address_text.equals("")) {
            address_text = bean.getResidential();
        }
        // Rebuilds the date list from the checked rows in time_temp order. For rows [C checked, B
        // unchecked, A checked] it gives "C,A".
        time_text = "";
        for (TimeSelectBean timeSelectBean : time_temp) {
            if (timeSelectBean.is_check) {
                time_text = time_text.equals("") ? timeSelectBean.time : time_text + "," + timeSelectBean.time;
            }
        }
        if (time_text.equals("")) {

        }
        // time_start_text starts as "09:00" and is only ever set to a formatted time, so the
        // button text is what gets sent: the saved time, or a confirmed dialog value.
        if (!time_start_text.equals("")) {
            time_start_text = time_start.getText().toString().trim();
        }
        if (!time_end_text.equals("")) {
            time_end_text = time_end.getText().toString().trim();
        }
        String other_head = "";
        if (other) {
            other_head = other_work_kind_edit.getText().toString();
            if (other_head.equals("")) {
                showToast("请填写工种说明");
                return;
            }
        }

        // An emptied pay field is refilled with the saved pay before it is read.
        if (pay_worker_need.getText().toString().equals("")) {
            pay_worker_need.setText(bean.getPay());
        }
        pay_text = pay_worker_need.getText().toString();
        // A fresh location fix or map pick takes precedence over the saved coordinates.
        double longitude = 0.00, latitude = 0.00;
        if (latLng == null) {
            longitude = bean.getLongitude();
            latitude = bean.getLatitude();
        } else {
            longitude = latLng.longitude;
            latitude = latLng.latitude;
        }
        AddFindWorkService addFindWorkService = RetrofitUtils.getInstance().create(AddFindWorkService.class);
        if (call_edit != null && !call_edit.isCanceled()) {
            call_edit.cancel();
        }
        call_edit = addFindWorkService.edit_findwork(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, bean.getId() + "", work_id, time_text, pay_text, time_start_text, time_end_text, province, city, area, address_text, "1", other_head, longitude, latitude);
        call_edit.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity entity = response.body();
                if (entity != null) {
                    // The server message is shown for every response with a body. Code "0" returns
                    // result 100 to the caller and closes the screen.
                    showToast(entity.getMessage());
                    if (entity.getCode().equals("1006")) {
                        ELS.getInstance(FindWorkActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(FindWorkActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    if (entity.getCode().equals("0")) {
                        Intent intent = new Intent();
                        setResult(100, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {

            }
        });
    }

    //TimePicker【API23】
    private AlertDialog editDialog;
    /**
     * Picker inside the currently built dialog. Its changes are copied into hour and minute, which
     * the confirm button reads.
     */
    private TimePicker timePicker;

    /**
     * tag 0 edits the start time and tag 1 the end time. A second call while the dialog is showing
     * only dismisses it.
     */
    private void select_time(int tag) {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        } else {
            View v = LayoutInflater.from(this).inflate(R.layout.date_time_picker_23, null);
            timePicker = v.findViewById(R.id.timePicker);
            applyStyLing(timePicker, tag);
            // minute is reset because the previous dialog may have left another value.
            minute = 0;
            // The picker always opens at 09:00 or 18:00, whatever the button currently shows. hour
            // and minute are preset to the same value so that confirming right away saves it.
            if (tag == 1) {
                hour = 18;
                timePicker.setCurrentHour(18);
                timePicker.setCurrentMinute(0);
            } else {
                hour = 9;
                timePicker.setCurrentHour(9);
                timePicker.setCurrentMinute(0);
            }
            timePicker.setIs24HourView(true);
            // Keeps hour and minute in step with the picker; the confirm handler formats these
            // fields rather than reading the picker.
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    hour = hourOfDay;
                    FindWorkActivity.this.minute = minute;
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (tag == 0) {
                builder.setTitle("上班时间");
            } else {
                builder.setTitle("下班时间");
            }

            builder.setView(v);
            // The buttons get null listeners here, and real ones are attached after show(),
            // because AlertDialog.getButton returns the buttons only once the dialog has been
            // shown.
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", null);
            // Not cancelable, so only the two buttons close the dialog.
            builder.setCancelable(false);
            editDialog = builder.create();
            editDialog.show();
            editDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                }
            });

            editDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("made", hour + ":" + minute);
                    // hour 8 and minute 5 give "08:05", which is stored in the field and shown on
                    // the button.
                    if (tag == 0) {
                        time_start_text = doubleLength(hour) + ":" + doubleLength(minute);
                        time_start.setText(time_start_text);
                    } else {
                        time_end_text = doubleLength(hour) + ":" + doubleLength(minute);
                        time_end.setText(time_end_text);
                    }
                    editDialog.dismiss();
                }
            });


        }
    }


    /**
     * Left-pads a single-digit number with "0": 7 becomes "07" and 12 stays "12".
     */
    private String doubleLength(int time) {
        String str = String.valueOf(time);
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Finds the picker's hour, minute and AM/PM NumberPickers through framework ids looked up by
     * name, then recolours their dividers. A lookup that finds nothing passes null on to
     * setNumberPickerDividerColour.
     */
    private void applyStyLing(TimePicker tp, int tag) {
        Resources system = Resources.getSystem();
        int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");
        int ampmNumberPickerId = system.getIdentifier("amPm", "id", "android");

        NumberPicker hourNumberPicker = tp.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = tp.findViewById(minuteNumberPickerId);
        NumberPicker ampmNumberPicker = tp.findViewById(ampmNumberPickerId);

        setNumberPickerDividerColour(hourNumberPicker);
        setNumberPickerDividerColour(minuteNumberPicker);
        setNumberPickerDividerColour(ampmNumberPicker);
    }

    /**
     * Writes a ColorDrawable into NumberPicker's private field mSelectionDivider through
     * reflection. Reflection failures are logged, and a null picker throws on getChildCount inside
     * the outer try, which swallows it.
     */
    private void setNumberPickerDividerColour(NumberPicker numberPicker) {
        try {
            final int NPC = numberPicker.getChildCount();
            for (int i = 0; i < NPC; i++) {
                try {
                    Field selectionDivider = numberPicker.getClass().getDeclaredField("mSelectionDivider");
                    selectionDivider.setAccessible(true);
                    selectionDivider.set(numberPicker, new ColorDrawable(getResources().getColor(R.color.colorSecondaryText)));
                    numberPicker.invalidate();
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
     * Set on confirm and by the picker listener; select_time resets them to 09:00 or 18:00 each
     * time it opens.
     */
    private int hour = 9;
    private int minute;

    /**
     * Starts high-accuracy location updates every 2000 ms with this activity as listener.
     * onLocationChanged stops them after the first successful fix or when GPS is off.
     */
    private void getCurrentLocationLatLng() {
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * References for one date row. line is set only for the last row, and id copies the view id,
     * which is the row's position.
     */
    public class ViewHolder {

        private TextView time;
        private ImageView checked;
        private int id = -1;
        private View line;
    }

    /**
     * Validates in this order: network, trade, other-trade description, at least one checked date,
     * start and end times, pay, area and address. The first failure shows a toast and returns.
     * Only a trimmed pay of exactly "0" is rejected as zero.
     */
    private void send_getwork() {

        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        if (work_id.equals("")) {
            showToast("请选择你应聘的工种！");
            return;
        }
        String other_head = "";
        if (other) {
            other_head = other_work_kind_edit.getText().toString();
            if (other_head.equals("")) {
                showToast("请填写其它工种说明");
                return;
            }
        }

        // Joins the checked dates in time_temp order, so rows [A checked, B unchecked, C checked]
        // give "A,C".
        String time = "";
        for (int i = 0; i < time_temp.size(); i++) {
            if (time_temp.get(i).is_check) {
                if (time.equals("")) {
                    time = time_temp.get(i).time;
                } else {
                    time = time + "," + time_temp.get(i).time;
                }
            }
        }
        time_text = time;
        if (time_text.equals("")) {
            showToast("请选择工作日期");
            return;
        }
        if (time_start_text.equals("")) {
            showToast("工作范围未选择");
            return;
        }
        if (time_end_text.equals("")) {
            showToast("工作范围未选择");
            return;
        }
        if (pay_worker_need.getText().toString().equals("")) {
            showToast("请输入想要的薪水");
            return;

        }

        if (province.equals("") || city.equals("") || area.equals("")) {
            showToast("未选择可工作范围");
            return;
        }
        if (address_text.equals("")) {
            showToast("请选择投标人所在区域");
            return;
        }
        pay_text = pay_worker_need.getText().toString().trim();
        if (pay_text.equals("0")) {
            showToast("工资不能为0");
            return;
        }
        AddFindWorkService addFindWorkService = RetrofitUtils.getInstance().create(AddFindWorkService.class);
        if (call_send != null && !call_send.isCanceled()) {
            call_send.cancel();
        }
        // Coordinates come from latLng, which only the location callback and the map picker set.
        call_send = addFindWorkService.findWork(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, work_id, time_text, pay_text, time_start_text, time_end_text, province, city, area, address_text, other_head, latLng.longitude, latLng.latitude);
        call_send.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity entity = response.body();
                if (entity != null) {
                    showToast(entity.getMessage());
                    if (entity.getCode().equals("1006")) {
                        showToast(entity.getMessage());
                        ELS.getInstance(FindWorkActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(FindWorkActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (entity.getCode().equals("0")) {
                            Intent intent = new Intent();
                            setResult(100, intent);
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {


            }
        });
    }


    /**
     * resultCode is not checked; each branch acts only when data is non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300) {
            if (data != null) {
                // A map pick replaces both the address and the coordinates.
                address_text = data.getStringExtra("address");
                select_map_return.setVisibility(View.VISIBLE);
                select_map_return.setText(address_text);
                latLng = data.getParcelableExtra("address_w_l");
            }
        } else if (requestCode == 500) {
            if (data != null) {
                select_area_return.setVisibility(View.VISIBLE);
                // The three values always arrive together, which the submit checks rely on.
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                area = data.getStringExtra("area");
                select_area_return.setText(data.getStringExtra("province") + data.getStringExtra("city") + data.getStringExtra("area"));
            }
        } else if (requestCode == 10) {
            if (data != null) {
                // other is recomputed from the new selection, and the old trade chips are removed
                // before the new ones are drawn.
                other = false;
                ArrayList<WorkReturnBean> returnBeans = (ArrayList<WorkReturnBean>) data.getSerializableExtra("returnBean");
                work_type_list.removeAllViews();
                ArrayList<String> work = new ArrayList<>();

                for (int i = 0; i < returnBeans.size(); i++) {
                    if (returnBeans.get(i).name.equals("其它工种")) {
                        other_work_kind_layout.setVisibility(View.VISIBLE);
                        other = true;
                    }

                    // work_id is rebuilt from the returned ids, so ids 3 and 7 give "3,7".
                    if (i == 0) {
                        work_id = returnBeans.get(0).id + "";
                    } else
                        work_id = work_id + "," + returnBeans.get(i).id;
                    work.add(returnBeans.get(i).name);
                }
                // Hides the description box when the other-trade entry is no longer among the
                // selected trades.
                if (other_work_kind_layout.getVisibility() == View.VISIBLE && !other) {
                    other_work_kind_layout.setVisibility(View.GONE);
                }
                // The placeholder view is shown only when the picker returns an empty selection.
                if (returnBeans.size() == 0) {
                    white_view.setVisibility(View.VISIBLE);
                } else {
                    white_view.setVisibility(View.GONE);
                }
                textAutoUtils.initAutoLL(FindWorkActivity.this, work_type_list, work, 64);

            }
        } else if (requestCode == 200) {
            if (data != null) {
                // Replaces every date row with the returned selection, all checked. For [A,B,C], A
                // gets position 0 and is_last and C position 2, so the screen shows C,B,A and
                // time_temp is [A,B,C].
                time_temp.clear();
                time_content.removeAllViews();
                ArrayList<String> result = data.getStringArrayListExtra("select_time_list");
                for (int i = result.size(); i > 0; i--) {
                    TimeSelectBean timeSelectBean = new TimeSelectBean();
                    if (i == result.size()) {
                        timeSelectBean.is_last = true;
                    }
                    timeSelectBean.is_check = true;
                    timeSelectBean.time = result.get(result.size() - i);
                    add(result.size() - i, timeSelectBean);
                    time_temp.add(timeSelectBean);
                }
            }
        } else if (requestCode == 333) {
            // Coming back from the location settings screen restarts location updates.
            mLocationClient.startLocation();
        }
    }

    /**
     * When CommonHelper.isOPen reports GPS off, a dialog offers the location settings (request
     * code 333) and updates stop until that screen returns. Otherwise an error code of 0 fills the
     * address and coordinates and stops updates. Any other code is logged, and updates keep
     * running every 2000 ms.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (!CommonHelper.isOPen(FindWorkActivity.this)) {
            final CustomDialog dialog = new CustomDialog(FindWorkActivity.this);
            dialog.setMessageStr("尚未开启GPS定位服务，是否前往开启。");
            dialog.setYesStr("去打开");
            dialog.setNoStr("暂不开启");
            dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    Intent settingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    //此为设置完成后返回到获取界面
                    startActivityForResult(settingIntent, 333);
                    dialog.dismiss();

                }

                @Override
                public void onNegtiveClick() {

                }
            });
            dialog.show();
            mLocationClient.stopLocation();
        } else {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    aMapLocation.getLocationType();
                    address_text = aMapLocation.getAddress();
                    select_map_return.setVisibility(View.VISIBLE);
                    select_map_return.setText(address_text);
                    // LatLng takes latitude first, then longitude.
                    latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    mLocationClient.stopLocation();
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());

                }
            } else {
                showToast("null");
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initView.
        mLocationClient.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location updates whenever the screen is no longer visible.
        mLocationClient.stopLocation();
    }
}
