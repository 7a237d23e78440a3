/*
 * Shows the signed-in user's teams in a pull-to-refresh list and sends a tapped team to one of two
 * screens, chosen by the "flag" extra. initView sets the layout, reads the launch extras, then
 * wires the list, adapter and buttons and fires the first team_list request. team_list fetches the
 * teams with Retrofit, cancelling any request still held in call, and its callback feeds
 * setListData, which fills the one list the adapter shares. A result from the add-team screen
 * triggers a reload, and a successful member selection is passed back to this screen's caller
 * before it closes.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.TeamListAdapter;
import com.ft.fat_rabbit.adapter.base.HeaderAndLoaderWrapper;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.TeamService;
import com.ft.fat_rabbit.modle.entity.TeamListBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.PageControl;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//团队管理页面
public class TeamActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwiperefreshlayout;
    private RecyclerView mRecyclerView;
    private MyApplication myApplication;
    private boolean isLoading = false;
    private ImageView back;
    Button img_add;

    private TeamListAdapter adapter;
    private ArrayList<TeamListBean.DataBean> dataBeanList;
    HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    /**
     * Read by setListData to decide between replacing and appending rows.
     */
    PageControl mPageControl = null;
    /**
     * Keeps the latest list request so a new one can cancel it before being sent.
     */
    private Call<BaseModleEntity<TeamListBean>> call;

    //标识 为null时查看成员，否则进入成员选择
    String flag = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_team);

        // initVariable must run first because the item click handler reads flag and team_list
        // reads myApplication.
        initVariable();
        initControl();
    }

    private void initVariable() {
        myApplication = getMyApplication();

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, so a caller that sends no
            // "flag" gets the member-viewing path; any value, even an empty string, gets the
            // selection path.
            flag = intent.getStringExtra("flag");
        }
    }

    private void initControl() {

        mPageControl = new PageControl();

        mRecyclerView = findViewById(R.id.team_list);
        mSwiperefreshlayout = findViewById(R.id.team_swiperefreshlayout);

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

        adapter = new TeamListAdapter(this);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new TeamListAdapter.onItemClickListener() {
            @Override
            public void onItemClick(TeamListBean.DataBean dataBean) {

                if (flag == null) {
                    Intent intent = new Intent(TeamActivity.this, MemberActivity.class);
                    intent.putExtra("team_msg", dataBean);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(TeamActivity.this, MemberSelectedActivity.class);
                    intent.putExtra("team_msg", dataBean);
                    // The selection screen gets the caller's "date_list", "gid" and "rid" extras
                    // forwarded unchanged from this activity's own intent, along with the tapped
                    // team.
                    intent.putStringArrayListExtra("date_list", getIntent().getStringArrayListExtra("date_list"));
                    intent.putExtra("gid", getIntent().getStringExtra("gid"));
                    intent.putExtra("rid", getIntent().getStringExtra("rid"));
                    // Request code 200 lets onActivityResult recognise the selection screen's
                    // answer.
                    startActivityForResult(intent, 200);
                }
            }
        });


        // The first load happens only after the adapter exists, since setListData attaches the
        // shared list to adapter.
        team_list();

        back = findViewById(R.id.imageView);
        back.setOnClickListener(this);

        img_add = findViewById(R.id.img_add);
        img_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add:
                Intent intent = new Intent(this, AddTeamActivity.class);
                // Request code 100 marks the add-team screen so its result can trigger a reload.
                startActivityForResult(intent, 100);
                break;
            case R.id.imageView:
                finish();
                break;
        }
    }

    //获取团队列表----start
    public void team_list() {
        this.isLoading = true;
        // With no connection the request is skipped and isLoading is reset at once; the refresh
        // spinner is not stopped here.
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            this.isLoading = false;
            return;
        }
        TeamService data_service = RetrofitUtils.getInstance().create(TeamService.class);
        // Cancelling the old call means a slow earlier response cannot arrive late and overwrite
        // the newer one.
        if (call != null && !call.isCanceled())
            call.cancel();
        call = data_service.team_list(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token);

        call.enqueue(new Callback<BaseModleEntity<TeamListBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<TeamListBean>> call, Response<BaseModleEntity<TeamListBean>> response) {
                BaseModleEntity<TeamListBean> data = response.body();
                isLoading = false;
                // Both callbacks stop the spinner, so a pull ends whether the request succeeds or
                // fails.
                mSwiperefreshlayout.setRefreshing(false);
                if (data != null) {
                    // On code "1006" the session is torn down: stored user info is cleared, the
                    // push alias removed, the application's user bean reset and RongIM logged out,
                    // then LoginActivity opens and this screen closes; the return keeps the
                    // payload from being shown.
                    if (data.getCode().equals("1006")) {
                        showToast(data.getMessage());
                        ELS.getInstance(TeamActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(TeamActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // A body whose inner data or list is null leaves the current rows untouched.
                    if (data.getData() != null && data.getData().getData() != null) {
                        setListData(data.getData().getData());
                    }
                } else {
                    showToast("返回数据为空！");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<TeamListBean>> call, Throwable t) {
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);
                showToast("请检查网络");
            }
        });
    }
    //获取团队列表----end

    //适配器更新数据
    private void setListData(List<TeamListBean.DataBean> dblist) {
        // The list is created once and handed to the adapter by reference, so later clear and
        // addAll calls plus notifyDataSetChanged are enough to redraw.
        if (dataBeanList == null) {
            dataBeanList = new ArrayList<>(0);
            adapter.setAttachDataList(dataBeanList);
        }
        // When the page index equals START_PAGE_INDEX the old rows are dropped first, so a refresh
        // replaces rather than duplicates them; any other page appends.
        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(dblist);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Reloads only when the add-team screen returns a "code" extra of "0"; a null data
            // intent changes nothing.
            if (data != null && data.getStringExtra("code").equals("0")) {
                team_list();
            }
        } else if (requestCode == 200) {
            // A true "result" from the selection screen is passed on to this activity's caller
            // with result code 555, and this screen finishes so the user returns to where
            // selection started.
            if (data != null && data.getBooleanExtra("result", false)) {
                Intent intent = new Intent();
                intent.putExtra("result", true);
                setResult(555, intent);
                finish();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh simply reruns team_list; isLoading is not checked, so repeated pulls
        // rely on the cancel inside team_list.
        team_list();
    }
}
