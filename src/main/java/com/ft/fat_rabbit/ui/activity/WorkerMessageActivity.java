/*
 * Shows another worker's profile, fetched by the uid passed in the intent, and opens that worker's
 * comment list on request. initView binds the views, starts the request through getMessage and
 * sets the certificate and real-name rows from the logged-in user's flags. When a response with
 * data arrives, onResponse fills every field, sets both rows from the worker's own record and
 * keeps the profile in data. onClick closes the screen or, once data is set, starts
 * CommentListActivity with the worker's id.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.entity.PersonalMessageBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkerMessageActivity extends BaseActivity implements View.OnClickListener {


    private ImageView head_img;
    private ImageView imageView;
    private TextView name_text;
    private TextView worker_number;
    private TextView nation;
    private TextView toubiao_num;
    private TextView zhongbiao_num;
    private TextView lvyue_num;
    private TextView huiyue_num;
    private LinearLayout work_check_layout;
    private TextView sex;
    private TextView age;
    private TextView study;
    private TextView health;
    private LinearLayout real_name_layout;
    private TextView IC_num;
    private TextView worker_city;
    private TextView work_address;
    private TextView worker_home_address;
    private TextView main_skill;
    /**
     * Worker id from the intent extra. It is null when the extra is absent and is sent to the
     * request as is.
     */
    String uid;
    private LinearLayout guzhu_writing_layout;
    /**
     * Last loaded profile. It stays null until a response with data arrives, and the comment-list
     * click checks it.
     */
    PersonalMessageBean data;
    /**
     * Kept so that a repeated getMessage cancels the request still in flight.
     */
    private Call<BaseModleEntity<PersonalMessageBean>> call;
    MyApplication myApplication;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_worker_message);
        Intent intent = getIntent();
        if (intent!=null){
            uid = intent.getStringExtra("uid");
        }
        myApplication = getMyApplication();
        head_img = findViewById(R.id.head_img);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        name_text = findViewById(R.id.name_text);
        worker_number = findViewById(R.id.worker_number);
        nation = findViewById(R.id.nation);
        toubiao_num = findViewById(R.id.toubiao_num);
        zhongbiao_num = findViewById(R.id.zhongbiao_num);
        lvyue_num = findViewById(R.id.lvyue_num);
        huiyue_num = findViewById(R.id.huiyue_num);
        work_check_layout = findViewById(R.id.work_check_layout);
        sex = findViewById(R.id.sex);
        age = findViewById(R.id.age);
        study = findViewById(R.id.study);
        health = findViewById(R.id.health);
        real_name_layout = findViewById(R.id.real_name_layout);
        IC_num = findViewById(R.id.IC_num);
        worker_city = findViewById(R.id.worker_city);
        work_address = findViewById(R.id.work_address);
        worker_home_address = findViewById(R.id.worker_home_address);
        main_skill = findViewById(R.id.main_skill);
        guzhu_writing_layout = findViewById(R.id.guzhu_writing_layout);
        guzhu_writing_layout.setOnClickListener(this);

        // The request is async, so the rows below are first shown from the logged-in user's own
        // flags ("1"). The worker's reply then shows or hides them by the worker's own data.
        getMessage();
        // If the request fails or returns no data, these rows keep the visibility set here.
        if (myApplication.getLoginDataBean().work_certificate.equals("1")){
            work_check_layout.setVisibility(View.VISIBLE);
        }
        if (myApplication.getLoginDataBean().real_name.equals("1")){
            real_name_layout.setVisibility(View.VISIBLE);
        }
    }

    private void getMessage() {
        // When offline only a toast is shown, no request is sent, and the rows keep their initial
        // visibility.
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        RecruitService service = RetrofitUtils.getInstance().create(RecruitService.class);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }

        call = service.get_Message(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, uid);
        call.enqueue(new Callback<BaseModleEntity<PersonalMessageBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<PersonalMessageBean>> call, Response<BaseModleEntity<PersonalMessageBean>> response) {
                BaseModleEntity<PersonalMessageBean> body = response.body();
                // Without a body or data nothing on screen changes, and data stays null.
                if (body!=null&&body.getData()!=null){
                    PersonalMessageBean personalMessageBean = body.getData();
                    data = personalMessageBean;
                    name_text.setText(personalMessageBean.getName());
                    worker_number.setText(personalMessageBean.getUser_sn());
                    nation.setText(personalMessageBean.getNation());
                    // Any sex value other than 1 shows the second label.
                    if (personalMessageBean.getSex()==1){
                        sex.setText("男");
                    }else{
                        sex.setText("女");
                    }
                    // Appending an empty string turns the age number into text for setText.
                    age.setText(personalMessageBean.getAge()+"");
                    // Both rows are set either way here, overriding what initView chose from the
                    // logged-in user's flags.
                    if (personalMessageBean.getWork_certificate()==1){
                        work_check_layout.setVisibility(View.VISIBLE);
                    }else{
                        work_check_layout.setVisibility(View.GONE);
                    }
                    // A worker verified by real name has the ID-card number on record.
                    if (!TextUtils.isEmpty(personalMessageBean.getId_number())){
                        real_name_layout.setVisibility(View.VISIBLE);
                    }else{
                        real_name_layout.setVisibility(View.GONE);
                    }
                    study.setText(personalMessageBean.getEducation());
                    health.setText(personalMessageBean.getHealth_level());
                    IC_num.setText(personalMessageBean.getId_number());
                    // Province and town are joined with no separator.
                    worker_city.setText(personalMessageBean.getProvince()+personalMessageBean.getTown());
                    work_address.setText(personalMessageBean.getDistrict());
                    worker_home_address.setText(personalMessageBean.getResidential());
                    toubiao_num.setText(personalMessageBean.getBid_num());
                    zhongbiao_num.setText(personalMessageBean.getTender_num());
                    lvyue_num.setText(personalMessageBean.getHonour_num());
                    huiyue_num.setText(personalMessageBean.getBreak_num());
                    // The avatar path is appended to a fixed host. Loaded images go into Glide's
                    // disk cache, with a loading drawable shown first and an empty-picture
                    // drawable on failure.
                    Glide.with(WorkerMessageActivity.this)
                            .load("https://app.workerhub.example" + personalMessageBean.getPath())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .placeholder(R.drawable.ic_image_loading)
                            .error(R.drawable.ic_empty_picture)
                            .into(head_img);
                    // Skill names are joined with "/": names A, B and C give "A/B/C", and an empty
                    // list leaves an empty string.
                    String cid="";
                    for (int i=0;i<personalMessageBean.getCid().size();i++){
                        if(0==i){
                            cid=personalMessageBean.getCid().get(i).getName();
                        }else{
                            cid+="/"+personalMessageBean.getCid().get(i).getName();
                        }
                    }
                    main_skill.setText(cid);
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<PersonalMessageBean>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView:
                finish();
                break;
            case R.id.guzhu_writing_layout:
                // profile not loaded yet
                if (data == null) {
                    break;
                }
                // The comment list gets the id from the loaded profile rather than uid, with
                // is_worker set to true.
                Intent intent = new Intent(WorkerMessageActivity.this, CommentListActivity.class);
                intent.putExtra("id",data.getId());
                intent.putExtra("is_worker",true);
                startActivity(intent);
                break;
        }
    }
}
