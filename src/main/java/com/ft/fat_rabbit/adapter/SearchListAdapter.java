/*
 * Lists members found by a search. Each row shows the nickname with a masked phone number and a
 * button that toggles between inviting and cancelling the invitation. A read_status of "0" labels
 * the button 邀请, and any other value labels it 取消邀请. On a tap the Callback is told first, then the
 * adapter flips the stored status and the label itself without waiting for any result.
 */
package com.ft.fat_rabbit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.SearchMemberListBean;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.SearchListHolder> {

    private Callback callback;
    private List<SearchMemberListBean.DataBean> mdatalist;

    public SearchListAdapter(Callback callback) {
        this.callback = callback;
    }

    public void setAttachDataList(List<SearchMemberListBean.DataBean> mdatalist) {
        this.mdatalist = mdatalist;
    }

    @NonNull
    @Override
    public SearchListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_list_item, viewGroup, false);
        return new SearchListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchListHolder searchListHolder, final int i) {
        final SearchMemberListBean.DataBean dataBean = mdatalist.get(i);
        String phone;
        // Mask the middle digits of the phone number
        if (dataBean.getMobile().equals("")) {
            phone = "未绑定手机号码";
        } else {
            // For example, 12345678901 becomes 123***8901: the first three characters, three
            // asterisks, then everything from index 7 on.
            phone = dataBean.getMobile().substring(0, 3) + "***" + dataBean.getMobile().substring(7);
        }
        searchListHolder.member_name.setText(mdatalist.get(i).getNickname() + "[" + phone + "]");
        // The tag carries the row position so the callback can tell which row's button was
        // pressed.
        searchListHolder.invite_member.setTag(i);
        if (dataBean.getRead_status().equals("0")) {
            searchListHolder.invite_member.setText("邀请");
        } else {
            searchListHolder.invite_member.setText("取消邀请");
        }
        searchListHolder.invite_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the status from before the toggle, so "0" signals an invite
                // and any other value signals a cancellation.
                callback.onSendClick(v, dataBean.getRead_status());
                if (dataBean.getRead_status().equals("0")) {
                    searchListHolder.invite_member.setText("取消邀请");
                    // Writing the new status back to the list keeps the label correct if this row
                    // is rebound later.
                    mdatalist.get(i).setRead_status("1");
                } else {
                    searchListHolder.invite_member.setText("邀请");
                    mdatalist.get(i).setRead_status("0");
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mdatalist == null ? 0 : mdatalist.size();
    }

    class SearchListHolder extends RecyclerView.ViewHolder {

        private TextView member_name;

        private TextView invite_member;

        public SearchListHolder(@NonNull View itemView) {
            super(itemView);
            member_name = itemView.findViewById(R.id.member_name);
            invite_member = itemView.findViewById(R.id.invite_member);
        }
    }

    public interface Callback {

        void onSendClick(View view, String status);

    }
}
