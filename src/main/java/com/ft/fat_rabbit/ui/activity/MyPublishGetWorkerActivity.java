/*
 * Shows the signed-in user's published posts from RecruitService.getPublishWorker in a paged,
 * pull-to-refresh list, filtered by the "flag" intent extra plus a status and a creation-date
 * choice. initView wires the views, pickers and adapters and asks for the first page; onRefresh,
 * both filter pickers and a return from the edit screen all restart at the first page, while the
 * wrapper's load-more callback asks for the next one. my_publish_get_worker_list is the one path
 * to the server: it shares isLoading and the current call with its callback, and setListData
 * merges each page into dataBeanList, which the adapter reads. Row buttons open the detail or edit
 * screens, or send the post's id and sold status to on_or_down_line and refresh on success; a 1006
 * code from either request signs the user out and opens login.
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
import com.ft.fat_rabbit.adapter.MyPublishGetWorkerAdapter;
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

/**
 * Acts as its own click, refresh, load-more and row-click listener, so every callback runs on this
 * instance and shares its fields.
 */
public class MyPublishGetWorkerActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, HeaderAndLoaderWrapper.OnLoadMoreListener, MyPublishGetWorkerAdapter.onItemClickListener {
    private TextView head_txt;
    private MyApplication myApplication;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView my_publish_get_worker_list;
    /**
     * Wraps the item adapter to add the loading footer and the load-more callback; footer status
     * is changed only through changeMoreStatus.
     */
    HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    MyPublishGetWorkerAdapter adapter;
    /**
     * Holds the current page number, which resetPage rewinds and reached advances once a page's
     * rows arrive.
     */
    PageControl mPageControl =null;
    /**
     * Created lazily in setListData and attached to the adapter once, then changed in place so the
     * adapter keeps reading the same list.
     */
    private List<PublishGetWorkerBean.DataBean> dataBeanList;
    private boolean isLoading = false;
    /**
     * Sent unchanged as a request filter; replaced by the "flag" extra when an intent is present.
     */
    String flag = "";
    /**
     * The latest list request, kept so that a newer request can cancel it.
     */
    private Call<BaseModleEntity<PublishGetWorkerBean>> call;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_publish_get_worker);
        myApplication = getMyApplication();
        mPageControl = new PageControl();
        head_txt = findViewById(R.id.head_txt);
        Intent intent = getIntent();
        if (intent!=null){
            flag = intent.getStringExtra("flag");
        }
        refreshLayout = findViewById(R.id.my_get_worker_swiperefreshlayout);
        my_publish_get_worker_list = findViewById(R.id.my_get_worker_list);
        // The back image just finishes the activity through onClick.
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        operation_guide = findViewById(R.id.operation_guide);
        operation_guide.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        my_publish_get_worker_list.setLayoutManager(layoutManager);

        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
