/*
 * Shows account transaction records from CountMessageBean in my_count_item rows, turning each
 * record's type code into a label and passing the tapped record to a registered listener. The list
 * comes from setAttachDataList, and setOnItemClickListener must be called before any row is
 * tapped.
 */
package com.ft.fat_rabbit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.CountMessageBean;

import java.util.List;

public class MyCountAdapter extends RecyclerView.Adapter<MyCountAdapter.MyCountHolder> {
    private Context context;
    private List<CountMessageBean.DataBean> data;
    onItemClickListener onItemClickListener;

    public  interface  onItemClickListener{
        void  onItemClick(CountMessageBean.DataBean bean);
    }

    public void setOnItemClickListener(MyCountAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public MyCountAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyCountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_count_item, parent, false);
        return new MyCountHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCountHolder holder, int position) {
        CountMessageBean.DataBean bean = data.get(position);

        holder.create_time.setText(bean.getCreate_time());
        holder.status.setText(bean.getDescription());
        // The amount gets the yuan sign and a space in front, e.g. money "50" shows as "¥ 50".
        holder.all_money.setText("¥ " + bean.getMoney());
        // The listener is called directly, so it must be set before taps; the record is passed,
        // not its position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(bean);
            }
        });

        // Type is compared as a string from "1" to "10", and only "7" and "8" show nick_name, as a
        // sent-to or received-from phrase with the record's name, e.g. type "8" with name "X"
        // shows "- 来自 X". Each listed branch sets the visibility again because a recycled row
        // keeps the one from its last record.
        if (bean.getType().equals("1")) {
            holder.all_money_text.setText("托管中:");
            holder.nick_name.setVisibility(View.GONE);
        } else if (bean.getType().equals("2")) {
            holder.all_money_text.setText("支付劳务费:");
            holder.nick_name.setVisibility(View.GONE);
        } else if (bean.getType().equals("3")) {
            holder.all_money_text.setText("劳务费:");
            holder.nick_name.setVisibility(View.GONE);
        } else if (bean.getType().equals("4")) {
            holder.all_money_text.setText("悔约退款:");
            holder.nick_name.setVisibility(View.GONE);
        } else if (bean.getType().equals("5")) {
            holder.all_money_text.setText("充值:");
            holder.nick_name.setVisibility(View.GONE);
        } else if (bean.getType().equals("6")) {
            holder.all_money_text.setText("提现:");
            holder.nick_name.setVisibility(View.GONE);
        } else if (bean.getType().equals("7")) {
            holder.all_money_text.setText("账户发出红包");
            holder.nick_name.setText(" - 发给 " + bean.getName());
            holder.nick_name.setVisibility(View.VISIBLE);
        } else if (bean.getType().equals("8")) {
            holder.nick_name.setVisibility(View.VISIBLE);
            holder.all_money_text.setText("账户收入红包");
            holder.nick_name.setText("- 来自 " + bean.getName());
        } else if (bean.getType().equals("9")) {
            holder.all_money_text.setText("退款");
            holder.nick_name.setVisibility(View.GONE);
        } else if (bean.getType().equals("10")) {
            holder.all_money_text.setText("协商退款金额");
            holder.nick_name.setVisibility(View.GONE);
        }

        // Written on every bind with a 元 suffix, whatever the type.
        holder.used_money.setText(bean.getQueen() + "元");


    }


    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Stores the caller's list itself; getItemCount treats a list that was never set as empty.
     */
    public void setAttachDataList(List<CountMessageBean.DataBean> data) {
        this.data = data;
    }


    /**
     * Looks up the row's text views once when the holder is created, so each bind reuses them.
     */
    class MyCountHolder extends RecyclerView.ViewHolder {
        private TextView all_money_text, nick_name, create_time, all_money, status, dongjie_money_ago, dongjie_money, used_money;

        public MyCountHolder(View view) {
            super(view);
            all_money = view.findViewById(R.id.all_money);
            all_money_text = view.findViewById(R.id.all_money_text);
            create_time = view.findViewById(R.id.create_time);
            status = view.findViewById(R.id.status);
            dongjie_money_ago = view.findViewById(R.id.dongjie_money_ago);
            dongjie_money = view.findViewById(R.id.dongjie_money);
            used_money = view.findViewById(R.id.used_money);
            nick_name = view.findViewById(R.id.nick_name);
        }
    }
}
