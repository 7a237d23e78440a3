/*
 * Lists the members of the team passed in as "team_msg" in a pull-to-refresh list, with the
 * logged-in user (nickname plus user_sn, and avatar path) always as the first row. member_list
 * fetches the members through TeamService and rebuilds the rows; it runs at setup, on every resume
 * and on pull-down. delete_member sends a delete and then reloads the list. Both requests share
 * isLoading, so only one runs at a time, and a response code "1006" signs the user out and opens
 * the login screen.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.ft.fat_rabbit.adapter.MemberAdapter;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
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

public class MemberActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MemberAdapter.Callback {
    private MyApplication myApplication;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwiperefreshlayout;
    private MemberAdapter adapter;
    /**
     * Shared by the list and delete requests; a call made while it is set is dropped, not queued.
     */
    private boolean isLoading=false;

    private ArrayList<MemberListBean.DataBean> dataBeanList;
    /**
     * Kept so an earlier request that has not been cancelled can be cancelled before a new one is
     * assigned.
     */
    private Call<BaseModleEntity<MemberListBean>> call;
    private Call<BaseModleEntity> call_del;

    /**
     * member_list, delete_member and onClick all read its id, so this screen needs the "team_msg"
     * extra.
     */
    private TeamListBean.DataBean dataBean;
    private Button img_add;
    private ImageView back;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_member);

        initVariable();
        initControl();

    }

    private void initVariable() {
        myApplication = getMyApplication();
        Intent intent=getIntent();
        if (intent!=null){
            dataBean= (TeamListBean.DataBean) intent.getSerializableExtra("team_msg");
        }
    }

    private void initControl() {
        back=findViewById(R.id.imageView);
        img_add=findViewById(R.id.img_add);
        img_add.setOnClickListener(this);
        back.setOnClickListener(this);

        mSwiperefreshlayout = findViewById(R.id.member_swiperefreshlayout);
        mRecyclerView = findViewById(R.id.member_list);

        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        //设置下拉进度的背景颜色
        mSwiperefreshlayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置下拉进度的主题颜色
        mSwiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        //设置下拉刷新的按钮的偏移量,false表示不是从上往下拉的时候的偏移量
        int defaultSize= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        // The spinner appears from the top edge down to 24dp, converted to pixels for the screen
        // density above.
        mSwiperefreshlayout.setProgressViewOffset(false, 0, defaultSize);
        mSwiperefreshlayout.setOnRefreshListener(this);
        adapter=new MemberAdapter(this);
        mRecyclerView.setAdapter(adapter);

        // On first setup the user's own row is shown at once, before the network reply.
        if (dataBeanList==null){
            dataBeanList= new ArrayList<>(0);
            MemberListBean.DataBean dataBean=new MemberListBean.DataBean();
            dataBean.setNickname(myApplication.getLoginDataBean().nickname+" "+myApplication.getLoginDataBean().user_sn);
            dataBean.setPath(myApplication.getLoginDataBean().path);
            dataBeanList.add(dataBean);
            adapter.setAttachDataList(dataBeanList);
            adapter.notifyDataSetChanged();
        }
        // Any further call while this request is pending, such as the one from onResume, returns
        // early because of isLoading.
        member_list();

    }

    public void member_list() {
        if(isLoading){
            return;
        }
        isLoading=true;

        // The flag and the spinner are cleared before returning so a later refresh can still run.
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this,"检查网络",Toast.LENGTH_SHORT).show();
            isLoading=false;
            mSwiperefreshlayout.setRefreshing(false);
            return;
        }

        TeamService teamService = RetrofitUtils.getInstance().create(TeamService.class);
        if (call!=null&&!call.isCanceled()){
            call.cancel();
        }

        Log.i("com.ft.fat_rabbit",""+dataBean.getId());
        // The team id goes as a string, together with token_location and the logged-in user's
        // token.
        call = teamService.member_list(ConstantsApp.token_location,""+dataBean.getId(),myApplication.getLoginDataBean().user_token);
        call.enqueue(new Callback<BaseModleEntity<MemberListBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<MemberListBean>> call, Response<BaseModleEntity<MemberListBean>> response) {
                BaseModleEntity<MemberListBean> memberListBeanBaseModleEntity = response.body();
                // The flag and the spinner are cleared before the body is checked, so a null body
                // or the sign-out path still leaves later refreshes free to run.
                isLoading=false;
                mSwiperefreshlayout.setRefreshing(false);
                if (memberListBeanBaseModleEntity !=null) {
                    // On "1006" the message is shown, stored user info is cleared, the JPush alias
                    // is deleted with sequence 28, the application's user is reset, RongIM logs
                    // out, and the login screen replaces this one.
                    if (memberListBeanBaseModleEntity.getCode().equals("1006")) {
                        showToast(memberListBeanBaseModleEntity.getMessage());
                        ELS.getInstance(MemberActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(MemberActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }


                    // A null or empty member list still goes through setListData, leaving only the
                    // user's own row. With 3 members the list shows 4 rows.
                    if (memberListBeanBaseModleEntity.getData()!=null&&memberListBeanBaseModleEntity.getData().getData()!=null &&memberListBeanBaseModleEntity.getData().getData().size()>0){
                            //这要去重，美刷新一次请求一次，数据就会叠加
                            setListData(memberListBeanBaseModleEntity.getData().getData());

                    }else {
                        //这要去重，美刷新一次请求一次，数据就会叠加
                        setListData(new ArrayList<MemberListBean.DataBean>());
                    }
                }else {
                    // A null body leaves the current rows unchanged.
                    showToast("返回数据为空！");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<MemberListBean>> call, Throwable t) {
                // A failed request only frees the flag and the spinner, with no message.
                isLoading=false;
                mSwiperefreshlayout.setRefreshing(false);
            }
        });


    }

    //设置listView数据
    private void setListData( List<MemberListBean.DataBean> memberListBeans) {
        if (dataBeanList==null){
            dataBeanList= new ArrayList<>(0);
        }
        // The list is cleared and rebuilt with a fresh own row at index 0, so repeated refreshes
        // do not pile up duplicate rows.
        dataBeanList.clear();
        MemberListBean.DataBean dataBean=new MemberListBean.DataBean();
        dataBean.setNickname(myApplication.getLoginDataBean().nickname+" "+myApplication.getLoginDataBean().user_sn);
        dataBean.setPath(myApplication.getLoginDataBean().path);
        dataBeanList.add(dataBean);


        dataBeanList.addAll(memberListBeans);
        adapter.setAttachDataList(dataBeanList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        member_list();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.imageView:
                finish();
                break;
            case R.id.img_add:
                intent=new Intent(this,AddMemberActivity.class);
                // The team id is sent as a string; no result comes back, and onResume reloads the
                // list on return.
                intent.putExtra("team_id",""+dataBean.getId());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so members added in AddMemberActivity show up when this screen
        // returns.
        member_list();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDeleteClick(int i) {
        // The int from the adapter is passed unchanged to the delete request.
        delete_member(i);
    }

    private void delete_member(int i) {
        if(isLoading){
            return;
        }
        isLoading=true;

        // Unlike member_list, this check does not touch the spinner, since a delete does not start
        // one.
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this,"检查网络",Toast.LENGTH_SHORT).show();
            isLoading=false;
            return;
        }

        TeamService teamService = RetrofitUtils.getInstance().create(TeamService.class);
        if (call_del!=null&&!call_del.isCanceled()){
            call_del.cancel();
        }

        Log.i("com.ft.fat_rabbit",""+dataBean.getId());
        call_del = teamService.delete_member(ConstantsApp.token_location, i,""+dataBean.getId(),myApplication.getLoginDataBean().user_token);
        call_del.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity baseModleEntity = response.body();
                // isLoading must be cleared before member_list is called below, or the reload
                // would return early.
                isLoading=false;
                // With a null body there is no message and no reload.
                if (baseModleEntity !=null) {
                    showToast(baseModleEntity.getMessage());
                    member_list();
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                isLoading=false;
                showToast("请检查网络");
            }
        });
    }
}
