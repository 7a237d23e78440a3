/*
 * Shows a paged list of records for the uid passed in. The records come from RecruitService and
 * are shown in a RecyclerView inside a pull-to-refresh layout, with a load-more footer added by a
 * wrapper adapter. onCreateView reads the arguments and builds the views, but the first page is
 * fetched in onResume, so each return to the screen reloads from the start page. Pull-to-refresh
 * also reloads from the start page, and reaching the footer fetches the next page. get_worker_list
 * allows only one request at a time through isLoading, and setListData merges results into the
 * list the adapter holds. Tapping a row opens GetWorkerDetailActivity with that row's id.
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
import com.ft.fat_rabbit.adapter.GetWorkerAdapter;
import com.ft.fat_rabbit.adapter.base.HeaderAndLoaderWrapper;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.entity.FindWorkBean;
import com.ft.fat_rabbit.ui.activity.GetWorkerDetailActivity;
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
 * 雇主发布页面的服务记录
 */
public class EmployerFwFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, HeaderAndLoaderWrapper.OnLoadMoreListener, GetWorkerAdapter.onItemClickListener {
    private RecyclerView list;
    private GetWorkerAdapter adapter;
    public HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the current page and page size: onResume and onRefresh reset it, onLoadMoreRequested
     * calls plusPage, and the offline branch and onFailure call minusPage.
     */
    PageControl mPageControl = null;
    private MyApplication myApplication;
    /**
     * Sent with every request; initVariable replaces it with the "uid" argument.
     */
    private String uid="";

    // The system recreates the fragment through this constructor; uid then comes back from the
    // arguments.
    public EmployerFwFragment() {
    }

    /**
     * The uid is also put into the arguments bundle, because initVariable reads it from there.
     */
    public EmployerFwFragment(String uid) {
        this.uid = uid;
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        setArguments(bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_employer_fw, container, false);
        // initVariable must run here, because onResume comes after onCreateView and issues the
        // first request with mPageControl, myApplication and uid.
        initVariable();
        initControl(view);
        return view;
    }

    private void initVariable() {
        myApplication = (MyApplication) getActivity().getApplication();
        mPageControl = new PageControl();
        uid = getArguments().getString("uid");
    }

    private void initControl(View view) {
        list = view.findViewById(R.id.list);
        /**
         * 设置RecyclerView样式：垂直(VERTICAL)
         */
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);

        refreshLayout = view.findViewById(R.id.employer_fw_swiperefreshlayout);
        // 设置刷新时动画的颜色，可以设置4个
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float dpValue = 24;
        int result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
        refreshLayout.setProgressViewOffset(false, 0, result);
        refreshLayout.setOnRefreshListener(this);// 设置下拉刷新监听器，此监听器实现了 SwipeRefreshLayout.OnRefreshListener接口

        adapter = new GetWorkerAdapter(getActivity(),"1");
        // Row taps come back to onItemClick in this fragment.
        adapter.setOnItemClickListener(this);
        // A view made again for this fragment shows the list it already holds.
        adapter.setAttachDataList(dataBeanList);

