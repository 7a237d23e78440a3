/*
 * Screen where the logged-in user picks members of a team for a competitive bid on an order, then
 * submits the bid. On create and on each resume, `member_list` fetches the team's members and
 * `setListData` hands them to the adapter, whose item clicks flip each member's selection flag.
 * The confirm button runs `getMemberList`, which builds the member id string and opens
 * `SelectTimeActivity` for a time. When a time comes back, `get_worker` posts the bid with the
 * order ids from the launching intent, returns result 200 and closes. Both requests cancel their
 * previous call first, and a response code of "1006" logs the user out and opens login.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.MemberSelectAdapter;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.modle.WebService.TeamService;
import com.ft.fat_rabbit.modle.entity.MemberListBean;
import com.ft.fat_rabbit.modle.entity.TeamListBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberSelectedActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView add_member;
    private ImageView back;
    private boolean isLoading = false;
    private Button img_add;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwiperefreshlayout;
    private MemberSelectAdapter adapter;
    /**
     * In-flight member list request, kept so a new refresh can cancel it before starting another.
     */
    private Call<BaseModleEntity<MemberListBean>> call;
    /**
     * Team passed in under "team_msg"; its id is used in the member list request, the add-member
     * screen and the bid submission, so all three need it non-null.
     */
    private TeamListBean.DataBean dataBean;
    /**
     * Member rows shared with the adapter; stays null until the first non-empty response, which
     * `getMemberList` treats as "team has no members".
     */
    private ArrayList<MemberListBean.DataBean> dataBeanList;
    private ArrayList<String> id_list;
    private MyApplication myApplication;
    /**
     * Comma-separated uids of the chosen members with the current user's id in front, rebuilt on
     * each confirm and later sent with the bid.
     */
    private String member_id_str = "";
    /**
     * In-flight bid submission, cancelled if a new submission starts.
     */
    private Call<BaseModleEntity> call_get;
    private Call<BaseModleEntity<ArrayList<String>>> call_date;
    private ArrayList<String> date_list = new ArrayList<>();
    /**
     * Time string returned by `SelectTimeActivity`, sent as the bid time.
     */
    private String time_text = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_member_selected);
        initVariable();
        initControl();

    }

    private void initVariable() {
        id_list = new ArrayList<>();
        myApplication=getMyApplication();
        Intent intent = getIntent();
        if (intent != null) {
            // Gets the team only if the activity was started with an intent; with no "team_msg"
            // extra it stays null.
            dataBean = (TeamListBean.DataBean) intent.getSerializableExtra("team_msg");
        }

    }

    private void initControl() {
        back=findViewById(R.id.imageView);
        img_add=findViewById(R.id.img_add);
        img_add.setOnClickListener(this);
        back.setOnClickListener(this);
        mSwiperefreshlayout = findViewById(R.id.member_swiperefreshlayout);
        mRecyclerView = findViewById(R.id.member_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mSwiperefreshlayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Pulls the refresh spinner's end position 24dp down from the top, converted to pixels for
        // this screen's density.
        mSwiperefreshlayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwiperefreshlayout.setOnRefreshListener(this);
        adapter = new MemberSelectAdapter(this);
        mRecyclerView.setAdapter(adapter);
        add_member = findViewById(R.id.add_member);
        add_member.setOnClickListener(this);

        //添加适配器监听
        adapter.setOnItemClickListener(new MemberSelectAdapter.onItemClickListener() {
            @Override
            public void onItemClick(MemberListBean.DataBean data, int position) {
                // Flips the flag on the row in `dataBeanList` at the tapped position, the same
                // list the adapter shows, so `getMemberList` later reads the current choice.
                if (data.isIs_selected()) {
                    dataBeanList.get(position).setIs_selected(false);
                } else {
                    dataBeanList.get(position).setIs_selected(true);
                }
            }
        });
        // First load. `onResume` also loads right after, and because each load cancels the pending
        // call, only the later request delivers rows.
        member_list();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each return to the screen, so members added on `AddMemberActivity` show up.
        member_list();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_add://选择时间

                getMemberList();
                break;
            case R.id.imageView:
                finish();
                break;
            case R.id.add_member:
                Intent intent1 = new Intent(this, AddMemberActivity.class);
                // The team id goes as a string extra "team_id".
                intent1.putExtra("team_id", "" + dataBean.getId());
                startActivity(intent1);
                break;
        }
    }

    /**
     * 获取参与竞标成员
     */

    public void getMemberList() {
        // No rows have been loaded yet, so the user is prompted to add members and nothing is
        // sent.
        if (dataBeanList == null) {
            showToast("您的团队当前没有成员哦，快去添加成员吧！");
            return;
        }
        // Clears the results of any earlier confirm, so members who were deselected since then
        // drop out.
        id_list.clear();
        member_id_str = "";
        // Goes through the rows in order. For example, selected uids 5 and 9 give `id_list`
        // ["5","9"] and `member_id_str` "5,9".
        for (int i = 0; i < dataBeanList.size(); i++) {
            if (dataBeanList.get(i).isIs_selected()) {
                id_list.add(dataBeanList.get(i).getUid() + "");
                if (member_id_str.equals("")) {
                    member_id_str = dataBeanList.get(i).getUid() + "";
                } else {
                    member_id_str = member_id_str + "," + dataBeanList.get(i).getUid();
                }

            }
        }

        // At least one member must be selected before a time can be chosen.
        if (member_id_str.equals("")) {
            showToast("请您选择参与竞标的成员");
            return;
        }
        // Puts the logged-in user's id in front. With id 3 and the example above, the string
        // becomes "3,5,9".
        member_id_str = myApplication.getLoginDataBean().id + "," + member_id_str;
        Intent intent = new Intent(this, SelectTimeActivity.class);
        // Passes on the "date_list" extra this screen was launched with, so the time picker offers
        // the same dates.
        intent.putStringArrayListExtra("date_list", getIntent().getStringArrayListExtra("date_list"));
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only checks the request code and that data came back. Backing out of the picker with no
        // result intent does not submit.
        if (requestCode == 200 && data != null) {
            // The picked time is saved in a field so `get_worker` sends it with the bid.
            time_text = data.getStringExtra("select_time_return");
            get_worker();
        }
    }

    private void get_worker() {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }


        OrderService workerService = RetrofitUtils.getInstance().create(OrderService.class);
        if (call_get != null && !call_get.isCanceled()) {
            call_get.cancel();
        }
        // Sends "gid" and "rid" from this activity's launching intent with the picked time, the
        // team id and the member string built in `getMemberList`.
        call_get = workerService.team_order_competitive(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, getIntent().getStringExtra("gid"), getIntent().getStringExtra("rid"), time_text, "" + dataBean.getId(), member_id_str);
        call_get.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity baseModleEntity = response.body();
                if (baseModleEntity != null) {
                    // Any non-empty server message is shown first, whatever the code turns out to
                    // be.
                    if (!baseModleEntity.getMessage().equals("")) {

                        showToast(baseModleEntity.getMessage());

                    }

                    // On "1006", clears stored user info, removes the push alias, resets the app's
                    // user, logs out of RongIM, then opens login and closes this screen.
                    if (baseModleEntity.getCode().equals("1006")) {
                        showToast(baseModleEntity.getMessage());
                        ELS.getInstance(MemberSelectedActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(MemberSelectedActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (baseModleEntity.getCode().equals("0")) {
                        Intent intent = new Intent();
                        intent.putExtra("result", true);
                        setResult(200, intent);
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                // A network failure only shows a toast, so the user stays on this screen and can
                // confirm again.
                showToast("请检查网络");
            }
        });

    }

    @Override
    public void onRefresh() {
        member_list();
    }

    public void member_list() {
        // Marked as loading before the network check. The no-network branch resets it straight
        // away because no callback will run.
        isLoading = true;
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            isLoading = false;
            return;
        }
        TeamService teamService = RetrofitUtils.getInstance().create(TeamService.class);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // The request is scoped to the team id plus the user's token. `dataBean` must already be
        // set by `initVariable`.
        call = teamService.member_list(ConstantsApp.token_location, dataBean.getId() + "", myApplication.getLoginDataBean().user_token);
        call.enqueue(new Callback<BaseModleEntity<MemberListBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<MemberListBean>> call, Response<BaseModleEntity<MemberListBean>> response) {
                BaseModleEntity<MemberListBean> baseModleEntity = response.body();
                isLoading = false;
                // Stops the pull-to-refresh spinner whatever the body holds. `onFailure` does the
                // same.
                mSwiperefreshlayout.setRefreshing(false);
                if (baseModleEntity != null) {
                    if (baseModleEntity.getCode().equals("1006")) {
                        showToast(baseModleEntity.getMessage());
                        ELS.getInstance(MemberSelectedActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(MemberSelectedActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (baseModleEntity.getData() != null && baseModleEntity.getData().getData() != null && baseModleEntity.getData().getData().size() > 0) {
                        setListData(baseModleEntity.getData().getData());
                    } else {
                        showToast("当前没有成员");
                    }
                } else {
                    showToast("返回数据为空！");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<MemberListBean>> call, Throwable t) {
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);
            }
        });
    }

    private void setListData(List<MemberListBean.DataBean> data) {
        // Created on first use, then reused, so the adapter keeps pointing at this same list.
        if (dataBeanList == null) {
            dataBeanList = new ArrayList<>(0);
        }
        // Replacing the rows drops any selection flags set on the old row objects, so each reload
        // resets the choice to whatever the server sent.
        dataBeanList.clear();
        dataBeanList.addAll(data);
        adapter.setAttachDataList(dataBeanList);
        adapter.notifyDataSetChanged();
    }
}
