/*
 * Shows a list of GetWorkerStatusBean.DataBean entries as rows inflated from
 * item_get_worker_status, and wires each row's buttons to a caller-supplied OnButtonClicked. The
 * flag string given to the constructor is fixed for the adapter's lifetime and picks which of the
 * four button panels (toubiao, confirm, tuoguan, yanshou) onBindViewHolder makes visible. The
 * caller hands over the list with setAttachDataList and the listener with setOnButtonClicked. Each
 * bind fills the text fields, joins the cid names, sets the status label from order_status, sets
 * the rating and loads a circle-cropped avatar through Glide. Every button forwards the row's own
 * DataBean to one listener method.
 */
package com.ft.fat_rabbit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.GetWorkerStatusBean;

import java.util.List;

/**
 * 招工状态相关
 */
public class MyGetWorkerStatusAdapter extends RecyclerView.Adapter<MyGetWorkerStatusAdapter.MyGetWorkerStatusHolder> {
    /**
     * Used only as the Glide context when loading avatars in onBindViewHolder.
     */
    Context context;
    /**
     * Stays null until setAttachDataList runs, and getItemCount reports 0 while it is null, so no
     * bind happens before a list arrives.
     */
    List<GetWorkerStatusBean.DataBean> dataBeanList;
    /**
     * Compared with equals in onBindViewHolder, so it must not be null. "0", "1"/"4"/"7", "2" and
     * "3" each select a panel, and any other value makes none visible here.
     */
    String flag;

    //适配器的点击事件回调接口
    private OnButtonClicked onButtonClicked;

    /**
     * Every method receives the DataBean that was bound to the row when the click listeners were
     * attached, not one looked up again at click time.
     */
    public interface OnButtonClicked {
        void onItemClicked(GetWorkerStatusBean.DataBean data);

        void onTeamMessageClicked(GetWorkerStatusBean.DataBean data);

        void onLookMessageClicked(GetWorkerStatusBean.DataBean data);

        void onZhongbiaoClicked(GetWorkerStatusBean.DataBean data);

        void onTuoguanClicked(GetWorkerStatusBean.DataBean data);

        void onYanshouOverClicked(GetWorkerStatusBean.DataBean data);

        void onReturnMoneyClicked(GetWorkerStatusBean.DataBean data);

        void onZixunClicked(GetWorkerStatusBean.DataBean data);

    }

    /**
     * Must be called before the user can tap a row, because every click handler calls this
     * listener without a null check.
     */
    public void setOnButtonClicked(OnButtonClicked onButtonClicked) {
        this.onButtonClicked = onButtonClicked;
    }

    /**
     * The flag is stored once and read on every bind, so switching panels needs a new adapter.
     */
    public MyGetWorkerStatusAdapter(Context context, String flag) {
        this.context = context;
        this.flag = flag;
    }

