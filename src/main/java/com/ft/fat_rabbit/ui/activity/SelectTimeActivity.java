/*
 * Builds one row per date in "date_list" when the screen starts, keeping each row's CheckBox and
 * number field in two lists whose indices match date_list. The OK button walks those lists in step
 * to collect the ticked dates and their numbers. It refuses an empty selection and otherwise
 * returns the result with RESULT_OK.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lets the user tick some of the dates in "date_list". With "flag" = "1" each ticked date also
 * takes a number of workers. The result carries the ticked dates as "select_time_list"
 * (ArrayList), as "select_time_return" (comma-separated) and, date to number, as "all".
 */
public class SelectTimeActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<String> date_list;
    private ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Shares its index with checkBoxes and date_list; all three are filled in one loop, which
     * keeps them aligned.
     */
    private ArrayList<EditText> numEdits = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_time);
        findViewById(R.id.imageView).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
        // The extra must be present, since the loop below iterates over it directly.
        date_list = getIntent().getStringArrayListExtra("date_list");
        // Any flag other than "1", including no flag, hides the number fields.
        boolean withNum = "1".equals(getIntent().getStringExtra("flag"));
        LinearLayout time_list = findViewById(R.id.time_list);
        for (String date : date_list) {
            View row = LayoutInflater.from(this).inflate(R.layout.select_time_item, time_list, false);
            CheckBox time_check = row.findViewById(R.id.time_check);
            final EditText worker_num_edit = row.findViewById(R.id.worker_num_edit);
            time_check.setText(date);
            // Hidden number fields still exist and are still read on OK. Ticking a date fills its
            // field with "1", so without the flag every ticked date maps to "1".
            worker_num_edit.setVisibility(withNum ? View.VISIBLE : View.GONE);
            // A ticked date needs at least one worker.
            time_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only an empty field is filled. A number the user typed is kept, and
                    // unticking leaves the number in place.
                    if (isChecked && TextUtils.isEmpty(worker_num_edit.getText())) {
                        worker_num_edit.setText("1");
                    }
                }
            });
            time_list.addView(row);
            checkBoxes.add(time_check);
            numEdits.add(worker_num_edit);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                finish();
                break;
            case R.id.ok_button:
                ArrayList<String> selected = new ArrayList<>();
                HashMap<String, String> all = new HashMap<>();
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        selected.add(date_list.get(i));
                        // The number is taken as raw text: a field cleared after ticking gives "".
                        // If a date appears twice, both copies stay in the list but share one key
                        // in the map.
                        all.put(date_list.get(i), numEdits.get(i).getText().toString());
                    }
                }
                if (selected.isEmpty()) {
                    showToast("请选择时间");
                    return;
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("select_time_list", selected);
                // Ticking the first and third of dates d1, d2, d3 gives "d1,d3".
                intent.putExtra("select_time_return", TextUtils.join(",", selected));
                intent.putExtra("all", all);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
