/*
 * Shows one worker's profile, fetched by the worker_id extra, and lets the signed-in user fill in
 * and submit a hiring order for that worker. The profile request fills the skill chips, pay, shift
 * times and hire dates. The map screen (request 300) supplies the address and its coordinates, and
 * the time screen (request 200) returns the chosen dates as one comma-separated string.
 * onTextClicked keeps one skill picked at a time, and guyong_worker validates the form and sends
 * it all as one order request. When either request answers with code "1006", the stored login is
 * cleared, the push alias and chat session are dropped, and LoginActivity opens.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.entity.GuyongMessageBean;
import com.ft.fat_rabbit.modle.entity.WorkSearchBean;
import com.ft.fat_rabbit.modle.entity.WorkSelectBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.utils.TextBeanAutoUtils;

import io.rong.imkit.RongIM;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for every tappable view and receives skill chip taps from
 * TextBeanAutoUtils.
 */
public class GuYongWorkerDetailActivity extends BaseActivity implements View.OnClickListener, TextBeanAutoUtils.OnAutoBeanClicked {
    ImageView imageView;
    TextView publisher_name;
    TextView publisher_age;
    LinearLayout work_type_layout;
    LinearLayout work_list;
    RelativeLayout select_time_layout;
    LinearLayout time_list;
    /**
     * Rows added for returned dates, in the order they were added; each ViewHolder pairs with the
     * View at the same index in viewList.
     */
    private List<ViewHolder> viewHolderList;
    private List<View> viewList;
    private LayoutInflater inflater;
    View addView;
    /**
     * Server id of the chosen skill as text, filled only just before an order is sent.
     */
    private String cid = "";
    /**
     * Dates from the profile, handed to SelectTimeActivity as its date_list extra.
     */
    private ArrayList<String> hire_date = new ArrayList<>();
    /**
     * Comma-separated date string returned by SelectTimeActivity; it is sent with the order
     * unchanged, and while it is empty the order is refused.
     */
    String time_text = "";
    private ArrayList<String> date_list = new ArrayList<>();
    /**
     * The worker's skills as chip entries; a WorkSelectBean's dataPosition indexes this list.
     */
    private ArrayList<WorkSearchBean.Data1Bean> dataList = new ArrayList<>();
    TextBeanAutoUtils utils;
    /**
     * Current skill choice, holding zero or one entry, because onTextClicked replaces the entry
     * rather than adding to it.
     */
    private ArrayList<WorkSelectBean> arrayList = new ArrayList<>();
    TextView work_real_address;
    RelativeLayout work_address_layout;
    private String address_text;
    EditText work_content;
    TextView link_man;
    /**
     * Shared with the open time dialog: reset when it opens, changed by its wheel listener, read
     * by its confirm button.
     */
    private int hour = 9;
    private int minute;
    TextView time_start;
    TextView time_end;
    /**
     * Last confirmed times in HH:mm form; the order itself reads the time_start and time_end
     * views, which may instead still show the profile's values.
     */
    String time_start_text = "09:00";
    String time_end_text = "18:00";
    private TimePicker timePicker;
    private AlertDialog editDialog;
    TextView link_man_phone;
    ImageView head_img;
    EditText pay_guzhu_set;
    MyApplication myApplication;
    /**
     * Coordinates of the chosen address, set only from the map screen's result; guyong_worker
     * reads them, so an address must be picked before an order is sent.
     */
    private LatLng latLng;
    /**
     * Pending profile request, kept so a newer request or onDestroy can cancel it.
     */
    private Call<BaseModleEntity<GuyongMessageBean>> call;
    int worker_id;
    /**
     * Loaded profile; its uid and id identify the worker in the order, so the order needs the
     * profile to have loaded.
     */
    GuyongMessageBean messageBean1;
    Button button;
    RatingBar ratingbar;
    List<GuyongMessageBean.CidBean> cidBeans;
    /**
     * Pending order request; each new submit cancels the one before.
     */
    private Call<BaseModleEntity> call_gy;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guyong_worker_detail);
        myApplication = getMyApplication();
        work_address_layout = findViewById(R.id.work_address_layout);
        work_address_layout.setOnClickListener(this);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        publisher_name = findViewById(R.id.publisher_name);
        publisher_age = findViewById(R.id.publisher_age);
        utils = new TextBeanAutoUtils(false);
        utils.setOnItemClicked(this);
        time_start = findViewById(R.id.time_start);
        time_start.setOnClickListener(this);
        time_end = findViewById(R.id.time_end);
        time_end.setOnClickListener(this);
        work_type_layout = findViewById(R.id.work_type_layout);
        select_time_layout = findViewById(R.id.select_time_layout);
        select_time_layout.setOnClickListener(this);
        time_list = findViewById(R.id.time_list);
        inflater = LayoutInflater.from(getApplicationContext());
        viewHolderList = new ArrayList<>();
        viewList = new ArrayList<>();
        work_real_address = findViewById(R.id.work_real_address);
        link_man = findViewById(R.id.link_man);
        link_man.clearFocus();
        link_man_phone = findViewById(R.id.link_man_phone);
        link_man_phone.clearFocus();
        head_img = findViewById(R.id.head_img);
        pay_guzhu_set = findViewById(R.id.pay_guzhu_set);
        pay_guzhu_set.clearFocus();
        work_content = findViewById(R.id.work_content);
        work_content.clearFocus();
        ratingbar = findViewById(R.id.ratingbar);
        button = findViewById(R.id.button);
        button.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            worker_id = intent.getIntExtra("worker_id",-1);
        }
        if (worker_id != -1){
            getGuyongMessage();
        }

    }

    /**
     * Shows a toast and stops when offline, cancels any earlier profile call, then asks for the
     * profile with the stored token; the result is handled in the callback.
     */
    private void getGuyongMessage() {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        RecruitService service = RetrofitUtils.getInstance().create(RecruitService.class);

        if (call != null && !call.isCanceled()){
            call.cancel();
        }

        call = service.hiredata(
                ConstantsApp.token_location,myApplication.getLoginDataBean().user_token,worker_id);

        call.enqueue(new Callback<BaseModleEntity<GuyongMessageBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<GuyongMessageBean>> call, Response<BaseModleEntity<GuyongMessageBean>> response) {
                BaseModleEntity<GuyongMessageBean> baseModleEntity = response.body();
                // A missing body, or missing data with any code but "1006", leaves the screen as
                // it was. So does a failed request.
                if (baseModleEntity != null && (baseModleEntity.getData() != null || baseModleEntity.getCode().equals("1006"))){
                    if (baseModleEntity.getCode().equals("1006")) {
                        //需要重新登录
                        showToast(baseModleEntity.getMessage());
                        ELS.getInstance(GuYongWorkerDetailActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(GuYongWorkerDetailActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent1);
                        finish();
                    } else {
                        GuyongMessageBean guyongMessageBean = baseModleEntity.getData();
                        messageBean1 = guyongMessageBean;
                        cidBeans = guyongMessageBean.getCid();
                        // Each skill in the profile becomes a chip entry with the same id and
                        // name, appended to dataList in order.
                        for (int i = 0; i < cidBeans.size(); i++){
                            WorkSearchBean.Data1Bean data1Bean = new WorkSearchBean.Data1Bean();
                            data1Bean.setId(cidBeans.get(i).getId());
                            data1Bean.setName(cidBeans.get(i).getName());
                            dataList.add(data1Bean);
                        }
                        // Builds the chips inside work_type_layout, whose children setBackground
                        // later treats as rows of chips.
                        utils.initAutoLL(GuYongWorkerDetailActivity.this, work_type_layout, dataList, 130);
                        // A worker with exactly one skill gets it chosen at row 0, column 0, data
                        // index 0, so the order can be sent without a tap; with several skills the
                        // user must pick one.
                        if (cidBeans.size() == 1){
                            WorkSelectBean workSelectBean = new WorkSelectBean();
                            workSelectBean.setPosition(0);
                            workSelectBean.setLine(0);
                            workSelectBean.setDataPosition(0);
                            arrayList.add(workSelectBean);
                            setBackground(0,0,false);
                        }

                        // The avatar path is appended to a fixed host; a loading image shows until
                        // it arrives, the launcher icon shows if it fails, and all of it is kept
                        // in the disk cache.
                        Glide.with(GuYongWorkerDetailActivity.this)
                                .load("https://app.example" + guyongMessageBean.getPath())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .placeholder(R.drawable.ic_image_loading)
                                .error(R.mipmap.ic_launcher_round)
                                .into(head_img);
                        publisher_name.setText(guyongMessageBean.getNickname() + " " + guyongMessageBean.getUser_sn());
                        ratingbar.setRating(guyongMessageBean.getGrade());
                        publisher_age.setText(guyongMessageBean.getAge() + "");
                        time_start.setText(guyongMessageBean.getUp_class());
                        time_end.setText(guyongMessageBean.getDown_class());
                        // Kept for the date screen, which receives these as date_list.
                        hire_date.addAll(guyongMessageBean.getHire_date());

                        // The contact name and phone are filled from the signed-in user, not from
                        // the worker.
                        link_man.setText(myApplication.getLoginDataBean().nickname);

                        // Pay starts at the worker's own rate from the profile.
                        pay_guzhu_set.setText(guyongMessageBean.getPay());
                        link_man_phone.setText(myApplication.getLoginDataBean().mobile);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<GuyongMessageBean>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300) {
            if (data != null) {
                address_text = data.getStringExtra("address");
                work_real_address.setText(address_text);
                latLng = data.getParcelableExtra("address_w_l");
            }
        } else if (requestCode == 200) {
            if (data != null) {
                // Old date rows go first, so the list shows only the latest choice.
                time_list.removeAllViews();
                time_text = data.getStringExtra("select_time_return");
                // For "a,b,c" three rows are added with ids 0, 1 and 2; a string with no commas
                // gives a single row.
                String[] split = time_text.split(",");
                for (int i = 0; i < split.length; i++) {
                    add(i, split[i]);
                }
            }
        }
    }

    /**
     * Inflates one date row, gives it its index as view id, appends it to time_list and records
     * it.
     */
    private void add(final int i, String value) {
        addView = inflater.inflate(R.layout.relation_time, null);
        addView.setId(i);
        time_list.addView(addView);
        // 立即获取该View的实例
        getViewInstance(addView, value);
    }

    /**
     * Fills the row with its date and a worker count of 1, and stores the holder and the view at
     * matching positions in the two lists.
     */
    private void getViewInstance(final View view, String time_value) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.id = view.getId();
        viewHolder.need_num = view.findViewById(R.id.need_worker_num);
        viewHolder.time = view.findViewById(R.id.guyong_time);

        viewHolder.time.setText(time_value);
        viewHolder.need_num.setText("1");
        // 存储VIew的基本信息
        viewHolderList.add(viewHolder);
        viewList.add(view);
    }

    /**
     * Handles into one date row; id equals the row's index in the split date string.
     */
    public class ViewHolder {
        private TextView need_num;
        private TextView time;
        private int id = -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_address_layout://选择地址
                Intent intent = new Intent(this, MapActivity.class);
                intent.putExtra("head_txt", "实际地址");
                startActivityForResult(intent, 300);
                break;
            case R.id.imageView://后退
                finish();
                break;
            case R.id.time_start://上班时间
                select_time(0);
                break;
            case R.id.time_end://下班时间
                select_time(1);
                break;
            case R.id.select_time_layout://选时间段
                Intent intent1 = new Intent(this, SelectTimeActivity.class);
                intent1.putStringArrayListExtra("date_list", hire_date);
                startActivityForResult(intent1, 200);
                break;
            case R.id.button://提交雇佣
                guyong_worker();
                break;
            default:
                break;
        }
    }

    /**
     * type 0 edits the start time and 1 the end time. A tap while the dialog is up only closes it.
     * Each opening starts the wheels at 09:00 or 18:00, not at the time currently shown.
     */
    private void select_time(int type) {
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.dismiss();
        } else {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate
                    (R.layout.date_time_picker_23, null);
            timePicker = layout.findViewById(R.id.timePicker);
            applyStyLing(timePicker);
            // Reset so that a picker left untouched confirms :00 and not a minute kept from an
            // earlier dialog.
            minute = 0;

            if (type == 1) {
                // 下班时间
                hour = 18;
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(0);

            } else {
                hour = 9;
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(0);
            }
            timePicker.setIs24HourView(true);
            // Added after the starting values are set, so only the user's wheel turns change hour
            // and minute.
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker picker, int hourOfDay, int minuteOfHour) {


                    GuYongWorkerDetailActivity.this.hour = hourOfDay;
                    GuYongWorkerDetailActivity.this.minute = minuteOfHour;


                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (type == 0) {
                builder.setTitle("上班时间");
            } else {
                builder.setTitle("下班时间");
            }
            builder.setView(layout);
            builder.setNegativeButton("取消", null);
            // Buttons get null listeners here and real ones after show(), because
            // AlertDialog.getButton returns null until the dialog is shown.
            builder.setPositiveButton("确定", null);
            // Back and outside taps do nothing; only the two buttons close the dialog.
            builder.setCancelable(false);
            editDialog = builder.create();
            editDialog.show();
            Button button2 = editDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                }
            });
            editDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Log.e("made", hour + ":" + minute);
                            if (type == 0) {
                                // Example: hour 8 and minute 5 give "08:05".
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
     * Finds the hour, minute and AM/PM wheels through the platform's internal view ids and
     * recolours their dividers.
     */
    private void applyStyLing(TimePicker timepick) {
        //通过资源id API获取

        Resources systemResources = Resources.getSystem();

        int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");

        int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");

        int ampmNumberPickerId = systemResources.getIdentifier("amPm", "id", "android");


        NumberPicker hourNumberPicker = timepick.findViewById(hourNumberPickerId);

        NumberPicker minuteNumberPicker = timepick.findViewById(minuteNumberPickerId);

        NumberPicker ampmNumberPicker = timepick.findViewById(ampmNumberPickerId);


        setNumberPickerDividerColour(hourNumberPicker);

        setNumberPickerDividerColour(minuteNumberPicker);

        setNumberPickerDividerColour(ampmNumberPicker);


    }

    /**
     * Replaces the private mSelectionDivider drawable with a plain colour through reflection, then
     * redraws. Reflection errors are logged; any other exception, such as one from a picker that
     * was not found, is caught by the outer block and the default divider stays.
     */
    private void setNumberPickerDividerColour(NumberPicker numberPicker) {

        try {

            int count = numberPicker.getChildCount();

            for (int i = 0; i < count; i++) {

                try {

                    Field dividerField = numberPicker.getClass().getDeclaredField("mSelectionDivider");

                    dividerField.setAccessible(true);

                    ColorDrawable colourDrawable = new ColorDrawable(getResources().getColor(R.color.colorSecondaryText));

                    dividerField.set(numberPicker, colourDrawable);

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
     * Pads one-digit values with a leading zero: 7 gives "07", while 45 stays "45".
     */
    private String doubleLength(int value) {
        String s = String.valueOf(value);
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Checks skill, pay, dates, address, contact and phone in that order, stopping with a toast at
     * the first one missing; the remark is optional. Then it checks the network, cancels any
     * earlier order call and sends the order.
     */
    private void guyong_worker() {
        if (arrayList != null && arrayList.size() != 0) {
            // The first entry's dataPosition finds the skill in dataList, and that skill's server
            // id becomes cid.
            cid = "" + dataList.get(arrayList.get(0).getDataPosition()).getId();
        } else {
            showToast("请点击工作技能的工作名称");
            return;
        }

        if (pay_guzhu_set.getText().toString().trim().equals("")){
            showToast("雇佣金额不能为空");
            return;
        }
        if (time_text.equals("")) {
            showToast("请选择工作日期");
            return;
        }
        if (work_real_address.getText().toString().trim().equals("")) {
            showToast("请选择工作地点");
            return;
        }
        if (link_man.getText().toString().trim().equals("")) {
            showToast("请填写联系人");
            return;
        }
        if (link_man_phone.getText().toString().trim().equals("")) {
            showToast("请填写联系人电话");
            return;
        }
        String pay_guzhu = pay_guzhu_set.getText().toString().trim();
        String address = work_real_address.getText().toString().trim();
        // A blank remark is sent as an empty string.
        String worker_remark = "";
        if (!work_content.getText().toString().trim().equals("")) {
            worker_remark = work_content.getText().toString().trim();
        }

        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        OrderService service = RetrofitUtils.getInstance().create(OrderService.class);

        if (call_gy != null && !call_gy.isCanceled()){
            call_gy.cancel();
        }

        // The worker is named by the profile's uid and id, the shift by the times now on screen,
        // and the place by the chosen coordinates, longitude first.
        call_gy = service.order_get_worker(
                ConstantsApp.token_location,myApplication.getLoginDataBean().user_token,
                cid,messageBean1.getUid()+"",messageBean1.getId()+"",pay_guzhu,worker_remark,
                time_start.getText().toString(),time_end.getText().toString(),address,time_text,
                link_man.getText().toString().trim(),link_man_phone.getText().toString().trim(),
                latLng.longitude,latLng.latitude);
        call_gy.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity baseModleEntity = response.body();
                // The server's message shows for any answer with a body; only code "0" closes the
                // screen as done.
                if (baseModleEntity != null){
                    showToast(baseModleEntity.getMessage());
                    if (baseModleEntity.getCode().equals("0")) {
                        finish();

                    }else if (baseModleEntity.getCode().equals("1006")) {
                        //需要重新登录
                        showToast(baseModleEntity.getMessage());
                        ELS.getInstance(GuYongWorkerDetailActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(GuYongWorkerDetailActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent2 = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent2);
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                // Cancelling an earlier order call also lands here and shows the same toast.
                showToast("请检查网络");
            }
        });
    }

    /**
     * A profile answer that comes after the screen is gone is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Opens the dialer with the number filled in; ACTION_DIAL leaves placing the call to the user.
     */
    private void call(String number) {
        Uri data = Uri.parse("tel:" + number);
        Intent intent = new Intent(Intent.ACTION_DIAL, data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onTextClicked(View view, WorkSelectBean workSelectBean) {
        if (arrayList != null && arrayList.size() == 0) {
            arrayList.add(workSelectBean);
            setBackground(workSelectBean.getLine(), workSelectBean.getPosition(), false);
        } else {
            setBackground(arrayList.get(0).getLine(), arrayList.get(0).getPosition(), true);
            arrayList.remove(0);
            arrayList.add(workSelectBean);
            setBackground(workSelectBean.getLine(), workSelectBean.getPosition(), false);
        }
    }

    /**
     * line picks a row among work_type_layout's children and position picks a chip in that row;
     * true applies work_select_background, the unchosen look, and false applies coner_background,
     * the look of the chosen chip.
     */
    public void setBackground(int line, int position, boolean status) {
        if (status) {
            ((LinearLayout) work_type_layout.getChildAt(line)).getChildAt(position).setBackgroundResource(R.drawable.work_select_background);
        } else {
            ((LinearLayout) work_type_layout.getChildAt(line)).getChildAt(position).setBackgroundResource(R.drawable.coner_background);
        }

    }
}
