/*
 * Shows team members in a RecyclerView with one row per entry: a remote head image, age, rating,
 * nickname and real name. The list is handed in after construction through setAttachDataList, and
 * the item count stays zero until then. Each row's two buttons pass the row position and its entry
 * to the Callback given to the constructor, and the caller decides what a consult or view-details
 * press does.
 */
package com.ft.fat_rabbit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.TeamMemberBean;

import java.util.List;

public class TeamMessageAdapter extends RecyclerView.Adapter<TeamMessageAdapter.TeamMessageViewHolder> {

    List<TeamMemberBean.DataBean> dataLists;
    private Callback callback;
    Context context;
    /**
     * Receives button presses from a row; both methods get the position captured at bind time
     * together with the bound entry.
     */
    public interface Callback{

        void onClickAsk(int position, TeamMemberBean.DataBean dataBean);

        void onLookMessage(int position, TeamMemberBean.DataBean dataBean);
    }

    public TeamMessageAdapter(Callback callback, Context context) {
        this.context = context;
        this.callback = callback;
    }
    /**
     * Only stores the given list reference and triggers no refresh, so the caller must notify the
     * adapter afterwards for the rows to change.
     */
    public void setAttachDataList(List<TeamMemberBean.DataBean> dataLists) {
        this.dataLists = dataLists;
    }

    @Override
    public TeamMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_message, parent, false);
        return new TeamMessageViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(TeamMessageViewHolder holder, int position) {

        TeamMemberBean.DataBean dataBean = dataLists.get(position);
        // The image address is the fixed host string followed by the entry's path. Glide caches on
        // disk, crops to fill the view, and shows the loading drawable until the image arrives or
        // the failure drawable if it cannot load.
        Glide.with(context).load("https://app.service.example" + dataBean.getPath()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                .placeholder(R.drawable.ic_image_loading) //加载中图片
                .error(R.drawable.ic_empty_picture) //加载失败图片
                .into(holder.woker_head_img);

        holder.worker_age.setText(dataBean.getAge());
        holder.worker_ratingbar.setRating(dataBean.getGrade());
        holder.worker_nickname.setText(dataBean.getNickname());
        holder.worker_real_name.setText(dataBean.getName());


        // The listeners capture this bind's position and entry; when a recycled holder is bound
        // again, its new listeners replace these.
        holder.worker_zixun_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClickAsk(position,dataBean);
            }
        });
        holder.worker_look_message_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onLookMessage(position,dataBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero while no list is attached, so the RecyclerView shows nothing instead of
        // reading a null list.
        return dataLists == null ? 0 : dataLists.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets values.
     */
    class TeamMessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView woker_head_img;
        private RatingBar worker_ratingbar;
        private TextView worker_nickname, worker_age, worker_real_name, worker_zixun_button, worker_look_message_button;

        public TeamMessageViewHolder(View view) {
            super(view);
            woker_head_img = view.findViewById(R.id.woker_head_img);
            worker_ratingbar = view.findViewById(R.id.worker_ratingbar);
            worker_nickname = view.findViewById(R.id.worker_nickname);
            worker_age = view.findViewById(R.id.worker_age);
            worker_real_name = view.findViewById(R.id.worker_real_name);
            worker_zixun_button = view.findViewById(R.id.worker_zixun_button);
            worker_look_message_button = view.findViewById(R.id.worker_look_message_button);
        }
    }
}
