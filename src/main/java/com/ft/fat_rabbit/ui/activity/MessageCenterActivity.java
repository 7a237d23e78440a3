/*
 * Shows the signed-in user's messages as a paged list with pull-to-refresh and a load-more footer,
 * fetched page by page through MessageService with Retrofit. initView lays out the screen, sets up
 * the WeChat API object and the list, then asks for page 1. Each reply runs through message_list
 * into setListData, which grows dataBeanList; the inner adapter holds that same list, and the
 * footer shows whether more can be loaded. isLoading and mPageControl are shared by refresh and
 * load-more so that only one page request runs at a time. Taps on a row mark it read, open a
 * screen chosen by the message type, or send an invite reply; a reply code of "1006" signs the
 * user out.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.ft.fat_rabbit.adapter.MessageCenterAdapter;
import com.ft.fat_rabbit.adapter.base.HeaderAndLoaderWrapper;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.MessageService;
import com.ft.fat_rabbit.modle.entity.MessageCenterListBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.PageControl;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own refresh listener, row callback and load-more listener, so the swipe layout, the
 * adapter and the footer wrapper all call back into the methods below.
 */
public class MessageCenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MessageCenterAdapter.Callback, HeaderAndLoaderWrapper.OnLoadMoreListener {

    private ImageView back;
    private ImageView img_add;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwiperefreshlayout;

    /**
     * The inner adapter that draws the rows; the RecyclerView gets the footer wrapper around it,
     * not this adapter.
     */
    private MessageCenterAdapter adapter;

