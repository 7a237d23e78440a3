package com.ft.fat_rabbit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.FindWorkBean;

import java.util.List;

/**
 * Workers' find-work posts. A worker (role "2") sees no hire or consult buttons.
 */
public class FindWorkAdapter extends RecyclerView.Adapter<FindWorkAdapter.FindWorkHolder> {

    private Context context;
    private String userRole;
    private List<FindWorkBean.DataBean> data;
    private onItemClickListener onItemClickListener;

    public interface onItemClickListener {
        void onItemClick(FindWorkBean.DataBean dataBean);

        void onZiXun(FindWorkBean.DataBean dataBean);

        void onGuYongClick(FindWorkBean.DataBean dataBean);
    }

    public FindWorkAdapter(Context context, String userRole) {
        this.context = context;
        this.userRole = userRole;
    }

    public void setOnItemClickListener(FindWorkAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setAttachDataList(List<FindWorkBean.DataBean> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public FindWorkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_work_list_item, parent, false);
        return new FindWorkHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FindWorkHolder holder, int position) {
        FindWorkBean.DataBean dataBean = data.get(position);
        holder.work_status.setText(dataBean.getSold_status() == 0 ? "找活中" : "已下架");
        holder.name_text.setText(dataBean.getName() + " " + dataBean.getUser_sn());
        holder.send_time.setText(dataBean.getCreate_time());
        holder.work_type.setText(dataBean.getCid());
        holder.pay_text.setText(dataBean.getPay());
        List<String> days = dataBean.getWork_day();
        if (days != null && !days.isEmpty()) {
            holder.get_worker_time.setText(days.get(0) + " 至 " + days.get(days.size() - 1));
        }
        holder.work_address.setText(dataBean.getProvince() + dataBean.getTown() + dataBean.getDistrict());
        Glide.with(context)
                .load("https://app.workhub.example" + dataBean.getPath())
                .error(R.drawable.none_img)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.head_img);
        if ("2".equals(userRole)) {
            holder.button_layout.setVisibility(View.GONE);
        } else {
            holder.guyong_layout.setOnClickListener(v -> onItemClickListener.onGuYongClick(dataBean));
            holder.zixun_layout.setOnClickListener(v -> onItemClickListener.onZiXun(dataBean));
        }
        holder.item_layout.setOnClickListener(v -> onItemClickListener.onItemClick(dataBean));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class FindWorkHolder extends RecyclerView.ViewHolder {
        private TextView send_time, work_type, pay_text, name_text, get_worker_time, work_status, work_address;
        private ImageView head_img;
        private LinearLayout zixun_layout, guyong_layout, item_layout, button_layout;

        public FindWorkHolder(View view) {
            super(view);
            send_time = view.findViewById(R.id.time_send);
            name_text = view.findViewById(R.id.name_text);
            pay_text = view.findViewById(R.id.pay_text);
            work_type = view.findViewById(R.id.work_type_text);
            get_worker_time = view.findViewById(R.id.get_worker_time);
            head_img = view.findViewById(R.id.head_img);
            work_address = view.findViewById(R.id.work_address);
            guyong_layout = view.findViewById(R.id.guyong_layout);
            zixun_layout = view.findViewById(R.id.zixun_layout);
            item_layout = view.findViewById(R.id.item_layout);
            button_layout = view.findViewById(R.id.button_layout);
            work_status = view.findViewById(R.id.work_status);
        }
    }
}
