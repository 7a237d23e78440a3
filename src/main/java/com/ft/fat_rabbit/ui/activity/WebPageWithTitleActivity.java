/*
 * Shows a web page inside the app with a title bar, taking the address and title from the "url"
 * and "title" intent extras. initView reads the extras and configures the WebView for JavaScript,
 * zoom and no caching, then loads the address. Links open in the same WebView, and the back key
 * walks its history before leaving the screen.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.MyApplication;

/**
 * 带标题的WEB页面
 */
public class WebPageWithTitleActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_URL = "url";
    public static final String INTENT_TITLE = "title";

    /**
     * 加载网页的URL
     */
    private String mIntentUrl = null;
    private String mTitle;
    /**
     * 标题
     */
    private TextView mWebTitle;
    /**
     * web_view布局
     */
    private WebView myWebView;
    private MyApplication myApplication;
    private ProgressBar progressBar;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_page);
        initVariable();
        initControl();
        // Loaded last so the settings and client set in initControl are already in place; a
        // missing extra leaves mIntentUrl null.
        myWebView.loadUrl(mIntentUrl);
    }
    private void initVariable() {
        myApplication = (MyApplication) getApplication();
        Intent intent = getIntent();
        if (intent != null) {
            mIntentUrl = intent.getStringExtra(INTENT_URL);
            mTitle = intent.getStringExtra(INTENT_TITLE);
        }
    }
    private void initControl() {
        ImageView back = findViewById(R.id.imageView);
        back.setOnClickListener(this);
        mWebTitle = findViewById(R.id.web_title);
        mWebTitle.setText(mTitle);
        myWebView = findViewById(R.id.webView);
        // This client is replaced by the one set at the end of the method, which is the one in
        // effect.
        myWebView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓冲
        // 设置使用够执行JS脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);//set webview can use OverviewMode
        webSettings.setUseWideViewPort(true);
        // Initial scale is in percent, so pages start at twice their size.
        myWebView.setInitialScale(200);
        // 并非直接打开浏览器
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 当打开新链接时，使用当前的 WebView，不会转调系统浏览器
                return false;
            }
        });

    }
    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any click here closes the screen.
        finish();
    }
    /**
     * 监控按下手机back键退出webview显示
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back moves through the WebView's history first; once there is no earlier page, the
        // default handling runs and closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {

            myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            myWebView.goBack(); // goBack()表示返回WebView的上一页面

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
