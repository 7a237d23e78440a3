/*
 * Lists selectable members, each with a round avatar, a nickname and a check mark that follows the
 * member's is_selected flag. A row tap flips the mark on screen at once and reports the member and
 * its position to the item listener. The adapter never writes the flag itself, so the stored state
 * changes only if the listener changes it. setAttachDataList supplies the data, and the
 * constructor's context is used by Glide.
 */
package com.ft.fat_rabbit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.MemberListBean;

import java.util.ArrayList;

/**
 * 成员选择
 */
public class MemberSelectAdapter extends RecyclerView.Adapter<MemberSelectAdapter.MemberSelectHolder> {
    /**
     * Must be set before any row is tapped, because the click handler calls it directly.
     */
    onItemClickListener onItemClickListener;

    ArrayList<MemberListBean.DataBean> dataBeanList;

    public MemberSelectAdapter(Context context) {
        this.context = context;
    }

    Context context;

    public void setAttachDataList(ArrayList<MemberListBean.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public MemberSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.member_select_item, parent, false);
        return new MemberSelectHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MemberSelectHolder holder, int position) {

        MemberListBean.DataBean dataBean = dataBeanList.get(position);
        // The avatar is cropped round and loaded with both disk and memory caching skipped, so
        // every bind fetches the image again. The launcher icon shows if loading fails.
        RequestOptions options = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        Glide.with(context)
                .load("https://app.workhub.example" + dataBean.getPath())
                .error(R.mipmap.ic_launcher_round)
                .apply(options)
                .into(holder.head_icon);


        holder.member_name.setText(dataBean.getNickname());

        // Both states are set explicitly, because a recycled holder may still show the previous
        // member's mark.
        if (dataBean.isIs_selected()) {

            holder.checked_if.setVisibility(View.VISIBLE);

        } else {

            holder.checked_if.setVisibility(View.GONE);

        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the opposite of the current flag right away, e.g. a selected member's mark
                // disappears, before the listener is told; the flag itself is left unchanged.
                if (dataBean.isIs_selected()) {
                    holder.checked_if.setVisibility(View.GONE);
                } else {
                    holder.checked_if.setVisibility(View.VISIBLE);
                }
                // The position passed on is the one captured when this row was bound.
                onItemClickListener.onItemClick(dataBean, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reports zero rows until a list is attached.
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    public interface onItemClickListener {
        void onItemClick(MemberListBean.DataBean dataBean, int position);
    }

    class MemberSelectHolder extends RecyclerView.ViewHolder {

        private TextView member_name;
        private ImageView checked_if; //是否选中
        private ImageView head_icon;

        public MemberSelectHolder(View view) {
            super(view);
            member_name = view.findViewById(R.id.member_name);
            checked_if = view.findViewById(R.id.check_if);
            head_icon = view.findViewById(R.id.head_icon);
        }
    }
}
