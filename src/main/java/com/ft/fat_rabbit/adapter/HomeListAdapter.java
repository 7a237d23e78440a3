/*
 * Shows worker and job postings mixed in one RecyclerView and chooses each row's layout from the
 * item's type. getItemViewType reads the type from the list, and onCreateViewHolder inflates
 * find_work_list_item for type 1 and get_worker_item for any other type. onBindViewHolder then
 * fills the views that belong to the holder's type. Type 1 rows show work dates, an address and
 * hire and consult buttons, which are hidden when flag is "2". All rows share the avatar, time,
 * work type, pay and row-click code, and every click goes to the single listener.
 */
package com.ft.fat_rabbit.adapter;

import android.annotation.SuppressLint;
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

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.HomeListHolder> {

    Context context;
    onItemClickListener onItemClickListener;
    /**
     * Checked with equals on each bind of a type 1 row, so it must not be null for those rows; "2"
     * hides their hire and consult buttons.
     */
    String flag;

    public void setOnItemClickListener(HomeListAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onItemClick is for row taps, onGuYongClick for the guyong_layout button and onZiXun for the
     * zixun_layout button; the last two are wired only on type 1 rows when flag is not "2".
     */
    public interface onItemClickListener {
        void onItemClick(FindWorkBean.DataBean dataBean);

        void onGuYongClick(FindWorkBean.DataBean dataBean);

        void onZiXun(FindWorkBean.DataBean dataBean);
    }

    List<FindWorkBean.DataBean> data;


    public HomeListAdapter(Context context, String flag) {
        this.context = context;
        this.flag = flag;
    }

    @NonNull
    @Override
    public HomeListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 1 gets the worker layout; any other value, including the default type 0 used when
        // no list is set, gets the job layout.
        if (viewType == 1)
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.find_work_list_item, parent, false);
        else
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.get_worker_item, parent, false);
        return new HomeListHolder(view);

    }

    public void setAttachDataList(List<FindWorkBean.DataBean> data) {
        this.data = data;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HomeListHolder holder, int position) {

        FindWorkBean.DataBean dataBean = data.get(position);
        // getItemViewType decided which layout this holder has, and this branch touches only the
        // views of that layout. The views used after the if/else must exist in both layouts.
        if (holder.getItemViewType() == 1) {
            if (dataBean.getSold_status() == 0) {
                holder.work_status.setText("找活中");
            } else {
                holder.work_status.setText("已下架");
            }
            holder.name_text.setText(dataBean.getName() + " " + dataBean.getUser_sn());
            // Flag "2" hides the hire and consult buttons instead of wiring them to the listener.
            if (flag.equals("2")) {
                holder.button_layout.setVisibility(View.GONE);
            } else {
                holder.guyong_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onGuYongClick(dataBean);
                    }
                });
                holder.zixun_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onZiXun(dataBean);
                    }
                });
            }

            // Joins all work days with commas, e.g. ["3-1","3-2","3-5"] becomes "3-1,3-2,3-5".
            String time_s = "";
            for (int i = 0; i < dataBean.getWork_day().size(); i++) {
                if (i == 0) {
                    time_s = dataBean.getWork_day().get(i);
                } else {
                    time_s = time_s + "," + dataBean.getWork_day().get(i);
                }
            }

            if (flag.equals("2")) {
                holder.button_layout.setVisibility(View.GONE);
            }

            // Shows only the first and last work day as a range, e.g. ["3-1","3-2","3-5"] shows
            // "3-1 至 3-5". The list needs at least one entry, and a single day appears as a range
            // to itself.
            holder.get_worker_time.setText(dataBean.getWork_day().get(0) + " 至 " + dataBean.getWork_day().get(dataBean.getWork_day().size() - 1));
            // Province, town and district are joined with no separator.
            holder.work_address.setText(dataBean.getProvince() + dataBean.getTown() + dataBean.getDistrict());
        } else {
            if (dataBean.getSold_status() == 0) {
                holder.work_status.setText("招工中");
            } else {
                holder.work_status.setText("已下架");
            }

            if (dataBean.getUser_type().equals("0")) {
                holder.name_text.setText(dataBean.getCompany());
                holder.nick_temp.setText("公司名称:");
            } else {
                holder.nick_temp.setText("名称:");
                holder.name_text.setText(dataBean.getName() + " " + dataBean.getUser_sn());
            }
        }

        // Runs for both row types: the stored path is appended to a fixed host, none_img shows on
        // error, and the image is cropped round.
        Glide.with(context)
                .load("https://app.workhub.example" + dataBean.getPath())
                .error(R.drawable.none_img)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.head_img);
        holder.send_time.setText(dataBean.getCreate_time());
        holder.work_type.setText(dataBean.getCid());
        holder.pay_text.setText(dataBean.getPay());
        // Row taps are caught on item_layout rather than itemView, so both layouts need that id.
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(dataBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Returns the type field of the item at this position. With no list it falls back to
     * RecyclerView's default, though getItemCount is then zero anyway.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;

        if (data != null) {
            FindWorkBean.DataBean dataBean = data.get(position);
            viewType = dataBean.getType();
        } else {
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    /**
     * One holder class serves both layouts. findViewById leaves a field null when the inflated
     * layout lacks that id, which is why binding uses type-specific fields only for the matching
     * type.
     */
    class HomeListHolder extends RecyclerView.ViewHolder {

        private TextView send_time; //发布时间
        private TextView work_type; //工种
        private TextView pay_text; //工资
        private TextView name_text; //名称
        private TextView get_worker_time;
        private TextView work_status;
        private TextView nick_temp;
        private ImageView head_img;

        private LinearLayout zixun_layout, guyong_layout;
        private LinearLayout item_layout;

        private TextView work_address;

        private LinearLayout button_layout;

        public HomeListHolder(View view) {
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
            nick_temp = view.findViewById(R.id.nick_temp);
        }
    }
}
