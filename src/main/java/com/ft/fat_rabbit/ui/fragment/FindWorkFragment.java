/*
 * Shows a paged, pull-to-refresh list of job-seeker postings from a Retrofit search endpoint,
 * filtered by city, trade id and distance. The filter labels open picker activities, and their
 * results come back through onActivityResult to set the fields city_text, cid, instance, lat and
 * lng, which get_findwork_list reads on the next request. onRefresh and onResume reset the page
 * counter and reload, onLoadMoreRequested advances it, and the isLoading flag turns away a list
 * request while another is in flight. A separate request fetches the trade list into both this
 * fragment and the application, and the trade picker needs it. Item taps and the publish button
 * check the logged-in user's profile step by step and show a dialog leading to the first missing
 * step before opening the next screen.
 */
package com.ft.fat_rabbit.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.FindWorkAdapter;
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
import com.ft.fat_rabbit.ui.activity.FindWorkActivity;
import com.ft.fat_rabbit.ui.activity.FindWorkDetailActivity;
import com.ft.fat_rabbit.ui.activity.GuYongWorkerDetailActivity;
import com.ft.fat_rabbit.ui.activity.InstanceSelectActivity;
import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.ui.activity.NumberSafeActivity;
import com.ft.fat_rabbit.ui.activity.PersonalDataActivity;
import com.ft.fat_rabbit.ui.activity.RegisterSelectActivity;
import com.ft.fat_rabbit.ui.activity.ThridBindingActivity;
import com.ft.fat_rabbit.ui.activity.WorkKindActivity;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.PageControl;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.utils.TextUtil;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click, swipe-refresh and load-more listener. The refresh and load-more routes
 * both end in get_findwork_list, so they share the isLoading flag and the page counter.
 */
