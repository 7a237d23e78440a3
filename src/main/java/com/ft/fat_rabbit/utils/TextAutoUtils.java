/*
 * Makes one styled TextView per string and measures it off-screen. Each chip then goes into the
 * current row, or into a new row when it wouldn't fit. Rows are added after any children the
 * layout already has, in data order.
 */
package com.ft.fat_rabbit.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ft.fat_rabbit.R;

import java.util.ArrayList;

/**
 * Lays texts out as chips in rows: each row is a horizontal LinearLayout added to the given
 * layout, filled until the next chip would pass the screen width less margin (dp).
 */
public class TextAutoUtils {

    public void initAutoLL(Context context, LinearLayout layout, ArrayList<String> data, int margin) {
        float density = context.getResources().getDisplayMetrics().density;
        // margin is in dp and is converted to pixels: e.g. on a density-2 screen 1080 px wide with
        // margin 30, rows may use 1020 px.
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels - (int) (margin * density);
        int gap = (int) (8 * density);
        LinearLayout row = null;
        int rowWidth = 0;
        for (int i = 0; i < data.size(); i++) {
            TextView textView = new TextView(context);
            textView.setText(data.get(i));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(context.getResources().getColor(R.color.black));
            textView.setBackgroundResource(R.drawable.work_select_background);
            textView.setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
            // The chip is measured with no constraint to learn its natural width before it is
            // attached to any parent.
            textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Each chip counts its own width plus the gap used as its right margin below; e.g. a
            // 100 px chip with a 16 px gap counts as 116.
            int width = textView.getMeasuredWidth() + gap;
            // A chip wider than maxWidth still goes into a new row on its own; it is never dropped
            // or wrapped.
            if (row == null || rowWidth + width > maxWidth) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(row);
                rowWidth = 0;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Top and right margins use the gap, with no left margin, so the first chip of a row
            // sits at the row's edge.
            params.setMargins(0, gap, gap, 0);
            row.addView(textView, params);
            rowWidth += width;
        }
    }
}
