/*
 * An empty activity: initView sets no content view and registers no listeners.
 */
package com.ft.fat_rabbit.ui.activity;

import android.os.Bundle;

import com.ft.fat_rabbit.base.BaseActivity;

public class EmployerAssessActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
    }
}
