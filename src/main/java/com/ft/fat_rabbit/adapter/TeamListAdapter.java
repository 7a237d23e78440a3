/*
 * Shows teams as rows of the team_list_item layout, each giving the team name and its size. A
 * tapped row's record goes to the listener set through setOnItemClickListener, and the list is
 * supplied by setAttachDataList.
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
import com.ft.fat_rabbit.modle.entity.TeamListBean;

import java.util.ArrayList;

public class TeamListAdapter extends RecyclerView.Adapter<TeamListAdapter.TeamListHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<TeamListBean.DataBean> dataLists;

    public TeamListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference without notifying RecyclerView, so the caller must refresh afterwards.
     */
    public void setAttachDataList(ArrayList<TeamListBean.DataBean> dataLists) {
        this.dataLists = dataLists;
    }


    @Override
    public TeamListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.team_list_item, viewGroup, false);
        return new TeamListAdapter.TeamListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeamListHolder teamListHolder, final int position) {
        final TeamListBean.DataBean dataBean = dataLists.get(position);
        // For example, team name A with team_size 5 shows as A(5).
        teamListHolder.team_name.setText(dataBean.getTeam_name() + "(" + dataBean.getTeam_size() + ")");
        // The listener is checked at bind time, so rows bound before setOnItemClickListener get no
        // click handler until they are rebound. Set it before attaching data.
        if (onItemClickListener != null) {
            teamListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(dataBean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return dataLists == null ? 0 : dataLists.size();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Caches the single team_name view of a row.
     */
    class TeamListHolder extends RecyclerView.ViewHolder {
        private TextView team_name;

        public TeamListHolder(@NonNull View itemView) {
            super(itemView);
            team_name = itemView.findViewById(R.id.team_name);
        }
    }

    TeamListAdapter.onItemClickListener onItemClickListener;

    public void setOnItemClickListener(TeamListAdapter.onItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    /**
     * Receives the record of a tapped team row.
     */
    public interface onItemClickListener {


        public void onItemClick(TeamListBean.DataBean dataBean);


    }
}