public class FindWorkFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, HeaderAndLoaderWrapper.OnLoadMoreListener {
    private MyApplication myApplication;
    private RecyclerView find_work_list;
    private SwipeRefreshLayout refreshLayout;
    private FindWorkAdapter adapter;
    /**
     * Stays null until the first non-empty page arrives. setListData then creates it and hands it
     * to the adapter once, and after that it is only changed in place so the adapter keeps seeing
     * the same list object.
     */
    private List<FindWorkBean.DataBean> dataBeanList;
    /**
     * Set to true just before a list request and back to false on response, on failure or when the
     * device is offline.
     */
    private boolean isLoading = false;
    HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    /**
     * Page counter shared by all paging paths: reset on refresh and resume, stepped up on
     * load-more, stepped back when offline or on failure.
     */
    PageControl mPageControl = null;
    private Button button_find_work;
    /**
     * Holds the last list request so a new one can cancel it before it is replaced.
     */
    private Call<BaseModleEntity<FindWorkBean>> call;
    private TextView city_sx,instance_sx,work_type_sx;
    private MainActivity mainActivity;
    /**
     * "全国" is the label for no city filter. get_findwork_list sends an empty string instead of it.
     */
    private String city_text="全国";
    /**
     * Filled on a background thread from city.json. While it is still null the city picker refuses
     * to open.
     */
    private List<AreaJsonBean> list_date;
    /**
     * Holds the last successful trade-list response. The trade picker prefers it over the copy
     * kept in the application.
     */
    private BaseModleEntity<WorkCraftListBean> list;
    private Call<BaseModleEntity<WorkCraftListBean>> call_work;
    /**
     * Trade id of the first entry picked in the trade picker, or "" for no trade filter.
     */
    private String cid="";
    /**
     * An empty instance means no distance filter. lat and lng are only filled when a distance is
     * chosen and the application knows the position.
     */
    String instance="",lat="",lng="";
    private ELS els;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_work, container, false);
        // initVariable must run before initControl, because initControl reads myApplication and
        // the login bean right away. getWorkType starts loading trades early so the trade picker
        // usually has data when it is tapped.
        initVariable();
        initControl(view);
        getWorkType();
        return view;
    }

    private void initVariable(){
        myApplication=(MyApplication)getActivity().getApplication();
        // The cast requires the host to be MainActivity, whose location client is restarted after
        // the location settings screen returns.
        mainActivity=(MainActivity) getActivity();
        mPageControl=new PageControl();
        els = ELS.getInstance(getActivity());
    }

    private void initControl(View view){
        button_find_work=view.findViewById(R.id.button_find_work);
        button_find_work.setOnClickListener(this);
        // The publish button stays visible only when user_role is exactly "2".
        if (!myApplication.getLoginDataBean().user_role.equals("2")){
            button_find_work.setVisibility(View.GONE);
        }
        refreshLayout=view.findViewById(R.id.find_work_swiperefreshlayout);
        find_work_list=view.findViewById(R.id.find_work_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        find_work_list.setLayoutManager(mLayoutManager);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Converts 24dp to pixels for the spinner's end offset. For example, on a screen with
        // density 2.0 it becomes 48 px.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(this);
        city_sx=view.findViewById(R.id.city_sx);
        city_sx.setOnClickListener(this);
        instance_sx=view.findViewById(R.id.instance_sx);
        instance_sx.setOnClickListener(this);
        work_type_sx=view.findViewById(R.id.work_type_sx);
        work_type_sx.setOnClickListener(this);
        adapter=new FindWorkAdapter(getActivity(),myApplication.getLoginDataBean().user_role);
        // The RecyclerView sees this wrapper, not FindWorkAdapter, because the wrapper adds the
        // load-more footer. Footer states are therefore set through mHeaderAndFooterAdapter.
        mHeaderAndFooterAdapter = new HeaderAndLoaderWrapper<>(adapter);
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);//设置列表的底部
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);
        find_work_list.setAdapter(mHeaderAndFooterAdapter);
        adapter.setOnItemClickListener(new FindWorkAdapter.onItemClickListener() {
            @Override
            public void onItemClick(FindWorkBean.DataBean data) {
                Intent intent=new Intent(getContext(), FindWorkDetailActivity.class);
                // The detail screen gets the posting id as text, together with flag "0".
                intent.putExtra("detail",data.getId()+"");
                intent.putExtra("flag","0");
                startActivity(intent);
            }

            @Override
            public void onZiXun(FindWorkBean.DataBean data) {
                // Only the attach-user-info switch is guarded here. The chat then opens with the
                // poster's uid as the target and the poster's name as the title.
                if (RongIM.getInstance()!=null){
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }
                RongIM.getInstance().startPrivateChat(getActivity(), data.getUid()+"", data.getName());
            }

            @Override
            public void onGuYongClick(FindWorkBean.DataBean data) {
                // Checks run in a fixed order. A user_type of "2" is sent to
                // RegisterSelectActivity with bind=true. Otherwise the user needs user_type "1" or
                // audit "1", then a non-empty mobile, then real_name "1", then a non-empty
                // wechat_key. The first failing check shows its own toast or dialog, and only a
                // user who passes every check reaches GuYongWorkerDetailActivity.
                if (!myApplication.getLoginDataBean().user_type.equals("2")){
                    if (myApplication.getLoginDataBean().user_type.equals("1")||myApplication.getLoginDataBean().audit.equals("1")){
                        if (!myApplication.getLoginDataBean().mobile.equals("")){
                            if (myApplication.getLoginDataBean().real_name.equals("1")){
                                if (myApplication.getLoginDataBean().wechat_key.equals("")){
                                    final CustomDialog dialog = new CustomDialog(getContext());
                                    dialog.setMessageStr(TextUtil.getStatus_guzhu(myApplication.getLoginDataBean(),"需绑定微信使用收付款、推送消息，是否前往微信绑定？"));
                                    dialog.setYesStr("前往绑定");
                                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            Intent intent=new Intent(getContext(), NumberSafeActivity.class);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegtiveClick() {

                                        }
                                    });
                                    dialog.show();
                                }else {
                                    Intent intent=new Intent(getActivity(), GuYongWorkerDetailActivity.class);
                                    // Passes the same posting id that the detail screen receives
                                    // as text, here under worker_id with its original type.
                                    intent.putExtra("worker_id",data.getId());
                                    startActivity(intent);
                                }
                            }else {
                                final CustomDialog dialog = new CustomDialog(getContext());
                                dialog.setMessageStr(TextUtil.getStatus_guzhu(myApplication.getLoginDataBean(),"需实名认证，是否前往实名认证?"));
                                dialog.setYesStr("前往认证");
                                dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        Intent intent=new Intent(getContext(), PersonalDataActivity.class);
                                        intent.putExtra("flag","0");
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegtiveClick() {

                                    }
                                });
                                dialog.show();
                            }
                        }else {
                            final CustomDialog dialog = new CustomDialog(getContext());
                            dialog.setMessageStr(TextUtil.getStatus_guzhu(myApplication.getLoginDataBean(),"需绑定手机号，是否前往绑定手机号?"));
                            dialog.setYesStr("前往绑定");
                            dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    Intent intent=new Intent(getContext(), ThridBindingActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegtiveClick() {

                                }
                            });
                            dialog.show();
                        }
                    }else {
                        Toast.makeText(getContext(),"您还尚未通过审核",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getContext(),"您尚未选择雇主类型",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(getContext(), RegisterSelectActivity.class);
                    intent.putExtra("bind",true);
                    startActivity(intent);
                }


            }
        });

        // Parses city.json off the main thread so building the view doesn't wait for it. list_date
        // is only assigned when parsing ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                list_date=CommonHelper.analysisJson(getContext(),"city.json");
            }
        }).start();
    }

    /**
     * Changes the label and reloads from the first page. Unlike the city picker result, it doesn't
     * store the city in els or the application, so a later onResume or onHiddenChanged can replace
     * it with the stored one.
     */
    public void setCity(String city_text){
        this.city_text=city_text;
        city_sx.setText(this.city_text);
        onRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // City source priority is the application's city first, then the "city" value saved in
        // els, then "全国".
        if (myApplication.getCity()!=null&&!myApplication.getCity().equals("")){
            city_text=myApplication.getCity();
            city_sx.setText(city_text);
        }else {
            if (els.getStringData("city")!=null&&!els.getStringData("city").equals("")){
                city_text=els.getStringData("city");
                city_sx.setText(city_text);
            }else {
                city_text="全国";
                city_sx.setText(city_text);
            }

        }
        // Reloads only when no rows are held. For example, returning to a tab that already shows
        // 20 rows updates the city label but keeps those rows until the next refresh or resume.
        if (dataBeanList==null||dataBeanList.size()==0){
            onRefresh();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 (the publish screen) is ignored and request 500 is the city picker. Every
        // other result is sorted by resultCode in the default branch.
        switch (requestCode) {
            case 100:
                break;
            case 500:
                if (data!=null){
                    // The city is saved to both els and the application so that onResume and
                    // onHiddenChanged resolve the same value. The reload itself happens in
                    // onResume, which runs after the result is delivered.
                    city_text=data.getStringExtra("city");
                    city_sx.setText(city_text);
                    els.saveStringData("city", city_text);
                    myApplication.setCity(city_text);
                }
                break;
            default:
                // resultCode 10 comes from the trade picker. The loop only acts at index 0, so cid
                // always ends up as the first entry's id. An empty or missing list clears the
                // filter and restores the "工种" label.
                if (resultCode == 10) {
                    if (data!=null){
                        ArrayList<WorkReturnBean> list1 = (ArrayList<WorkReturnBean>) data.getSerializableExtra("returnBean");
                        if (list1 != null&&list1.size()>0) {

                            for (int i = 0; i < list1.size(); i++) {
                                if (i==0){
                                    cid=list1.get(0).id+"";
                                }
                            }
                            work_type_sx.setText(list1.get(0).name);
                        }else {
                            cid="";
                            work_type_sx.setText("工种");
                        }


                    }

                }else if (resultCode==20){
                    if (data!=null){
                        // An instance of "0" means all distances, so the distance and both
                        // coordinates are cleared. Any other value is shown with a "米" suffix and
                        // paired with the application's current position.
                        if (data.getStringExtra("instance").equals("0")){
                            instance="";
                            instance_sx.setText("全部");
                            lat="";
                            lng="";
                        }else {
                            instance=data.getStringExtra("instance");
                            instance_sx.setText(instance+"米");
                            if (myApplication.getLatLng()!=null){
                                lat=myApplication.getLatLng().latitude+"";
                                lng=myApplication.getLatLng().longitude+"";
                            }else {
                                // Without a known position only a toast is shown, and lat and lng
                                // keep whatever values they held before.
                                Toast.makeText(getContext(),"无法获取您当前位置，请打开手机定位！",Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                }else if (requestCode == 555) {
                    // Only reached when resultCode is neither 10 nor 20. Request 555 is the system
                    // location settings screen, and if location is on now, the main activity's
                    // location client starts again.
                    if (CommonHelper.isOPen(getContext())) {
                        if (mainActivity != null)
                            mainActivity.mLocationClient.startLocation();
                    }

                }

        }
    }

    /**
     * sum is the page size and page is the page number. The lat and lng parameters shadow the
     * fields of the same name. The request sends lng before lat, followed by two empty strings and
     * then the city.
     */
    private void get_findwork_list(int sum,int page,String lat,String lng){
        // A second call while one is in flight returns here. This also drops a refresh that comes
        // during a load, after its resetPage has already run.
        if (isLoading){
            return;
        }
        isLoading = true;
        if (!CommonHelper.IsNetworkConnected(getContext())){
            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            isLoading = false;
            refreshLayout.setRefreshing(false);
            // Undoes the page step, so the next load-more asks for the same page again.
            mPageControl.minusPage();
            return;
        }
        RecruitService recruitService = RetrofitUtils.getInstance().create(RecruitService.class);
        // Cancels the earlier list request so its late response can't overwrite the rows of this
        // one.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // Overwrites the field, not the label, so "全国" is sent as an empty city. onResume and
        // onHiddenChanged set the field again from the stored city.
        if (city_text.equals("全国")){
            city_text="";
        }
        call =  recruitService.get_find_work_list_search(ConstantsApp.token_location,sum,page, myApplication.getLoginDataBean().user_token,"1","",cid,instance,lng,lat,"","",city_text);
        call.enqueue(new Callback<BaseModleEntity<FindWorkBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<FindWorkBean>> call, Response<BaseModleEntity<FindWorkBean>> response) {
                isLoading =false;
                refreshLayout.setRefreshing(false);
                final BaseModleEntity<FindWorkBean> baseModle = response.body();
                if (baseModle!=null){
                    // Server code "1006" clears the stored user, removes the push alias, resets
                    // the in-memory user, logs out of chat, opens LoginActivity and finishes the
                    // host. The rest of this response is still processed afterwards.
                    if (baseModle.getCode().equals("1006")){
                        Toast.makeText(getContext(), baseModle.getMessage(), Toast.LENGTH_SHORT).show();
                        ELS.getInstance(getContext()).clearUserInfo();
                        JPushInterface.deleteAlias(getActivity(), 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    // A non-empty page goes to setListData. An empty or missing page clears the
                    // rows only on the first page, so an empty page 3 keeps the rows already
                    // loaded, and in both cases the footer is set to status 2.
                    if (baseModle.getData()!=null&&baseModle.getData().getData().size()!=0){
                        setListData(baseModle.getData());
                    }else {
                        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX && dataBeanList != null) {
                            dataBeanList.clear();
                            if (baseModle.getData()!=null){
                                dataBeanList.addAll(baseModle.getData().getData());
                            }
                        }
                        mHeaderAndFooterAdapter.changeMoreStatus(2);
                    }
                }


            }

            @Override
            public void onFailure(Call<BaseModleEntity<FindWorkBean>> call, Throwable t) {
                // Clears the flag and the spinner so that the next refresh or load-more is not
                // turned away.
                isLoading =false;
                refreshLayout.setRefreshing(false);
                // A failed load-more asks for the same page again next time.
                mPageControl.minusPage();
            }
        });

    }

    private void setListData(FindWorkBean data) {
        // Creates the list and attaches it to the adapter only once. Later pages reuse the same
        // object.
        if (dataBeanList==null) {
            dataBeanList = new ArrayList<>(0);
            adapter.setAttachDataList(dataBeanList);
        }

        // The first page replaces the rows and later pages append to them. For example, two pages
        // of 10 rows leave 20 rows, and a refresh brings the count back to the size of the new
        // first page.
        if (mPageControl.getPage() == PageControl.START_PAGE_INDEX) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(data.getData());

        // Footer status 1 follows every page that had rows, while get_findwork_list sets status 2
        // for an empty page.
        mHeaderAndFooterAdapter.changeMoreStatus(1);
    }

    @Override
    public void onClick(View v) {
        // The publish checks run in order: a non-empty mobile, then real_name "1", then a
        // non-empty wechat_key. A failed check opens a dialog leading to that step. When all pass,
        // FindWorkActivity opens with request 100, whose result onActivityResult ignores.
        if (v.getId()==R.id.button_find_work){
            if (!myApplication.getLoginDataBean().mobile.equals("")){
                if (myApplication.getLoginDataBean().real_name.equals("1")){
                    if (myApplication.getLoginDataBean().wechat_key.equals("")){
                        final CustomDialog dialog = new CustomDialog(getContext());
                        dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(),"需绑定微信使用收付款、推送消息，是否前往微信绑定？"));
                        dialog.setYesStr("前往绑定");
                        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                Intent intent=new Intent(getContext(), NumberSafeActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        });
                        dialog.show();
                    }else {
                        startActivityForResult(new Intent(getActivity(), FindWorkActivity.class),100);
                    }
                }else {
                    final CustomDialog dialog = new CustomDialog(getContext());
                    dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(),"发布找活需实名认证，是否前往实名认证?"));
                    dialog.setYesStr("前往认证");
                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            Intent intent=new Intent(getContext(), PersonalDataActivity.class);
                            intent.putExtra("flag","0");
                            startActivity(intent);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    });
                    dialog.show();
                }
            }else {
                final CustomDialog dialog = new CustomDialog(getContext());
                dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(),"发布找活需绑定手机号，是否前往绑定手机号?"));
                dialog.setYesStr("前往绑定");
                dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent intent=new Intent(getContext(), ThridBindingActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                });
                dialog.show();
            }

        }else if (v.getId()==R.id.instance_sx){
            // The distance picker needs a known position. Without one, a dialog offers the system
            // location settings, opened with request 555 so that onActivityResult can restart
            // location.
            if (myApplication.getLatLng()!=null){
                Intent intent=new Intent(getContext(),InstanceSelectActivity.class);
                intent.putExtra("list_date", (Serializable) list_date);
                intent.putExtra("flag", "1");
                startActivityForResult(intent,20);
            }else {
                final CustomDialog dialog = new CustomDialog(getContext());
                dialog.setMessageStr("尚未开启GPS定位服务，是否前往开启？");
                dialog.setYesStr("去开启");
                dialog.setNoStr("暂不开启");
                dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(i, 555);
                        dialog.dismiss();
                    }
                    @Override
                    public void onNegtiveClick() {

                    }
                });
                dialog.show();
            }
        }else if (v.getId()==R.id.work_type_sx){
            // Trade data comes from this fragment's last response first and from the application's
            // copy second. If neither exists, a toast is shown and nothing opens. The picker's
            // answer is matched by resultCode 10 in onActivityResult.
            Intent intent = new Intent(getContext(), WorkKindActivity.class);
            if (list!=null){
                intent.putExtra("data", list.getData());
                intent.putExtra("search",true);
            }else {
                if (myApplication.getWork_list()==null){
                    Toast.makeText(getContext(),"工种正在获取中,请稍候搜索",Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("data", myApplication.getWork_list().getData());
                intent.putExtra("search",true);
            }
            intent.putExtra("if_get_worker", "1");
            intent.putExtra("type", "work");
            startActivityForResult(intent, 10);
        }else if (v.getId()==R.id.city_sx){
            Intent intent=new Intent(getContext(),AreaSelectActivity.class);
            // The intent is built first but only started once list_date has been parsed from
            // city.json.
            if (list_date==null){
                Toast.makeText(getContext(),"城市列表正在获取中,请稍候搜索",Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("list_date", (Serializable) list_date);
            intent.putExtra("flag", "1");
            startActivityForResult(intent,500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resolves the city with the same priority as onHiddenChanged. Every resume then reloads
        // the trades and the first page, so results from the pickers take effect here.
        if (myApplication.getCity()!=null&&!myApplication.getCity().equals("")){
            city_text=myApplication.getCity();
            city_sx.setText(city_text);
        }else {
            if (els.getStringData("city")!=null&&!els.getStringData("city").equals("")){
                city_text=els.getStringData("city");
                city_sx.setText(city_text);
            }else {
                city_text="全国";
                city_sx.setText(city_text);
            }
        }
        getWorkType();
        mPageControl.resetPage();
        get_findwork_list(mPageControl.getPageSize(), mPageControl.getPage(),lat,lng);
    }

    private void getWorkType() {
        // When offline, only a toast is shown, and list keeps its earlier value.
        if (!CommonHelper.IsNetworkConnected(getContext())){
            Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        WorkCraftService service = RetrofitUtils.getInstance().create(WorkCraftService.class);
        // Cancels a trade request still in flight so that only the latest response is stored.
        if (call_work != null && !call_work.isCanceled()) {
            call_work.cancel();
        }
        call_work = service.submit(ConstantsApp.token_location,myApplication.getLoginDataBean().user_token);
        call_work.enqueue(new Callback<BaseModleEntity<WorkCraftListBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<WorkCraftListBean>> call, Response<BaseModleEntity<WorkCraftListBean>> response) {
                final BaseModleEntity<WorkCraftListBean> baseModle = response.body();
                if (baseModle!=null){
                    // Same logout path as the list request for server code "1006".
                    if (baseModle.getCode().equals("1006")){
                        Toast.makeText(getContext(), baseModle.getMessage(), Toast.LENGTH_SHORT).show();
                        ELS.getInstance(getContext()).clearUserInfo();
                        JPushInterface.deleteAlias(getActivity(), 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();

                    }else {
                        // A response is stored only when both its data and data1 are present. It
                        // goes into list and into the application, so the trade picker can fall
                        // back to the application's copy.
                        if (baseModle.getData()!=null&&baseModle.getData().getData1()!=null){
                            if (!baseModle.getData().getCid().isEmpty()){
                                int cidCount=baseModle.getData().getCid().size();
                            }
                            list=baseModle;
                            myApplication.setWork_list(list);
                        }
                    }

                }
            }

            // Failures are ignored, so list and the application's copy keep their previous values.
            @Override
            public void onFailure(Call<BaseModleEntity<WorkCraftListBean>> call, Throwable t) {

            }
        });

    }


    @Override
    public void onRefresh() {
        // Starts again from the first page with the current filter fields. setListData then
        // replaces the rows instead of appending.
        mPageControl.resetPage();
        get_findwork_list(mPageControl.getPageSize(), mPageControl.getPage(),lat,lng);
    }

    @Override
    public void onLoadMoreRequested() {
        // Checking the flag before plusPage keeps the page from moving ahead while a request is
        // still running. A failed request steps the page back through minusPage.
        if (isLoading){
            return;
        }
        mPageControl.plusPage();
        get_findwork_list(mPageControl.getPageSize(), mPageControl.getPage(),lat,lng);
    }
}
