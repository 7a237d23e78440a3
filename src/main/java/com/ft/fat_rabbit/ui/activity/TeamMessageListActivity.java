/*
 * Lists the team members of one order, named by the "order_id" extra, in a pull-to-refresh list,
 * and lets each row open a private RongIM chat or the member's detail screen. initView reads the
 * extras and then builds the list and adapter, and getData sends the request; its callback hands
 * non-empty results to setListData, which swaps the adapter's rows. This activity implements
 * TeamMessageAdapter.Callback and is passed to the adapter as its first argument, and the two
 * callback methods at the end handle the row actions.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.TeamMessageAdapter;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.modle.entity.TeamMemberBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//订单团队成员列表页面
public class TeamMessageListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, TeamMessageAdapter.Callback {


    private SwipeRefreshLayout mSwiperefreshlayout;
    private RecyclerView mRecyclerView;

    TeamMessageAdapter adapter;
    /**
     * Created on the first result and re-attached to the adapter after every load.
     */
    List<TeamMemberBean.DataBean> dataBeanList;

    private boolean isLoading = false;
    private MyApplication myApplication;
    ImageView imageView;

    /**
     * Filled from the launch intent; the request sends it as the order to look up.
     */
    String order_id = "";

    /**
     * Held so a newer request can cancel the previous one.
     */
    Call<BaseModleEntity<TeamMemberBean>> call;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_team_message_list);

        initVariable();
        // initVariable goes first so order_id and myApplication are set before initControl makes
        // the first getData call.
        initControl();
    }

    private void initVariable() {
        myApplication = getMyApplication();

        Intent intent = getIntent();
        if (intent != null) {
            order_id = intent.getStringExtra("order_id");
        }
    }


    private void initControl() {

        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSwiperefreshlayout = findViewById(R.id.team_message_swiperefreshlayout);
        mRecyclerView = findViewById(R.id.team_message_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //修改下拉刷新的样式
        mSwiperefreshlayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //颜色样式
        mSwiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //设置进度条的滚动范围
        mSwiperefreshlayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources()
                                .getDisplayMetrics()));
        //下拉刷新添加
        mSwiperefreshlayout.setOnRefreshListener(this);

        adapter = new TeamMessageAdapter(this, getApplicationContext());
        mRecyclerView.setAdapter(adapter);

        getData();
    }

    private void getData() {
        // Overlapping loads are dropped here: a pull during a running request does nothing, and
        // that request's callback later stops the spinner.
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            this.isLoading = false;
            return;
        }
        OrderService data_service = RetrofitUtils.getInstance().create(OrderService.class);
        if (call != null && !call.isCanceled())
            call.cancel();

        // An empty order id only raises a toast; the request below is still sent with it.
        if (order_id.equals("")) {
            showToast("订单不存在！");
        }
        call = data_service.team_list(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, order_id);

        call.enqueue(new Callback<BaseModleEntity<TeamMemberBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<TeamMemberBean>> call, Response<BaseModleEntity<TeamMemberBean>> response) {
                BaseModleEntity<TeamMemberBean> data = response.body();
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);
                if (data != null) {
                    // Code "1006" clears the stored user info, removes the push alias, resets the
                    // user bean, logs out of RongIM and opens LoginActivity before closing this
                    // screen.
                    if (data.getCode().equals("1006")) {
                        showToast(data.getMessage());
                        ELS.getInstance(TeamMessageListActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(TeamMessageListActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    // A missing or empty member list is ignored, so the previous rows stay on
                    // screen instead of being blanked.
                    if (data.getData() != null && data.getData().getData() != null &&
                            data.getData().getData().size() > 0) {
                        setListData(data.getData().getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<TeamMemberBean>> call, Throwable t) {
                // A failure only clears the loading flag and the spinner; no message is shown.
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);
            }
        });
    }

    private void setListData(List<TeamMemberBean.DataBean> dblist) {
        if (dataBeanList == null) {
            dataBeanList = new ArrayList<>(0);
        }
        // Each load replaces the whole list, as this screen has no paging.
        dataBeanList.clear();
        dataBeanList.addAll(dblist);
        adapter.setAttachDataList(dataBeanList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onClickAsk(int index, TeamMemberBean.DataBean dataBean) {
        //融云 发起单聊
        if (RongIM.getInstance() != null) {
            // Asks RongIM to attach user info to sent messages, then opens a one-to-one chat whose
            // target id is the member id as a string and whose title is the nickname.
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            RongIM.getInstance().startPrivateChat(this, dataBean.getId() + "", dataBean.getNickname());
        }
    }

    @Override
    public void onLookMessage(int index, TeamMemberBean.DataBean dataBean) {
        Intent intent = new Intent(this, WorkerMessageActivity.class);
        // The member id is passed as a string under "uid" to WorkerMessageActivity.
        intent.putExtra("uid", dataBean.getId() + "");
        startActivity(intent);
    }
}
