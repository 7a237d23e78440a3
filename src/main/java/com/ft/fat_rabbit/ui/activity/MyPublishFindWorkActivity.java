/*
 * Shows the signed-in user's own "find work" posts as a paged list, with pull-to-refresh, a
 * load-more footer, time and status filters, and actions to open, edit or toggle a post. Every
 * list fetch goes through setMy_publish_find_work_list. A refresh, a filter change, an edit result
 * or a toggle reply resets PageControl and asks for the first page, while the footer asks for the
 * next page. Rows land in the shared dataBeanList, which the inner adapter holds, and setListData
 * then sets the footer status. The isLoading flag and the single call field keep one list request
 * live, and a reply code of "1006" on either request signs the user out and opens the login
 * screen.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.MyPublishFindWorkAdapter;
import com.ft.fat_rabbit.adapter.base.HeaderAndLoaderWrapper;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.entity.PublishGetWorkerBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.PageControl;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.utils.option_select.TimeOptionSelect;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 我发布的找活
 */
public class MyPublishFindWorkActivity extends BaseActivity implements HeaderAndLoaderWrapper.OnLoadMoreListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, MyPublishFindWorkAdapter.onItemClickListener {
    /**
     * Date picker built over options_time; its listener is replaced each time time_search is
     * tapped.
     */
    private TimeOptionSelect mTimePickerView;
    /**
     * Shared picker for the status filter; it is given options_guzhu again on each tap of
     * status_search.
     */
    private OptionsPickerView<String> mOptionsPickerView;
    private RecyclerView my_publish_find_work_list;
    private MyApplication myApplication;
    /**
     * Inner adapter that holds the rows; only the wrapper below is attached to the RecyclerView.
     */
    MyPublishFindWorkAdapter adapter;
    PageControl mPageControl = null;
    /**
     * Wraps adapter to add the load-more footer and to call onLoadMoreRequested.
     */
    HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    private SwipeRefreshLayout refreshLayout;
    private boolean isLoading = false;
    /**
     * Handed to adapter by reference, so the adapter sees every clear and append. It stays null
     * until the first non-empty page, and later pages reuse the same instance.
     */
    private List<PublishGetWorkerBean.DataBean> dataBeanList;
    /**
     * Latest list request, kept so that a newer request can cancel it.
     */
    private Call<BaseModleEntity<PublishGetWorkerBean>> call;
    /**
     * Latest toggle request, kept for the same cancelling.
     */
    private Call<BaseModleEntity> call_online;
    private ImageView imageView;
    private TextView operation_guide, time_search, status_search;
    /**
     * Filter values sent with every list request: null until a picker sets them, and an empty
     * string once an "all" choice is picked.
     */
    private String status, create_time;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_publish_findwork);
        myApplication = getMyApplication();
        mPageControl = new PageControl();
        refreshLayout = findViewById(R.id.my_find_work_swiperefreshlayout);
        my_publish_find_work_list = findViewById(R.id.my_find_work_list);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        operation_guide = findViewById(R.id.operation_guide);
        operation_guide.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        my_publish_find_work_list.setLayoutManager(layoutManager);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(this);
        adapter = new MyPublishFindWorkAdapter(this);
        mHeaderAndFooterAdapter = new HeaderAndLoaderWrapper(adapter);
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);
        my_publish_find_work_list.setAdapter(mHeaderAndFooterAdapter);
        // The first page is requested here, before the filter views are looked up; the callbacks
        // touch only the list, the refresh view and the footer, so this order is fine.
        setMy_publish_find_work_list(mPageControl.getPageSize(), mPageControl.getPage());
        adapter.setOnItemClickListener(this);
        // options_time is a field initializer, so it is already filled when initView runs.
        mTimePickerView = new TimeOptionSelect(this, TimeOptionSelect.Type.YEAR_MONTH_DAY,options_time);
        mOptionsPickerView = new OptionsPickerView<String>(this);
        time_search = findViewById(R.id.time_search);
        time_search.setOnClickListener(this);
        status_search = findViewById(R.id.status_search);
        status_search.setOnClickListener(this);
    }

    /**
     * Double-brace initializers: each list is an anonymous ArrayList subclass, filled when the
     * activity is constructed.
     */
    ArrayList<String> options_time=new ArrayList(){{
        add("全部时间");
        add("创建时间");
    }};
    /**
     * The status listener in onClick matches these exact strings, so a label changed here must
     * also change there, or status keeps its old value.
     */
    ArrayList<String> options_guzhu=new ArrayList(){{
        add("全部状态");
        add("待雇用中");
        add("已下架");
    }};

    /**
     *
     * 获取我的发布订单
     *
     * @param pageSize
     * @param page
     */
    private void setMy_publish_find_work_list(int pageSize, int page) {
        // isLoading blocks overlapping list requests. Every exit clears it: no network, response
        // or failure. A later page asked for while a request is pending is dropped here; a first
        // page (refresh or new filter) goes on and cancels the pending request below.
        if (isLoading && page != PageControl.START_PAGE_INDEX) {
            return;
        }
        isLoading = true;

        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            isLoading = false;
            return;
        }
        RecruitService service = RetrofitUtils.getInstance().create(RecruitService.class);
        // A refresh that overtakes a pending request cancels it here, and the cancelled call then
        // reaches onFailure.
        if (null != call && (!call.isCanceled())) {
            call.cancel();
        }
        // The same create_time value fills two parameters, and either filter may still be null
        // when no picker has been used.
        call = service.getPublishWorker(ConstantsApp.token_location, pageSize, page, myApplication.getLoginDataBean().id, myApplication.getLoginDataBean().user_token, "1", status, create_time, create_time);
        call.enqueue(new Callback<BaseModleEntity<PublishGetWorkerBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<PublishGetWorkerBean>> call, Response<BaseModleEntity<PublishGetWorkerBean>> response) {
                isLoading = false;
                refreshLayout.setRefreshing(false);
                // Retrofit gives a null body for a non-2xx reply, and that case only shows a
                // toast.
                BaseModleEntity<PublishGetWorkerBean> getWorkerEntity = response.body();
                if (getWorkerEntity != null) {
                    // Signs the user out: stored user info, the push alias, the in-memory user and
                    // the chat session are cleared before the login screen opens and this activity
                    // finishes. online repeats the same steps.
                    if (getWorkerEntity.getCode().equals("1006")) {
                        showToast(getWorkerEntity.getMessage());
                        ELS.getInstance(MyPublishFindWorkActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(MyPublishFindWorkActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (getWorkerEntity.getData()!=null&&getWorkerEntity.data.getData().size() != 0) {
                            // The page number moves on only once a later page's rows arrive.
                            mPageControl.reached(page);
                            setListData(getWorkerEntity.data.getData());
                        } else {
                            // An empty first page clears the rows, for example when a filter
                            // matches nothing. An empty later page only changes the footer.
                            if (page == PageControl.START_PAGE_INDEX) {
                                if (dataBeanList != null) {
                                    dataBeanList.clear();
                                }
                            }
                            mHeaderAndFooterAdapter.changeMoreStatus(2);
                        }
                    }
                }else{
                    showToast("数据为空");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<PublishGetWorkerBean>> call, Throwable t) {
                // A call cancelled by a newer request leaves the flag and spinner to that request.
                if (!call.isCanceled()) {
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                    showToast("failed");
                }
            }
        });

    }

    private void setListData(List<PublishGetWorkerBean.DataBean> data) {
        // The first non-empty page creates the list and hands it to adapter; later pages add to
        // that same list.
        if (null == dataBeanList) {
            dataBeanList = new ArrayList<>(0);
            adapter.setAttachDataList(dataBeanList);
        }
        // A first-page result replaces the rows, while a later page is appended to them.
        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(data);

        // a full page means more may follow
        if (dataBeanList.size() % PageControl.ONE_PAGE_SIZE == 0) {
            mHeaderAndFooterAdapter.changeMoreStatus(1);
        } else {
            mHeaderAndFooterAdapter.changeMoreStatus(2);
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // Returns while a load is in progress. Asks for the next page; the page number moves on
        // only when its rows arrive, so a load-more that fails or finds nothing skips no page.
        if (isLoading) {
            return;
        }
        // Asks for one page past the last page whose rows arrived.
        setMy_publish_find_work_list(mPageControl.getPageSize(), mPageControl.getPage() + 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches onEditClick. The list is fetched again from the first page,
        // whatever the resultCode.
        if (requestCode == 100) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                finish();
                break;
            //        操作流程
            case R.id.operation_guide:
                // Opens the flowchart page in the in-app web view, under a fixed title.
                Intent intent = new Intent(this, WebPageWithTitleActivity.class);
                intent.putExtra ("url", "https://app.jobs-portal.example/index.php/index/flowchart");
                intent.putExtra("title", "操作流程");
                startActivity (intent);
                break;

//            选时间
            case R.id.time_search:
                // style 0 resets the label to the all-time text and create_time to empty, style 1
                // stores the picked time, and any other style changes only the label.
                mTimePickerView.setOnTimeSelectListener(new TimeOptionSelect.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String time, int style) {
                        time_search.setText(time);
                        if(style==0){
                            time_search.setText("全部时间");
                            create_time="";
                        }else if(style==1){
                           create_time=time;
                        }
                        // Every pick restarts at the first page, so the filter applies to the
                        // whole list and not only to rows still to come.
                        onRefresh();
                    }
                });
                mTimePickerView.show();
                break;
//          选状态
            case R.id.status_search:
                // Option index 0 clears status, 1 sends "0" and 2 sends "1"; the match goes by
                // label text, not by index.
                mOptionsPickerView.setPicker(options_guzhu);
                mOptionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String s = options_guzhu.get(options1);
                        status_search.setText(s);
                        if(s.equals("全部状态")){
                            status="";
                        }else if(s.equals("待雇用中")){
                            status="0";
                        }else if(s.equals("已下架")){
                            status="1";
                        }
                        onRefresh();
                    }
                });
                mOptionsPickerView.show();
                break;

        }
    }
