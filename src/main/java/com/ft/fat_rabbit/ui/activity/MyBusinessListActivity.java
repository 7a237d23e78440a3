/*
 * Shows the signed-in user's order records as a paged, pull-to-refresh list, filtered by a status
 * label, a time field and an order-number search, and lets a user whose role is not "2" select
 * rows for a batch action. Filter changes, the refresh gesture, onResume and the ends of both
 * batch actions all go through onRefresh. onRefresh resets the page and calls
 * get_my_business_list, whose response feeds setListData; load-more asks for the next page through
 * the same method. The filter fields hire_date, create_time, status and name are sent with every
 * list request. Selection lives in money_all, order_all and each row's clicked flag, and the text
 * of status_search decides whether piliang_pay opens DepositPayActivity or calls piliang_yanshou.
 */
package com.ft.fat_rabbit.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.MyBusinessAdapter;
import com.ft.fat_rabbit.adapter.base.HeaderAndLoaderWrapper;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.modle.entity.OrderRecord;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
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
 * 我的业务列表
 */

public class MyBusinessListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
        , MyBusinessAdapter.onItemClickListener
        , View.OnClickListener
        , HeaderAndLoaderWrapper.OnLoadMoreListener {

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * 数据列表
     */
    private RecyclerView my_business_list;
    /**
     * 列表适配器
     */
    MyBusinessAdapter adapter;
    /**
     * 装饰器
     */
    HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    /**
     * 分页数据
     */
    PageControl mPageControl = null;
    /**
     * Supplies the login data (token and user_role) that is read afresh for every request and for
     * choosing the status option list.
     */
    private MyApplication myApplication;
    /**
     * The list request in flight, kept so that a newer request can cancel it before starting.
     */
    private Call<BaseModleEntity<OrderRecord>> call;
    /**
     * 标记是否正在加载
     */
    private boolean isLoading = false;
    /**
     * Row that holds the search box; tapping it hides both filter labels, and its layout listener
     * watches for the soft keyboard.
     */
    private LinearLayout ll_search;
    private TextView status_search;//根据状态搜索
    private TextView time_search;//根据时间搜索
    private EditText tv_search;//搜索订单
    private ImageView imageView;
    private TextView operation_guide;//操作流程

    /**
     * One picker is reused for every tap; its option list and its select listener are set again
     * each time status_search is clicked.
     */
    private OptionsPickerView<String> mOptionsPickerView;//根据状态查询
    private TimeOptionSelect mTimePickerView;//选择时间
    /**
     * The picked index decides which date field is filled: 0 clears both, 1 sets create_time, and
     * any other index sets hire_date.
     */
    ArrayList<String> options_time = new ArrayList<String>() {
        {
            add("全部时间");
            add("创建时间");
            add("雇用时间");
        }
    };
    /**
     * onOptionsSelect looks up the picked index in this list, and the text found there is mapped
     * to a numeric status code.
     */
    ArrayList<String> options_guzhu = new ArrayList<String>() {//雇主
        {
            add("全部状态");
            add("中标");
            add("等待确认");
            add("托管资金");
            add("确认完工");
            add("交易完成");
            add("悔约");
            add("协商中");
            add("交易结束");
            add("已取消");
        }
    };

    /**
     * Shown in the status picker when user_role is "2".
     */
    ArrayList<String> options_worker = new ArrayList<String>() {//供应商
        {
            add("全部状态");
            add("已投标");
            add("已中标");
            add("等待托管");
            add("等待确认");
            add("交易完成");
            add("悔约");
            add("协商中");
            add("交易结束");
            add("已取消");
        }
    };
    /**
     * Empty when no hire-date filter is chosen; it is sent as-is with every list request.
     */
    String hire_date = "";//雇佣时间
    String create_time = "";//创建时间
    /**
     * Holds the code "0" to "8" mapped from the chosen label, or empty for all states.
     */
    String status = "";//中标状态
    /**
     * Read from tv_search only when the keyboard search action fires, so typed text is not applied
     * until then.
     */
    String name = "";//搜索订单编号
    /**
     * Read when a list response arrives: if true, every row of that page gets setFlag(true). It is
     * set true only by the status-2 and status-3 choices, and only when the role is not "2".
     */
    boolean flag = false;//判断是否显示底部托管选择栏
    /**
     * Its text shows the running batch total; onClick reads money_all rather than this text.
     */
    Button piliang_pay;
    //底部布局
    private LinearLayout bottom_layout;
    //全选
    RadioButton all_select_rd;
    //总支付金额
    float money_all = 0;
    //总标id
    String order_all = "";
    //订单列表
    private List<OrderRecord.DataBean> dataBeanList;
    //批量验收 loading框
    private ProgressDialog progressDialog;
    //批量验收
    private Call<BaseModleEntity> call_piliang;
    private TextView head_txt;

    /**
     * Inflates the layout, wires every listener, wraps the adapter for load-more and requests the
     * first page right away.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_business_list);
        myApplication = getMyApplication();
        mPageControl = new PageControl();

        refreshLayout = this.findViewById(R.id.my_business_swiperefreshlayout);
        my_business_list = this.findViewById(R.id.my_business_list);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        operation_guide = findViewById(R.id.operation_guide);
        operation_guide.setOnClickListener(this);
        // Created once here and reused by piliang_yanshou for each batch call.
        progressDialog = new ProgressDialog(this);
        //选择时间
        mTimePickerView = new TimeOptionSelect(this, TimeOptionSelect.Type.YEAR_MONTH_DAY,
                options_time);
        time_search = findViewById(R.id.time_search);
        time_search.setOnClickListener(this);
        //选择状态
        mOptionsPickerView = new OptionsPickerView<>(this);
        status_search = findViewById(R.id.status_search);
        status_search.setOnClickListener(this);

        bottom_layout = findViewById(R.id.bottom_layout);
        tv_search = findViewById(R.id.tv_search);
        ll_search = findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);

        // 软键盘弹出时隐藏筛选项，收起时恢复
        ll_search.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                ll_search.getWindowVisibleDisplayFrame(rect);
                // A gap of more than 200 px between the root height and the bottom of the visible
                // frame is read as an open keyboard; for example, a root of 1920 and a bottom of
                // 1100 gives 820, which hides both labels.
                if (ll_search.getRootView().getHeight() - rect.bottom > 200) {
                    status_search.setVisibility(View.GONE);
                    time_search.setVisibility(View.GONE);
                } else {
                    // Checking time_search alone is enough because both labels are always hidden
                    // and shown together; the check also stops visibility being set again on every
                    // layout pass.
                    if (time_search.getVisibility() == View.GONE) {
                        status_search.setVisibility(View.VISIBLE);
                        time_search.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        tv_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so the EditText keeps its default handling of
                // them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    status_search.setVisibility(View.VISIBLE);
                    time_search.setVisibility(View.VISIBLE);
                    name = tv_search.getText().toString();
                    // Dropping focus and hiding the keyboard stops the layout listener from hiding
                    // the labels again right after they are shown above.
                    tv_search.clearFocus();
                    CommonHelper.hideKeyboard(tv_search);
                    onRefresh();
                    return true;
                }
                return false;
            }
        });
        all_select_rd = findViewById(R.id.all_select_rd);
        all_select_rd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking does any work, once rows have come. Unchecking select-all, including
                // when a single row is unchecked, leaves money_all and the row states unchanged.
                if (isChecked && dataBeanList != null) {
                    // Restarts the sum from zero over every loaded row. pay is summed under the
                    // "托管资金" label and money under "确认完工"; other labels add nothing. For example,
                    // pays "10.5" and "20" give 30.5.
                    money_all = 0;
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        dataBeanList.get(i).setClicked(true);
                        if (status_search.getText().equals("托管资金")) {
                            money_all += Float.parseFloat(dataBeanList.get(i).getPay());
                        } else if (status_search.getText().equals("确认完工")) {
                            money_all += Float.parseFloat(dataBeanList.get(i).getMoney());
                        }

                        // Ids are joined with commas, so ids 7 and 9 give "7,9".
                        if (order_all.equals("")) {
                            order_all += dataBeanList.get(i).getId();
                        } else {
                            order_all = order_all + "," + dataBeanList.get(i).getId();
                        }
                    }
                    // Any label other than "托管资金" gets the confirm-completion text.
                    if (status_search.getText().equals("托管资金")) {
                        piliang_pay.setText("批 量 托 管 资 金（" + money_all + " 元)");
                    } else {
                        piliang_pay.setText("批 量 确 认 完 工（" + money_all + " 元)");
                    }
                    // Notifies the wrapper, which is the adapter set on the RecyclerView, so every
                    // row redraws as checked.
                    mHeaderAndFooterAdapter.notifyDataSetChanged();
                }

            }
        });
        // Assigned after the select-all listener is set up; that listener uses it only on a check,
        // which cannot happen before initView ends.
        piliang_pay = findViewById(R.id.piliang_pay);
        piliang_pay.setOnClickListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        my_business_list.setLayoutManager(mLayoutManager);

        // 设置下拉刷新的按钮的颜色
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Converts 24 dp to pixels for this display, used as the spinner's end offset.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(this);
        // The adapter is given the user's role string.
        adapter = new MyBusinessAdapter(this, myApplication.getLoginDataBean().user_role);
        //包装成可添加 头部 底部 loader more 的adapter
        mHeaderAndFooterAdapter = new HeaderAndLoaderWrapper<>(adapter);
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);
        my_business_list.setAdapter(mHeaderAndFooterAdapter);
        // Starts the first-page load; the refresh in onResume cancels and replaces it.
        get_my_business_list(mPageControl.getPageSize(), mPageControl.getPage());
        adapter.setOnItemClickListener(this);
        adapter.setOnCheckClickListener(new MyBusinessAdapter.onCheckClickListener() {
            @Override
            public void onCheckClick(int position, OrderRecord.DataBean dataBean, boolean isChecked) {
                // A checked row with order_status 2 adds its pay and one with 3 adds its money.
                // Two status-2 rows with pay "50" and "30" show 80.0. Other statuses change no
                // total but still set the row's clicked flag below.
                if (isChecked) {
                    if (dataBean.getOrder_status() == 2) {
                        money_all += Float.parseFloat(dataBean.getPay());
                        piliang_pay.setText("批 量 托 管 资 金（" + money_all + " 元)");
                    } else if (dataBean.getOrder_status() == 3) {
                        money_all += Float.parseFloat(dataBean.getMoney());
                        piliang_pay.setText("批 量 确 认 完 工（" + money_all + " 元)");
                    }
                } else {
                    // Unchecking any row drops select-all, and the row's own amount is subtracted
                    // just below.
                    if (all_select_rd.isChecked()) {
                        all_select_rd.setChecked(false);
                    }
                    if (dataBean.getOrder_status() == 2) {
                        money_all -= Float.parseFloat(dataBean.getPay());
                        piliang_pay.setText("批 量 托 管 资 金（" + money_all + " 元)");
                    } else if (dataBean.getOrder_status() == 3) {
                        money_all -= Float.parseFloat(dataBean.getMoney());
                        piliang_pay.setText("批 量 确 认 完 工（" + money_all + " 元)");
                    }
                }
                // position indexes the same list that setListData attached to the adapter, so the
                // adapter sees the new flag.
                dataBeanList.get(position).setClicked(isChecked);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 获取标列表列表数据
     *
     * @param page
     */
    private void get_my_business_list(int pagesize, int page) {
        // This flag is shared with piliang_yanshou, so a load-more or a batch confirmation is
        // dropped while another call runs. onRefresh clears it first, so a refresh or a new filter is
        // never dropped: a list load still running (the one started in initView, or a load-more)
        // is cancelled below.
        if (isLoading) {
            return;
        } else {
            isLoading = true;
        }
        // With no network the flag and spinner are cleared at once, so a later attempt is not
        // dropped.
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            isLoading = false;
            refreshLayout.setRefreshing(false);
            return;
        }

        // A service is built from the shared Retrofit instance on every call.
        OrderService service = RetrofitUtils.getInstance().create(OrderService.class);
        // Cancelling makes the old call's onFailure see isCanceled and return without touching the
        // flag or spinner.
        if ((call != null) && (!call.isCanceled())) {
            call.cancel();
        }
        // pagesize is not part of the request; only the page, the token, the role and the four
        // filter fields are sent.
        call = service.order_record(ConstantsApp.token_location, page, myApplication.getLoginDataBean().user_token, myApplication.getLoginDataBean().user_role, hire_date, status, name, create_time);
        call.enqueue(new Callback<BaseModleEntity<OrderRecord>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<OrderRecord>> call, Response<BaseModleEntity<OrderRecord>> response) {
                BaseModleEntity<OrderRecord> modleEntity = response.body();
                // The flag and spinner are cleared before the body is checked, so a null body also
                // ends loading.
                isLoading = false;
                refreshLayout.setRefreshing(false);
                if (modleEntity != null) {
                    // Code "1006" clears stored user info, deletes the push alias with sequence
                    // 28, resets the user bean, logs out of RongIM and replaces this screen with
                    // LoginActivity.
                    if (modleEntity.getCode().equals("1006")) {
                        showToast(modleEntity.getMessage());
                        ELS.getInstance(MyBusinessListActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(MyBusinessListActivity.this,28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();

                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // A later page counts only once it has come back, so a failed load-more
                        // asks for the same page again.
                        mPageControl.reached(page);
                        if ((modleEntity.getData() != null) && (modleEntity.getData().getData().size() != 0)) {
                            // This local list holds only the new page's rows and hides the field
                            // of the same name; rows are marked before setListData appends them.
                            List<OrderRecord.DataBean> dataBeanList = modleEntity.data.getData();
                            if(flag) {//雇主：显示底部布局：全选+批量
                                for (int i = 0; i < modleEntity.getData().getData().size(); i++) {
                                    dataBeanList.get(i).setFlag(true);
                                }
                            }

                            setListData(modleEntity.data.getData());
                        } else {//当前页面没有数据
                            // An empty first page clears the rows shown, so a filter with no
                            // results shows none; an empty later page keeps the rows already
                            // shown.
                            if (mPageControl.getPage() == PageControl.START_PAGE_INDEX && dataBeanList != null) {
                                dataBeanList.clear();
                            }
                            // 2 is the same footer status setListData sets when a page comes back
                            // short.
                            mHeaderAndFooterAdapter.changeMoreStatus(2);


                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<BaseModleEntity<OrderRecord>> call, Throwable t) {
                // A call cancelled for a newer one leaves the flag and the spinner to that one.
                if (call.isCanceled()) {
                    return;
                }
                // Only a failure of the current call reaches here, so it alone ends the loading
                // state.
                isLoading = false;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 设置数据
     *
     * @param result
     */
    private void setListData(List<OrderRecord.DataBean> result) {
        // The list is created and attached to the adapter once; every later page changes that same
        // list.
        if (null == dataBeanList) {
            dataBeanList = new ArrayList<>(0);
            adapter.setAttachDataList(dataBeanList);
        }
        // On the start page the old rows are dropped first, so a refresh replaces the list instead
        // of adding to it.
        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX) {
            dataBeanList.clear();
            adapter.notifyDataSetChanged();

        }
        dataBeanList.addAll(result);
        // A total that is a whole multiple of ONE_PAGE_SIZE sets footer status 1, anything else
        // sets 2. If ONE_PAGE_SIZE were 10, 20 rows give 1 and 23 give 2.
        if ((dataBeanList.size() % PageControl.ONE_PAGE_SIZE) == 0) {
            mHeaderAndFooterAdapter.changeMoreStatus(1);
        } else {
            mHeaderAndFooterAdapter.changeMoreStatus(2);
        }
    }

    @Override
    protected void onResume() {
        // Each return to this screen starts with no selection and reloads the first page. After
        // DepositPayActivity, onActivityResult has already refreshed, so this refresh cancels that
        // one.
        super.onResume();
        money_all = 0;
        order_all = "";
        // Its listener does nothing on uncheck, so this only clears the control.
        all_select_rd.setChecked(false);
        // Under any other label the button keeps its current text.
        if(status_search.getText().equals("托管资金")){
            piliang_pay.setText("批 量 托 管 资 金（" + money_all + " 元)");
        }else if(status_search.getText().equals("确认完工")){
            piliang_pay.setText("批 量 确 认 完 工（" + money_all + " 元)");
        }
        onRefresh();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The page goes back to the start and the flag is cleared, so the request below is never
        // dropped by a load still running.
        mPageControl.resetPage();
        isLoading = false;
        get_my_business_list(mPageControl.getPageSize(), mPageControl.getPage());
    }

    @Override
    public void onItemClick(OrderRecord.DataBean data) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // The id is sent as a string extra named "order_id".
        intent.putExtra("order_id", "" + data.getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.piliang_pay://批量支付
                // A total of 0 or less counts as no selection, including rows whose amounts are
                // all zero.
                if (money_all <= 0) {
                    showToast("尚未选中批量操作的订单");
                } else {
                    // order_all is rebuilt only from rows flagged as clicked, replacing any ids
                    // gathered earlier by select-all.
                    order_all = "";
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        if (dataBeanList.get(i).isClicked()) {
                            if (order_all.equals("")) {
                                order_all += dataBeanList.get(i).getId();
                            } else {
                                order_all = order_all + "," + dataBeanList.get(i).getId();
                            }
                        }
                    }
                    // The status label picks the action: "确认完工" asks for confirmation and then
                    // calls piliang_yanshou, while "托管资金" opens the deposit payment screen.
                    if(status_search.getText().equals("确认完工")){
                        //批量验收确认弹窗
                        final CustomDialog dialog = new CustomDialog(this);
                        dialog.setMessageStr("是否确定批量验收付款 " + money_all + " 元？确定后托管资金将会转入师傅相关账号。");
                        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                // Sends the order_all and money_all built just above.
                                piliang_yanshou();
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {
                            }
                        });
                        dialog.show();
                    } else if(status_search.getText().equals("托管资金")){
                        Intent intent = new Intent(this, DepositPayActivity.class);
                        intent.putExtra("order_id", order_all);
                        intent.putExtra("pay", "" + money_all);
                        intent.putExtra("flag", "1");//批量支付
                        // Request code 100 is handled in onActivityResult whatever result code
                        // comes back.
                        startActivityForResult(intent, 100);

                    }

                }
                break;
            case R.id.operation_guide://操作流程
                // Opens the operation-guide page in the titled web screen.
                Intent intent = new Intent(this, WebPageWithTitleActivity.class);
                intent.putExtra("url", "https://app.example/index.php/index/flowchart");
                intent.putExtra("title", "操作流程");
                startActivity(intent);

                break;
            case R.id.time_search://选择时间
                // The listener is replaced on every tap, so only the latest one runs.
                mTimePickerView.setOnTimeSelectListener(new TimeOptionSelect.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String date, int index) {
                        // The picked date is shown first; index 0 then overwrites it with the
                        // all-time label.
                        time_search.setText(date);
                        if (index == 0) {//全部时间
                            time_search.setText("全部时间");
                            hire_date = "";
                            create_time = "";
                        } else {
                            if (index == 1) {//创建时间
                                hire_date = "";
                                create_time = date;
                            }else{//雇佣时间
                                hire_date = date;
                                create_time = "";
                            }
                        }
                        onRefresh();
                    }
                });

                mTimePickerView.show();
                break;

            case R.id.status_search://状态选择
                // Role "2" sees the worker status list and every other role sees the employer
                // list.
                if (myApplication.getLoginDataBean().user_role.equals("2")) {
                    mOptionsPickerView.setPicker(options_worker);
                } else {
                    mOptionsPickerView.setPicker(options_guzhu);
                }


                mOptionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // The label comes from options_guzhu at the picked index.
                        String status_text = options_guzhu.get(options1);
                        status_search.setText(status_text);
                        // Select-all is unchecked before the new filter is applied.
                        all_select_rd.setChecked(false);

                        if (status_text.equals("全部状态")) {
                            status = "";
                            bottom_layout.setVisibility(View.GONE);
                            flag = false;

                        } else {
                            if (status_text.equals("中标") || status_text.equals("已投标")) {
                                status = "0";
                                bottom_layout.setVisibility(View.GONE);
                                flag = false;
                            } else if(status_text.equals("等待确认") || status_text.equals("已中标")){
                                status = "1";
                                bottom_layout.setVisibility(View.GONE);
                                flag = false;
                            } else if(status_text.equals("托管资金") || status_text.equals("等待托管")){
                                // Statuses 2 and 3 show the bottom bar and set flag only when the
                                // role is not "2".
                                status = "2";

                                if(!myApplication.getLoginDataBean().user_role.equals("2")) {
                                    flag = true;
                                    piliang_pay.setText("批 量 托 管 资 金");
                                    bottom_layout.setVisibility(View.VISIBLE);
                                }

                            } else if(status_text.equals("确认完工") || status_text.equals("等待确认")){
                                if(!myApplication.getLoginDataBean().user_role.equals("2")) {
                                    flag = true;
                                    bottom_layout.setVisibility(View.VISIBLE);
                                    piliang_pay.setText("批 量 确 认 完 工");
                                }
                                status = "3";

                            } else if(status_text.equals("交易完成")){
                                status = "4";
                                bottom_layout.setVisibility(View.GONE);
                                flag = false;
                            } else if(status_text.equals("悔约")){
                                status = "5";
                                bottom_layout.setVisibility(View.GONE);
                                flag = false;
                            } else if(status_text.equals("协商中")){
                                status = "6";
                                bottom_layout.setVisibility(View.GONE);
                                flag = false;
                            } else if(status_text.equals("交易结束")){
                                status = "7";
                                bottom_layout.setVisibility(View.GONE);
                                flag = false;
                            } else if(status_text.equals("已取消")){
                                status = "8";
                                bottom_layout.setVisibility(View.GONE);
                                flag = false;
                            }
                        }
                        // Every choice reloads the first page with the new status.
                        onRefresh();
                    }
                });
                mOptionsPickerView.show();

                break;
            case R.id.ll_search:
                // Tapping the search row enables the box and hides both filter labels until a
                // search is run.
                tv_search.setEnabled(true);
                status_search.setVisibility(View.GONE);
                time_search.setVisibility(View.GONE);
                break;
            case R.id.imageView:
                // The back image closes the screen.
                finish();
                break;

        }
    }

    /**
     * 雇主批量确认完工
     */
    private void piliang_yanshou() {
        // Uses the same isLoading flag as list loading, so the batch call is dropped while a list
        // load runs.
        if (isLoading) {
            return;
        } else {
            isLoading = true;
        }
        OrderService service = RetrofitUtils.getInstance().create(OrderService.class);
        //loading框
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage("请稍候");
        // Not cancelable, so the user waits for the call to end.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Any earlier batch call still running is cancelled before the new one is made.
        if ((call_piliang != null) && (!call_piliang.isCanceled())) {
            call_piliang.cancel();
        }
        // Sends the comma-separated ids and the total as a string, for example "7,9" and "80.0".
        call_piliang = service.piliang_yanshou(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, order_all, "" + money_all);
        call_piliang.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity modleDataBean = response.body();
                // Cleared before the body is checked, so a null body also frees the flag.
                isLoading = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (modleDataBean != null) {
                    // Only code "0" shows the result. Its single button reloads the list and
                    // resets the batch total to 0. Any other code shows the server's message.
                    if (modleDataBean.getCode().equals("0")) {
                            final CustomDialog dialog = new CustomDialog(MyBusinessListActivity.this);
                            dialog.setMessageStr(modleDataBean.message);
                            dialog.setSingle(true);
                            dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    onRefresh();
                                    money_all = 0;
                                    piliang_pay.setText("批 量 确 认 完 工（" + money_all + " 元)");

                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegtiveClick() {
                                }
                            });
                            dialog.show();

                    } else {
                        showToast(modleDataBean.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                // A failed call just closes the dialog and shows no message.
                isLoading = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            order_all = "";
            money_all = 0;
            all_select_rd.setChecked(false);
            piliang_pay.setText("批 量 托 管 资 金");
            onRefresh();


        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more is skipped outright while any call holds the flag.
        if (isLoading) {
            return;
        }
        // Asks for the page after the current one; the page is advanced when it comes back. A
        // request made while loading is dropped.
        get_my_business_list(mPageControl.getPageSize(), mPageControl.getPage() + 1);
    }
}
