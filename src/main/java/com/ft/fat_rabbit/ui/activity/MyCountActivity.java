/*
 * Shows the signed-in user's account: a balance header filled by getMessage, and a paged list of
 * account records filled by getCountList. Both are reloaded from page one in onResume and
 * onRefresh. The rows pass through setListData into one shared list that MyCountAdapter displays.
 * HeaderAndLoaderWrapper wraps the adapter to add a load-more footer, which calls
 * onLoadMoreRequested. isLoading tracks the list request in flight, and mPageControl tracks the
 * page last shown. The withdraw and transfer buttons first require payment_code to be "1", then a
 * positive balance in bean.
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
import com.ft.fat_rabbit.adapter.MyCountAdapter;
import com.ft.fat_rabbit.adapter.base.HeaderAndLoaderWrapper;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.MoneyService;
import com.ft.fat_rabbit.modle.entity.CountBean;
import com.ft.fat_rabbit.modle.entity.CountMessageBean;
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

public class MyCountActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HeaderAndLoaderWrapper.OnLoadMoreListener {
    private ImageView back;
    private TextView unused_text;
    private TextView count_my_edit;
    private Button get_money_button;
    private Button pay_to_friend;
    private MyApplication myApplication;
    /**
     * The list request started last, kept so getCountList can cancel it before sending another.
     */
    private Call<BaseModleEntity<CountMessageBean>> call;
    /**
     * The balance request started last, cancelled the same way by getMessage before a new one.
     */
    private Call<BaseModleEntity<CountBean>> call_mes;
    /**
     * Last balance data from getMessage. It is null until the first successful response and is
     * read by the withdraw and transfer clicks.
     */
    CountBean bean;
  private HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwiperefreshlayout;
    /**
     * Set at the start of getCountList and cleared on a response, on a failure that was not a
     * cancel, or when offline. onLoadMoreRequested reads it.
     */
    private boolean isLoading = false;
    private MyCountAdapter adapter;
    private TextView my_pull;
    /**
     * Created on the first setListData call and attached to the adapter once. Later pages are
     * added to this same instance, so the adapter reads them through the shared list.
     */
    private List<CountMessageBean.DataBean> dataBeanList;
    /**
     * Holds the page last shown: a load-more asks for the one after it and moves here only when
     * its rows arrive. setListData clears the list only when this is at START_PAGE_INDEX.
     */
    PageControl mPageControl = null;

    /**
     * Builds the screen and the list plumbing. onResume and onRefresh read mPageControl and
     * myApplication, which are set here.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_count);
        mPageControl = new PageControl();
        myApplication=getMyApplication();
        back = findViewById(R.id.imageView);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = findViewById(R.id.count_list);
        mSwiperefreshlayout = findViewById(R.id.mycount_swiperefreshlayout);

        unused_text = findViewById(R.id.unused_text);
        count_my_edit = findViewById(R.id.count_my_edit);
        get_money_button = findViewById(R.id.get_money_button);
        get_money_button.setOnClickListener(this);
        my_pull = findViewById(R.id.my_pull);
        my_pull.setOnClickListener(this);
        pay_to_friend = findViewById(R.id.pay_to_friend);
        pay_to_friend.setOnClickListener(this);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mSwiperefreshlayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwiperefreshlayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwiperefreshlayout.setOnRefreshListener(this);

        adapter = new MyCountAdapter(this.getApplicationContext());
        // The RecyclerView receives this wrapper rather than the adapter (see the setAdapter call
        // below), so footer states are changed through the wrapper.
        mHeaderAndFooterAdapter = new HeaderAndLoaderWrapper<>(adapter);
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(new MyCountAdapter.onItemClickListener() {
            @Override
            public void onItemClick(CountMessageBean.DataBean bean) {
                Intent intent = new Intent(MyCountActivity.this,CountDetailActivity.class);
                // Passes the tapped row to CountDetailActivity as an extra under the key
                // "count_all".
                intent.putExtra("count_all",bean);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mHeaderAndFooterAdapter);
    }
    /**
     * Sends the page number and the user token. A non-empty page becomes the current page and its
     * rows are merged by setListData.
     */
    private void getCountList(final int pageSize, final int page) {
        isLoading = true;
        // When offline it shows a toast and clears isLoading, so a later refresh or load-more can
        // try again.
        if(!CommonHelper.IsNetworkConnected(MyCountActivity.this)){
            Toast.makeText(MyCountActivity.this,"检查网络",Toast.LENGTH_SHORT).show();
            isLoading = false;
            return;
        }
        MoneyService service = RetrofitUtils.getInstance().create(MoneyService.class);
        // Cancels the earlier list request so a stale page cannot land after a newer one. A
        // cancelled call reports to onFailure, which leaves isLoading and the spinner to the newer
        // request.
        if(call != null && !call.isCanceled()){
            call.cancel();
        }
        call = service.get_list(ConstantsApp.token_location,page,
                myApplication.getLoginDataBean().user_token);
        call.enqueue(new Callback<BaseModleEntity<CountMessageBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<CountMessageBean>> call, Response<BaseModleEntity<CountMessageBean>> response) {
                BaseModleEntity<CountMessageBean> entity = response.body();
                isLoading = false;
                // Stops the swipe spinner on every response, whether a refresh or a load-more
                // started the request.
                mSwiperefreshlayout.setRefreshing(false);
                if (entity != null) {
                    // Response code "1006" ends the session: local user data is cleared, the push
                    // alias and chat login are dropped, and LoginActivity replaces this screen.
                    if(entity.getCode().equals("1006")) {
                        showToast(entity.getMessage());
                        //ELS进行数据存储操作
                        ELS.getInstance(MyCountActivity.this).clearUserInfo();
                        //极光清空别名操作
                        JPushInterface.deleteAlias(MyCountActivity.this,28);
                        // 将myapp的USER 属性置空
                        myApplication.resetUserBean();
                        //融云社区断开逻辑
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else if(entity.getData() != null && entity.getData().getData().size() > 0){
                        mPageControl.reached(page);
                        setListData(entity.getData().getData());
                    } else {
                        // 2: 没有更多数据
                        mHeaderAndFooterAdapter.changeMoreStatus(2);
                    }
                } else {
                    // A missing body, for example on an error HTTP status, only shows a toast.
                    // isLoading was already cleared above.
                    showToast("返回数据为空！");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<CountMessageBean>> call, Throwable t) {
                if (!call.isCanceled()) {
                    isLoading = false;
                    mSwiperefreshlayout.setRefreshing(false);
                    showToast("请检查网络");
                }
            }
        });
    }

    private void setListData(List<CountMessageBean.DataBean> response) {
        if (dataBeanList == null) {
            dataBeanList = new ArrayList<CountMessageBean.DataBean>(0);
            adapter.setAttachDataList(dataBeanList);
        }
        // Clearing only on the first page makes a refresh replace the old rows, while later pages
        // append.
        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(response);
        // 1: 可加载更多, 2: 没有更多数据
        if (dataBeanList.size() % PageControl.ONE_PAGE_SIZE == 0) {
            mHeaderAndFooterAdapter.changeMoreStatus(1);
        } else {
            mHeaderAndFooterAdapter.changeMoreStatus(2);
        }
    }

    /**
     * Fetches the balance. On success it stores bean and fills the frozen and current amount
     * texts. It does not touch isLoading or the spinner.
     */
    private void getMessage() {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(MyCountActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        MoneyService service = RetrofitUtils.getInstance().create(MoneyService.class);
        if (call_mes != null && !call_mes.isCanceled()) {
            call_mes.cancel();
        }
        call_mes = service.get_message(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token);
        call_mes.enqueue(new Callback<BaseModleEntity<CountBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<CountBean>> call, Response<BaseModleEntity<CountBean>> response) {
                BaseModleEntity<CountBean> entity = response.body();
                if (entity != null) {
                    if (entity != null) {
                        // The logout check for "1006" is reached only when the response carries
                        // data. A body with no data is ignored.
                        if(entity.getData() != null) {
                            if(entity.getCode().equals("1006")) {
                                showToast(entity.getMessage());
                                //ELS进行数据存储操作
                                ELS.getInstance(MyCountActivity.this).clearUserInfo();
                                //极光清空别名操作
                                JPushInterface.deleteAlias(MyCountActivity.this,28);
                                // 将myapp的USER 属性置空
                                myApplication.resetUserBean();
                                //融云社区断开逻辑
                                RongIM.getInstance().logout();
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }else {
                                bean = entity.getData();
                                unused_text.setText(entity.getData().getFrost_money());
                                // Adding "" turns the amount into a String. setText with a bare
                                // int would be read as a resource id.
                                count_my_edit.setText(entity.getData().getMoney() + "");
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseModleEntity<CountBean>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Starts again from the first page, which clears the list.
        mPageControl.resetPage();
        getCountList(mPageControl.getPageSize(),mPageControl.getPage());
        getMessage();
    }
    /**
     * Each return to this screen reloads the list from page one and the balance, for example after
     * coming back from GetPayActivity or TransferCountActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPageControl.resetPage();
        getCountList(mPageControl.getPageSize(),mPageControl.getPage());
        getMessage();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_money_button:
                //检查是否已经设置支付密码
                if(myApplication.getLoginDataBean().payment_code.equals("") || !myApplication.getLoginDataBean().payment_code.equals("1")){

                    final CustomDialog dialog = new CustomDialog(MyCountActivity.this);
                    dialog.setMessageStr("您尚未设置支付密码，是否前往设置？");
                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // Confirming opens PaySecretActivity and closes the dialog. Cancelling
                            // has no action here.
                            Intent intent = new Intent(MyCountActivity.this, PaySecretActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {
                        }
                    });
                    dialog.show();

                } else{
                    // bean is the last balance from getMessage. It is passed to GetPayActivity
                    // under "message" only when the amount is above zero. Before getMessage
                    // succeeds, bean is null and the toast is shown instead, as for transfer.
                    if(bean != null && bean.getMoney()>0) {
                        Intent intent = new Intent(this, GetPayActivity.class);
                        intent.putExtra("message", bean);
                        startActivity(intent);
                    }else {
                        showToast("您的账户余额不足");
                    }
                }
                break;
            case R.id.imageView:
                finish();
            break;

            // Opens PullMoneyActivity with no password or balance checks.
            case R.id.my_pull:
                Intent intent = new Intent(MyCountActivity.this,PullMoneyActivity.class);
                startActivity(intent);
                break;
            // Uses the same password and balance checks as withdrawing, then opens
            // TransferCountActivity with bean under "message".
            case R.id.pay_to_friend:
                if(myApplication.getLoginDataBean().payment_code.equals("") || !myApplication.getLoginDataBean().payment_code.equals("1")){

                    final CustomDialog dialog = new CustomDialog(MyCountActivity.this);
                    dialog.setMessageStr("您尚未设置支付密码，是否前往设置？");
                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            Intent intent = new Intent(MyCountActivity.this, PaySecretActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {
                        }
                    });
                    dialog.show();

                } else {
                    if (bean != null && bean.getMoney() > 0) {
                        Intent pay_to_friend_intent = new Intent(this, TransferCountActivity.class);
                        pay_to_friend_intent.putExtra("message", bean);
                        startActivity(pay_to_friend_intent);
                    } else {
                        showToast("您的账户余额不足");
                    }
                }
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Skips the request while one is in flight, so the same page is not asked for twice.
        if (isLoading) {
            return;
        }
        // Asks for the next page. The page number moves on only when its rows arrive, so a
        // load-more that fails or finds nothing skips no page.
        getCountList(mPageControl.getPageSize(), mPageControl.getPage() + 1);
    }
}
