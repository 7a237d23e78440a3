/*
 * Shows attendance records as playcard_item rows, each with a clock-in and a clock-out button
 * whose state comes from the record's up_card and down_card values. The host supplies the list
 * through setAttachDataList and the callbacks through setOnButtonClicked. onBindViewHolder fills
 * the text fields and sets each button's enabled state, background and label. It also routes taps
 * on the row and on each button to the matching OnButtonClicked method.
 */
package com.ft.fat_rabbit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.modle.entity.PlayCardBean;
import com.ft.fat_rabbit.utils.CommonHelper;

import java.util.List;

public class PlayCardAdapter extends RecyclerView.Adapter<PlayCardAdapter.PlayCardHolder> {

    Context context;

    /**
     * Must be called before any row is tapped, since all three row listeners call through this
     * field.
     */
    public void setOnButtonClicked(OnButtonClicked onButtonClicked) {
        this.onButtonClicked = onButtonClicked;
    }

    private OnButtonClicked onButtonClicked;

    public PlayCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stored by reference from setAttachDataList, and a null value means no rows.
     */
    List<PlayCardBean.DataBean> mdataList;

    @NonNull
    @Override
    public PlayCardHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playcard_item, viewGroup, false);
        return new PlayCardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayCardHolder playCardHolder, int position) {
        // Each button's enabled state, background and text are set in both branches because
        // holders are reused. Skipping one would carry over the state of another record.
        PlayCardBean.DataBean dataBean = mdataList.get(position);

        // A zero card value means that punch has not happened. Once either punch exists, the
        // clock-in button is disabled, even if only clock-out was recorded. Its time is shown only
        // when up_card itself is non-zero. A record with no punch gets the active button back, as
        // the row may have shown another record.
        if (dataBean.getUp_card() != 0 || dataBean.getDown_card() != 0) {
            playCardHolder.up_class_button.setEnabled(false);
            playCardHolder.up_class_button.setBackgroundResource(R.drawable.coner_background_tm);
            if (dataBean.getUp_card() != 0) {
                // The clock-in time is formatted by CommonHelper.getDateToString with the HH:mm
                // pattern and placed after three spaces.
                playCardHolder.up_class_button.setText("上班打卡   " + CommonHelper.getDateToString(dataBean.getUp_card(), "HH:mm"));
            } else {
                playCardHolder.up_class_button.setText("上班打卡");
            }
        } else {
            playCardHolder.up_class_button.setEnabled(true);
            playCardHolder.up_class_button.setBackgroundResource(R.drawable.coner_background);
            playCardHolder.up_class_button.setText("上班打卡");
        }
        // The clock-out button depends only on down_card. With no clock-in recorded it is still
        // enabled and shows its plain label until down_card is non-zero.
        if (dataBean.getDown_card() != 0) {
            playCardHolder.down_class_button.setEnabled(false);
            playCardHolder.down_class_button.setBackgroundResource(R.drawable.coner_background_tm);
            playCardHolder.down_class_button.setText("下班打卡   " + CommonHelper.getDateToString(dataBean.getDown_card(), "HH:mm"));
        } else {
            playCardHolder.down_class_button.setEnabled(true);
            playCardHolder.down_class_button.setBackgroundResource(R.drawable.coner_background);
            playCardHolder.down_class_button.setText("下班打卡");
        }

        playCardHolder.send_time.setText(dataBean.getCreate_time());
        playCardHolder.name_text.setText(dataBean.getName() + " " + dataBean.getUser_sn());
        playCardHolder.pay_text.setText(dataBean.getPay());
        playCardHolder.work_type.setText(dataBean.getCid());
        playCardHolder.get_worker_time.setText(dataBean.getHire_date());
        // Shows the shift as up_class and down_class joined by a tilde.
        playCardHolder.up_down_class.setText(dataBean.getUp_class() + "~" + dataBean.getDown_class());
        // Listeners are replaced on each bind so a recycled row reports the record it now shows.
        playCardHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked.onItemClicked(dataBean);
            }
        });
        // The position passed to the callbacks is the one captured at bind time. After items are
        // inserted or removed, the list must be re-notified for it to stay accurate.
        playCardHolder.down_class_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked.onDownClassClicked(dataBean, position);
            }
        });
        playCardHolder.up_class_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked.onUpClassClicked(dataBean, position);
            }
        });
        // Same avatar handling as the order list: the path appended to a fixed host prefix,
        // none_img on failure, and a circle crop.
        Glide.with(context).load("https://app.service.example" + dataBean.getPath()).error(R.drawable.none_img).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(playCardHolder.head_img);
    }

    @Override
    public int getItemCount() {
        return mdataList == null ? 0 : mdataList.size();
    }

    /**
     * Does not notify RecyclerView, so callers refresh after setting or changing the list.
     */
    public void setAttachDataList(List<PlayCardBean.DataBean> mdataList) {
        this.mdataList = mdataList;
    }

    class PlayCardHolder extends RecyclerView.ViewHolder {
        private TextView send_time;
        private TextView name_text;
        private TextView pay_text;
        private TextView work_type;
        private Button up_class_button;
        private Button down_class_button;
        private TextView get_worker_time;
        private LinearLayout item_layout;
        private TextView up_down_class;
        private ImageView head_img;

        public PlayCardHolder(@NonNull View itemView) {
            super(itemView);
            send_time = itemView.findViewById(R.id.time_send);
            name_text = itemView.findViewById(R.id.name_text);
            pay_text = itemView.findViewById(R.id.pay_text);
            work_type = itemView.findViewById(R.id.work_type_text);
            up_class_button = itemView.findViewById(R.id.up_class_button);
            down_class_button = itemView.findViewById(R.id.down_class_button);
            get_worker_time = itemView.findViewById(R.id.get_worker_time);
            head_img = itemView.findViewById(R.id.head_img);
            up_down_class = itemView.findViewById(R.id.up_down_class);
            item_layout = itemView.findViewById(R.id.item_layout);
        }
    }

    /**
     * Implemented by the host. The punch callbacks also receive the bound position alongside the
     * record.
     */
    public interface OnButtonClicked {
        void onItemClicked(PlayCardBean.DataBean dataBean);

        void onUpClassClicked(PlayCardBean.DataBean dataBean, int position);

        void onDownClassClicked(PlayCardBean.DataBean dataBean, int position);
    }
}
