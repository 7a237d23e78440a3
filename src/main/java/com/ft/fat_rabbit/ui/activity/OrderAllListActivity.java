/*
 * Shows a paged, pull-to-refresh list of the logged-in user's orders, filtered by an order_id that
 * may come in the starting intent. getList sends one order_all request at a time, guarded by
 * isLoading. Its reply either logs the user out on code 1006, marks the footer finished on an
 * empty page, or passes the rows to setListData. PageControl holds the current page: onRefresh
 * resets it, and the reply handler advances it only after a page arrives. Tapping a row opens the
 * order detail screen with that row's id.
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
import com.ft.fat_rabbit.adapter.OrderAllAdapter;
import com.ft.fat_rabbit.adapter.base.HeaderAndLoaderWrapper;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.modle.entity.OrderAllListBean;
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

public class OrderAllListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, HeaderAndLoaderWrapper.OnLoadMoreListener, OrderAllAdapter.onItemClickListener {

    private ImageView back;
    /**
     * Latest order request, kept so the next getList can cancel it if it is still running.
     */
    Call<BaseModleEntity<OrderAllListBean>> call;
    private RecyclerView mRecyclerView;
    PageControl mPageControl;
    private SwipeRefreshLayout mSwiperefreshlayout;
    private OrderAllAdapter adapter;
    private MyApplication myApplication;
    /**
     * Created on the first non-empty page and handed to the adapter once; after that it is filled
     * in place.
     */
    List<OrderAllListBean.DataBean> dataBeanList;

    /**
     * Sent with every request. It stays "" without an intent, but becomes null when the intent
     * lacks the extra, since getStringExtra returns null then.
     */
    String id="";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_all_list);
        initVariable();
        initControl();
    }

    private void initVariable() {
        myApplication = getMyApplication();

        Intent intent = getIntent();
        if(intent != null){
            id = intent.getStringExtra("order_id");
        }
    }

    private void initControl() {
        mPageControl = new PageControl();
        back = findViewById(R.id.imageView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = findViewById(R.id.order_list);
        mSwiperefreshlayout = findViewById(R.id.order_swiperefreshlayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        //刷新时，指示器的颜色
        mSwiperefreshlayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //设置指示器离头部的距离
        mSwiperefreshlayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwiperefreshlayout.setOnRefreshListener(this);


        // The adapter is built with the user's role, and the wrapper adds the load-more footer and
        // reports when it is reached.
        adapter = new OrderAllAdapter(this,myApplication.getLoginDataBean().user_role);
        mHeaderAndFooterAdapter = new HeaderAndLoaderWrapper<>(adapter);
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mHeaderAndFooterAdapter);
        // The first page is requested as soon as the views exist, using PageControl's starting
        // page and size.
        getList(mPageControl.getPageSize(),mPageControl.getPage());
        adapter.setOnItemClickListener(this);
    }

    private void getList(int pageSize,final int page) {
        // Only one request runs at a time. Every exit path, including the offline one, must reset
        // isLoading, or no page would ever load again; a call that a refresh cancelled leaves it to
        // the refresh.
        if (isLoading) {
            return;
        }
        isLoading = true;

        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            isLoading = false;
            mSwiperefreshlayout.setRefreshing(false);
            return;
        }

        OrderService service = RetrofitUtils.getInstance().create(OrderService.class);
        if(call!=null&&!call.isCanceled()){
            call.cancel();
        }
        call = service.order_all(ConstantsApp.token_location,pageSize,page,myApplication.getLoginDataBean().user_token,
                id);
        call.enqueue(new Callback<BaseModleEntity<OrderAllListBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<OrderAllListBean>> call, Response<BaseModleEntity<OrderAllListBean>> response) {
                BaseModleEntity<OrderAllListBean> baseModleEntity = response.body();
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);
                if (baseModleEntity != null) {
                    // Code "1006" logs the user out: stored user data, push alias, user bean and
                    // the IM session are cleared, then login opens. Its reply carries no list, so
                    // handling stops there.
                    if(baseModleEntity.getCode().equals("1006")){
                        showToast(baseModleEntity.getMessage());
                        ELS.getInstance(OrderAllListActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(OrderAllListActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // A later page is counted only once its reply has come.
                    mPageControl.reached(page);
                    // An empty page sets footer status 2, as setListData does for a short page,
                    // and keeps the rows already shown.
                    if(baseModleEntity.getData().getData().isEmpty()|| baseModleEntity.getData().getData().size()==0){
                        mHeaderAndFooterAdapter.changeMoreStatus(2);
                    }else{
                        setListData(baseModleEntity.getData().getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<OrderAllListBean>> call, Throwable t) {
                // A call cancelled by a refresh leaves the refresh's state alone.
                if (call.isCanceled()) {
                    return;
                }
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);
                showToast("请检查网络");
            }
        });
    }

    /**
     * Rows from the first page replace the list, and later pages are appended. It runs after
     * reached(page), so getPage() is the page just received.
     */
    private void setListData(List<OrderAllListBean.DataBean> data) {
        if (dataBeanList == null) {
            dataBeanList = new ArrayList<>(0);
            adapter.setAttachDataList(dataBeanList);
        }
        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(data);
        // A total that is a whole multiple of ONE_PAGE_SIZE means another page may follow, so
        // status 1 keeps load-more on. For example, with a page size of 10, 20 rows give status 1
        // and 23 rows give status 2.
        if (dataBeanList.size() % PageControl.ONE_PAGE_SIZE == 0) {
            mHeaderAndFooterAdapter.changeMoreStatus(1);
        } else {
            mHeaderAndFooterAdapter.changeMoreStatus(2);
        }
    }

    private boolean isLoading;
    private HeaderAndLoaderWrapper mHeaderAndFooterAdapter;

    @Override
    public void onRefresh() {
        // Refresh restarts from the first page, and the data is then replaced in setListData. A
        // load-more still in flight does not hold it back: getList cancels that call.
        mPageControl.resetPage();
        // Clearing the flag lets the refresh pass the guard in getList.
        isLoading = false;
        getList(mPageControl.getPageSize(),mPageControl.getPage());
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is asked for, but the page is advanced only when its reply comes, so a
        // request that is dropped, made offline or failed does not skip a page.
        if (isLoading) {
            return;
        }
        // Asks for the page after the current one: with page 1 shown, page 2 is requested, and
        // reached(2) runs only in its reply.
        getList(mPageControl.getPageSize(),mPageControl.getPage() + 1);
    }

    @Override
    public void onItemClick(OrderAllListBean.DataBean dataBean) {
        Intent intent = new Intent(this,OrderDetailActivity.class);
        // The id goes as a string extra under order_id, the same extra name this screen reads when
        // it starts.
        intent.putExtra("order_id",""+dataBean.getId());
        startActivity(intent);
    }
}
