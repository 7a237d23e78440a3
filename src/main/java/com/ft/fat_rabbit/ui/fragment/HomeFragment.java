/*
 * Drives a home screen that shows a paged, pull-to-refresh list of job posts filtered by city and
 * by one chosen work type, plus shortcuts to other screens. The city filter is read from the
 * city_text label, which is filled from the ELS store, the application object, a picker result, or
 * an AMap location result that the user accepts in a banner. Every refresh resets the PageControl
 * and calls get_findwork_list, while load-more advances the page first; isLoading keeps list
 * requests from overlapping. getWorkType caches the work-type list for the work-type picker, and a
 * server code of 1006 on either request clears the login state and opens LoginActivity.
 */
package com.ft.fat_rabbit.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.HomeListAdapter;
import com.ft.fat_rabbit.adapter.base.HeaderAndLoaderWrapper;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.WebService.WorkCraftService;
import com.ft.fat_rabbit.modle.entity.FindWorkBean;
import com.ft.fat_rabbit.modle.entity.JsonEntity.AreaJsonBean;
import com.ft.fat_rabbit.modle.entity.WorkCraftListBean;
import com.ft.fat_rabbit.modle.entity.WorkReturnBean;
import com.ft.fat_rabbit.ui.activity.AreaSelectActivity;
import com.ft.fat_rabbit.ui.activity.FindWorkDetailActivity;
import com.ft.fat_rabbit.ui.activity.GetWorkerDetailActivity;
import com.ft.fat_rabbit.ui.activity.GuYongWorkerDetailActivity;
import com.ft.fat_rabbit.ui.activity.HelpActivity;
import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.ui.activity.PersonalDataActivity;
import com.ft.fat_rabbit.ui.activity.PlayCardListActivity;
import com.ft.fat_rabbit.ui.activity.RegisterSelectActivity;
import com.ft.fat_rabbit.ui.activity.ThridBindingActivity;
import com.ft.fat_rabbit.ui.activity.WorkKindActivity;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.PageControl;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.utils.TextUtil;
import com.ft.fat_rabbit.utils.WrapContentLinearLayoutManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/***
 *
 *  Home首页
 *
 *
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AMapLocationListener, View.OnClickListener, HomeListAdapter.onItemClickListener, HeaderAndLoaderWrapper.OnLoadMoreListener {
    /**
     * Label holding the city that filters the list; onRefresh and onLoadMoreRequested read the
     * filter from its text, so it must show the wanted city before any request.
     */
    private TextView city_text;
    /**
     * Banner offering to switch to the located city; shown when no specific city is saved, hidden
     * once the user accepts or closes it.
     */
    private RelativeLayout change_city_layout;
    private TextView text_temp, city_name, change_txt;
    private TextView input_work_type;
    private LinearLayout home_get_worker_layout, home_find_work_layout;
    private LinearLayout home_news_layout;
    private RelativeLayout home_check_work_layout;
    private LinearLayout play_card_layout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView home_list;

    /**
     * Row list shared with the adapter; created on the first non-empty page in setListData and
     * then changed in place, so the adapter keeps seeing the same reference.
     */
    private List<FindWorkBean.DataBean> dataBeanList;
    /**
     * True while a list request is in flight; get_findwork_list and onLoadMoreRequested return
     * early while it is set, and the no-network path and both callbacks reset it.
     */
    private boolean isLoading = false;
    /**
     * Page cursor: resetPage for refreshes, plusPage before load-more, minusPage to step back when
     * a request cannot go out or fails.
     */
    PageControl mPageControl = null;


    HomeListAdapter adapter;
    HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    private TextView close_select;
    private ELS els;
    private MyApplication myApplication;
    AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;


    /**
     * Last work-type response whose data1 was non-null, handed to WorkKindActivity; while null,
     * the copy kept in MyApplication is used instead.
     */
    private BaseModleEntity<WorkCraftListBean> list;
    /**
     * City list parsed from the bundled city.json on a background thread; null until parsing ends,
     * and the city picker will not open until then.
     */
    private List<AreaJsonBean> list_date;

    private int status = 0;
    /**
     * Work-type id used as the list filter; the empty string means no work-type filter. Set from
     * the first item WorkKindActivity returns.
     */
    private String cid = "";
    /**
     * True when location services were on at the last callback, so change_txt switches city; false
     * makes change_txt open the system location settings.
     */
    private boolean flag = true;
    /**
     * Kept so that a new list request can cancel the previous call still held here.
     */
    private Call<BaseModleEntity<FindWorkBean>> call;
    private Call<BaseModleEntity<WorkCraftListBean>> call_work;
    /**
     * Working city name, overwritten by location results, picker results and onHiddenChanged;
     * onResume schedules a reload only while it is non-empty.
     */
    String city = "全国";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // initVariable runs first because initControl reads myApplication and starts location,
        // whose callbacks can reach mPageControl.
        initVariable();
        initControl(view);
        return view;
    }


    private void initVariable() {
        // The cast requires the host activity's application to be MyApplication; any other class
        // throws here.
        myApplication = (MyApplication) getActivity().getApplication();
        mPageControl = new PageControl();
    }

    private void initControl(View view) {
        refreshLayout = view.findViewById(R.id.home_swiperefreshlayout);
        home_list = view.findViewById(R.id.home_list);
        city_text = view.findViewById(R.id.city_text);
        city_text.setOnClickListener(this);
        change_city_layout = view.findViewById(R.id.change_city_layout);
        text_temp = view.findViewById(R.id.text_temp);
        els = ELS.getInstance(getActivity());
        // A saved city other than the nationwide value is shown as is; otherwise the nationwide
        // value is saved, pushed to the application, and the banner is shown so the user can take
        // the located city.
        if (els.getStringData("city") != null && !els.getStringData("city").equals("") && !els.getStringData("city").equals("全国")) {
            city_text.setText(els.getStringData("city"));
        } else {
            els.saveStringData("city", "全国");
            city_text.setText("全国");
            myApplication.setCity("全国");
            change_city_layout.setVisibility(View.VISIBLE);
        }
        city_name = view.findViewById(R.id.city_name);
        change_txt = view.findViewById(R.id.change_txt);
        change_txt.setOnClickListener(this);
        close_select = view.findViewById(R.id.close_select);
        close_select.setOnClickListener(this);
        input_work_type = view.findViewById(R.id.input_work_type);
        home_get_worker_layout = view.findViewById(R.id.home_get_worker_layout);
        home_get_worker_layout.setOnClickListener(this);
        home_find_work_layout = view.findViewById(R.id.home_find_work_layout);
        home_find_work_layout.setOnClickListener(this);
        home_news_layout = view.findViewById(R.id.home_news_layout);
        home_news_layout.setOnClickListener(this);
        play_card_layout = view.findViewById(R.id.play_card_layout);
        play_card_layout.setOnClickListener(this);
        home_check_work_layout = view.findViewById(R.id.home_check_work_layout);
        home_check_work_layout.setOnClickListener(this);

        // The punch-card shortcut stays only for a logged-in role of "2"; with no login bean it is
        // left as the layout sets it.
        if (myApplication.getLoginDataBean() != null) {
            if (!myApplication.getLoginDataBean().user_role.equals("2")) {
                play_card_layout.setVisibility(View.GONE);
            }
        }


        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        home_list.setLayoutManager(manager);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner's end offset is 24dp converted to pixels; at a display density of 3 that is
        // 72 pixels.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(this);
        adapter = new HomeListAdapter(getActivity(), myApplication.getLoginDataBean().user_role);
        // The RecyclerView gets the wrapper rather than the adapter, so the loading footer and
        // load-more callbacks come from the wrapper while rows come from adapter.
        mHeaderAndFooterAdapter = new HeaderAndLoaderWrapper<>(adapter);
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
        home_list.setAdapter(mHeaderAndFooterAdapter);
        // Starts location now; results arrive in onLocationChanged every 3000 ms until one that
        // names a city destroys the client.
        getCurrentLocationLatLng();

        // city.json is parsed off the main thread so view creation does not wait; list_date is
        // assigned when parsing ends and read later by the city_text click.
        new Thread(new Runnable() {
            @Override
            public void run() {
                list_date = CommonHelper.analysisJson(getContext(), "city.json");
            }
        }).start();
    }

    /**
     * Builds one high-accuracy AMap client repeating every 3000 ms with this fragment as listener
     * and starts it; onStart restarts, onPause stops and onDestroy releases this same client.
     */
    private void getCurrentLocationLatLng() {
        //实例化定位服务、
        mLocationClient = new AMapLocationClient(getContext());
        //设置高德定位的回调监听
        mLocationClient.setLocationListener(this);
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(3000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位开始监听经纬度位置
        mLocationClient.startLocation();
    }


    /**
     * Requests one page of job posts for work type cid and the given city. A non-empty page goes
     * to setListData; an empty one clears the rows only when it is the start page, and sets footer
     * status 2.
     */
    private void get_findwork_list(int pageSize, int page, String cid, String cityName) {
        // A call made while another is pending is dropped, not queued, so the refresh or load-more
        // that made it sends nothing.
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (!CommonHelper.IsNetworkConnected(getContext())) {// 没有连接网络
            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            isLoading = false;
            refreshLayout.setRefreshing(false);
            // The caller has already moved the page, so it is stepped back; for load-more this
            // undoes plusPage and the next attempt asks for the same page again.
            mPageControl.minusPage();
            return;
        }
        // 全国表示不按城市筛选
        if (cityName.equals("全国")) {
            cityName = "";
        }
        RecruitService service = RetrofitUtils.getInstance().create(RecruitService.class);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // The other search filters are sent as empty strings, so only cid and cityName narrow the
        // result; pageSize items of page are asked for.
        call = service.get_find_work_list_search(ConstantsApp.token_location, pageSize, page, myApplication.getLoginDataBean().user_token, "", "", cid, "", "", "", "", "", cityName);
        call.enqueue(new Callback<BaseModleEntity<FindWorkBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<FindWorkBean>> call, Response<BaseModleEntity<FindWorkBean>> response) {
                // Reset before looking at the body, so the next refresh or load-more can go out
                // even when the body is null or signals logout.
                isLoading = false;
                refreshLayout.setRefreshing(false);
                BaseModleEntity<FindWorkBean> baseModleEntity = response.body();
                if (baseModleEntity != null) {
                    // Code 1006 ends the session: stored user info, the push alias, the app user
                    // bean, the social login for platform "1" or "2" and the chat login are
                    // cleared, then LoginActivity opens and the host activity finishes.
                    if (baseModleEntity.getCode().equals("1006")) {
                        Toast.makeText(getContext(), baseModleEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        ELS.getInstance(getContext()).clearUserInfo();
                        JPushInterface.deleteAlias(getActivity(), 28);
                        myApplication.resetUserBean();
                        if (myApplication.getPlatform().equals("1")) {
                            UMShareAPI.get(getActivity()).deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
                        } else if (myApplication.getPlatform().equals("2")) {
                            UMShareAPI.get(getActivity()).deleteOauth(getActivity(), SHARE_MEDIA.QQ, umAuthListener);
                        }
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // getData() is checked for null before its inner list is read; only a page
                        // with at least one row reaches setListData.
                        if (baseModleEntity.getData() != null && baseModleEntity.getData().getData().size() > 0) {
                            setListData(baseModleEntity.data);
                        } else {
                            // An empty start page clears the rows already shown; an empty later
                            // page keeps them. Either way the footer gets status 2 instead of the
                            // 1 that setListData sets.
                            if (mPageControl.getPage() == PageControl.START_PAGE_INDEX) {
                                if (dataBeanList != null) {
                                    dataBeanList.clear();
                                    if (baseModleEntity.getData() != null) {
                                        dataBeanList.addAll(baseModleEntity.data.getData());
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            mHeaderAndFooterAdapter.changeMoreStatus(2);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<FindWorkBean>> call, Throwable t) {
                isLoading = false;
                refreshLayout.setRefreshing(false);
                // A failed request steps the page back so the same page is asked for next time.
                mPageControl.minusPage();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * Paired with stopLocation in onPause, so updates run only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (null != mLocationClient) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * Adds one page to dataBeanList, first clearing it when the page is the start page. The list
     * is handed to the adapter once, when created, so later pages reach the rows through that
     * shared reference; footer status 1 follows each non-empty page.
     */
    private void setListData(FindWorkBean data) {

        if (dataBeanList == null) {
            dataBeanList = new ArrayList<>(0);
            adapter.setAttachDataList(dataBeanList);
        }
        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(data.getData());
        mHeaderAndFooterAdapter.changeMoreStatus(1);

    }


    /**
     * Each resume reloads the start page 300 ms later through a Handler on the main thread, and
     * fetches the work types again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (city == null || city.equals("")) {

        } else {
            Runnable runnable1 = new Runnable() {
                @Override
                public void run() {
                    if (!city_text.equals("")) {
                        // The filter is taken from the label, not from city, so a located city
                        // that the user has not yet accepted does not change the list.
                        String cityName = city_text.getText().toString();
                        mPageControl.resetPage();
                        get_findwork_list(mPageControl.getPageSize(), mPageControl.getPage(), cid, cityName);
                    }
                }
            };
            new Handler().postDelayed(runnable1, 300);
        }

        getWorkType();
    }


    /**
     * Swipe-to-refresh and every filter change end here: back to the start page, then one request
     * with the current cid and the label's city.
     */
    @Override
    public void onRefresh() {
        if (!city_text.equals("")) {
            String cityName = city_text.getText().toString();
            mPageControl.resetPage();
            get_findwork_list(mPageControl.getPageSize(), mPageControl.getPage(), cid, cityName);
        }

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // With location services off, the banner offers to open settings, flag turns false and
        // updates stop; the result for request code 555 starts them again.
        if(!CommonHelper.isOPen(getContext())){
            flag = false;
            change_txt.setText("去开启");
            text_temp.setText("您尚未开启定位服务，是否前往开启？");
            mLocationClient.stopLocation();
        }else{
            if (amapLocation != null) {
                // A fix that names no city, as a coarse one can, is passed over like a failed one,
                // and locating goes on until a fix names the city.
                if (amapLocation.getErrorCode() == 0 && !TextUtils.isEmpty(amapLocation.getCity())) {
                    //可在其中解析amapLocation获取相应内容。
                    flag = true;
                    amapLocation.getLocationType();//获取当前定位结果来源
                    city = amapLocation.getCity();
                    // The name is shown without its last character; a name of three characters is
                    // shown as its first two.
                    city = city.substring(0, amapLocation.getCity().length() - 1);
                    city_name.setText(city);
                    text_temp.setText("您当前所在地为");
                    // The banner button now offers this city; clicking change_txt while flag is
                    // true copies city_name into the saved city.
                    change_txt.setText("切换至" + city);
                    //定位完成需销毁定位客户端。
                    mLocationClient.onDestroy();
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both shortcuts need MainActivity as the host; they switch its tabs by index 1 and 2.
            case R.id.home_find_work_layout:
                ((MainActivity) getActivity()).gotoFragment(1);
                break;
            case R.id.home_get_worker_layout:
                ((MainActivity) getActivity()).gotoFragment(2);
                break;
            case R.id.play_card_layout:
                Intent intent1 = new Intent(getActivity(), PlayCardListActivity.class);
                startActivity(intent1);
                break;
            case R.id.home_news_layout:

                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.home_check_work_layout:                             //工种选择
                Intent search = new Intent(getContext(), WorkKindActivity.class);
                // The list fetched here is preferred, then the copy in MyApplication; with
                // neither, a toast is shown and nothing opens.
                if(list != null){
                    search.putExtra("data",list.getData());
                    search.putExtra("search",true);
                }else{
                    if(myApplication.getWork_list() == null){
                        Toast.makeText(getContext(), "工种正在获取中,请稍候搜索", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        search.putExtra("data", myApplication.getWork_list().getData());
                        search.putExtra("search", true);
                    }
                }
                search.putExtra("if_get_worker","1");
                search.putExtra("type","work");
                // Opened with request code 10; the answer is handled in onActivityResult through
                // its result code 10.
                startActivityForResult(search, 10);
                break;
            case R.id.city_text:
                Intent intent2 = new Intent(getContext(), AreaSelectActivity.class);
                // Waits on the background parse of city.json started in initControl.
                if(list_date == null){
                    Toast.makeText(getContext(), "城市列表正在获取中,请稍候搜索", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The cast needs the parsed list to be Serializable; AreaSelectActivity answers
                // under request code 500.
                intent2.putExtra("list_date", (Serializable) list_date);
                intent2.putExtra("flag", "1");
                startActivityForResult(intent2, 500);
                break;
            case R.id.change_txt:
                // flag false means location services were off at the last callback, so the button
                // opens system settings, launched from the host activity with request code 555.
                if(!flag){
                    Intent intent3 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivityForResult(intent3,555);
                }else{
                    // Accepting the located city saves it, shows it, stores it in the application,
                    // hides the banner, broadcasts Change_City with the name to local receivers,
                    // then reloads the list.
                    city = city_name.getText().toString();
                    els.saveStringData("city", city);
                    city_text.setText(city);
                    myApplication.setCity(city);
                    change_city_layout.setVisibility(View.GONE);
                    Intent intent4 = new Intent();
                    intent4.setAction("Change_City");
                    intent4.putExtra("city_name", city);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent4);
                    onRefresh();
                }
                break;
            case R.id.close_select:
                change_city_layout.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Fetches the work-type list for the picker. No network only shows a toast, and a failed
     * request leaves list as it was. Code 1006 logs out as in get_findwork_list, except that
     * WEIXIN authorization is removed for any non-empty platform.
     */
    private void getWorkType() {
                if(!CommonHelper.IsNetworkConnected(getContext())){
                    Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
        WorkCraftService service = RetrofitUtils.getInstance().create(WorkCraftService.class);
        if (call_work != null && !call_work.isCanceled()) {
            call_work.cancel();
        }
        call_work = service.submit(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token);
        call_work.enqueue(new Callback<BaseModleEntity<WorkCraftListBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<WorkCraftListBean>> call, Response<BaseModleEntity<WorkCraftListBean>> response) {
                BaseModleEntity<WorkCraftListBean> baseModleEntity = response.body();
                if (baseModleEntity != null) {
                    if (baseModleEntity.getCode().equals("1006")) {
                        Toast.makeText(getContext(), baseModleEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        ELS.getInstance(getContext()).clearUserInfo();
                        JPushInterface.deleteAlias(getActivity(), 28);
                        myApplication.resetUserBean();
                        if(!myApplication.getPlatform().equals("")){
                            UMShareAPI.get(getActivity()).deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
                        }
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // Only a response whose data and data1 are both non-null replaces list and
                        // the copy in the application.
                        if (baseModleEntity.data != null) {
                            if (baseModleEntity.getData().getData1() != null) {
                                if (baseModleEntity.getData().getData1() != null) {
                                    list =  baseModleEntity;
                                }
                                myApplication.setWork_list(list);
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseModleEntity<WorkCraftListBean>> call, Throwable t) {
            }
        });
    }

    /**
     * On each show or hide among the host's tabs the label is re-synced: application city first,
     * then the saved city, then the nationwide value; an empty list then triggers a refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (myApplication.getCity() != null && !myApplication.getCity().equals("")) {
            city = myApplication.getCity();
            city_text.setText(city);
        } else {
            if (els.getStringData("city") != null && !els.getStringData("city").equals("")) {
                city = els.getStringData("city");
                city_text.setText(city);
            } else {
                city = "全国";
                city_text.setText(city);
            }
        }

        if (dataBeanList == null || dataBeanList.size() == 0) {
            onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
                // Branches are tested in order: request code 100, then result code 10 from the
                // work-type picker, then request codes 500 and 555.
                if (requestCode == 100) {
                    if (data != null) {
                        input_work_type.setVisibility(View.VISIBLE);
                        // Request 100 writes the returned city into the work-type field and into
                        // city, leaving the label and the saved city unchanged.
                        city = data.getStringExtra("city");
                        input_work_type.setText(city);
                    }

                } else if (resultCode == 10) {                          //选择了工种
                    if (data != null) {
                        // Only the first returned work type becomes cid and is shown; an empty or
                        // missing list clears the filter. For example, a return with ids 7 and 9
                        // sets cid to "7".
                        ArrayList<WorkReturnBean> list = (ArrayList<WorkReturnBean>) data.getSerializableExtra("returnBean");
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (i == 0) {
                                    cid = list.get(0).id + "";
                                }
                            }
                            input_work_type.setText(list.get(0).name);
                            input_work_type.setHint("");
                            input_work_type.setBackgroundResource(R.drawable.search_gray_bg);
                        } else {
                            cid = "";
                            input_work_type.setText("");
                            input_work_type.setHint("请输入工种");
                            input_work_type.setBackground(null);
                        }
                        onRefresh();
                    }
                } else if(requestCode == 500) {                 //选择city  刷新列表内容
                    if (data != null) {
                        // A picker result with data saves the new city in the label, the store and
                        // the application; the list reloads even when the picker returned no data.
                        city = data.getStringExtra("city");
                        city_text.setText(city);
                        els.saveStringData("city", city);
                        myApplication.setCity(city);
                    }
                    onRefresh();
                }else if(requestCode == 555){
                    // Back from location settings, updates restart so a new result can fill the
                    // banner.
                    mLocationClient.startLocation();
                }
    }


    /**
     * Receives the result of removing social authorization during logout; only an error is
     * reported, as a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(getContext(), "erro" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };
    /***
     * 查看详情的按钮
     * @param dataBean
     */
    @Override
    public void onItemClick(FindWorkBean.DataBean dataBean) {

        // Type 0 opens the hiring detail with request code 200; any other type opens the job
        // detail in its plain mode "0".
        if (dataBean.getType() == 0) {
            Intent intent = new Intent(getContext(), GetWorkerDetailActivity.class);
            intent.putExtra("item", dataBean.getId() + "");
            startActivityForResult(intent, 200);
        } else {
            Intent newintent = new Intent(getContext(), FindWorkDetailActivity.class);
            newintent.putExtra("detail", dataBean.getId() + "");
            newintent.putExtra("flag", "0");            //普通进入详情页面
            startActivity(newintent);
        }
    }

    /***
     * 咨询的按钮
     * @param dataBean
     */
    @Override
    public void onZiXun(FindWorkBean.DataBean dataBean) {
        // Messages are set to carry user info, then a private chat opens with the poster's uid as
        // target and name as title.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setMessageAttachedUserInfo(true);
        }
        RongIM.getInstance().startPrivateChat(this.getActivity(), dataBean.getUid() + "", dataBean.getName());

    }

    @Override
    public void onGuYongClick(FindWorkBean.DataBean dataBean) {
        // Checks run in order: user_type "2" leads to type selection; otherwise the user needs
        // type "1" or audit "1", then a mobile number, then real_name "1". The first unmet check
        // shows a toast or a dialog leading to the matching screen, and only a user passing all of
        // them reaches GuYongWorkerDetailActivity.
        if (!myApplication.getLoginDataBean().user_type.equals("2")) {
            if (myApplication.getLoginDataBean().user_type.equals("1") || myApplication.getLoginDataBean().audit.equals("1")) {
                if (!myApplication.getLoginDataBean().mobile.equals("")) {
                    if (myApplication.getLoginDataBean().real_name.equals("1")) {
                        Intent intent = new Intent(getActivity(), GuYongWorkerDetailActivity.class);
                        intent.putExtra("worker_id", dataBean.getId());
                        startActivity(intent);
                    } else {
                        final CustomDialog dialog = new CustomDialog(getContext());
                        // The dialog text comes from TextUtil.getStatus_guzhu, given the login
                        // bean and this default message.
                        dialog.setMessageStr(TextUtil.getStatus_guzhu(myApplication.getLoginDataBean(), "需实名认证，是否前往实名认证?"));
                        dialog.setYesStr("前往认证");
                        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                Intent intent = new Intent(getContext(), PersonalDataActivity.class);
                                intent.putExtra("flag", "0");
                                startActivity(intent);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        });
                        dialog.show();
                    }
                } else {
                    final CustomDialog dialog = new CustomDialog(getContext());
                    dialog.setMessageStr(TextUtil.getStatus_guzhu(myApplication.getLoginDataBean(), "需绑定手机号，是否前往绑定手机号?"));
                    dialog.setYesStr("前往绑定");
                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            Intent intent = new Intent(getContext(), ThridBindingActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    });
                    dialog.show();


                }
            } else {
                Toast.makeText(getContext(), "您还尚未通过审核", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "您尚未选择雇主类型", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getContext(), RegisterSelectActivity.class);
            intent.putExtra("bind", true);
            startActivity(intent);
        }

    }

    /**
     * Called by the wrapper's footer; ignored while a request is pending, so the page is not
     * advanced twice for one load.
     */
    @Override
    public void onLoadMoreRequested() {
        if (isLoading) {
            return;
        }
        // The page is advanced before the request. It is put back if the request fails or finds no
        // network, but not if it returns nothing.
        mPageControl.plusPage();
        // Uses the same label-derived city as onRefresh, so later pages keep the filter of the
        // first.
        String cityname = city_text.getText().toString();
        get_findwork_list(mPageControl.getPageSize(), mPageControl.getPage(), cid, cityname);
    }
}
