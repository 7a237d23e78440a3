/*
 * Binds each received review into a comment_item row for a RecyclerView: the nickname, a RatingBar
 * set straight from the float score, the text, the date string as sent, and the reviewer's picture
 * loaded by Glide and cropped to a circle. The adapter only reads the list it is handed, so the
 * caller keeps the data and tells the adapter when to redraw.
 */
package com.ft.fat_rabbit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.CommentListBean;

import java.util.List;

/**
 * Reviews a user received: reviewer, score, text and date.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {

    /**
     * Null until setAttachDataList is first called, and getItemCount then reports 0, so an empty
     * screen is drawn instead of an error.
     */
    private List<CommentListBean.DataBean> data;

    /**
     * The list is kept by reference; the caller refreshes the list view.
     */
    public void setAttachDataList(List<CommentListBean.DataBean> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        // Positions run from 0 to getItemCount() - 1, which is data.size() - 1, so the lookup
        // stays in range as long as the list is not changed without notifying the adapter.
        CommentListBean.DataBean bean = data.get(position);
        holder.nickname.setText(bean.getNickname());
        holder.score.setRating(bean.getScore());
        holder.content.setText(bean.getContent());
        holder.create_time.setText(bean.getCreate_time());
        // The URL is a fixed host prefix joined directly to the bean's path with nothing between
        // them, so the path needs its own leading separator; a null path becomes the text "null"
        // after the prefix, the load fails, and none_img is shown.
        Glide.with(holder.itemView.getContext())
                .load("https://app.example" + bean.getPath())
                .error(R.drawable.none_img)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.head_img);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so each later bind only sets
     * values.
     */
    class CommentHolder extends RecyclerView.ViewHolder {
        private ImageView head_img;
        private TextView nickname, content, create_time;
        private RatingBar score;

        public CommentHolder(View view) {
            super(view);
            head_img = view.findViewById(R.id.head_img);
            nickname = view.findViewById(R.id.nickname);
            score = view.findViewById(R.id.score);
            content = view.findViewById(R.id.comment_content);
            create_time = view.findViewById(R.id.create_time);
        }
    }
}
