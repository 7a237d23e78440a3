/*
 * Binds order records to rows of the my_business_item layout, with alternating row backgrounds, an
 * optional check box, a circular avatar and a status label. The role string given to the
 * constructor picks the wording for order statuses 0 to 3, while statuses 4 to 8 read the same for
 * every role. Callers supply the list through setAttachDataList and register both listeners before
 * rows are tapped. Taps pass the bound bean to the listeners, and the check listener also gets the
 * row position and the state the box has just taken.
 */
package com.ft.fat_rabbit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.OrderRecord;

import java.util.List;

/**
 * Keeps the caller's list and the role code; the two listener fields are package-visible and are
 * filled through their setters.
 */
public class MyBusinessAdapter extends RecyclerView.Adapter<MyBusinessAdapter.MyBusinessHolder> {
    private Context context;
    private List<OrderRecord.DataBean> data;
    onItemClickListener onItemClickListener;
    onCheckClickListener onCheckClickListener;
    String role;

    public interface onItemClickListener {
        void onItemClick(OrderRecord.DataBean bean);
    }

    /**
     * Receives the position from bind time, the bean, and true when the box was unchecked before
     * the tap or false when it was checked.
     */
    public interface onCheckClickListener {
        void  onCheckClick(int position,OrderRecord.DataBean bean,boolean ischeck);
    }


    public MyBusinessAdapter(Context context, String role) {
        this.context = context;
        this.role = role;
    }

