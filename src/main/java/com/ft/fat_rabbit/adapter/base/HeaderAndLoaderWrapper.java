/*
 * Passes every count, view type, create and bind to the inner adapter, and adds one more position
 * at the end for the footer only after setLoadMoreView has given a layout. The footer's view type
 * is Integer.MAX_VALUE, chosen to stay clear of ordinary inner view types. When the inner adapter
 * reports that all its data changed, the wrapper reports the same change for itself, so the
 * RecyclerView that holds only the wrapper redraws.
 */
package com.ft.fat_rabbit.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.fat_rabbit.R;

/**
 * Wraps a list adapter and adds a load-more footer after its rows. Status 1 means more pages may
 * follow: binding the footer then asks the listener for the next page. Status 2 means no more.
 * Changing the status also refreshes the inner rows, since the callers hand the inner adapter a
 * list and never notify it themselves.
 */
public class HeaderAndLoaderWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LOAD_MORE = Integer.MAX_VALUE;

    private RecyclerView.Adapter inner;
    private int loadMoreLayout;
    /**
     * Starts at 0, which leaves the footer text empty and asks for no page until changeMoreStatus
     * is called.
     */
    private int status = 0;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    public HeaderAndLoaderWrapper(RecyclerView.Adapter inner) {
        this.inner = inner;
        // Only onChanged is passed on; range notifications from the inner adapter are not passed
        // to the wrapper.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void setLoadMoreView(int layoutRes) {
        loadMoreLayout = layoutRes;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 1 = more to load, 2 = no more.
     */
    public void changeMoreStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 5 inner rows and a footer layout set this returns 6 and the footer sits at position
        // 5; with no layout it returns 5 and the footer never appears.
        return inner.getItemCount() + (loadMoreLayout != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer's position equals the inner count, so this check comes before the inner
        // adapter is asked, because the inner adapter has no row there.
        if (position == inner.getItemCount()) {
            return TYPE_LOAD_MORE;
        }
        return inner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(loadMoreLayout, parent, false);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; the footer
            // needs no holder fields.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_LOAD_MORE) {
            inner.onBindViewHolder(holder, position);
            return;
        }
        TextView text = holder.itemView.findViewById(R.id.load_more_text);
        // While the status stays 1, every bind of the footer, such as scrolling it back into view,
        // posts another request.
        if (status == 1) {
            text.setText("正在加载...");
            if (onLoadMoreListener != null) {
                // Posted, so the next page is asked for after the list has finished laying out.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The status is read again when the posted task runs, so a change to 2
                        // made in the meantime stops the request.
                        if (status == 1) {
                            onLoadMoreListener.onLoadMoreRequested();
                        }
                    }
                });
            }
        } else if (status == 2) {
            text.setText("没有更多了");
        } else {
            text.setText("");
        }
    }
}
