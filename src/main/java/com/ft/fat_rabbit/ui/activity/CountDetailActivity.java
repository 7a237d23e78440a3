/*
 * Shows one wallet record handed over by the list screen. initView reads the serialized bean from
 * the intent once and writes its amount, type label, description, time and queen value (with a 元
 * suffix) into fixed views, plus the other party's name for red packets.
 */
package com.ft.fat_rabbit.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.modle.entity.CountMessageBean;

/**
 * One wallet record (extra "count_all", a CountMessageBean.DataBean).
 */
public class CountDetailActivity extends BaseActivity {

    /**
     * Labels of the record types "1" to "10", as the wallet list shows them.
     */
    private static final String[] TYPES = {"", "托管中", "支付劳务费", "劳务费", "悔约退款", "充值", "提现",
            "账户发出红包", "账户收入红包", "退款", "协商退款金额"};

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_count_detail);
        // The back arrow only closes this screen; nothing is returned to the caller.
        findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra must be present, and its type must be a decimal string from 1 to 10, because
        // it indexes TYPES directly; for example "6" shows 提现, and slot 0 is never a valid label.
        CountMessageBean.DataBean bean = (CountMessageBean.DataBean) getIntent().getSerializableExtra("count_all");
        ((TextView) findViewById(R.id.money)).setText("¥ " + bean.getMoney());
        ((TextView) findViewById(R.id.type_text)).setText(TYPES[Integer.parseInt(bean.getType())]);
        ((TextView) findViewById(R.id.description)).setText(bean.getDescription());
        ((TextView) findViewById(R.id.create_time)).setText(bean.getCreate_time());
        ((TextView) findViewById(R.id.queen)).setText(bean.getQueen() + "元");
        // Only red packets (types "7" and "8") have another party.
        if (bean.getType().equals("7") || bean.getType().equals("8")) {
            // name_layout is only ever made visible here, so for other types it keeps whatever
            // visibility the layout gives it.
            findViewById(R.id.name_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.name)).setText(bean.getName());
        }
    }
}
