/*
 * Shows message-center entries, each with a title, time, content, an unread dot and, for some
 * kinds, actions. ope_status sets the kind: 0 is a request that shows accept and refuse buttons
 * while unread, or a result label once handled. Kinds 1, 2, 3, 5, 6, 7, 8 and 9 make the row
 * clickable and pass the entry, its kind and its position to the Callback. Holders are marked
 * non-recyclable, so views and listeners bound for one entry are never reused for another.
 */
package com.ft.fat_rabbit.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.MessageCenterListBean;

import java.util.ArrayList;

/**
 * 消息中心
 */
public class MessageCenterAdapter extends RecyclerView.Adapter<MessageCenterAdapter.MessageCenterHolder> {

    private ArrayList<MessageCenterListBean.DataBean> mDataList;
    private String role = "";
    /**
     * Supplied at construction and called directly by every click handler, so it must not be null.
     */
    private Callback callback;

    public MessageCenterAdapter(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {

        /**
         * opeStatus repeats the entry's ope_status so the receiver can tell which kind of message
         * was tapped.
         */
        void onItemClick(MessageCenterListBean.DataBean dataBean, int opeStatus, int position);

        /**
         * v is the tapped button, whose tag holds the row position; this adapter always passes "0"
         * as status.
         */
        void onOkClick(View v, String status);

        void onRefuseClick(View v, String status);
    }

    public void setAttachDataList(ArrayList<MessageCenterListBean.DataBean> data) {
        mDataList = data;
    }

    @Override
    public MessageCenterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_center_item, parent, false);
        return new MessageCenterHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageCenterHolder holder, final int position) {
        final MessageCenterListBean.DataBean dataBean = mDataList.get(position);
        // Turning off recycling keeps state set for one entry, such as the red content colour or
        // visibility changes, from carrying over to another.
        holder.setIsRecyclable(false);
        // ope_status 0 is the only kind that shows the right-side area.
        if (dataBean.getOpe_status() == 0) {
            holder.right_layout.setVisibility(View.VISIBLE);
            // A read_status of 0 means the request is not handled yet, so the accept and refuse
            // buttons are shown instead of the status label.
            if (dataBean.getRead_status() == 0) {
                holder.button_layout.setVisibility(View.VISIBLE);
                holder.status_layout.setVisibility(View.GONE);
                // The position tag lets the receiver find the entry from the clicked view alone.
                holder.button_ok.setTag(position);
                holder.button_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOkClick(v, "0");
                    }
                });
                holder.button_refuse.setTag(position);
                holder.button_refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onRefuseClick(v, "0");
                    }
                });
            } else {
                holder.button_layout.setVisibility(View.GONE);
                holder.status_layout.setVisibility(View.VISIBLE);
                // Handled requests show agreed for 1, refused for 2 and cancelled for any other
                // non-zero value.
                if (dataBean.getRead_status() == 1) {
                    holder.status.setText("已同意");
                } else if (dataBean.getRead_status() == 2) {
                    holder.status.setText("已拒绝");
                } else {
                    holder.status.setText("已取消");
                }

            }
        } else if (dataBean.getOpe_status() == 1 || dataBean.getOpe_status() == 2 || dataBean.getOpe_status() == 3) {
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(dataBean, dataBean.getOpe_status(), position);
                }
            });
        } else if (dataBean.getOpe_status() == 5) {
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(dataBean, dataBean.getOpe_status(), position);
                }
            });
        } else if (dataBean.getOpe_status() == 7) {
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(dataBean, dataBean.getOpe_status(), position);
                }
            });
        } else if (dataBean.getOpe_status() == 6 || dataBean.getOpe_status() == 8 || dataBean.getOpe_status() == 9) {
            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(dataBean, dataBean.getOpe_status(), position);
                }
            });
        }

        // The unread dot follows read_status 0 for every kind of message, not only requests.
        if (dataBean.getRead_status() == 0)
            holder.read_status_img.setVisibility(View.VISIBLE);
        else
            holder.read_status_img.setVisibility(View.GONE);
        holder.create_time.setText(dataBean.getCreate_time());
        holder.msg_center_title.setText(dataBean.getTitle());
        // Font style 1 turns the content red; no other value sets a colour.
        if (dataBean.getFont_style() == 1)
            holder.msg_center_content.setTextColor(Color.RED);
        holder.msg_center_content.setText(dataBean.getMessage());
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class MessageCenterHolder extends RecyclerView.ViewHolder {
        private TextView msg_center_title;
        private TextView msg_center_content;
        private TextView create_time;
        private RelativeLayout right_layout;
        private TextView status;
        private ImageView read_status_img;
        private LinearLayout item_layout;

        private LinearLayout button_layout;
        private RelativeLayout status_layout;
        private Button button_ok, button_refuse;

        public MessageCenterHolder(View view) {
            super(view);
            msg_center_title = view.findViewById(R.id.msg_center_title);
            msg_center_content = view.findViewById(R.id.msg_center_content);
            create_time = view.findViewById(R.id.create_time);
            right_layout = view.findViewById(R.id.right_layout);
            status = view.findViewById(R.id.status);
            read_status_img = view.findViewById(R.id.read_status_img);
            item_layout = view.findViewById(R.id.item_layout);
            button_layout = view.findViewById(R.id.button_layout);
            status_layout = view.findViewById(R.id.status_layout);
            button_ok = view.findViewById(R.id.button_ok);
            button_refuse = view.findViewById(R.id.button_refuse);

        }
    }
}
