/*
 * A screen that inflates the about-us layout in initView and has no other logic.
 */
package com.ft.fat_rabbit.ui.activity;

import android.os.Bundle;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    @Override
    protected void initView(Bundle saveInstanceState) {
        setContentView(R.layout.activity_about_us);
    }
}
