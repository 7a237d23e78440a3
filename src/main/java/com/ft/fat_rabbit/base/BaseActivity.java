/*
 * Every screen adds itself to MyApplication's list in onCreate, before initView runs, and removes
 * itself in onDestroy, so the list holds the screens created and not yet destroyed. Subclasses do
 * their setup in initView instead of overriding onCreate.
 */
package com.ft.fat_rabbit.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: onCreate hands over to initView, and each screen joins the application's
 * stack of open screens while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMyApplication().addActivity(this);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        getMyApplication().removeActivity(this);
        super.onDestroy();
    }

    protected abstract void initView(Bundle savedInstanceState);

    public MyApplication getMyApplication() {
        return (MyApplication) getApplication();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
