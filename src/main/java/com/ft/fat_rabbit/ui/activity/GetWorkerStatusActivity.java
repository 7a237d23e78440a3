/*
 * Shows a paged, pull-to-refresh list of worker entries for one job date and one status, both
 * taken from the launching intent, and sends each row's button presses to other screens or to an
 * order-status request. initView builds the list and makes the first fetch. Refresh, load-more,
 * every later resume and a result with request code 100 reset or advance mPageControl and then
 * call getMessage, which runs one request at a time under the isLoading flag. Replies pass through
 * setListData into the shared dataBeanList and set the footer status. A "1006" reply code from
 * either request clears the login state and opens LoginActivity.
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

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.MyGetWorkerStatusAdapter;
import com.ft.fat_rabbit.adapter.base.HeaderAndLoaderWrapper;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.entity.GetWorkerStatusBean;
import com.ft.fat_rabbit.modle.entity.WorkerDetailBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.PageControl;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetWorkerStatusActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, HeaderAndLoaderWrapper.OnLoadMoreListener, MyGetWorkerStatusAdapter.OnButtonClicked {
    private SwipeRefreshLayout refreshLayout;   // 刷新圈
    private RecyclerView my_publish_get_worker_list;
    private ImageView imageView;
    private MyApplication myApplication;
    /**
     * Holds the page number that getMessage sends. resetPage returns it to START_PAGE_INDEX, and
     * setListData compares against that index to decide whether to replace or append rows.
     */
    PageControl mPageControl = null;
    /**
     * Set while a list request is in flight. It is cleared in both callbacks and on the no-network
     * path, so getMessage and onLoadMoreRequested never start a second fetch on top of a running
     * one.
     */
    private boolean isLoading = false;
    /**
     * Stays null until the first non-empty page arrives. onResume relies on that null to skip the
     * first resume.
     */
    private List<GetWorkerStatusBean.DataBean> dataBeanList;
    MyGetWorkerStatusAdapter adapter;
    HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    WorkerDetailBean.WorkDateBean bean;
    /**
     * Status code from the intent. It picks the header text, is handed to the adapter, and is sent
     * as a filter with every list request.
     */
    String status = "";
    private Call<BaseModleEntity<GetWorkerStatusBean>> call;
    private Call<BaseModleEntity> call_zhongbiao;
    private TextView head_txt;
    /**
     * Sets the header text from the status, builds the swipe-refresh list inside a load-more
     * wrapper, wires the row button callbacks to this activity and then fetches the first page.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_get_worker_status);
        Intent intent = getIntent();
        head_txt = findViewById(R.id.head_txt);
        if (intent != null) {
            // The row's rid and hire date in this bean are sent with every list request, so the
            // bean has to be present before getMessage runs.
            bean = (WorkerDetailBean.WorkDateBean) intent.getSerializableExtra("statusBean");
            status = intent.getStringExtra("status");
            // Only the codes 1, 2, 3, 4 and 7 get a label. Any other value keeps the header text
            // from the layout.
            if (!status.equals("")) {
                if (status.equals("1")){
                    head_txt.setText("待确认");
                }else if (status.equals("2")){
                    head_txt.setText("待托管");
                }else if (status.equals("3")){
                    head_txt.setText("待验收");
                }else if (status.equals("4")){
                    head_txt.setText("交易完成");
                }else if (status.equals("7")){
                    head_txt.setText("交易失败");
                }
            }

        }
        myApplication = getMyApplication();
        mPageControl = new PageControl();
        refreshLayout = findViewById(R.id.my_get_worker_swiperefreshlayout);
        my_publish_get_worker_list = findViewById(R.id.my_get_worker_list);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        my_publish_get_worker_list.setLayoutManager(llm);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Puts the spinner's resting position 24dp below the top, converted to pixels for the
        // current screen density.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(this);
        adapter = new MyGetWorkerStatusAdapter(this, status);
        // The wrapper adds the pull_to_load_footer row and calls onLoadMoreRequested on this
        // activity. The list shows the wrapper, so footer status changes go through
        // mHeaderAndFooterAdapter rather than the inner adapter.
        mHeaderAndFooterAdapter = new HeaderAndLoaderWrapper(adapter);
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);
        my_publish_get_worker_list.setAdapter(mHeaderAndFooterAdapter);
        adapter.setOnButtonClicked(this);
        getMessage();
    }

    /***
     * 获取工人状态列表
     */
    private void getMessage() {
        // Returning here drops the request completely. Callers that have already moved the page,
        // such as onRefresh, keep that page number for the next fetch.
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            isLoading = false;
            return;
        }
        RecruitService auditService = RetrofitUtils.getInstance().create(RecruitService.class);
        // Keeps a single list call in the field, so the callback only ever belongs to the most
        // recent request.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // Page size and page number come from mPageControl, the user token from the logged-in
        // user, and rid, hire date and status from the intent.
        call = auditService.getWorkerStatus(ConstantsApp.token_location, mPageControl.getPageSize(), mPageControl.getPage(),
                myApplication.getLoginDataBean().user_token, "" + bean.getRid(), bean.getHire_date(), status);
        call.enqueue(new Callback<BaseModleEntity<GetWorkerStatusBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<GetWorkerStatusBean>> call, Response<BaseModleEntity<GetWorkerStatusBean>> response) {
                isLoading = false;
                // The spinner is stopped on every reply, including one with no body. In that case
                // no rows or footer status change.
                refreshLayout.setRefreshing(false);
                BaseModleEntity<GetWorkerStatusBean> result = response.body();
                if (result != null) {
                    // "1006" ends the session. It clears stored user info, removes the push alias,
                    // resets the app's user, logs out of RongIM, then opens LoginActivity and
                    // closes this screen.
                    if (result.getCode().equals("1006")) {
                        showToast(result.getMessage());
                        ELS.getInstance(GetWorkerStatusActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(GetWorkerStatusActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (result.getData() != null && result.getData().getData().size() != 0) {
                        setListData(result.data.getData());
                    } else {
                        // An empty first page, as after a pull-to-refresh, drops the old rows.
                        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX && dataBeanList != null) {
                            dataBeanList.clear();
                        }
                        // Status 2 is also what setListData sets after a page that leaves a
                        // remainder.
                        mHeaderAndFooterAdapter.changeMoreStatus(2);
                    }
                }


            }

            @Override
            public void onFailure(Call<BaseModleEntity<GetWorkerStatusBean>> call, Throwable t) {
                isLoading = false;
                refreshLayout.setRefreshing(false);
                showToast("fail");
            }

        });

    }

    private void setListData(List<GetWorkerStatusBean.DataBean> data) {
        // The list is created once and attached to the adapter. Later pages change this same list
        // object instead of attaching a new one.
        if (this.dataBeanList == null) {
            dataBeanList = new ArrayList<>(0);
            adapter.setAttachDataList(dataBeanList);
        }
        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(data);
        // When the row total is a whole number of ONE_PAGE_SIZE pages, a further page may exist
        // and the footer gets status 1. A short last page leaves a remainder and sets 2. For
        // example, a first full page followed by a half page gives a non-zero remainder.
        if (dataBeanList.size() % PageControl.ONE_PAGE_SIZE == 0) {
            mHeaderAndFooterAdapter.changeMoreStatus(1);
        } else {
            mHeaderAndFooterAdapter.changeMoreStatus(2);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is used by both DepositPayActivity launches. The list is fetched again
        // from the first page. onResume runs after this and calls getMessage again, but the
        // isLoading guard makes that second call return at once.
        if (requestCode == 100) {
            dataBeanList.clear();
            adapter.setAttachDataList(dataBeanList);
            adapter.notifyDataSetChanged();
            mPageControl.resetPage();
            getMessage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dataBeanList is null until the first page arrives. This skips the first resume, because
        // initView has already called getMessage. Every later resume clears the list and fetches
        // again from the first page.
        if (dataBeanList != null) {
            dataBeanList.clear();
            adapter.setAttachDataList(dataBeanList);
            adapter.notifyDataSetChanged();
            mPageControl.resetPage();
            getMessage();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageView) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        mPageControl.resetPage();
        getMessage();
    }

    @Override
    public void onLoadMoreRequested() {
        // This check has to come before plusPage. Otherwise the page would advance while
        // getMessage returns without fetching, and a page would be skipped.
        if (isLoading) {
            return;
        }
        mPageControl.plusPage();
        getMessage();
    }

    @Override
    public void onItemClicked(GetWorkerStatusBean.DataBean data) {
        Intent order_detail = new Intent(this, OrderDetailActivity.class);
        order_detail.putExtra("order_id", data.getId() + "");
        startActivity(order_detail);
    }

    @Override
    public void onZixunClicked(GetWorkerStatusBean.DataBean data) {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setMessageAttachedUserInfo(true);
        }
        RongIM.getInstance().startPrivateChat(this, data.getUid() + "", data.getName());
    }

    @Override
    public void onLookMessageClicked(GetWorkerStatusBean.DataBean data) {
        Intent intent = new Intent(this, WorkerMessageActivity.class);
        intent.putExtra("uid", data.getUid() + "");
        startActivity(intent);
    }

    @Override
    public void onZhongbiaoClicked(GetWorkerStatusBean.DataBean data) {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setMessageStr("在你确认中标后，您将向劳务平台托管本次交易的资金，待工人履约完成后，您" +
                "将根据工作完成的质量，支付劳务薪酬给投标人。");
        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                zhongbiao(data);
            }

            @Override
            public void onNegtiveClick() {

            }
        });
        dialog.show();
    }

    /**
     * Sends the row's order id with fixed status arguments. Any reply with a body shows its
     * message first. Code "0" opens DepositPayActivity with request code 100 and closes this
     * screen, and "1006" clears the login state as getMessage does.
     */
    private void zhongbiao(final GetWorkerStatusBean.DataBean data) {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        OrderService orderService = RetrofitUtils.getInstance().create(OrderService.class);
        if (call_zhongbiao != null && !call_zhongbiao.isCanceled()) {
            call_zhongbiao.cancel();
        }
        call_zhongbiao = orderService.orderstatus(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token,
                "" + data.getId(), "2", "", "", "0", "");
        call_zhongbiao.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity bean = response.body();
                if (bean != null) {
                    showToast(bean.getMessage());
                    if (bean.getCode().equals("0")) {
                        Intent order_detail = new Intent(GetWorkerStatusActivity.this, DepositPayActivity.class);
                        order_detail.putExtra("order_id", "" + data.getId());
                        order_detail.putExtra("pay", data.getPay());
                        startActivityForResult(order_detail, 100);
                        finish();
                    } else if (bean.getCode().equals("1006")) {
                        showToast(bean.getMessage());
                        ELS.getInstance(GetWorkerStatusActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(GetWorkerStatusActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A reply without a body shows "null"; any other code only shows the message above.
                    showToast("null");
                }

            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                showToast("failed");
            }
        });
    }

    @Override
    public void onTuoguanClicked(GetWorkerStatusBean.DataBean data) {
        Intent order_detail = new Intent(GetWorkerStatusActivity.this, DepositPayActivity.class);
        order_detail.putExtra("order_id", "" + data.getId());
        order_detail.putExtra("pay", data.getPay());
        startActivityForResult(order_detail, 100);
    }

    @Override
    public void onYanshouOverClicked(GetWorkerStatusBean.DataBean data) {
        Intent order_detail = new Intent(this, YanShouOverActivity.class);
        order_detail.putExtra("up_card", Long.parseLong(data.getUp_card()));
        order_detail.putExtra("down_card", Long.parseLong(data.getDown_card()));
        order_detail.putExtra("order_id", data.getId() + "");
        order_detail.putExtra("real_pay", data.getPay());
        order_detail.putExtra("pay", data.getPay());
        startActivity(order_detail);
    }

    @Override
    public void onReturnMoneyClicked(GetWorkerStatusBean.DataBean data) {
        Intent order_detail = new Intent(GetWorkerStatusActivity.this, EmployerAppealActivity.class);
        order_detail.putExtra("pay", data.getPay());
        order_detail.putExtra("order_id", "" + data.getId());
        startActivity(order_detail);
    }

    @Override
    public void onTeamMessageClicked(GetWorkerStatusBean.DataBean data) {
        Intent intent = new Intent(GetWorkerStatusActivity.this, TeamMessageListActivity.class);
        intent.putExtra("order_id", "" + data.getId());
        startActivity(intent);
    }
}
