/*
 * Renders order records as rows of the order_all_item layout for a RecyclerView. The host supplies
 * the list through setAttachDataList and a click handler through setOnItemClickListener. The role
 * string passed to the constructor decides the wording of some statuses. onBindViewHolder copies
 * each record's time, name, type, pay and hire date into the cached holder views, loads a
 * circle-cropped avatar with Glide, and reports taps on the right-hand layout with the bound
 * record.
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
import com.ft.fat_rabbit.modle.entity.OrderAllListBean;

import java.util.List;

public class OrderAllAdapter extends RecyclerView.Adapter<OrderAllAdapter.OrderAllListHolder> {

    /**
     * Held by reference from setAttachDataList and null until then, which getItemCount treats as
     * an empty list.
     */
    private List<OrderAllListBean.DataBean> data;
    private Context context;
    /**
     * Compared against "0", "1" and "2" in onBindViewHolder to choose the wording for order
     * statuses 0 to 3, so it must be non-null.
     */
    String role;

    public OrderAllAdapter(Context context, String role) {
        this.context = context;
        this.role = role;
    }

    /**
     * Only stores the reference and does not notify RecyclerView, so the caller must call a notify
     * method afterwards for rows to appear or change.
     */
    public void setAttachDataList(List<OrderAllListBean.DataBean> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public OrderAllListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_all_item, viewGroup, false);
        return new OrderAllListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderAllListHolder orderAllListHolder, int i) {
        // Views are set again on every bind because holders are recycled, and a field left unset
        // would keep the value of the row it showed before.
        OrderAllListBean.DataBean dataBean = data.get(i);
        orderAllListHolder.send_time.setText(dataBean.getCreate_time());
        // A user_type of "0" swaps the name prefix for the company-name label and shows the bare
        // name. Any other value appends user_sn after two spaces under the plain 名称: label.
        // user_type must be non-null.
        if (dataBean.getUser_type().equals("0")) {
            orderAllListHolder.nick_temp.setText("公司名称:");
            orderAllListHolder.name_text.setText(dataBean.getName());
        } else {
            orderAllListHolder.nick_temp.setText("名称:");
            orderAllListHolder.name_text.setText(dataBean.getName() + "  " + dataBean.getUser_sn());
        }
        orderAllListHolder.work_type.setText(dataBean.getCid());
        orderAllListHolder.pay_text.setText(dataBean.getMoney());
        orderAllListHolder.work_date.setText(dataBean.getHire_date());
        // The avatar URL is the record's path appended to a fixed host prefix. A failed load shows
        // none_img, and CircleCrop makes the image round.
        Glide.with(context).load( "https://app.service.example" + dataBean.getPath()).error(R.drawable.none_img).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(orderAllListHolder.head_img);
        // A new listener is attached on every bind so a recycled row reports its current record.
        // The listener field is read at click time, so it must be set before rows can be tapped.
        orderAllListHolder.right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(dataBean);
            }
        });

        // Status labels for statuses 0-3 depend on the role
        if (role.equals("0")||role.equals("1")){
            if (dataBean.getOrder_status()==0){
                orderAllListHolder.work_status.setText("已投标");
            }else if (dataBean.getOrder_status()==1){
                orderAllListHolder.work_status.setText("已中标");
            }else if (dataBean.getOrder_status()==2){
                orderAllListHolder.work_status.setText("待托管");
            }else if (dataBean.getOrder_status()==3){
                orderAllListHolder.work_status.setText("待确认");
            }

        }else if (role.equals("2")){
            if (dataBean.getOrder_status()==0){
                orderAllListHolder.work_status.setText("待中标");
            }else if (dataBean.getOrder_status()==1){
                orderAllListHolder.work_status.setText("待确认");
            }else if (dataBean.getOrder_status()==2){
                orderAllListHolder.work_status.setText("待托管");
            }else if (dataBean.getOrder_status()==3){
                orderAllListHolder.work_status.setText("待完工");
            }
        }
        // Statuses 4 to 8 get the same label for every role. This chain runs after the role
        // branch, which never matches these values. A status outside 0 to 8 sets no label.
        if (dataBean.getOrder_status() == 4) {
            orderAllListHolder.work_status.setText("交易完成");
        } else if (dataBean.getOrder_status() == 5) {
            orderAllListHolder.work_status.setText("悔约");
        } else if (dataBean.getOrder_status() == 6) {
            orderAllListHolder.work_status.setText("协商");
        }else if (dataBean.getOrder_status() == 7) {
            orderAllListHolder.work_status.setText("协商中");
        } else if (dataBean.getOrder_status() == 8) {
            orderAllListHolder.work_status.setText("已取消");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data is
        // supplied.
        return data == null ? 0 : data.size();
    }

    /**
     * Caches the child views of one order_all_item row so binding does not search the layout each
     * time.
     */
    class OrderAllListHolder extends RecyclerView.ViewHolder {
        private TextView send_time;
        private TextView name_text;
        private TextView pay_text;
        private TextView work_type;
        private ImageView head_img;
        private TextView work_date;
        private TextView nick_temp;
        private TextView pay_text_change;
        private TextView work_status;
        LinearLayout right_layout;
        RelativeLayout check_if_layout;


        public OrderAllListHolder(@NonNull View itemView) {
            super(itemView);
            send_time = itemView.findViewById(R.id.time_send);
            name_text = itemView.findViewById(R.id.name_text);
            pay_text = itemView.findViewById(R.id.get_worker_pay);
            pay_text_change = itemView.findViewById(R.id.pay_text_change);
            right_layout = itemView.findViewById(R.id.right_layout);
            work_type = itemView.findViewById(R.id.work_type_text);
            work_date = itemView.findViewById(R.id.work_date);
            head_img = itemView.findViewById(R.id.head_img);
            work_status = itemView.findViewById(R.id.work_status);
            nick_temp = itemView.findViewById(R.id.nick_temp);
        }
    }

    onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    /**
     * Implemented by the host screen to receive the full record of a row whose right-hand layout
     * was tapped.
     */
    public interface onItemClickListener {


        public void onItemClick(OrderAllListBean.DataBean dataBean);


    }
}