    @NonNull
    @Override
    public MyBusinessHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_business_item, parent, false);
        return new MyBusinessHolder(view);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCheckClickListener(onCheckClickListener onCheckClickListener) {
        this.onCheckClickListener = onCheckClickListener;
    }

    /**
     * Stores the given list itself; until it is set, getItemCount reports 0, so onBindViewHolder
     * never reads a null list.
     */
    public void setAttachDataList(List<OrderRecord.DataBean> data) {
        this.data = data;
    }

    /**
     * Delegates to the base adapter, which returns 0 for every position, so all rows share one
     * holder layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull  MyBusinessHolder holder, int position) {

        OrderRecord.DataBean bean = data.get(position);
        // Even positions get header_bg_old and odd ones white; both cases are set on each bind
        // because a recycled view keeps its old background, e.g. a holder last used at row 3 and
        // rebound at row 4 switches back.
        boolean is_even = position % 2 == 0;
        if (is_even){
            holder.itemView.setBackground(context.getResources().getDrawable(R.color.header_bg_old));
        }

        boolean is_odd = position % 2 != 0;
        if (is_odd){
            holder.itemView.setBackground(context.getResources().getDrawable(R.color.white));
        }


        //是否显示确认按钮
        if (bean.isFlag()) {
            holder.check_if_layout.setVisibility(View.VISIBLE);

            // The mark is drawn from the bean's clicked flag on each bind, so a recycled row shows
            // this bean's state.
            if (bean.isClicked()) {
                holder.if_select.setBackgroundResource(R.drawable.check_ok);
            } else {
                holder.if_select.setBackgroundResource(R.drawable.check_none);
            }

            holder.check_if_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap reads isClicked but does not change it, so the bean's state changes
                    // only if the listener updates it. An unchecked box draws check_ok and reports
                    // true, and a checked one draws check_none and reports false. The listener
                    // must be set before a visible box can be tapped.
                    if (!bean.isClicked()) {
                        holder.if_select.setBackgroundResource(R.drawable.check_ok);
                        onCheckClickListener.onCheckClick(position, bean, true);
                    } else {
                        holder.if_select.setBackgroundResource(R.drawable.check_none);
                        onCheckClickListener.onCheckClick(position, bean, false);
                    }

                }
            });
        } else {
            holder.check_if_layout.setVisibility(View.GONE);
        }

        holder.send_time.setText(bean.getCreate_time());
        // User type "0" shows the name under a separate label. Every other type has the plain
        // 名称: label and appends user_sn after a single space, e.g. "Li 1024".
        if (bean.getUser_type().equals("0")) {
            holder.nick_temp.setText("公司名称:");
            holder.name_text.setText(bean.getName());
        } else {
            holder.nick_temp.setText("名称:");
            holder.name_text.setText(bean.getName() + " " + bean.getUser_sn());
        }
        holder.work_type.setText(bean.getCid());
        holder.pay_text.setText(bean.getPay());
        holder.work_date.setText(bean.getHire_date());
        // The avatar URL is the fixed backend host followed by the bean's path; a failed load
        // shows none_img, and the image is cropped to a circle.
        Glide.with(context)
                .load("https://app.backend.example" + bean.getPath())
                .error(R.drawable.none_img)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.head_img);


        holder.right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs setOnItemClickListener to have been called first; the bean is passed, not
                // its position.
                onItemClickListener.onItemClick(bean);
            }
        });

        // Roles "0" and "1" read statuses 0 and 1 as bid placed and awaiting confirmation, and
        // role "2" reads them as awaiting a win and bid won; status 2 and the status 3 split read
        // the same for both groups.
        if (role.equals("0") || role.equals("1")) {
            //已投标
            if (bean.getOrder_status() == 0) {
                holder.work_status.setText("已投标");
            }
            // 待确认
            else if (bean.getOrder_status() == 1) {
                holder.work_status.setText("待确认");
            }
            // 待托管
            else if (bean.getOrder_status() == 2) {
                holder.work_status.setText("待托管");
            }
            // 工作进行中
            else if (bean.getOrder_status() == 3) {
                // Status 3 splits on up_card, down_card and overtime: both cards 0 with overtime
                // not "1" waits to start; up_card nonzero, down_card 0 with overtime not "1" is in
                // progress; anything else awaits acceptance, e.g. up_card 1, down_card 0, overtime
                // "1" shows 等待验收.
                if (bean.getUp_card() == 0 && bean.getDown_card() == 0 && !bean.getOvertime().equals("1")) {
                    holder.work_status.setText("等待开工");
                } else if (bean.getUp_card() != 0 && bean.getDown_card() == 0 && !bean.getOvertime().equals("1")) {
                    holder.work_status.setText("工作进行中");
                } else {
                    holder.work_status.setText("等待验收");
                }
            }
        }
        else if (role.equals("2")) {
            //未中标
            if (bean.getOrder_status() == 0) {
                holder.work_status.setText("待中标");
            }
            // 中标
            else if (bean.getOrder_status() == 1) {
                holder.work_status.setText("已中标");
            }
            // 待托管
            else if (bean.getOrder_status() == 2) {
                holder.work_status.setText("待托管");
            }
            // 工作进行中
            else if (bean.getOrder_status() == 3) {
                if (bean.getUp_card() == 0 && bean.getDown_card() == 0 && !bean.getOvertime().equals("1")) {
                    holder.work_status.setText("等待开工");
                } else if (bean.getUp_card() != 0 && bean.getDown_card() == 0 && !bean.getOvertime().equals("1")) {
                    holder.work_status.setText("工作进行中");
                } else {
                    holder.work_status.setText("等待验收");
                }
            }
        }


        // 交易完成
        if (bean.getOrder_status() == 4) {
            // Statuses 4 to 8 are checked after the role branch, so they apply to any role string.
            holder.work_status.setText("交易完成");
        }
        // 悔约
        else if (bean.getOrder_status() == 5) {
            holder.work_status.setText("悔约");
        }
        //协商中
        else if (bean.getOrder_status() == 6) {
            holder.work_status.setText("协商中");
        }
        //悔约中
        else if (bean.getOrder_status() == 7) {
            holder.work_status.setText("悔约中");
        }
        //已取消
        else if (bean.getOrder_status() == 8) {
            holder.work_status.setText("已取消");
        }


    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    /**
     * Looks up the row's views once when the holder is created, so binding reuses them.
     */
    class MyBusinessHolder extends RecyclerView.ViewHolder {

        private TextView send_time, name_text, pay_text, work_type, work_date, work_status, pay_text_change, nick_temp;
        private ImageView head_img, if_select;
        LinearLayout right_layout;
        RelativeLayout check_if_layout;

        public MyBusinessHolder(View view) {
            super(view);
            send_time = view.findViewById(R.id.time_send);
            name_text = view.findViewById(R.id.name_text);
            pay_text = view.findViewById(R.id.get_worker_pay);
            pay_text_change = view.findViewById(R.id.pay_text_change);
            right_layout = view.findViewById(R.id.right_layout);
            check_if_layout = view.findViewById(R.id.check_if_layout);
            if_select = view.findViewById(R.id.if_select);
            work_type = view.findViewById(R.id.work_type_text);
            work_date = view.findViewById(R.id.work_date);
            head_img = view.findViewById(R.id.head_img);
            work_status = view.findViewById(R.id.work_status);
            nick_temp = view.findViewById(R.id.nick_temp);
        }
    }
}
