/*
 * Hosts one EmployerAssessFragment built from the "id" extra and picks the title text from the
 * "is_worker" extra. The back arrow only finishes the screen.
 */
package com.ft.fat_rabbit.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.ui.fragment.EmployerAssessFragment;

/**
 * The reviews one user received (extra "id"), paged as on the employer profile's review tab.
 * "is_worker" = true titles them as a worker's reviews.
 */
public class CommentListActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment_list);
        // The back arrow ends this screen and sets no result.
        findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getIntent().getBooleanExtra("is_worker", false) ? "师傅评价" : "雇主评价");
        // A screen made again (turned, or restored) keeps the list the system brought back.
        if (savedInstanceState == null) {
            // getStringExtra returns null when "id" is missing, and that null goes straight into
            // the fragment.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, new EmployerAssessFragment(getIntent().getStringExtra("id")))
                    .commit();
        }
    }
}
