/*
 * Builds a drawer that lists every craft from the application's cached work list and reports the
 * user's choices through a CloseMenuCallBack. Each category gets a TextView title, followed by one
 * CheckBox per craft. The constructor fills two parallel lists, boxes and crafts, in the same
 * order, so index i of one always matches index i of the other. The OK listener walks both lists
 * together to build its result. setCloseMenuCallBack must be called before either button is
 * tapped, because both listeners call the callback directly.
 */
package com.ft.fat_rabbit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.entity.WorkCraftListBean;
import com.ft.fat_rabbit.modle.entity.WorkReturnBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Right-hand drawer of the work-type picker: every craft of the app's cached catalogue under its
 * category, each with a tick box, plus reset and OK.
 */
public class RightSideslipLay extends LinearLayout {

    private CloseMenuCallBack closeMenuCallBack;
    /**
     * Parallel to crafts: the box at index i is the tick box for crafts.get(i). Both lists are
     * only ever appended together, in the constructor.
     */
    private List<CheckBox> boxes = new ArrayList<>();
    private List<WorkCraftListBean.DataBean1.ChildBeanX> crafts = new ArrayList<>();

    public interface CloseMenuCallBack {
        void ok_set(ArrayList<WorkReturnBean> returnBeans, List<WorkCraftListBean.DataBean1.ChildBeanX.ChildBean> child);

        void reset();
    }

    public RightSideslipLay(Context context, int flag) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.right_sideslip_lay, this, true);
        LinearLayout content = findViewById(R.id.craft_content);
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        // When the cached work list, its data or its data1 is null, no rows are added at all, and
        // OK then reports two empty lists.
        if (myApplication.getWork_list() != null && myApplication.getWork_list().getData() != null
                && myApplication.getWork_list().getData().getData1() != null) {
            for (WorkCraftListBean.DataBean1 kind : myApplication.getWork_list().getData().getData1()) {
                TextView title = new TextView(context);
                title.setText(kind.getName());
                content.addView(title);
                // A category with a null child list still shows its title but adds no boxes.
                if (kind.getChild() == null) {
                    continue;
                }
                for (WorkCraftListBean.DataBean1.ChildBeanX craft : kind.getChild()) {
                    CheckBox box = new CheckBox(context);
                    box.setText(craft.getName());
                    content.addView(box);
                    boxes.add(box);
                    crafts.add(craft);
                }
            }
        }
        findViewById(R.id.reset_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticks every box before calling reset, so what the drawer shows matches the
                // cleared state the callback is told about.
                for (CheckBox box : boxes) {
                    box.setChecked(false);
                }
                closeMenuCallBack.reset();
            }
        });
        findViewById(R.id.ok_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<WorkReturnBean> returnBeans = new ArrayList<>();
                List<WorkCraftListBean.DataBean1.ChildBeanX.ChildBean> child = new ArrayList<>();
                // Example: with three crafts and only the second one ticked, returnBeans gets one
                // entry holding crafts.get(1)'s id and name. child gets all of that craft's
                // sub-items, or nothing if its child list is null.
                for (int i = 0; i < boxes.size(); i++) {
                    if (boxes.get(i).isChecked()) {
                        WorkReturnBean bean = new WorkReturnBean();
                        bean.id = crafts.get(i).getId();
                        bean.name = crafts.get(i).getName();
                        returnBeans.add(bean);
                        if (crafts.get(i).getChild() != null) {
                            // Sub-items of all ticked crafts are concatenated in tick-box order.
                            // An item that appears under two ticked crafts is added twice.
                            child.addAll(crafts.get(i).getChild());
                        }
                    }
                }
                closeMenuCallBack.ok_set(returnBeans, child);
            }
        });
    }

    public void setCloseMenuCallBack(CloseMenuCallBack closeMenuCallBack) {
        this.closeMenuCallBack = closeMenuCallBack;
    }
}