//查看详情界面
    @Override
    public void onItemClick(PublishGetWorkerBean.DataBean dataBean) {
        Intent intent = new Intent(this, FindWorkDetailActivity.class);
        // The id goes as a string under "detail", with "flag" set to "1".
        intent.putExtra("detail", dataBean.getId() + "");
        intent.putExtra("flag", "1");
        startActivity(intent);
    }
//上下架
    @Override
    public void onLineClick(int adapterPosition, PublishGetWorkerBean.DataBean dataBean) {
        online(dataBean);
    }

    //    上下架方法
    private void online(PublishGetWorkerBean.DataBean dataBean) {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        RecruitService service = RetrofitUtils.getInstance().create(RecruitService.class);
        // Cancelling the earlier toggle leaves only the latest tap's reply to be handled; the
        // cancelled call goes to onFailure, which does nothing.
        if (null != call_online && (!call_online.isCanceled())) {
            call_online.cancel();
        }
        // The post's current sold status is sent along with its id.
        call_online = service.on_or_down_line(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, dataBean.getId(), dataBean.getSold_status());
        call_online.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity body = response.body();
                if (body != null) {
                    // Any non-null reply shows its message and then reloads the list from the
                    // first page.
                    showToast(body.getMessage());
                    if (body.getCode().equals("0")) {
                    } else if (body.getCode().equals("1006")) {
                        showToast(body.getMessage());
                        ELS.getInstance(MyPublishFindWorkActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(MyPublishFindWorkActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    onRefresh();
                }

            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {

            }
        });
    }

    @Override
    public void onEditClick(int adapterPosition, PublishGetWorkerBean.DataBean dataBean) {
        Intent intent = new Intent(this, FindWorkActivity.class);
        // This putExtra overload compiles only if DataBean is Serializable or Parcelable.
        intent.putExtra("editBean", dataBean);
        // onActivityResult checks for code 100 to refresh the list.
        startActivityForResult(intent, 100);
    }

    //    下拉刷新
    @Override
    public void onRefresh() {
        // resetPage makes this a first-page request, which passes the isLoading guard even while a
        // load is running and cancels any pending call.
        mPageControl.resetPage();
        setMy_publish_find_work_list(mPageControl.getPageSize(), mPageControl.getPage());
    }
}
