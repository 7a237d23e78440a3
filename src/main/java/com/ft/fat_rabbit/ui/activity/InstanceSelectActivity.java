/*
 * Presents a fixed set of distance choices and returns the picked one to the calling activity.
 * initView makes this activity the click listener for the back image and seven option views.
 * onClick maps each option's view id to a distance string, and the private setResult helper sends
 * that string back with result code 20 before finishing.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;

public class InstanceSelectActivity extends BaseActivity implements View.OnClickListener{


    private ImageView imageView;
    private TextView instance_all;
    private TextView instance_500m;
    private TextView instance_1km;
    private TextView instance_2km;
    private TextView instance_3km;
    private TextView instance_4km;
    private TextView instance_5km;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_instance_select);

        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        instance_all = findViewById(R.id.instance_all);
        instance_all.setOnClickListener(this);
        instance_1km = findViewById(R.id.instance_1km);
        instance_1km.setOnClickListener(this);
        instance_2km = findViewById(R.id.instance_2km);
        instance_2km.setOnClickListener(this);
        instance_3km = findViewById(R.id.instance_3km);
        instance_3km.setOnClickListener(this);
        instance_4km = findViewById(R.id.instance_4km);
        instance_4km.setOnClickListener(this);
        instance_5km = findViewById(R.id.instance_5km);
        instance_5km.setOnClickListener(this);
        instance_500m = findViewById(R.id.instance_500m);
        instance_500m.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // The strings follow the option names, e.g. the 2km option yields "2000" and the 500m
        // option "500"; the all option yields "0".
        switch (v.getId()){
            // Back finishes without setting a result, so the caller gets the default cancelled
            // result with no data.
            case R.id.imageView:
                finish();
                break;
            case R.id.instance_all:
                setResult("0");
                break;
            case R.id.instance_500m:
                setResult("500");
                break;
            case R.id.instance_1km:
                setResult("1000");
                break;
            case R.id.instance_2km:
                setResult("2000");
                break;
            case R.id.instance_3km:
                setResult("3000");
                break;
            case R.id.instance_4km:
                setResult("4000");
                break;
            case R.id.instance_5km:
                setResult("5000");
                break;
        }
    }

    /**
     * Overloads Activity.setResult(int, Intent): puts the value in extra "instance", uses result
     * code 20 and closes the screen, so every option click ends the activity.
     */
    private void setResult(String s) {
        Intent intent = new Intent();
        intent.putExtra("instance",s);
        setResult(20,intent);
        finish();
    }
}