        mHeaderAndFooterAdapter = new HeaderAndLoaderWrapper(adapter);  //自定义BaseAdapter
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);

        list.setAdapter(mHeaderAndFooterAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs again whenever this screen returns, for example from the detail page, so
        // the list is reloaded from the start page each time.
        mPageControl.resetPage();//每次界面刷新 都把记录重置
        get_worker_list(mPageControl.getPageSize(),mPageControl.getPage());
    }

    private boolean isLoading = false;
    /**
     * Kept so that the next request can cancel it first if it is not already cancelled.
     */
    private Call<BaseModleEntity<FindWorkBean>> call;
    //查找工人列表
    private void get_worker_list(int pageSize,int page) {
        if(isLoading){
            return;
        }

        isLoading=true;

        if(!CommonHelper.IsNetworkConnected(getContext())){
            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            // The flag, the spinner and a load-more's page are put back here because no callback
            // will run to do it.
            isLoading=false;
            refreshLayout.setRefreshing(false);
            mPageControl.minusPage();
            return;
        }

        RecruitService recruitService = RetrofitUtils.getInstance().create(RecruitService.class);
        if(call!=null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }

        // Each caller reads these values from mPageControl right after setting the page.
        call = recruitService.getEmployerGetList(ConstantsApp.token_location,pageSize+"",page+"",myApplication.getLoginDataBean().user_token,uid);
        call.enqueue(new Callback<BaseModleEntity<FindWorkBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<FindWorkBean>> call, Response<BaseModleEntity<FindWorkBean>> response) {
                // The flag and the spinner are cleared before the body is checked, so a null body
                // still ends the load without stepping the page back.
                isLoading=false;
                refreshLayout.setRefreshing(false);

                BaseModleEntity<FindWorkBean> baseModleEntity = response.body();
                if(baseModleEntity!=null){
                    // Code "1006" shows the server message, then clears the stored user info, the
                    // push alias, the app's user bean and the IM connection, and opens
                    // LoginActivity; the host activity is not finished here, and the list is left
                    // as it was.
                    if(baseModleEntity.getCode().equals("1006")){
                        Toast.makeText(getContext(), baseModleEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        ELS.getInstance(getContext()).clearUserInfo();
                        JPushInterface.deleteAlias(getActivity(),28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent=new Intent(getContext(),LoginActivity.class);
                        startActivity(intent);
                    }else{
                        if(baseModleEntity.getData()==null||baseModleEntity.getData().getData().size()==0){
                            // Unlike the comment list, an empty first page here empties the shown
                            // list in place, so reloading to no records clears the old rows; an
                            // empty later page keeps them. Before the first non-empty result the
                            // list does not exist yet and nothing is cleared.
                            if(dataBeanList!=null && mPageControl.getPage()==PageControl.START_PAGE_INDEX) {
                                dataBeanList.clear();
                                if(baseModleEntity.getData()!=null) {
                                    dataBeanList.addAll(baseModleEntity.data.getData());
                                }
                            }
                            // Status 2 is set for an empty start page and for an empty later page
                            // alike, and the return skips setListData.
                            mHeaderAndFooterAdapter.changeMoreStatus(2);
                            return;
                        }

                        setListData(baseModleEntity.data.getData());
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseModleEntity<FindWorkBean>> call, Throwable t) {
                // Clearing the flag lets the next resume, refresh or load-more start a request, and
                // a failed load-more asks for the same page again next time.
                isLoading=false;
                refreshLayout.setRefreshing(false);
                Toast.makeText(myApplication, "请检查网络", Toast.LENGTH_SHORT).show();
                mPageControl.minusPage();
            }
        });

    }

    public List<FindWorkBean.DataBean> dataBeanList;
    /**
     * The list is only reached with a non-empty page, since get_worker_list handles empty results
     * itself.
     */
    private void setListData(List<FindWorkBean.DataBean> list) {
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

        // The total row count decides the status; for example, if ONE_PAGE_SIZE were 10, 10 or 20
        // rows would give status 1 and 17 rows status 2.
        if (dataBeanList.size() % PageControl.ONE_PAGE_SIZE == 0) {
            mHeaderAndFooterAdapter.changeMoreStatus(1);
        } else {
            mHeaderAndFooterAdapter.changeMoreStatus(2);
        }
    }

    @Override
    public void onRefresh() {
        // The start page that this reset sets makes setListData clear the old rows before adding.
        mPageControl.resetPage();//刷新就把记录重置
        get_worker_list(mPageControl.getPageSize(), mPageControl.getPage());
    }

    @Override
    public void onLoadMoreRequested() {
        // Checked here too, so that the page is not moved forward for a request that
        // get_worker_list would drop.
        if(isLoading){
            return;
        }

        mPageControl.plusPage();
        get_worker_list(mPageControl.getPageSize(), mPageControl.getPage());
    }

    @Override
    public void onItemClick(FindWorkBean.DataBean dataBean) {
        // The row's id is turned into a string and sent as the "item" extra.
        Intent intent=new Intent(getContext(), GetWorkerDetailActivity.class);
        intent.putExtra("item",dataBean.getId()+"");
        startActivity(intent);
    }
}
