/*
 * A grid adapter over a list of strings whose last entry is the "+" marker added in the
 * constructor. addAll inserts before the marker, getPhotoCount leaves it out of the count, and
 * getView draws the last position as the add cell and every other position as a picture. A tap
 * goes to the add listener or to the item listener, with the position that was tapped.
 */
package com.ft.fat_rabbit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ft.fat_rabbit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid for a post: the chosen pictures (local paths or URLs) followed by one "+" cell
 * that asks for another picture. getData() includes that last "+" entry.
 */
public class NinePicturesAdapter extends BaseAdapter {

    /**
     * Only a marker in the list: getView finds the add cell by its position, not by this text.
     */
    private static final String ADD = "+";

    private Context context;
    private List<String> data = new ArrayList<>();
    private OnClickAddListener onClickAddListener;
    private OnItemClickAddListener onItemClickAddListener;

    public interface OnClickAddListener {
        void onClickAdd(int position);
    }

    public interface OnItemClickAddListener {
        void onItemClick(int position);
    }

    public NinePicturesAdapter(Context context, OnClickAddListener onClickAddListener, OnItemClickAddListener onItemClickAddListener) {
        this.context = context;
        this.onClickAddListener = onClickAddListener;
        this.onItemClickAddListener = onItemClickAddListener;
        data.add(ADD);
    }

    /**
     * Example: after one picture is added the list is ["pic", "+"], its size is 2, and this
     * returns 1.
     */
    public int getPhotoCount() {
        return data.size() - 1;
    }

    /**
     * Adds the pictures before the "+" cell.
     */
    public void addAll(List<String> list) {
        // Inserting at size() - 1 keeps the marker last; when the list holds only the marker that
        // index is 0, so the new pictures go to the front.
        data.addAll(data.size() - 1, list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it show in the grid once
     * the adapter is notified.
     */
    public List<String> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nine_picture_item, parent, false);
        }
        ImageView picture = convertView.findViewById(R.id.picture);
        TextView add = convertView.findViewById(R.id.add_text);
        // Both views are switched in each branch because a recycled cell may come from the other
        // kind of position, and the click listener is replaced on every bind so it carries the
        // current position.
        if (position == data.size() - 1) {
            picture.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddListener.onClickAdd(position);
                }
            });
        } else {
            add.setVisibility(View.GONE);
            picture.setVisibility(View.VISIBLE);
            // The source is kept in Glide's disk cache, where WorkCheckActivity re-reads web
            // pictures for upload.
            Glide.with(context).load(data.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_image_loading).error(R.drawable.ic_empty_picture).into(picture);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickAddListener.onItemClick(position);
                }
            });
        }
        return convertView;
    }
}
