/*
 * Binds a list of job postings to rows of the get_worker_item layout in a RecyclerView.
 * setAttachDataList hands in the list, which is read on each bind, and getItemCount reports zero
 * until a list is set. Each bind fills the row's text from the posting and picks a company or
 * person label from the user type. It also shows a status from the sold status, loads a round
 * avatar with Glide, and sends row clicks to the listener set through setOnItemClickListener.
 */
package com.ft.fat_rabbit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.FindWorkBean;

import java.util.List;

public class GetWorkerAdapter extends RecyclerView.Adapter<GetWorkerAdapter.GetWorkerHolder> {

    Context context;
    /**
     * Receives the posting of a tapped row; it must be set before any row is tapped, because
     * onClick calls it directly.
     */
    onItemClickListener onItemClickListener;
    public GetWorkerAdapter(Context context )
    {
        this.context=context;
    }
    /**
     * Keeps "0" when the one-argument constructor is used; only the two-argument constructor
     * replaces it.
     */
    public String status = "0";
    public GetWorkerAdapter(Context context, String s) {
        this.context=context;
        this.status = s;
    }

    public void setOnItemClickListener(GetWorkerAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener{
        void onItemClick(FindWorkBean.DataBean dataBean);
    }

    List<FindWorkBean.DataBean> data;
    /**
     * Keeps the caller's list by reference and reads it at bind time, so later changes to that
     * list appear once the RecyclerView is told to refresh.
     */
    public void setAttachDataList(List<FindWorkBean.DataBean> data) {
        this.data = data;
    }
    @NonNull
    @Override
    public GetWorkerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.get_worker_item, parent, false);
        return new GetWorkerHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GetWorkerHolder holder, int position) {

        FindWorkBean.DataBean dataBean = data.get(position);

        holder.send_time.setText(dataBean.getCreate_time());
        holder.work_type.setText(dataBean.getCid());
        holder.pay_text.setText(dataBean.getPay());
        // User type "0" marks a company poster, so the label reads company name and the company
        // field is shown. Any other value shows the name, a space, and the user number, e.g. name
        // "A" and user_sn "7" give "A 7".
        if (dataBean.getUser_type().equals("0")) {
            holder.nick_temp.setText("公司名称:");
            holder.name_text.setText(dataBean.getCompany());
        } else {
            holder.nick_temp.setText("名称:");
            holder.name_text.setText(dataBean.getName() + " " + dataBean.getUser_sn());
        }

        // Sold status 0 means the posting is still open and shows the recruiting text; every other
        // value shows the delisted text.
        if (dataBean.getSold_status() == 0) {
            holder.work_status.setText("招工中");
        } else {
            holder.work_status.setText("已下架");
        }

        // The stored path is appended to a fixed host to form the image address. The none_img
        // drawable shows if loading fails, and CircleCrop makes the avatar round.
        Glide.with(context)
                .load("https://app.workhub.example" + dataBean.getPath())
                .error(R.drawable.none_img)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.head_img);

        // A new listener is set on each bind, so a recycled row always reports the posting it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
     * Looks up the row's views once when the holder is created, so binding does not search the
     * layout again.
     */
    class GetWorkerHolder extends RecyclerView.ViewHolder {

        private TextView send_time; //发布时间
        private TextView work_type; //工种
        private TextView pay_text; //工资
        private TextView name_text; //名称
        private TextView nick_temp;

        private TextView work_status;
        private ImageView head_img;

        public GetWorkerHolder(View view) {
            super(view);
            send_time = view.findViewById(R.id.time_send);
            name_text = view.findViewById(R.id.name_text);
            pay_text = view.findViewById(R.id.pay_text);
            work_type = view.findViewById(R.id.work_type_text);
            head_img = view.findViewById(R.id.head_img);
            work_status = view.findViewById(R.id.work_status);
            nick_temp = view.findViewById(R.id.nick_temp);

        }
    }
}
