/*
 * Searches users page by page for the team_id passed in the launching intent, and sends or cancels
 * team invites from the result rows. search_member sends a paged request. Its reply either
 * triggers a full logout on code "1006", shows the server message when there is no data, or passes
 * the page to setListData, which fills dataBeanList, the list the adapter holds. isLoading allows
 * one search at a time. PageControl is reset for a new search or a pull-to-refresh and advanced
 * for load-more. Row buttons report back through onSendClick, which reads the row position from
 * the view tag.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.SearchListAdapter;
import com.ft.fat_rabbit.adapter.base.HeaderAndLoaderWrapper;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.TeamService;
import com.ft.fat_rabbit.modle.entity.SearchMemberListBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.PageControl;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMemberActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SearchListAdapter.Callback, HeaderAndLoaderWrapper.OnLoadMoreListener {
    private EditText search_edit;
    private ImageView back;
    private Button search_bt;


    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwiperefreshlayout;
    private SearchListAdapter adapter;
    private HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    private MyApplication myApplication;

    /**
     * Created at the end of initControl, before the first search and before any listener can fire.
     * Both search_member and the click handlers depend on it being non-null.
     */
    PageControl mPageControl = null;
    /**
     * True while a search request is in flight. It is cleared in both callbacks and on the
     * no-network early return.
     */
    private boolean isLoading = false;
    /**
     * Created lazily on the first non-empty page and handed to the adapter once. Later pages clear
     * or extend this same list, so the adapter always sees the current rows.
     */
    private ArrayList<SearchMemberListBean.DataBean> dataBeanList;
    /**
     * Becomes null if the intent has no "team_id" extra, because getStringExtra returns null for a
     * missing key.
     */
    String team_id = "";

    @Override
    protected void initView(Bundle saveInstanceState) {
        setContentView(R.layout.activity_add_member);
        initVariable();
        initControl();
    }

    private void initVariable() {
        myApplication = getMyApplication();

        Intent intent = getIntent();
        if (intent != null) {
            team_id = intent.getStringExtra("team_id");
        }
    }

    private void initControl() {
        search_edit = findViewById(R.id.search_edit);
        search_bt = findViewById(R.id.search_bt);
        search_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is reset first, so a new keyword replaces the list instead of appending
                // to it.
                mPageControl.resetPage();
                search_member(search_edit.getText().toString());

            }
        });
        back = findViewById(R.id.imageView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwiperefreshlayout = findViewById(R.id.search_swiperefreshlayout);
        mSwiperefreshlayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Converts 24dp to pixels for the spinner's end position; for example, at density 3.0 this
        // is 72 px.
        mSwiperefreshlayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        mSwiperefreshlayout.setOnRefreshListener(this);

        mRecyclerView = findViewById(R.id.search_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new SearchListAdapter(this);


        // Wraps the list adapter so a load-more footer row can follow the results, and that footer
        // drives onLoadMoreRequested.
        mHeaderAndFooterAdapter = new HeaderAndLoaderWrapper<>(adapter);
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);


        mRecyclerView.setAdapter(mHeaderAndFooterAdapter);

        mPageControl = new PageControl();

        // The initial load uses an empty keyword with the edit box cleared to match.
        search_edit.setText("");
        search_member("");

    }

    @Override
    public void onRefresh() {
        // A refresh drops the keyword as well as the page, so it always reloads the unfiltered
        // first page.
        mPageControl.resetPage();
        search_edit.setText("");
        search_member("");
    }

    private void search_member(String n) {
        // A request made while a search is running is dropped, not queued.
        if (isLoading) return;
        isLoading = true;

        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            isLoading = false;
            return;
        }
        TeamService userService = RetrofitUtils.getInstance().create(TeamService.class);
        // Cancels any earlier search still pending, so its callback cannot overwrite newer
        // results.
        if(call!=null&&!call.isCanceled()){
            call.cancel();
        }
        // Page size and page number are sent as strings built from PageControl's current values.
        call=userService.seach_member(ConstantsApp.token_location,
                "" + mPageControl.getPageSize(), "" + mPageControl.getPage(), n, team_id, myApplication.getLoginDataBean().user_token);
        call.enqueue(new Callback<BaseModleEntity<SearchMemberListBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<SearchMemberListBean>> call, Response<BaseModleEntity<SearchMemberListBean>> response) {

                BaseModleEntity<SearchMemberListBean> baseModleEntity = response.body();
                // The flag is cleared before the reply is examined, so even the logout branch
                // leaves the screen able to search again.
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);
                if (baseModleEntity != null) {
                    // Code "1006" forces a full logout: it clears stored user info, removes the
                    // JPush alias, resets the user bean, logs out of RongIM, then opens
                    // LoginActivity and closes this screen.
                    if (baseModleEntity.getCode().equals("1006")) {
                        showToast(baseModleEntity.getMessage());
                        ELS.getInstance(AddMemberActivity.this).clearUserInfo();
                        // 清除极光
                        JPushInterface.deleteAlias(AddMemberActivity.this, 28);

                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();

                    } else if (baseModleEntity.data == null) {
                        // An error reply carries no page; its message is shown.
                        showToast(baseModleEntity.getMessage());
                    } else {
                        // A non-empty page goes to setListData, which decides whether to replace
                        // or append.
                        if (baseModleEntity.data.getData().size() != 0) {
                            setListData(baseModleEntity.data);
                        } else {
                            // For an empty page, the list is emptied only when it already exists
                            // and this was page 1, so a search with no matches clears the previous
                            // results. The addAll adds nothing here.
                            if (dataBeanList != null) {
                                if (mPageControl.getPage() == 1) {
                                    dataBeanList.clear();
                                    dataBeanList.addAll(baseModleEntity.data.getData());
                                }
                            }
                            // The footer is set to status 2 for an empty page and to status 1
                            // after setListData appends rows.
                            mHeaderAndFooterAdapter.changeMoreStatus(2);
                        }
                    }
                } else {
                    showToast("返回数据为空");
                }

            }

            @Override
            public void onFailure(Call<BaseModleEntity<SearchMemberListBean>> call, Throwable t) {
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);
                showToast("请检查网络");
            }
        });
    }

    private void setListData(SearchMemberListBean list) {

        if (dataBeanList == null) {
            dataBeanList = new ArrayList<>(0);
            adapter.setAttachDataList(dataBeanList);
        }
        // On the start page the existing rows are cleared first, so a new search or refresh
        // replaces the list instead of growing it.
        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX) {
            dataBeanList.clear();
        }


        // Later pages append; for example, two pages of 10 leave 20 rows.
        dataBeanList.addAll(list.getData());
        mHeaderAndFooterAdapter.changeMoreStatus(1);
    }

    @Override
    public void onSendClick(View v, String tag) {
        // Does nothing unless the logged-in user has a non-empty token.
        if (!myApplication.getLoginDataBean().user_token.equals("")) {
            if (tag.equals("0")) {
                // The position comes from the tag the adapter set on the clicked view, and it
                // indexes dataBeanList.
                int position = (int) v.getTag();
                sendMessage(dataBeanList.get(position).getId(),0);
            } else {
                showToast("取消入团");
                int position = (int) v.getTag();
                // Any tag other than "0" is treated as cancel and sends type 1.
                sendMessage(dataBeanList.get(position).getId(),1);
            }
        }
    }

    /**
     * Type 0 sends an invite through send_msg, and any other type cancels one through
     * cacel_invite. Both use the same member id, team_id and user token.
     */
    private void sendMessage(String id,int type) {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            isLoading = false;
            return;
        }
        TeamService userService = RetrofitUtils.getInstance().create(TeamService.class);
        // A still-pending invite or cancel request is cancelled before a new one is sent.
        if(call_send!=null&&!call_send.isCanceled()){
            call_send.cancel();
        }
        if(type==0) {
            call_send = userService.send_msg(ConstantsApp.token_location,
                    id, team_id, myApplication.getLoginDataBean().user_token);
        }else{
            call_send = userService.cacel_invite(ConstantsApp.token_location,
                    id, team_id, myApplication.getLoginDataBean().user_token);
        }
        call_send.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity baseModleEntity = response.body();
                if (baseModleEntity != null) {
                    // The server message is shown for every non-null reply, whether it reports
                    // success or failure.
                    showToast(baseModleEntity.getMessage());
                    if (baseModleEntity.getCode().equals("1006")) {
                        showToast(baseModleEntity.getMessage());
                        ELS.getInstance(AddMemberActivity.this).clearUserInfo();
                        // 清除极光
                        JPushInterface.deleteAlias(AddMemberActivity.this, 28);

                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showToast("返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                showToast("请检查网络");
            }
        });
    }

    /**
     * Kept as fields so that a new request can cancel the one still pending from the previous
     * call.
     */
    private Call<BaseModleEntity<SearchMemberListBean>> call;
    private Call<BaseModleEntity> call_send;

    @Override
    public void onLoadMoreRequested() {
        if (isLoading) return;
        // The page is advanced before the request, so the next page is fetched with the keyword
        // currently in the box.
        mPageControl.plusPage();
        search_member(search_edit.getText().toString());
    }
}
