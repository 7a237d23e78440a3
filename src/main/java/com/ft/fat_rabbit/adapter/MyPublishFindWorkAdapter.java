/*
 * Shows the user's published entries (PublishGetWorkerBean.DataBean) as my_publish_find_item rows.
 * Each row carries name with user_sn, creation time, cid text, a hiring-time range, an
 * on/off-shelf label and a circle-cropped avatar. Three click targets go to an
 * onItemClickListener. The caller sets the list with setAttachDataList and the listener with
 * setOnItemClickListener, and the listener must be set before any row is tapped because the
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

public class MyPublishFindWorkAdapter extends RecyclerView.Adapter<MyPublishFindWorkAdapter.MyPublishFindHolder> {
    Context context;
    List<PublishGetWorkerBean.DataBean> data;

    public void setOnItemClickListener(MyPublishFindWorkAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Called from the click handlers created in onBindViewHolder, so it must be set before the
     * user interacts with the list.
     */
    MyPublishFindWorkAdapter.onItemClickListener onItemClickListener;
    public interface onItemClickListener{
        void onItemClick(PublishGetWorkerBean.DataBean dataBean);
        /**
         * The position passed to onLineClick and onEditClick is the one captured when the row was
         * bound, not one re-read at click time.
         */
        void onLineClick(int position, PublishGetWorkerBean.DataBean dataBean);
        void onEditClick(int position,PublishGetWorkerBean.DataBean dataBean);



    }


    public MyPublishFindWorkAdapter(Context context ) {
        this.context = context;

    }

    /**
     * Keeps the caller's list reference without notifying the RecyclerView.
     */
    public void setAttachDataList(List<PublishGetWorkerBean.DataBean> data) {
        this.data = data;
    }

    @Override
    public MyPublishFindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_publish_find_item, parent, false);
        return new MyPublishFindHolder(view);
    }

    @Override
    public void onBindViewHolder(MyPublishFindHolder holder, int position) {
        PublishGetWorkerBean.DataBean dataBean = data.get(position);

       holder.send_time.setText(dataBean.getCreate_time());
        holder.name_text.setText(dataBean.getName()+" "+dataBean.getUser_sn());
        // hiring_time must hold at least one entry. Its first and last entries are joined with " 至
        // ", so [d1, d2, d3] shows "d1 至 d3" and a single entry [d1] shows "d1 至 d1".
        holder.can_work_time.setText(dataBean.getHiring_time().get(0)+" 至 "+dataBean.getHiring_time().get(dataBean.getHiring_time().size()-1));
        holder.work_type.setText(dataBean.getCid());
        // sold_status 0 labels the button 点击下架 and 1 labels it 点击上架. Any other value sets no text.
        if (dataBean.getSold_status() == 0){
            holder.click_online.setText("点击下架");
        }else if (dataBean.getSold_status() == 1){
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
                // Forwards the bind-time position with the bean, which lets the caller locate the
                // entry in its list.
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


    }

    @Override
    public int getItemCount() {
            // Reports 0 while no list has been attached.
            return data == null ? 0 : data.size();
    }


    /**
     * Caches the child views of one my_publish_find_item row. onBindViewHolder dereferences each
     * looked-up view without a null check.
     */
    class MyPublishFindHolder extends RecyclerView.ViewHolder {
        private TextView send_time;
        private TextView name_text;
        private TextView age_text;
        private TextView work_type;
        private ImageView head_img;
        private TextView can_work_time;
        private TextView click_online;
        private TextView edit_get_worker;
        private LinearLayout right_layout;

        public MyPublishFindHolder(View view) {
            super(view);
            send_time = view.findViewById(R.id.time_send);
            name_text = view.findViewById(R.id.name_text);
            work_type = view.findViewById(R.id.work_type_text);
            head_img = view.findViewById(R.id.head_img);
            can_work_time = view.findViewById(R.id.can_work_time);
            click_online = view.findViewById(R.id.click_online);
            edit_get_worker = view.findViewById(R.id.edit_get_worker);
            right_layout = view.findViewById(R.id.right_layout);
        }

    }

}
