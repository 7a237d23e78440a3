/*
 * Lists team members; each row shows the nickname and user number plus one action label. The first
 * row is always shown with the leader badge. Every other row gets a delete label that reports the
 * member's uid to the Callback given at construction, and a row click that goes to the optional
 * item listener. setAttachDataList supplies the data, which is read on each bind.
 */
package com.ft.fat_rabbit.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.MemberListBean;

import java.util.ArrayList;

/**
 * 成员列表
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberListHolder> {
    /**
     * Optional; it is attached only to non-leader rows, and only when it is set before those rows
     * are bound.
     */
    MemberAdapter.onItemClickListener onItemClickListener;

    private ArrayList<MemberListBean.DataBean> dataLists;
    /**
     * Supplied by the only constructor; receives the uid of the member whose delete label was
     * tapped.
     */
    private Callback callback;


    public interface Callback {
        /**
         * 删除
         *
         * @param uid
         */
        void onDeleteClick(int uid);

    }

    public MemberAdapter(Callback callback) {
        this.callback = callback;
    }

    public void setAttachDataList(ArrayList<MemberListBean.DataBean> datas) {
        this.dataLists = datas;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public MemberListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_list_item, parent, false);

        return new MemberListHolder(view);
    }

    @SuppressLint({"ResourceAsColor", "ResourceType", "SetTextI18n"})
    @Override
    public void onBindViewHolder(MemberListHolder holder, int position) {

        MemberListBean.DataBean dataBean = dataLists.get(position);

        // Position 0 is always shown as the team leader. It gets the leader badge instead of a
        // delete action and has no row click. The leader must therefore be first in the list.
        // Each branch sets what the other one does, as the holder may have shown the other kind
        // of row.
        if (position == 0) {

            // The name text is the nickname, a space, then the user number, e.g. "Ann 12".
            holder.member_name.setText(dataBean.getNickname() + " " + dataBean.getUser_sn());
            holder.delete_member.setText("队长");
            holder.delete_member.setTextColor(Color.WHITE);
            holder.delete_member.setBackgroundResource(R.drawable.coner_background);
            holder.delete_member.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);

        } else {

            holder.member_name.setText(dataBean.getNickname() + " " + dataBean.getUser_sn());
            holder.delete_member.setText("删除");
            // Resets the text colour and background that the leader branch may have set on this
            // reused view.
            holder.delete_member.setTextColor(holder.itemView.getResources().getColor(R.color.holo_red_light));
            holder.delete_member.setBackground(null);
            // The tag holds the adapter position, while the click itself reports the member's uid.
            holder.delete_member.setTag(position);
            holder.delete_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onDeleteClick(dataBean.getUid());
                }
            });

            // Row clicks are wired only when an item listener was set before this bind.
            if (null != onItemClickListener) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(dataBean);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataLists == null ? 0 : dataLists.size();
    }

    public interface onItemClickListener {
        void onItemClick(MemberListBean.DataBean dataBean);
    }

    /**
     * Holds the name text and the action label, which serves as either the leader badge or the
     * delete button.
     */
    class MemberListHolder extends RecyclerView.ViewHolder {

        private TextView member_name; //成员名称
        private TextView delete_member;

        public MemberListHolder(View itemView) {
            super(itemView);
            member_name = itemView.findViewById(R.id.member_name);
            delete_member = itemView.findViewById(R.id.delete_member);
        }
    }
}
