/*
 * Shows the profile of a person or a company chosen by id, with two tabs of fragments underneath.
 * The id, and a flag for showing the phone number, come from the starting intent and are read
 * before any view is bound. initControl sets up the service tab, and the profile is fetched each
 * time the screen resumes. The tab buttons swap the visible fragment through setTabSelection. fm,
 * fwFragment and assessFragment are shared by these steps, so each tab fragment is built at most
 * once per screen.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.entity.PersonalMessageBean;
import com.ft.fat_rabbit.ui.fragment.EmployerAssessFragment;
import com.ft.fat_rabbit.ui.fragment.EmployerFwFragment;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 雇主点接受报名查看人信息
 */


public class EmployerMessageActivity extends BaseActivity implements View.OnClickListener {

    // 标题
    ImageView imageView;
    TextView head_txt;

    // 用户基础信息
    ImageView head_img;
    TextView name_text;
    TextView real_name;  // 身份认证
    TextView nation;     //身份认证民族
    TextView age ;       //身份认证年龄
    TextView IC_num;     //身份认证号码
    TextView phone;       //电话
    LinearLayout phone_layout;      // 待报名界面显示不显示


    // 标签
    TextView name_txt;
    LinearLayout age_layout;
    TextView nation_temp;

    // 按钮
    TextView button_get_list;             // 我的服务
    TextView button_assess;               // 我的评价

    // 变量
    String Gid ="";
    /**
     * Only true shows phone_layout; false leaves it as the layout declares it.
     */
    boolean isShow = false;              // 待报名状态下进入详情时显示电话

    // 网络请求
    private Call<BaseModleEntity<PersonalMessageBean>> call;

