/*
 * Activity subclass that overrides only the view-setup hook, leaving it empty.
 */
package com.ft.fat_rabbit.ui.activity;

import android.os.Bundle;

import com.ft.fat_rabbit.base.BaseActivity;

/**
 * 类描述：查看自己发布发现
 */
public class MyPublishFindDetailActivity extends BaseActivity {
    /**
     * Empty body; savedInstanceState goes unused.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
    }
}