    private MyApplication myApplication;
    private IWXAPI api;
    /**
     * Set while a list request is pending; message_list, onRefresh and onLoadMoreRequested all
     * read or reset it.
     */
    private boolean isLoading = false;
    /**
     * Holds the last page that came back; it must exist before the first request, because replies
     * call reached on it.
     */
    PageControl mPageControl = null;
    /**
     * The latest list request, kept so that a newer request can cancel it.
     */
    private Call<BaseModleEntity<MessageCenterListBean>> call;
    private HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    /**
     * Stays null until the first non-empty page arrives; the adapter is given this same list, so
     * rows added or changed in place show up after a notify.
     */
    private ArrayList<MessageCenterListBean.DataBean> dataBeanList;
    /**
     * Each write call is kept in its own field, so tapping again cancels only the pending request
     * of the same kind.
     */
    private Call<BaseModleEntity> call_read;
    private Call<BaseModleEntity> call_set;
    private Call<BaseModleEntity> call_shengsu;
    private Call<BaseModleEntity> call_shengsu1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before initControl looks up views by id.
        setContentView(R.layout.activity_message_center);
        initVariable();
        initControl();
    }

    private void initVariable() {
        myApplication = getMyApplication();
        // The same api object is used by the broadcast receiver below and by the type 8 branch of
        // onItemClick.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        // When this broadcast arrives, the app is registered again with the WeChat API.
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    // 初始化控件
    private void initControl() {
        // Created before the first request, because that request's reply reads and updates the
        // page.
        mPageControl = new PageControl();

        back = findViewById(R.id.imageView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.team_list);
        mSwiperefreshlayout = findViewById(R.id.team_swiperefreshlayout);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mSwiperefreshlayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner's end offset is 24 dp turned into pixels and cut to an int, so on a screen
        // with density 2.0 it sits 48 px from the top.
        mSwiperefreshlayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwiperefreshlayout.setOnRefreshListener(this);

        adapter = new MessageCenterAdapter(this);
        // The wrapper adds the footer row from pull_to_load_footer and reports scrolls to the end
        // through onLoadMoreRequested.
        mHeaderAndFooterAdapter = new HeaderAndLoaderWrapper<>(adapter);
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mHeaderAndFooterAdapter);

        // The first load sends the page size as total and "1" as pageindex, both as strings.
        message_list(mPageControl.getPageSize() + "", "1");
    }

    /**
     * Requests one page; total is the page size and pageindex is the 1-based page number. Rows go
     * to setListData and an empty page changes only the footer.
     */
    private void message_list(String total, String pageindex) {
        // isLoading blocks overlapping page requests. Every exit clears it again: no network, any
        // response, or a failure that is not a cancel by a newer request.
        if (isLoading)
            return;
        isLoading = true;
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            isLoading = false;
            mSwiperefreshlayout.setRefreshing(false);
            return;
        }
        MessageService messageService = RetrofitUtils.getInstance().create(MessageService.class);
        // Cancelling the older call sends it to onFailure, which returns early because isCanceled
        // is true.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        call = messageService.seach_member(ConstantsApp.token_location, total, pageindex, this.myApplication.getLoginDataBean().user_token);
        call.enqueue(new Callback<BaseModleEntity<MessageCenterListBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<MessageCenterListBean>> call, Response<BaseModleEntity<MessageCenterListBean>> response) {
                // The body is null when the server gives no parsable reply, which leads to the
                // toast below.
                BaseModleEntity<MessageCenterListBean> data = response.body();
                // The flag and spinner are cleared before the code is checked, so the sign-out
                // path also leaves them reset.
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);
                if (data != null) {
                    // Code "1006" signs the user out. It clears stored info, drops the push alias,
                    // resets the user bean, disconnects IM, opens login and finishes.
                    if (data.getCode().equals("1006")) {
                        showToast(data.getMessage());
                        ELS.getInstance(MessageCenterActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(MessageCenterActivity.this, 28);
                        myApplication.resetUserBean();
                        // 断开链接
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // A later page counts only once it has come back, so a failed load-more asks
                    // for the same page again.
                    mPageControl.reached(Integer.parseInt(pageindex));
                    // An empty page sets the footer to status 2, the same status setListData uses
                    // for a short last page.
                    if (!data.getData().getData().isEmpty() && data.getData().getData().size() != 0) {
                        setListData(data.data.getData());
                    } else {
                        mHeaderAndFooterAdapter.changeMoreStatus(2);
                    }

                } else {
                    showToast("返回数据为空");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<MessageCenterListBean>> call, Throwable t) {
                // A call cancelled for a newer one leaves the flag and the spinner to that one.
                if (call.isCanceled())
                    return;
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);
            }
        });
    }

    /**
     * Adds a page of rows and sets the footer status. It runs after reached, so getPage is the
     * page that just came back.
     */
    private void setListData(ArrayList<MessageCenterListBean.DataBean> arrayList) {
        // The list is created and attached only once; later pages reuse the same instance, so the
        // adapter always reads the current list.
        if (dataBeanList == null) {
            dataBeanList = new ArrayList<>(0);
            adapter.setAttachDataList(dataBeanList);
        }
        // Getting the start page back means a first load or a refresh, so the old rows are dropped
        // before the new ones are added.
        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX)
            dataBeanList.clear();
        dataBeanList.addAll(arrayList);
        // A full last page means more may follow. With pages of 10 items, a total of 20 rows gives
        // status 1 and 25 gives status 2. If the last page was exactly full, the next load-more
        // returns empty, and the empty-page branch of message_list then sets status 2.
        if (dataBeanList.size() % PageControl.ONE_PAGE_SIZE == 0) {
            mHeaderAndFooterAdapter.changeMoreStatus(1);
        } else {
            mHeaderAndFooterAdapter.changeMoreStatus(2);
        }
    }

    @Override
    public void onRefresh() {
        // Returning to the start page lets setListData clear the old items. A pending load-more
        // does not drop the refresh: message_list cancels it.
        mPageControl.resetPage();
        isLoading = false;
        message_list(mPageControl.getPageSize() + "", "1");
    }

    /**
     * Marks an unread row (read_status 0) through setReadStatus, then opens a screen picked by
     * type; the navigation does not wait for the read request.
     */
    @Override
    public void onItemClick(MessageCenterListBean.DataBean bean, int type, int pos) {
        // The type is passed as the status, so type 1 sets read_status to 1 once the server
        // replies, and any other type, such as 3, sets it to 2.
        if (bean.getRead_status() == 0)
            setReadStatus(bean, pos, type);
        if (type == 3) {
            // Role "2" opens the order by operate_id; every other role opens the publish detail
            // screen with the same id under the key "dataBean".
            if (myApplication.getLoginDataBean().user_role.equals("2")) {
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("order_id", bean.getOperate_id() + "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MyPublishGetDetailActivity.class);
                intent.putExtra("dataBean", bean.getOperate_id() + "");
                startActivity(intent);
            }
        } else if (type == 5) {
            // type 5 opens nothing
        } else if (type == 7) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("bind", true);
            intent.putExtra("if_change", true);
            startActivity(intent);
        } else if (type == 8) {
            // Sends a subscribe-message request through the IWXAPI made in initVariable, with the
            // scene, template and reserved values set here.
            SubscribeMessage.Req req = new SubscribeMessage.Req();
            req.scene = 100;
            req.templateID = "YOUR_SUBSCRIBE_TEMPLATE_ID";
            req.reserved = "hello";
            api.sendReq(req);
        } else if (type == 9) {
            startActivity(new Intent(this, MyCountActivity.class));
        } else {
            // Any type not matched above falls through to the order detail screen.
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("order_id", bean.getOperate_id() + "");
            startActivity(intent);
        }
    }

    /**
     * Reports a message as read. A failed request or a non-"0" code changes nothing and shows
     * nothing. pos must index dataBeanList in the same order as the adapter's rows.
     */
    private void setReadStatus(MessageCenterListBean.DataBean bean, int pos, int status) {
        // 判断网络
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        MessageService messageService = RetrofitUtils.getInstance().create(MessageService.class);
        if (call_read != null && !call_read.isCanceled()) {
            call_read.cancel();
        }
        call_read = messageService.read_status(ConstantsApp.token_location, bean.getId(), this.myApplication.getLoginDataBean().user_token);
        call_read.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity data = response.body();
                if (data != null && data.getCode().equals("0")) {
                    if (status == 1)
                        dataBeanList.get(pos).setRead_status(1);
                    else
                        dataBeanList.get(pos).setRead_status(2);
                    // Redraws every row, because the changed bean is in the list the adapter
                    // shares.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {

            }
        });
    }

    @Override
    public void onOkClick(View view, String status) {
        // The row index is read from the view's tag, so that tag must hold an Integer.
        int pos = (int) view.getTag();
        // Only rows whose status is "0" send a reply; other values do nothing.
        if (status.equals("0")) {
            // OK sends status 1; onRefuseClick below sends 2 for the same row.
            set_invite_status(dataBeanList.get(pos), 1, pos);
        }
    }

    @Override
    public void onRefuseClick(View view, String status) {
        int pos = (int) view.getTag();
        if (status.equals("0")) {
            set_invite_status(dataBeanList.get(pos), 2, pos);
        }
    }

    /**
     * Sends status with the row's aid rather than its id, then handles the reply the same way
     * set_invite_status does.
     */
    private void setShengsu_status(MessageCenterListBean.DataBean bean, int status, int pos) {
        // 判断网络
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        MessageService messageService = RetrofitUtils.getInstance().create(MessageService.class);
        if (call_shengsu1 != null && !call_shengsu1.isCanceled()) {
            call_shengsu1.cancel();
        }
        call_shengsu1 = messageService.shengsu(ConstantsApp.token_location, this.myApplication.getLoginDataBean().user_token, bean.getAid(), status);
        call_shengsu1.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity data = response.body();
                if (data != null) {
                    // The server message is shown for every reply, whatever its code.
                    showToast(data.getMessage());
                    if (data.getCode().equals("1006")) {
                        showToast(data.getMessage());
                        ELS.getInstance(MessageCenterActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(MessageCenterActivity.this, 28);
                        myApplication.resetUserBean();
                        // 断开链接
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    if (data.getCode().equals("0")) {
                        if (status == 1)
                            dataBeanList.get(pos).setRead_status(1);
                        else
                            dataBeanList.get(pos).setRead_status(2);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                showToast("提交失败了");
            }
        });
    }

    /**
     * Sends a reply to an invite, using the message id, its operate_id and status, and shows the
     * server's message for every reply.
     */
    private void set_invite_status(MessageCenterListBean.DataBean bean, int status, int pos) {
        // 判断网络
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        MessageService messageService = RetrofitUtils.getInstance().create(MessageService.class);
        if (call_set != null && !call_set.isCanceled()) {
            call_set.cancel();
        }
        call_set = messageService.if_invite(ConstantsApp.token_location, bean.getId(), bean.getOperate_id(), status, this.myApplication.getLoginDataBean().user_token);
        call_set.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity data = response.body();
                if (data != null) {
                    showToast(data.getMessage());
                    // Code "1006" signs the user out as in message_list; there is no return here,
                    // but the code-"0" check that follows cannot match it.
                    if (data.getCode().equals("1006")) {
                        showToast(data.getMessage());
                        ELS.getInstance(MessageCenterActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(MessageCenterActivity.this, 28);
                        myApplication.resetUserBean();
                        // 断开链接
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    if (data.getCode().equals("0")) {
                        // Status is only ever 1 or 2 here, so the row's read_status ends up equal
                        // to the reply that was sent.
                        if (status == 1)
                            dataBeanList.get(pos).setRead_status(1);
                        else
                            dataBeanList.get(pos).setRead_status(2);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                // Runs for a network failure and also when a newer tap cancels this call, so both
                // cases show the toast.
                showToast("提交失败了");
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Dropped while a request is pending, so reaching the footer again during a load does not
        // start a second page.
        if (isLoading)
            return;
        // Asks for the page after the current one; the page is advanced when it comes back.
        message_list("" + mPageControl.getPageSize(), "" + (mPageControl.getPage() + 1));
    }
}