    // 常规
    FragmentManager fm;
    FragmentTransaction ft;
    /**
     * The default tab, added in initControl or reused from a restored screen.
     */
    EmployerFwFragment fwFragment;
    /**
     * Created only when the review tab is chosen, or taken back from the fragment manager.
     */
    EmployerAssessFragment assessFragment;
    MyApplication myApplication;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_employer_message);
        // initVariable must run first, since initControl reads isShow and hands Gid to the new
        // service fragment.
        initVariable();
        initControl();
    }

    private void initVariable() {
        myApplication = getMyApplication();
        Intent intent = getIntent();
        if (intent != null){
            Gid = intent.getStringExtra("user_id");             // 用户id或公司id取决于用户类型
            isShow = intent.getBooleanExtra("isShow",false);    // 是否显示电话
        }
    }

    private void initControl() {
        imageView = findViewById(R.id.imageView);
        head_txt = findViewById(R.id.head_txt);
        imageView.setOnClickListener(this);
        head_img = findViewById(R.id.head_img);
        name_text = findViewById(R.id.name_text);
        real_name = findViewById(R.id.real_name);
        nation = findViewById(R.id.nation);
        age = findViewById(R.id.age);
        IC_num = findViewById(R.id.IC_num);
        phone = findViewById(R.id.phone);
        phone_layout = findViewById(R.id.phone_layout);
        if (isShow){
            phone_layout.setVisibility(View.VISIBLE);
        }
        name_txt = findViewById(R.id.name_txt);
        age_layout = findViewById(R.id.age_layout);
        nation_temp = findViewById(R.id.nation_temp);
        button_get_list = findViewById(R.id.button_get_list);
        button_get_list.setOnClickListener(this);
        button_assess = findViewById(R.id.button_assess);
        button_assess.setOnClickListener(this);
        // ft is used only for this first setup; later tab switches open their own transaction.
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // A screen made again (turned, or restored) takes back the tabs the system kept, so none is
        // added twice.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof EmployerFwFragment) {
                fwFragment = (EmployerFwFragment) fragment;
            } else if (fragment instanceof EmployerAssessFragment) {
                assessFragment = (EmployerAssessFragment) fragment;
            }
        }
        // On first creation fwFragment is null, so the service tab is added and shown by default;
        // a kept service tab is shown again over a kept review tab.
        if (fwFragment == null){
            fwFragment = new EmployerFwFragment(Gid);
            ft.add(R.id.content,fwFragment);
        }else {
            hideFragment(ft);
            ft.show(fwFragment);
        }
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than in initView refreshes the profile every time the user
        // comes back to this screen.
        getMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A profile reply must not reach a destroyed screen.
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * 获取个人信息
     */

    private void getMessage() {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        RecruitService webService = RetrofitUtils.getInstance().create(RecruitService.class);
        // A request still in flight from an earlier resume is cancelled, so only the newest reply
        // fills the views.
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        call = webService.get_Message(ConstantsApp.token_location,myApplication.getLoginDataBean().user_token,Gid);
        call.enqueue(new Callback<BaseModleEntity<PersonalMessageBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<PersonalMessageBean>> call, Response<BaseModleEntity<PersonalMessageBean>> response) {
                // A missing body or missing data leaves the views as they were.
                BaseModleEntity<PersonalMessageBean> baseModleEntity = response.body();
                if (baseModleEntity != null && baseModleEntity.getData() != null) {
                    if (baseModleEntity != null && baseModleEntity.getData() != null) {
                        PersonalMessageBean personalMessageBean = baseModleEntity.getData();
                        // The avatar address is a fixed base joined with the returned path. The
                        // image is cached on disk and cropped to fill head_img, with a loading
                        // placeholder and a fallback picture on error.
                        Glide.with(EmployerMessageActivity.this)
                                .load("https://app.service.example"+ personalMessageBean.getPath())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .placeholder(R.drawable.ic_image_loading)
                                .error(R.drawable.ic_empty_picture)
                                .into(head_img);
                        // User type "0" switches the labels to the company wording; other types
                        // keep the labels from the layout.
                        if (personalMessageBean.getUser_type().equals("0")){
                            name_txt.setText("操作人:");
                            head_txt.setText("公司资料");
                        }
                        name_text.setText(personalMessageBean.getNickname());
                        nation.setText(personalMessageBean.getNation());
                        real_name.setText(personalMessageBean.getName());
                        // Joining with "" makes a string, so setText shows the number as text
                        // instead of treating an int as a resource id.
                        age.setText(personalMessageBean.getAge()+"");
                        IC_num.setText(personalMessageBean.getId_number());
                        phone.setText(personalMessageBean.getMobile());
                    }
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
            // Each button makes itself the highlighted tab, with the rounded background and white
            // text. It clears the other button to no background and black text before switching
            // fragments.
            case R.id.button_get_list:
                button_assess.setBackground(null);
                button_assess.setTextColor(Color.BLACK);
                button_get_list.setBackgroundResource(R.drawable.coner_background);
                button_get_list.setTextColor(Color.WHITE);
                setTabSelection(0);
                break;
            case R.id.button_assess:
                button_get_list.setBackground(null);
                button_get_list.setTextColor(Color.BLACK);
                button_assess.setBackgroundResource(R.drawable.coner_background);
                button_assess.setTextColor(Color.WHITE);
                setTabSelection(1);
                break;
        }
    }

    /**
     *设置Fragment的显示
     */

    private void setTabSelection(int index) {
        // 每次选中之前先清除掉上次的选中状态
        FragmentTransaction t = fm.beginTransaction();
        // Each tap opens a new transaction. Both existing tabs are hidden, then the chosen one is
        // shown, or created and added on first use. So the review fragment is not built until its
        // tab is first tapped, unless it was kept from an earlier instance.
        hideFragment(t);
        // An index other than 0 or 1 leaves both tabs hidden.
        switch (index) {
            case 0:
                if (fwFragment==null){
                    fwFragment = new EmployerFwFragment(Gid);
                    t.add(R.id.content,fwFragment);
                }else {
                    t.show(fwFragment);
                }
                break;
            case 1:
                if (assessFragment == null){
                    assessFragment = new EmployerAssessFragment(Gid);
                    t.add(R.id.content,assessFragment);
                }else {
                    t.show(assessFragment);
                }
                break;

        }
        t.commit();
    }

    /**
     * 隐藏Fragment防冲突或分离
     */

    private void hideFragment(FragmentTransaction transaction){
        // The null checks let this run before the review fragment has been created.
        if (fwFragment != null){
            transaction.hide(fwFragment);
        }
        if (assessFragment !=null){
            transaction.hide(assessFragment);
        }
    }
}
