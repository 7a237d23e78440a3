/*
 * Shows PublishGetWorkerBean.DataBean entries as my_publish_get_item rows. Each row carries a name
 * label chosen by user_type, creation time, cid, pay, a bidding status tied to sold_status and a
 * circle-cropped avatar. Rows get alternating background colours by position. Four click targets
 * go to an onItemClickListener: the row body, the shelf toggle, edit and publish_again. The caller
 * supplies data with setAttachDataList and must set the listener before any tap, because the
 * handlers call it without a null check.
 */
package com.ft.fat_rabbit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.PublishGetWorkerBean;

import java.util.List;

public class MyPublishGetWorkerAdapter extends RecyclerView.Adapter<MyPublishGetWorkerAdapter.MyPublishGetHolder> {




    public void setOnItemClickListener(MyPublishGetWorkerAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stays null until setOnItemClickListener is called. Every click handler bound in
     * onBindViewHolder dereferences it directly.
     */
    MyPublishGetWorkerAdapter.onItemClickListener onItemClickListener;

    public interface onItemClickListener{
        void onItemClick(PublishGetWorkerBean.DataBean dataBean);
        void onLineClick(int position, PublishGetWorkerBean.DataBean dataBean);
        void onEditClick(int position,PublishGetWorkerBean.DataBean dataBean);
        /**
         * Fired by the publish_again view with the bind-time position and bean.
         */
        void onAgainClick(int position,PublishGetWorkerBean.DataBean dataBean);


    }


    List<PublishGetWorkerBean.DataBean> data;
    /**
     * Needed both to resolve the background colours and as the Glide context.
     */
    Context context;

    public MyPublishGetWorkerAdapter(Context context ) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and does not notify the RecyclerView of the change.
     */
    public void setAttachDataList(List<PublishGetWorkerBean.DataBean> data) {
        this.data = data;
    }

    @Override
    public MyPublishGetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_publish_get_item, parent, false);
        return new MyPublishGetHolder(view);
    }

    @Override
    public void onBindViewHolder(MyPublishGetHolder holder, int position) {
        PublishGetWorkerBean.DataBean dataBean = data.get(position);
        // Only even positions and position 1 get a background here. For example, 0 and 2 get
        // header_bg, 1 gets white, and 3 keeps whatever background its view already had.
        if(position%2==0){
        holder.itemView.setBackground(context.getResources().getDrawable(R.color.header_bg));
        }
        if(position==1){
            holder.itemView.setBackground(context.getResources().getDrawable(R.color.white));
        }

        // user_type "0" shows the company name under the 公司名称: label. Every other type shows the
        // person's name under the plain 名称: label. getUser_type must not return null.
        if (dataBean.getUser_type().equals("0")){
            holder.nick_temp.setText("公司名称:");
            holder.name_text.setText(dataBean.getCompany());

        }else {
            holder.nick_temp.setText("名称:");
            holder.name_text.setText(dataBean.getName());
        }

        holder.send_time.setText(dataBean.getCreate_time());
        holder.work_type.setText(dataBean.getCid());
        holder.pay_text.setText(dataBean.getPay());
        // Unlike the find-work adapter, every non-zero sold_status counts as off-shelf: 0 shows
        // 竞标中 with 点击下架, and 1, 2 or any other value shows 已下架 with 点击上架.
        if (dataBean.getSold_status() == 0){
            holder.work_status.setText("竞标中");
            holder.click_online.setText("点击下架");

        }else {
            holder.work_status.setText("已下架");
            holder.click_online.setText("点击上架");
        }
        //加载网络头像
        Glide.with(context).load("https://app.jobsite.example" + dataBean.getPath()).error(R.drawable.none_img).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.head_img);

//点击整个布局
        holder.right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(dataBean);
            }
        });
//点击上下架
        holder.click_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position and bean are captured at bind time, so both refer to the entry as it
                // was when the row was bound.
                onItemClickListener.onLineClick(position,dataBean);
            }
        });
//点击编辑
        holder.edit_get_worker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onEditClick(position,dataBean);
            }
        });
//点击再次发布
        holder.publish_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishing again goes through its own callback rather than reusing onEditClick.
                onItemClickListener.onAgainClick(position,dataBean);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be shown before data arrives.
        return data == null ? 0 : data.size();
    }


    /**
     * Holds the looked-up views of one my_publish_get_item row. nick_temp carries the label that
     * onBindViewHolder switches by user_type.
     */
    class MyPublishGetHolder extends RecyclerView.ViewHolder {
        private TextView send_time;
        private TextView name_text;
        private TextView pay_text;
        private TextView work_type;
        private ImageView head_img;
        private TextView work_status;
        private TextView click_online;
        private TextView edit_get_worker;
        private TextView publish_again;
        private LinearLayout right_layout;
        private TextView nick_temp;

        public MyPublishGetHolder(View view) {
            super(view);
            send_time = view.findViewById(R.id.time_send);
            name_text = view.findViewById(R.id.name_text);
            pay_text = view.findViewById(R.id.get_worker_pay);
            work_type = view.findViewById(R.id.work_type_text);
            head_img = view.findViewById(R.id.head_img);
            work_status = view.findViewById(R.id.work_status);
            click_online = view.findViewById(R.id.click_online);
            edit_get_worker = view.findViewById(R.id.edit_get_worker);
            publish_again = view.findViewById(R.id.publish_again);
            right_layout = view.findViewById(R.id.right_layout);
            nick_temp = view.findViewById(R.id.nick_temp);
        }

    }

}