// 刷新动画的颜色可以设置4个
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        ///设置下拉进度动画出现的位置
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
// 这个不能少，设置下拉刷新回调
        refreshLayout.setOnRefreshListener(this);

        adapter = new MyPublishGetWorkerAdapter(this);
        mHeaderAndFooterAdapter = new HeaderAndLoaderWrapper<PublishGetWorkerBean.DataBean>(adapter);
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);
        // The wrapper, not the item adapter, is set on the RecyclerView, so rows, footer and
        // load-more requests all go through it.
        my_publish_get_worker_list.setAdapter(mHeaderAndFooterAdapter);

        // Runs after refreshLayout and the adapters exist, because the response callback uses
        // both.
        my_publish_get_worker_list(mPageControl.getPageSize(),mPageControl.getPage());
        adapter.setOnItemClickListener(this);
        
        // options_time is already filled here, since field initializers run when the activity is
        // constructed, before initView.
        mTimePickerView = new TimeOptionSelect(this,TimeOptionSelect.Type.YEAR_MONTH_DAY,options_time);

        // Its choice list is set on each status click, not here.
        mOptionsPickerView = new OptionsPickerView<>(this);
        
        time_search = findViewById(R.id.time_search);
        time_search.setOnClickListener(this);
        status_search = findViewById(R.id.status_search);
        status_search.setOnClickListener(this);
    }

    private void my_publish_get_worker_list(int pageSize, int page) {
        // While a request is in flight, a further load-more call is dropped, not queued; a first
        // page (refresh or new filter) goes on and cancels it below. isLoading must be cleared on
        // every exit path, or the list stops loading for good.
        if (isLoading && page != mPageControl.START_PAGE_INDEX){
            return;
        }
        isLoading = true;
        if (!CommonHelper.IsNetworkConnected(this)){
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            isLoading = false;
            return;
        }
        RecruitService recruitService = RetrofitUtils.getInstance().create(RecruitService.class);
        // Any earlier list request is cancelled before a new one is sent, so a late response
        // cannot overwrite the page being loaded now. A cancelled call still ends in onFailure,
        // which leaves isLoading and the spinner to the new request.
        if (call!=null && !call.isCanceled()) call.cancel();
        // Carries page size and number, the user's id and token, and the current flag, status and
        // create_time filters, so every filter change must go through a new request.
        call = recruitService.getPublishWorker(ConstantsApp.token_location,pageSize,page, myApplication.getLoginDataBean().id,myApplication.getLoginDataBean().user_token,flag,status,create_time,create_time);
        call.enqueue(new Callback<BaseModleEntity<PublishGetWorkerBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<PublishGetWorkerBean>> call, retrofit2.Response<BaseModleEntity<PublishGetWorkerBean>> response) {
                // The guard and spinner are released before the body is checked, so a null body or
                // an error code still lets the next request run.
                isLoading = false;
                refreshLayout.setRefreshing(false);
                BaseModleEntity<PublishGetWorkerBean> body = response.body();
                if (body != null) {
                    // Code 1006 ends the session locally: stored user info, push alias, user bean
                    // and the RongIM login are cleared before the login screen opens and this
                    // activity finishes.
                    if (body.getCode().equals("1006")){
                        showToast(body.getMessage());
                        ELS.getInstance(MyPublishGetWorkerActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(MyPublishGetWorkerActivity.this,28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        PublishGetWorkerBean data = body.getData();
                        // Example: if page 2 returns rows, reached(2) runs first, so setListData
                        // sees page 2 and appends rather than replaces.
                        if (data != null && data.getData().size() != 0) {
                            // The page number moves on only once a later page's rows arrive.
                            mPageControl.reached(page);
                            //将请求回来的数据添加到dataBeanList
                            setListData(data.getData());
                        } else {
                            // An empty first page, for instance after a filter matches nothing,
                            // empties the shown list; an empty later page keeps the rows and only
                            // sets footer status 2.
                            if (page == mPageControl.START_PAGE_INDEX) {
                                if (dataBeanList != null) {
                                    dataBeanList.clear();
                                }
                            }
                            mHeaderAndFooterAdapter.changeMoreStatus(2);
                        }
                    }
                }
            }

            // Network errors show no toast; only the guard and spinner are reset.
            @Override
            public void onFailure(Call<BaseModleEntity<PublishGetWorkerBean>> call, Throwable t) {
                if (!call.isCanceled()) {
                    isLoading = false;
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used by onEditClick, so returning from the edit screen reloads
        // from the first page.
        if (requestCode==200){
            onRefresh();
        }
    }

    /**
     * Decides replace versus append from PageControl's page, which the caller has already advanced
     * with reached, then sets the footer status from the total row count.
     */
    private void setListData(List<PublishGetWorkerBean.DataBean> data) {
        if (dataBeanList == null) {
            dataBeanList = new ArrayList<>(0);
            adapter.setAttachDataList(dataBeanList);
        }
        // A first page replaces the list so a refresh or new filter shows no stale rows; later
        // pages append.
        if (mPageControl.getPage() == mPageControl.START_PAGE_INDEX) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(data);
        // If ONE_PAGE_SIZE were 10, 20 rows give status 1 and 23 give status 2; when the last page
        // is exactly full, status stays 1 and the next, empty response sets 2 in the callback.
        if (dataBeanList.size() % mPageControl.ONE_PAGE_SIZE == 0) {
            mHeaderAndFooterAdapter.changeMoreStatus(1);
        } else {
            mHeaderAndFooterAdapter.changeMoreStatus(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                finish();
                break;
            case R.id.operation_guide:
                // Opens the operation flowchart page in the titled web view.
                Intent intent = new Intent(this, WebPageWithTitleActivity.class);
                intent.putExtra("url", "https://app.example/index.php/index/flowchart");
                intent.putExtra("title", "操作流程");
                startActivity(intent);
                break;
            case R.id.time_search:
                // The listener is replaced on every click, so only the latest one reacts to a
                // choice.
                mTimePickerView.setOnTimeSelectListener(new TimeOptionSelect.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String str, int position) {
                        time_search.setText(str);
                        // Positions follow options_time: 0 clears the date filter and restores the
                        // label, 1 uses the picked string as create_time.
                        if (position==0){
                            time_search.setText("全部时间");
                            create_time = "";
                        } else if (position==1){
                            create_time = str;
                        }
                        onRefresh();
                    }
                });
                mTimePickerView.show();
                break;
            case R.id.status_search:
                // Choices map by label text: "全部状态" to "", "竞标中" to "0", "已下架" to "1", so these
                // literals must match the entries in options_guzhu.
                mOptionsPickerView.setPicker(options_guzhu);
                mOptionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String Content = options_guzhu.get(options1);
                        status_search.setText(Content);
                        if (Content.equals("全部状态")){
                            status = "";
                        } else if (Content.equals("竞标中")){
                            status = "0";
                        } else if (Content.equals("已下架")){
                            status = "1";
                        }
                        onRefresh();
                    }
                });
                mOptionsPickerView.show();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The first page passes the isLoading guard in my_publish_get_worker_list, and the call
        // there cancels any pending request.
        mPageControl.resetPage();
        my_publish_get_worker_list(mPageControl.getPageSize(), mPageControl.getPage());
    }

    @Override
    public void onLoadMoreRequested() {
        // Nothing more is asked for while a request is pending.
        if (isLoading) {
            return;
        }
        // Asks for the next page; the page number moves on only when its rows arrive, so a
        // load-more that fails or is offline skips no page.
        my_publish_get_worker_list(mPageControl.getPageSize(), mPageControl.getPage() + 1);
    }

    @Override
    public void onItemClick(PublishGetWorkerBean.DataBean dataBean) {
        Intent intent = new Intent(this, MyPublishGetDetailActivity.class);
        // Only the id is passed, as a string under the "dataBean" key; the detail screen loads the
        // rest.
        intent.putExtra("dataBean", "" + dataBean.getId());
        startActivity(intent);
    }

    @Override
    public void onAgainClick(int position, PublishGetWorkerBean.DataBean dataBean) {
        Intent intent = new Intent(this, GetWorkerActivity.class);
        // Request code 100 is not handled in onActivityResult, so returning from here does not
        // reload the list.
        startActivityForResult(intent,100);
    }

    @Override
    public void onLineClick(int position, PublishGetWorkerBean.DataBean dataBean) {
        online(dataBean);
    }

    @Override
    public void onEditClick(int position, PublishGetWorkerBean.DataBean dataBean) {
        Intent intent = new Intent(this, GetWorkerActivity.class);
        // Passing the whole bean as an extra requires DataBean to be Parcelable or Serializable.
        intent.putExtra("editBean",dataBean);
        startActivityForResult(intent,200);
    }

    /**
     * Kept apart from the list call, so an online/offline request never cancels a page load.
     */
    private Call<BaseModleEntity> call_online;

    private void online(PublishGetWorkerBean.DataBean dataBean) {
        if (!CommonHelper.IsNetworkConnected(this)){
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        RecruitService recruitService = RetrofitUtils.getInstance().create(RecruitService.class);
        // A second tap cancels the pending request so that only the latest one is acted on.
        if (call_online!=null && !call_online.isCanceled()) call_online.cancel();
        call_online = 
                recruitService.on_or_down_line(ConstantsApp.token_location,myApplication.getLoginDataBean().user_token,dataBean.getId(),dataBean.getSold_status());
        call_online.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity body = response.body();
                if (body!=null){
                    showToast(body.getMessage());
                    // Code "0" reloads from the first page so the row shows its new state; the
                    // server message is shown for every non-null body.
                    if (body.getCode().equals("0")){
                        onRefresh();
                    } else if (body.getCode().equals("1006")){
                        showToast(body.getMessage());
                        ELS.getInstance(MyPublishGetWorkerActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(MyPublishGetWorkerActivity.this,28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }

            // Failures, including cancellation by a newer tap, leave the screen unchanged.
            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {

            }
        });
    }

    private ImageView imageView;
    private OptionsPickerView<String> mOptionsPickerView;
    private TimeOptionSelect mTimePickerView;

    /**
     * Status filter, set only by the status picker: "" for all, or a code string.
     */
    private String status;
    private TextView status_search;
    /**
     * Date filter: "" for all time, otherwise the date string picked in the time picker.
     */
    private String create_time;
    private TextView time_search;
    /**
     * Order matters: the time listener tests positions 0 and 1 against these entries.
     */
    ArrayList<String> options_time = new ArrayList<String>(){
        {
            add("全部时间");
            add("创建时间");
        }
    };
    /**
     * Labels here must equal the literals compared in the status listener, or a choice leaves
     * status unchanged.
     */
    ArrayList<String> options_guzhu = new ArrayList<String>(){
        {
            add("全部状态");
            add("竞标中");
            add("已下架");
        }
    };
    private TextView operation_guide;
}
