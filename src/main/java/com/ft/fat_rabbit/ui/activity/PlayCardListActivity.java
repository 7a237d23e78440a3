/*
 * Shows a paged list of clock-in entries for the signed-in user, optionally narrowed by an order
 * id from the launching intent, and lets the user clock in or out on an entry using the latest
 * location fix. AMap location updates fill currentLat and currentLon every 5 seconds; they are
 * started in initControl and onResume and stopped in onStop. getList serves both pull-to-refresh
 * and load-more through the shared isLoading guard and a single request held in call, while
 * PageControl tracks the page and setListData fills the list the adapter shares. A clock-in reply
 * with code "0" reloads from the first page, and a "1006" reply on either request clears the
 * stored login and opens LoginActivity.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.PlayCardAdapter;
import com.ft.fat_rabbit.adapter.base.HeaderAndLoaderWrapper;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.modle.entity.PlayCardBean;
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

public class PlayCardListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        HeaderAndLoaderWrapper.OnLoadMoreListener, PlayCardAdapter.OnButtonClicked, AMapLocationListener {
    ImageView imageView;
    /**
     * Created on the first non-empty page and handed to the adapter once, so later clears and
     * appends change the rows the adapter shows; it stays null until then.
     */
    List<PlayCardBean.DataBean> dataBeanList;
    PlayCardAdapter adapter;
    MyApplication myApplication;
    private SwipeRefreshLayout mSwiperefreshlayout;
    private RecyclerView mRecyclerView;
    private HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    /**
     * The one list request in flight; getList cancels it before starting another, and onDestroy
     * cancels it on exit.
     */
    private Call<BaseModleEntity<PlayCardBean>> call;
    /**
     * Set from the start of getList until a reply or a non-cancelled failure, so overlapping list
     * requests are dropped; onRefresh clears it to force a reload.
     */
    private boolean isLoading = false;
    PageControl mPageControl = null;
    /**
     * Zero means no fix yet: playCard treats either coordinate being exactly 0 as having no
     * location.
     */
    double currentLat = 0, currentLon = 0;
    AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * The clock-in request in flight, kept so it can be cancelled in playCard and onDestroy.
     */
    private Call<BaseModleEntity<String>> call_card;
    /**
     * Set while a clock-in request is out, so further taps are ignored until its reply or failure
     * clears it.
     */
    private boolean flag =false;
    /**
     * Taken from the intent extra; getList turns null into "" before passing it to play_card_list.
     */
    private String order_id;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_play_card);
        // initVariable must run first, because the first getList call in initControl reads
        // myApplication and order_id.
        initVariable();
        initControl();
    }

    private void initVariable() {
        myApplication = getMyApplication();
        Intent intent = getIntent();
        if (null != intent) {
            order_id = intent.getStringExtra("order_id");
        }
    }

    private void initControl() {
        mPageControl = new PageControl();
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayCardListActivity.this.finish();
            }
        });
        mSwiperefreshlayout = findViewById(R.id.play_card_swiperefreshlayout);
        mRecyclerView = findViewById(R.id.play_card_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mSwiperefreshlayout.setProgressBackgroundColorSchemeResource(android.R.color.white);//设置背景色
        mSwiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);//设置圆圈的颜色
        // The end offset is 24dp converted to pixels with the screen's display metrics.
        mSwiperefreshlayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));//设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwiperefreshlayout.setOnRefreshListener(this);
        adapter = new PlayCardAdapter(this);
        // The RecyclerView gets this wrapper, not the adapter itself; the wrapper adds the
        // load-more footer and calls onLoadMoreRequested.
        mHeaderAndFooterAdapter = new HeaderAndLoaderWrapper(adapter);
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mHeaderAndFooterAdapter);
        adapter.setOnButtonClicked(this);
        // Location starts before the first list load, but the list request does not use the
        // coordinates.
        getCurrentLocationLatLng();
        // The first load asks for whatever page a new PageControl reports; setListData clears the
        // rows only when that is the start index.
        getList(mPageControl.getPageSize(), mPageControl.getPage());
    }

    //    定位位置
    private void getCurrentLocationLatLng() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        // Every 5000 ms a result reaches onLocationChanged, which stores the coordinates that
        // playCard sends.
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


    /**
     * Only page is sent to the server; the reply is handled on the main thread through the
     * callback below.
     */
    private void getList(int itemnums, final int page) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Offline, the guard and the spinner are released at once, so the next pull or scroll can
        // try again.
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            isLoading = false;
            mSwiperefreshlayout.setRefreshing(false);
            return;
        }
        OrderService orderService = RetrofitUtils.getInstance().create(OrderService.class);
        // The cancelled call's onFailure returns early, so it cannot clear isLoading for this new
        // request.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        if ((null == order_id)||(order_id.equals(""))) {
            order_id = "";
        }
        // The request carries token_location, the page, the user token, the order id ("" when
        // none) and the user role.
        call = orderService.play_card_list(ConstantsApp.token_location, page, myApplication.getLoginDataBean().user_token,order_id,myApplication.getLoginDataBean().user_role);
        call.enqueue(new Callback<BaseModleEntity<PlayCardBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<PlayCardBean>> call, Response<BaseModleEntity<PlayCardBean>> response) {
                // A null body only stops the spinner and releases the guard; the list and page
                // stay as they were.
                BaseModleEntity<PlayCardBean> responseModle = response.body();
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);
                if (responseModle != null) {
                    // On "1006" the server message is shown, the stored user info, push alias and
                    // app user are cleared, RongIM logs out, and LoginActivity opens while this
                    // screen closes.
                    if (responseModle.getCode().equals("1006")) {
                        PlayCardListActivity.this.showToast(responseModle.getMessage());
                        ELS.getInstance(PlayCardListActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(PlayCardListActivity.this, 28);
                        myApplication.resetUserBean();
                        Intent intent1=new Intent(getApplicationContext(),LoginActivity.class);
                        startActivity(intent1);
                        RongIM.getInstance().logout();
                        finish();
                    }else {
                        PlayCardBean bean = responseModle.getData();
                        // A later page is counted only once its reply has come.
                        mPageControl.reached(page);
                        // Only an empty first page shows the dialog, whose only button closes the
                        // activity; an empty load-more page just ends the list.
                        if (null != bean &&(null != responseModle.getData())&&(responseModle.getData().getData().size() != 0)) {
                            // setListData sees the page just recorded by reached, so a start-page
                            // reply replaces the rows and any later page appends.
                            setListData(bean.getData());
                        }
                        else if (page != PageControl.START_PAGE_INDEX) {
                            // A full last page is followed by this empty reply, which sets the
                            // footer status that setListData uses for a short page.
                            mHeaderAndFooterAdapter.changeMoreStatus(2);
                        }
                        else {

                            CustomDialog dialog = new CustomDialog(PlayCardListActivity.this);
                            dialog.setMessageStr("您未到打卡时间和打卡范围，还不能进行工作打卡。");
                            dialog.setSingle(true);
                            dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    finish();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegtiveClick() {
                                }
                            });
                            dialog.show();
                            mHeaderAndFooterAdapter.changeMoreStatus(2);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<PlayCardBean>> call, Throwable t) {
                // A call cancelled by a refresh or by leaving the screen changes nothing.
                if (call.isCanceled()) {
                    return;
                }
                isLoading = false;
                mSwiperefreshlayout.setRefreshing(false);
            }
        });
    }

    /**
     * Replaces or extends the shared list, then picks the footer status from the total row count:
     * with a page size of 10, 20 rows give status 1 and 23 rows give status 2.
     */
    private void setListData(List<PlayCardBean.DataBean> dataBeanListnow) {
        if (dataBeanList == null) {
            dataBeanList = new ArrayList<PlayCardBean.DataBean>(0);
            adapter.setAttachDataList(dataBeanList);
        }
        // Clearing on the start page is what makes a refresh replace the old rows instead of
        // appending duplicates.
        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(dataBeanListnow);
        // Any total that is an exact multiple of the page size gets status 1, including one where
        // the last page just filled up.
        if (dataBeanList.size() % PageControl.ONE_PAGE_SIZE == 0) {
            mHeaderAndFooterAdapter.changeMoreStatus(1);
        } else {
            mHeaderAndFooterAdapter.changeMoreStatus(2);
        }
    }

    @Override
    public void onRefresh() {
        // The page goes back to the start index first, so setListData clears the old rows. A
        // load-more still in flight does not hold it back: getList cancels that call.
        mPageControl.resetPage();
        isLoading = false;
        getList(mPageControl.getPageSize(), mPageControl.getPage());
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is asked for, but the page is advanced only when its reply comes, so a
        // request that is dropped, made offline or failed does not skip a page number.
        if (isLoading) {
            return;
        }
        getList(mPageControl.getPageSize(), mPageControl.getPage() + 1);
    }

    @Override
    public void onItemClicked(PlayCardBean.DataBean listbean) {
        // The id is sent as a string extra under "order_id".
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order_id", listbean.getId() + "");
        startActivity(intent);
    }

    @Override
    public void onUpClassClicked(PlayCardBean.DataBean listbean, int posi) {
        // "0" is the up_down value sent for clock-in; onDownClassClicked sends "1".
        playCard("0", listbean.getId() + "", posi);
    }

    @Override
    public void onDownClassClicked(final PlayCardBean.DataBean listbean, final int posi) {
        // When getUp_card() is 0 the clock-out waits for the dialog's positive button; otherwise
        // it is sent at once.
        if (listbean.getUp_card() == 0) {
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setMessageStr("上班未打卡，是否确认下班打卡？");
            dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    playCard("1", listbean.getId() + "", posi);
                    dialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {

                }
            });
            dialog.show();
        } else {
            playCard("1", listbean.getId() + "", posi);
        }
    }

    /**
     * Sends one clock-in or clock-out for an entry with the last stored coordinates; posi is not
     * used in the request.
     */
    private void playCard(String up_down, String order_id, int posi) {
        if (flag){
            return;
        }
        // The network check comes before flag is set, so an offline tap leaves clock-in open for
        // the next try.
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        flag = true;
        OrderService orderService = RetrofitUtils.getInstance().create(OrderService.class);
        if (call_card != null && !call_card.isCanceled()) {
            call_card.cancel();
        }
        // With no fix, no request is made; the dialog offers the system location settings, and the
        // 555 request code brings control back to onActivityResult.
        if ((currentLat == 0) || (currentLon == 0)) {
            // 没有发出请求，允许再次打卡
            flag = false;
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setMessageStr("尚未开启GPS定位服务，是否前往开启。");
            dialog.setYesStr("去开启");
            dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(settingsIntent, 555);
                    dialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {

                }
            });
            dialog.show();
        } else {
            // The request carries token_location, the user token, the entry's order id, latitude,
            // longitude and up_down.
            call_card = orderService.play_card(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, order_id, currentLat, currentLon, up_down);
            call_card.enqueue(new Callback<BaseModleEntity<String>>() {
                @Override
                public void onResponse(Call<BaseModleEntity<String>> call, Response<BaseModleEntity<String>> response) {
                    BaseModleEntity<String> responseModle = response.body();
                    // The guard is released on every reply, including one with a null body.
                    flag = false;
                    if (responseModle != null) {
                        // The server message is shown for every non-null reply before the code is
                        // checked.
                        PlayCardListActivity.this.showToast(responseModle.getMessage());
                        if (responseModle.getCode().equals("1006")) {
                            ELS.getInstance(PlayCardListActivity.this).clearUserInfo();
                            JPushInterface.deleteAlias(PlayCardListActivity.this, 28);
                            myApplication.resetUserBean();
                            RongIM.getInstance().logout();
                            Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else if (responseModle.getCode().equals("0")) {
                            // A "0" reply reloads the list from the start page.
                            onRefresh();
                        }
                    }

                }
                @Override
                public void onFailure(Call<BaseModleEntity<String>> call, Throwable t) {
                    flag = false;
                }
            });

        }
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // When CommonHelper.isOPen reports false, updates stop and the stored coordinates keep
        // their last values until onResume or onActivityResult restarts them.
        if (CommonHelper.isOPen(this)) {
            //解析定位结果
            if (null != loc) {
                //解析定位结果，
                if (0 == loc.getErrorCode()) {
                    loc.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    // Each successful fix overwrites both values; a failed fix keeps the previous
                    // ones.
                    currentLat = loc.getLatitude();
                    currentLon = loc.getLongitude();
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:"
                            + loc.getErrorInfo());
                }
            } else {
                showToast("null");
            }
        } else {
            mLocationClient.stopLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location restarts on return from the settings screen whatever resultCode it sends back.
        if (requestCode == 555) {
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        mLocationClient.onDestroy();
        // Replies still on their way are dropped with the screen.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        if (call_card != null && !call_card.isCanceled()) {
            call_card.cancel();
        }
    }

    @Override
    protected void onStop() {
        // Stopping here and starting in onResume limits updates to when the screen is visible.
        super.onStop();
        //停止定位
        mLocationClient.stopLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //重新启动
        mLocationClient.startLocation();


    }
}