    @Override
    public MyGetWorkerStatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_get_worker_status, parent, false);
        return new MyGetWorkerStatusHolder(view);
    }

    @Override
    public void onBindViewHolder(MyGetWorkerStatusHolder holder, int position) {
        // The position comes from RecyclerView and stays below getItemCount, which is the size of
        // this same list.
        GetWorkerStatusBean.DataBean dataBean = dataBeanList.get(position);
        //判断布局展示
        if (flag.equals("0")) {
            holder.toubiao_item_layout.setVisibility(View.VISIBLE);
        } else if (flag.equals("1") || flag.equals("4") || flag.equals("7")) {
            // Three flag values share the confirm panel, so "4" and "7" show exactly the same
            // buttons as "1".
            holder.confirm_item_layout.setVisibility(View.VISIBLE);
        } else if (flag.equals("2")) {
            holder.tuoguan_item_layout.setVisibility(View.VISIBLE);
        } else if (flag.equals("3")) {
            holder.yanshou_item_layout.setVisibility(View.VISIBLE);
            // In the 验收 row, down_card "0" hides both the refund button and the finish-acceptance
            // button, and any other value shows them again. getDown_card must not return null.
            if (dataBean.getDown_card().equals("0")) {
                holder.return_money_button.setVisibility(View.GONE);
                holder.yanshou_over_button.setVisibility(View.GONE);
            } else {
                holder.return_money_button.setVisibility(View.VISIBLE);
                holder.yanshou_over_button.setVisibility(View.VISIBLE);
            }

        }
        //判断团队Flag
        if (dataBean.getTeam_id().equals("1")) {
            // team_id "1" relabels all four message buttons as 团队资料, and any other value puts
            // back 查看留言. The click handlers below test the same condition, so the label and the
            // callback that fires always agree.
            holder.yanshou_look_message_button.setText("团队资料");
            holder.tuoguan_look_message_button.setText("团队资料");
            holder.confirm_look_message_button.setText("团队资料");
            holder.toubiao_look_message_button.setText("团队资料");
        } else {
            holder.yanshou_look_message_button.setText("查看留言");
            holder.tuoguan_look_message_button.setText("查看留言");
            holder.confirm_look_message_button.setText("查看留言");
            holder.toubiao_look_message_button.setText("查看留言");
        }


        //点击整个大的右侧布局（上层布局）
        holder.right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same listener serves every button below, with one interface method per
                // button kind.
                onButtonClicked.onItemClicked(dataBean);
            }
        });

        //点击咨询
        holder.toubiao_zixun_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClicked.onZixunClicked(dataBean);
            }
        });
        // All four zixun buttons, one in each panel, call onZixunClicked. Only the panel the flag
        // made visible can be tapped.
        holder.confirm_zixun_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClicked.onZixunClicked(dataBean);
            }
        });
        holder.tuoguan_zixun_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClicked.onZixunClicked(dataBean);
            }
        });


        holder.yanshou_zixun_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClicked.onZixunClicked(dataBean);
            }
        });
        //点击查看投标留言
        holder.toubiao_look_message_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataBean.getTeam_id().equals("1")) {
                    onButtonClicked.onTeamMessageClicked(dataBean);
                } else {
                    onButtonClicked.onLookMessageClicked(dataBean);
                }

            }
        });

        //点击查看确认留言
        holder.confirm_look_message_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataBean.getTeam_id().equals("1")) {
                    onButtonClicked.onTeamMessageClicked(dataBean);
                } else {
                    onButtonClicked.onLookMessageClicked(dataBean);
                }
            }
        });
        //点击查看托管留言
        holder.tuoguan_look_message_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dataBean.getTeam_id().equals("1")) {
                    onButtonClicked.onTeamMessageClicked(dataBean);
                } else {
                    onButtonClicked.onLookMessageClicked(dataBean);
                }
            }
        });
        //点击查看验收留言
        holder.yanshou_look_message_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dataBean.getTeam_id().equals("1")) {
                    onButtonClicked.onTeamMessageClicked(dataBean);
                } else {
                    onButtonClicked.onLookMessageClicked(dataBean);
                }
            }
        });
        //点击中标
        holder.zhongbiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClicked.onZhongbiaoClicked(dataBean);
            }
        });
        //点击托管
        holder.tuoguan_money_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClicked.onTuoguanClicked(dataBean);
            }
        });
        //点击验收结束
        holder.yanshou_over_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClicked.onYanshouOverClicked(dataBean);
            }
        });
        //点击退钱
        holder.return_money_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClicked.onReturnMoneyClicked(dataBean);
            }
        });


        // create_time and pay are shown as the bean returns them, with no formatting.
        holder.send_time.setText(dataBean.getCreate_time());
        holder.pay_text.setText(dataBean.getPay());

        // Joins the cid names with commas. For names A, B, C the loop yields "A", then "A,B", then
        // "A,B,C". An empty cid list leaves "" and clears the field.
        String worktype = "";
        for (int i = 0; i < dataBean.getCid().size(); i++) {
            if (i == 0) {
                worktype = dataBean.getCid().get(i).getName();
            } else {
                worktype = worktype + "," + dataBean.getCid().get(i).getName();
            }
        }
        holder.work_type.setText(worktype);

        //判断  0:已投标；1：已中标；2：已确认；3：已托管；4：已完成；5：已验收
        if (dataBean.getOrder_status() == 0){
            holder.work_status.setText("已投标");
        }else if (dataBean.getOrder_status() == 1) {
            holder.work_status.setText("已中标");
        }else if (dataBean.getOrder_status() == 2) {
            holder.work_status.setText("已确认");
        }else if (dataBean.getOrder_status() == 3) {
            holder.work_status.setText("已托管");
        }else if (dataBean.getOrder_status() == 4) {
            holder.work_status.setText("已完成");
    }else if (dataBean.getOrder_status() == 5) {
            holder.work_status.setText("已验收");
        }
        // Age goes straight from the bean to the text view.
        holder.get_worker_status_age.setText(dataBean.getAge());
        // Name and user_sn are separated by one space, so "Name" and "A01" display as "Name A01".
        holder.name_text.setText(dataBean.getName() + " " + dataBean.getUser_sn());
        // The grade is handed to the RatingBar as is. The avatar load that follows prefixes path
        // with a fixed host, crops the image to a circle and falls back to none_img if the load
        // fails.
        holder.ratingBar.setRating(dataBean.getGrade());
        //加载网络头像
        Glide.with(context).load("https://app.jobsite.example" + dataBean.getPath()).error(R.drawable.none_img).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.head_img);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any data is set.
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    /**
     * Keeps the caller's list reference and does not notify the RecyclerView, so the caller must
     * trigger the refresh after calling it.
     */
    public void setAttachDataList(List<GetWorkerStatusBean.DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
    }

    /**
     * Looks up every child view once per inflated row, so rebinding a recycled row reuses these
     * references.
     */
    class MyGetWorkerStatusHolder extends RecyclerView.ViewHolder {
        private TextView send_time;
        private TextView name_text;
        private TextView get_worker_status_age;
        private RatingBar ratingBar;
        private TextView pay_text;
        private TextView work_type;
        private ImageView head_img;
        private TextView work_status;
        private LinearLayout right_layout;
        private LinearLayout item_layout;
        private LinearLayout toubiao_item_layout;
        private LinearLayout confirm_item_layout;
        private LinearLayout tuoguan_item_layout;
        private LinearLayout yanshou_item_layout;
        private TextView toubiao_zixun_button;
        private TextView zhongbiao;
        private TextView toubiao_look_message_button;
        private TextView confirm_zixun_button;
        private TextView confirm_look_message_button;
        private TextView tuoguan_zixun_button;
        private TextView tuoguan_money_button;
        private TextView tuoguan_look_message_button;
        private TextView yanshou_zixun_button;
        private TextView yanshou_over_button;
        private TextView return_money_button;
        private TextView yanshou_look_message_button;


        /**
         * Every id must exist in item_get_worker_status, because onBindViewHolder uses these
         * fields without null checks.
         */
        public MyGetWorkerStatusHolder(View view) {
            super(view);
            send_time = view.findViewById(R.id.time_send);
            name_text = view.findViewById(R.id.name_text);
            get_worker_status_age = view.findViewById(R.id.get_worker_status_age);
            ratingBar = view.findViewById(R.id.ratingbar);
            pay_text = view.findViewById(R.id.get_worker_pay);
            work_type = view.findViewById(R.id.work_type_text);
            head_img = view.findViewById(R.id.head_img);
            work_status = view.findViewById(R.id.work_status);
            right_layout = view.findViewById(R.id.right_layout);
            item_layout = view.findViewById(R.id.item_layout);
            toubiao_item_layout = view.findViewById(R.id.toubiao_item_layout);
            confirm_item_layout = view.findViewById(R.id.confirm_item_layout);
            tuoguan_item_layout = view.findViewById(R.id.tuoguan_item_layout);
            yanshou_item_layout = view.findViewById(R.id.yanshou_item_layout);
            toubiao_zixun_button = view.findViewById(R.id.toubiao_zixun_button);
            toubiao_look_message_button = view.findViewById(R.id.toubiao_look_message_button);
            zhongbiao = view.findViewById(R.id.zhongbiao);
            confirm_zixun_button = view.findViewById(R.id.confirm_zixun_button);
            confirm_look_message_button = view.findViewById(R.id.confirm_look_message_button);
            tuoguan_zixun_button = view.findViewById(R.id.tuoguan_zixun_button);
            tuoguan_look_message_button = view.findViewById(R.id.tuoguan_look_message_button);
            tuoguan_money_button = view.findViewById(R.id.tuoguan_money_button);
            yanshou_zixun_button = view.findViewById(R.id.yanshou_zixun_button);
            yanshou_look_message_button = view.findViewById(R.id.yanshou_look_message_button);
            yanshou_over_button = view.findViewById(R.id.yanshou_over_button);
            return_money_button = view.findViewById(R.id.return_money_button);
        }
    }

}
