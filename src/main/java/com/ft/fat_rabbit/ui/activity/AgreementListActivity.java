/*
 * Shows two agreement entries and a back image, and the activity itself is the click listener for
 * all three. Tapping an entry opens WebPageWithTitleActivity with a fixed page address and a title
 * passed as the "url" and "title" extras. The back image closes the screen.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.MyApplication;

public class AgreementListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private TextView service_agreement;
    private TextView yinsi_agreement;
    MyApplication myApplication;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agreement_list);
        yinsi_agreement = findViewById(R.id.yinsi_agreement);
        yinsi_agreement.setOnClickListener(this);
        service_agreement = findViewById(R.id.service_agreement);
        service_agreement.setOnClickListener(this);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. The two agreement cases differ only in the id at the
        // end of the page address and in the title text, and ids not listed here do nothing.
        switch (v.getId()){
            case R.id.yinsi_agreement:
                Intent intent1 = new Intent(AgreementListActivity.this,WebPageWithTitleActivity.class);
                intent1.putExtra("url", "https://app.company.example/index.php/index/appagreement/id/2");
                intent1.putExtra("title", "示例应用隐私协议");
                startActivity(intent1);
                break;
            case R.id.service_agreement:
                Intent intent2 = new Intent(AgreementListActivity.this,WebPageWithTitleActivity.class);
                intent2.putExtra("url", "https://app.company.example/index.php/index/appagreement/id/1");
                intent2.putExtra("title", "示例应用服务协议");
                startActivity(intent2);
                break;
            case R.id.imageView:
                finish();
                break;
        }
    }
}
