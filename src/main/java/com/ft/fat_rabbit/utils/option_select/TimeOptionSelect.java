/*
 * Shows an AlertDialog with an option wheel and a date picker inflated from a layout. On confirm
 * it formats the picked date and passes it, with the option's index, to the listener; cancel
 * reports nothing. options is read when show runs and must hold at least one entry, since an empty
 * list gives a max value below the min.
 */
package com.ft.fat_rabbit.utils.option_select;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.ft.fat_rabbit.R;

import java.util.ArrayList;

/**
 * Picks one of the given options (e.g. "全部时间", "创建时间") and a date, and reports both: the
 * date as text and the option's index.
 */
public class TimeOptionSelect {

    public enum Type {
        YEAR_MONTH_DAY
    }

    private Context context;
    private ArrayList<String> options;
    private OnTimeSelectListener onTimeSelectListener;

    public TimeOptionSelect(Context context, Type type, ArrayList<String> options) {
        this.context = context;
        this.options = options;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_option, null);
        final NumberPicker typePicker = view.findViewById(R.id.time_option_type);
        final DatePicker datePicker = view.findViewById(R.id.time_option_date);
        // The range 0 to size-1, with the strings as displayed values, makes getValue return the
        // picked option's index into options.
        typePicker.setMinValue(0);
        typePicker.setMaxValue(options.size() - 1);
        typePicker.setDisplayedValues(options.toArray(new String[0]));
        // Without wrapping, the wheel stops at the first and last option.
        typePicker.setWrapSelectorWheel(false);
        new AlertDialog.Builder(context)
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DatePicker months start at 0, hence the +1: month 2 and day 5 give
                        // "-03-05", with zero padding keeping a fixed yyyy-MM-dd shape.
                        String date = String.format("%04d-%02d-%02d", datePicker.getYear(),
                                datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                        if (onTimeSelectListener != null) {
                            onTimeSelectListener.onTimeSelect(date, typePicker.getValue());
                        }
                    }
                })
                .show();
    }

    /**
     * Receives the date as yyyy-MM-dd and the index of the picked option.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(String date, int index);
    }
}
