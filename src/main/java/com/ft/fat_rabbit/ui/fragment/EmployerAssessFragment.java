/*
 * Shows a paged list of comments for the id passed in as gid. The comments come from
 * CommentService and are shown in a RecyclerView inside a pull-to-refresh layout, with a load-more
 * footer added by a wrapper adapter. onCreateView reads the arguments, builds the views and
 * fetches the first page. Pull-to-refresh resets the PageControl and fetches again, and reaching
 * the footer moves to the next page and fetches. Every request goes through get_comment_list,
 * which allows only one at a time through isLoading. setListData merges each result into one list
 * that the adapter also holds, and a reply with code "1006" clears the stored login and opens
 * LoginActivity.
 */
package com.ft.fat_rabbit.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.CommentAdapter;
import com.ft.fat_rabbit.adapter.base.HeaderAndLoaderWrapper;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.CommentService;
import com.ft.fat_rabbit.modle.entity.CommentListBean;
import com.ft.fat_rabbit.ui.activity.LoginActivity;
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

/**
 * 雇主评价fragment
 */
public class EmployerAssessFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, HeaderAndLoaderWrapper.OnLoadMoreListener {

    private SwipeRefreshLayout mSwiperefreshlayout;
    private RecyclerView mRecyclerView;
    private CommentAdapter adapter;
    private HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    /**
     * Holds the current page and page size: onRefresh resets it, onLoadMoreRequested calls
     * plusPage, and the offline branch and onFailure call minusPage.
     */
    PageControl mPageControl = null;
    public MyApplication myApplication;

    /**
     * Kept so that the next request can cancel it first if it is not already cancelled.
     */
    private Call<BaseModleEntity<CommentListBean>> call;

    /**
     * Sent with every comment request; initVariable overwrites it with the "gid" argument, so the
     * argument is the value that is used.
     */
    private String Gid="";
    // The system recreates the fragment through this constructor; Gid then comes back from the
    // arguments.
    public EmployerAssessFragment() {
    }
    /**
     * The id is also put into the arguments bundle under "gid", because initVariable reads it from
     * there and not from the field.
     */
    public EmployerAssessFragment(String gid) {
        Gid = gid;
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        setArguments(bundle);
    }
    /**
     * Set at the start of get_comment_list and cleared by either callback or by the offline
     * branch; while it is set, get_comment_list and onLoadMoreRequested return early.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_employer_assess, container, false);
        // initVariable must run before initControl, because initControl fetches the first page,
        // and that fetch needs mPageControl, myApplication and Gid.
        initVariable();
        initControl(view);
        return view;
    }

    private void initVariable() {
        myApplication = (MyApplication)getActivity().getApplication();
        mPageControl = new PageControl();
        Gid = getArguments().getString("gid");
    }

    private void initControl(View view) {
        mSwiperefreshlayout = view.findViewById(R.id.comment_swiperefreshlayout);
        mRecyclerView = view.findViewById(R.id.comment_list);
        /**
         * 设置RecyclerView样式：垂直(VERTICAL)
         */
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // 设置刷新时动画的颜色，可以设置4个
        mSwiperefreshlayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float dpValue = 24;
        // Converts 24dp to pixels for this screen, for example 72 px at a density of 3.0, and uses
        // it as the end offset of the refresh spinner.
        int result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
        mSwiperefreshlayout.setProgressViewOffset(false, 0, result);
        mSwiperefreshlayout.setOnRefreshListener(this);// 设置下拉刷新监听器，此监听器实现了 SwipeRefreshLayout.OnRefreshListener接口

        adapter = new CommentAdapter();
        // A view made again for this fragment shows the list it already holds.
        adapter.setAttachDataList(dataBeanList);


        // The wrapper shows the footer below the comment rows and calls onLoadMoreRequested back
        // through the listener set below.
        mHeaderAndFooterAdapter = new HeaderAndLoaderWrapper(adapter);  //自定义BaseAdapter
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);

        mRecyclerView.setAdapter(mHeaderAndFooterAdapter);

        // The first page is requested every time a view is created.
        get_comment_list();
    }

    //获取评价列表
    private void get_comment_list() {

        if(isLoading){
            return;
        }

        isLoading=true;

        if(!CommonHelper.IsNetworkConnected(getActivity())){
            Toast.makeText(getContext(), "检查网络", Toast.LENGTH_SHORT).show();
            // The flag, the spinner and a load-more's page are put back here because no callback
            // will run to do it.
            isLoading=false;
            mSwiperefreshlayout.setRefreshing(false);
            mPageControl.minusPage();
            return;
        }

        CommentService commentService = RetrofitUtils.getInstance().create(CommentService.class);

        if(call!=null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        // The page size and the page are read from mPageControl when the call is built, so callers
        // must set the page before calling.
        call= commentService.comment_list(mPageControl.getPageSize(), mPageControl.getPage(), ConstantsApp.token_location,myApplication.getLoginDataBean().user_token,Gid);
        call.enqueue(new Callback<BaseModleEntity<CommentListBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<CommentListBean>> call, Response<BaseModleEntity<CommentListBean>> response) {
                BaseModleEntity<CommentListBean> result = response.body();
                // The flag and the spinner are cleared before the body is checked, so a null body
                // still ends the load; in that case the page is not stepped back.
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);//取消刷新

                if(result!=null){
                    // Code "1006" ends the session: the stored user info, the push alias, the
                    // app's user bean and the IM connection are cleared, then LoginActivity opens
                    // and the host activity finishes.
                    if(result.getCode().equals("1006")){
                        ELS.getInstance(getContext()).clearUserInfo();
                        JPushInterface.deleteAlias(getContext(),28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent=new Intent(getContext(),LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        return;
                    }


                    // Missing data or an empty page sets status 2 on the footer and leaves the
                    // shown rows as they are, even after a refresh.
                    if(result.getData()==null || result.getData().getData().isEmpty() || result.getData().getData().size()==0){
                        mHeaderAndFooterAdapter.changeMoreStatus(2);
                    }else{
                        setListData(result.data.getData());
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseModleEntity<CommentListBean>> call, Throwable t) {
                // Clearing the flag lets the next refresh or load-more start a request, and a
                // failed load-more asks for the same page again next time.
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);
                mPageControl.minusPage();
            }
        });
    }

    private List<CommentListBean.DataBean> dataBeanList;
    private void setListData(List<CommentListBean.DataBean> list) {
        // The list is created once and handed to the adapter (initControl hands it to the adapter
        // of a later view), so later changes to the same instance are what the adapter shows.
        if (dataBeanList == null) {
            dataBeanList = new ArrayList<>(0);
            adapter.setAttachDataList(dataBeanList);
        }

        // The page START_PAGE_INDEX replaces the list, and any later page is appended to it.
        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX) {
            dataBeanList.clear();
        }

        dataBeanList.addAll(list);

        // The check uses the total row count, not the size of this page; for example, if
        // ONE_PAGE_SIZE were 10, 20 rows would give status 1 and 23 rows status 2.
        if (dataBeanList.size() % PageControl.ONE_PAGE_SIZE == 0) {
            mHeaderAndFooterAdapter.changeMoreStatus(1);
        } else {
            mHeaderAndFooterAdapter.changeMoreStatus(2);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting first makes the fetch ask for the start page, which setListData then treats as
        // a replacement.
        mPageControl.resetPage();
        get_comment_list();
    }

    @Override
    public void onLoadMoreRequested() {
        // Checked here too, so that the page is not moved forward for a request that
        // get_comment_list would drop.
        if(isLoading){
            return;
        }

        mPageControl.plusPage();
        get_comment_list();
    }
}
