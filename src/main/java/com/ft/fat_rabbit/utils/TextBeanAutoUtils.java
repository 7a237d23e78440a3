/*
 * Builds chips from the work-kind names by reusing TextAutoUtils, then walks the rows just added
 * and attaches one click listener per chip. The listener is looked up when a chip is tapped, so
 * setOnItemClicked may be called before or after initAutoLL.
 */
package com.ft.fat_rabbit.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ft.fat_rabbit.modle.entity.WorkSearchBean;
import com.ft.fat_rabbit.modle.entity.WorkSelectBean;

import java.util.ArrayList;

/**
 * Lays work kinds out as chips (as TextAutoUtils) and reports a tap with the chip's row index in
 * the layout (line), its index in that row (position) and the item's index in the data
 * (dataPosition). Each chip reports the same WorkSelectBean on every tap.
 */
public class TextBeanAutoUtils {

    private OnAutoBeanClicked onAutoBeanClicked;

    /**
     * needMore (several picks or one) is the caller's to enforce; the chips are the same.
     */
    public TextBeanAutoUtils(boolean needMore) {
    }

    public void setOnItemClicked(OnAutoBeanClicked onAutoBeanClicked) {
        this.onAutoBeanClicked = onAutoBeanClicked;
    }

    public void initAutoLL(Context context, LinearLayout layout, ArrayList<WorkSearchBean.Data1Bean> data, int margin) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            names.add(data.get(i).getName());
        }
        int firstLine = layout.getChildCount();
        new TextAutoUtils().initAutoLL(context, layout, names, margin);
        // TextAutoUtils adds chips in data order, row by row, so counting across rows gives each
        // chip its index in data: e.g. rows of 3 and 2 chips give 0 to 2, then 3 and 4.
        int dataPosition = 0;
        for (int line = firstLine; line < layout.getChildCount(); line++) {
            // The cast holds because TextAutoUtils adds only LinearLayout rows after firstLine.
            LinearLayout row = (LinearLayout) layout.getChildAt(line);
            for (int position = 0; position < row.getChildCount(); position++) {
                // Each chip gets its own bean, made final so the click listener can capture it;
                // since the same object is passed on every tap, any change a listener makes to it
                // stays for later taps.
                final WorkSelectBean selectBean = new WorkSelectBean();
                selectBean.setLine(line);
                selectBean.setPosition(position);
                selectBean.setDataPosition(dataPosition++);
                row.getChildAt(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onAutoBeanClicked != null) {
                            onAutoBeanClicked.onTextClicked(v, selectBean);
                        }
                    }
                });
            }
        }
    }

    public interface OnAutoBeanClicked {
        void onTextClicked(View view, WorkSelectBean selectBean);
    }
}
