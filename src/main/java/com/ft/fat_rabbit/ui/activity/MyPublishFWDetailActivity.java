/*
 * Shows a detail screen built from the activity_my_publish_find_work_detail layout for a record
 * passed under the "item" extra. initView reads that extra as a PublishGetWorkerBean.DataBean when
 * an intent is present. It then looks up the header image, the text fields, the button and the
 * rating bar. It sets this activity as the click listener of imageView and finally calls
 * findWorkDetail.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.FindWorkBean;
import com.ft.fat_rabbit.modle.entity.FindWorkDetailBean;
import com.ft.fat_rabbit.modle.entity.PublishGetWorkerBean;

import retrofit2.Call;

public class MyPublishFWDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The record from the "item" extra. It is null when the extra is absent, since
     * getSerializableExtra returns null for a missing key.
     */
    PublishGetWorkerBean.DataBean item;
    Call<BaseModleEntity<FindWorkDetailBean>>call;
    private ImageView imageView;
    private ImageView head_bg;
    private TextView publisher_name;
    private TextView find_work_status;
    private TextView pay_text;
    private TextView publish_time;
    private TextView work_type;
    private TextView publish_work_day_time;
    private TextView publish_work_address;
    private TextView publish_work_time;
    Button button;
    RatingBar ratingbar;
    private MyApplication myApplication;
    FindWorkBean.DataBean bean;
    FindWorkDetailBean findWorkDetailBean;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_publish_find_work_detail);
        Intent intent=getIntent();
        myApplication = getMyApplication();

        if (intent != null) {
            // The cast requires the extra to be a PublishGetWorkerBean.DataBean. Any other
            // Serializable type throws a ClassCastException here.
            item = (PublishGetWorkerBean.DataBean) intent.getSerializableExtra("item");
        }
        head_bg=findViewById(R.id.head_img);

        imageView=findViewById(R.id.imageView);
        publisher_name=findViewById(R.id.publisher_name);
        find_work_status=findViewById(R.id.find_work_status);
        pay_text=findViewById(R.id.pay_text);
        publish_time=findViewById(R.id.publish_time);
        work_type=findViewById(R.id.work_type);
        publish_work_day_time=findViewById(R.id.publish_work_day_time);
        publish_work_address=findViewById(R.id.publish_work_address);
        publish_work_time=findViewById(R.id.publish_work_time);
        button=findViewById(R.id.button);
        ratingbar=findViewById(R.id.ratingbar);
        // Only imageView sends its clicks to onClick. The button and the other views get no
        // listener in initView.
        imageView.setOnClickListener(this);
        findWorkDetail();
    }
    private void findWorkDetail(){
    }
    @Override
    public void onClick(View v) {
    }
}
