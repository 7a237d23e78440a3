/*
 * A fragment that shows a paged, pull-to-refresh list of job postings, filtered by city, distance
 * and work type, and lets a qualifying user go on to post a job. onCreateView builds the views and
 * starts a work-type fetch. onResume and onRefresh reset the page and load page one, while
 * load-more advances the page and appends. Filter picks return through onActivityResult into
 * city_text, cid and instance, which every list request sends. Both network callbacks treat code
 * "1006" as an ended session and send the user to LoginActivity.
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
import com.ft.fat_rabbit.adapter.GetWorkerAdapter;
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
import com.ft.fat_rabbit.ui.activity.GetWorkerActivity;
import com.ft.fat_rabbit.ui.activity.GetWorkerDetailActivity;
import com.ft.fat_rabbit.ui.activity.InstanceSelectActivity;
import com.ft.fat_rabbit.ui.activity.LoginActivity;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.ui.activity.NumberSafeActivity;
import com.ft.fat_rabbit.ui.activity.PersonalDataActivity;
import com.ft.fat_rabbit.ui.activity.RegisterSelectActivity;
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

public class GetWorkerFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, HeaderAndLoaderWrapper.OnLoadMoreListener{

    /**
     * Hidden in initControl when the logged-in user's role is "2"; clicks go through the
     * eligibility chain in onClick.
     */
    Button button_get_worker;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView get_worker_list;
    private GetWorkerAdapter adapter;
    /**
     * True from the start of get_worker_list until its request ends; both get_worker_list and
     * onLoadMoreRequested return early while it is set.
     */
    private boolean isLoading=false;

    /**
     * Latest list request, kept so get_worker_list can cancel it before enqueuing the next one.
     */
    private Call<BaseModleEntity<FindWorkBean>> call;
    /**
     * Latest work-type request, cancelled the same way by getWorkType.
     */
    private Call<BaseModleEntity<WorkCraftListBean>> call_work;
    private MyApplication myApplication;
    HeaderAndLoaderWrapper mHeaderAndFooterAdapter;
    /**
     * Page counter shared by onRefresh and onLoadMoreRequested (which move it) and by setListData
     * and the empty-result branch (which read it to choose clear or append).
     */
    PageControl mPageControl = null;

    private TextView city_sx,instance_sx,work_type_sx;
    /**
     * Filter values sent with every list request; an empty string means no filter for that field.
     */
    private String instance="",cid="",city_text="";
    /**
     * Last good work-type response; onClick prefers it to the application-wide cached copy.
     */
    private BaseModleEntity<WorkCraftListBean> list;
    /**
     * City list parsed on a background thread; null until parsing finishes.
     */
    private List<AreaJsonBean> list_date;
    private ELS els;
    /**
     * Created on the first non-empty result and attached to the adapter once; after that it is
     * only cleared or appended to, never replaced.
     */
    private List<FindWorkBean.DataBean> dataBeanList;
    MainActivity mainActivity;

    public GetWorkerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_get_worker, container, false);
        // initVariable must run first because initControl reads myApplication.
        initVariable();
        initControl(view);
        getWorkType();
        return view;
    }

    private void initVariable(){
        myApplication=(MyApplication)getActivity().getApplication();
        mPageControl = new PageControl();
        els=ELS.getInstance(getActivity());
    }

    private void initControl(View view){
        button_get_worker=view.findViewById(R.id.button_get_worker);
        button_get_worker.setOnClickListener(this);
        // Users with role "2" never see the post-a-job button.
        if(myApplication.getLoginDataBean().user_role.equals("2")){
            button_get_worker.setVisibility(View.GONE);
        }

        refreshLayout=view.findViewById(R.id.get_worker_swiperefreshlayout);
        get_worker_list=view.findViewById(R.id.get_worker_list);

        city_sx=view.findViewById(R.id.city_sx);
        city_sx.setOnClickListener(this);
        instance_sx=view.findViewById(R.id.instance_sx);
        instance_sx.setOnClickListener(this);
        work_type_sx=view.findViewById(R.id.work_type_sx);
        work_type_sx.setOnClickListener(this);

        mainActivity=(MainActivity) getActivity();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        get_worker_list.setLayoutManager(layoutManager);

        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,android.R.color.holo_orange_light,android.R.color.holo_green_light);
        // The spinner's end offset is 24dp converted to pixels for the current screen density.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(this);

        adapter=new GetWorkerAdapter(getActivity());
        // The wrapper adds the pull_to_load_footer row and calls onLoadMoreRequested when more
        // rows are wanted.
        mHeaderAndFooterAdapter=new HeaderAndLoaderWrapper<>(adapter);
        mHeaderAndFooterAdapter.setLoadMoreView(R.layout.pull_to_load_footer);
        mHeaderAndFooterAdapter.setOnLoadMoreListener(this);
        get_worker_list.setAdapter(mHeaderAndFooterAdapter);
        adapter.setOnItemClickListener(new GetWorkerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(FindWorkBean.DataBean dataBean) {
                Intent intent=new Intent(getContext(), GetWorkerDetailActivity.class);
                // The id goes as a string extra; request code 200 makes onActivityResult reload
                // the list on return.
                intent.putExtra("item",dataBean.getId()+"");
                startActivityForResult(intent,200);
            }
        });


        // Load the city list off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Until this assignment runs, the city filter click shows a toast instead of
                // opening the picker.
                list_date=CommonHelper.analysisJson(getContext(),"city.json");
            }
        }).start();
    }

    /**
     * Sets both the field and the label, then reloads from the first page through onRefresh.
     */
    public void setCity(String str){
        city_text=str;
        city_sx.setText(city_text);
        onRefresh();
    }

    /**
     * Only one list request runs at a time. isLoading is set here and cleared on every exit: no
     * network, response or failure. A call made while one is in flight is dropped, not queued. No
     * network and a failure put a load-more's page back, so the next load-more asks for it again.
     */
    private void get_worker_list(int page_size, int page_no){

        if(isLoading){
            return;
        }
        isLoading=true;

        if(!CommonHelper.IsNetworkConnected(getContext())){
            Toast.makeText(getActivity(),"请检查网络",Toast.LENGTH_SHORT).show();
            isLoading=false;
            refreshLayout.setRefreshing(false);
            mPageControl.minusPage();
            return;
        }
        RecruitService service=RetrofitUtils.getInstance().create(RecruitService.class);
        // Drops any earlier request so its callback cannot write stale rows.
        if(call!=null&&!call.isCanceled()){
            call.cancel();
        }
        // Without a location fix, lat and lng go out as empty strings.
        String lat="",lng="";
        if(myApplication.getLatLng()!=null){
            lat=myApplication.getLatLng().latitude+"";
            lng=myApplication.getLatLng().longitude+"";
        }
        // "全国" means the whole country, so it is sent as an empty city filter; the label keeps
        // showing "全国".
        if(city_text.equals("全国")){
            city_text="";
        }
        call=service.get_find_work_list_search(ConstantsApp.token_location,page_size,page_no,
                myApplication.getLoginDataBean().user_token,"0","",cid,instance,lng,lat,"","",city_text);
        call.enqueue(new Callback<BaseModleEntity<FindWorkBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<FindWorkBean>> call, Response<BaseModleEntity<FindWorkBean>> response) {

                // Cleared before the body is examined so that none of the early returns below
                // leaves isLoading stuck.
                isLoading=false;
                refreshLayout.setRefreshing(false);
                // A null body (for example a non-2xx reply) changes nothing beyond the flags
                // above.
                BaseModleEntity<FindWorkBean> baseModleEntity=response.body();
                if(baseModleEntity!=null) {
                    // Code "1006" clears stored user info, the push alias, the in-memory user and
                    // the chat session, then opens LoginActivity and finishes the host.
                    if(baseModleEntity.getCode().equals("1006")){
                        Toast.makeText(getContext(),baseModleEntity.getMessage(),Toast.LENGTH_SHORT).show();
                        ELS.getInstance(getContext()).clearUserInfo();
                        JPushInterface.deleteAlias(getActivity(),28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent=new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        return;
                    }else if(baseModleEntity.getData() == null|| baseModleEntity.getData().getData().size() == 0) {
                        if(mPageControl.getPage() == PageControl.START_PAGE_INDEX&&dataBeanList!=null){
                            dataBeanList.clear();
                            if(baseModleEntity.getData()!=null){
                                dataBeanList.addAll(baseModleEntity.getData().getData());
                            }
                        }
                        // Footer status 2 is set when no rows came back; setListData sets 1 after
                        // adding rows.
                        mHeaderAndFooterAdapter.changeMoreStatus(2);
                        return;
                    }
                    setListData(baseModleEntity.getData());
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<FindWorkBean>> call, Throwable t) {
                isLoading=false;
                refreshLayout.setRefreshing(false);
                mPageControl.minusPage();
            }
        });
    }

    /**
     * Runs on both hide and show. The city is taken from the application, then from stored "city",
     * then defaults to "全国", and the list is reloaded only if it is still empty.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(myApplication.getCity()!=null&&!myApplication.getCity().equals("")){
            city_text=myApplication.getCity();
            city_sx.setText(city_text);
        }else if(els.getStringData("city")!=null&&!els.getStringData("city").equals("")){
            city_text=els.getStringData("city");
            city_sx.setText(city_text);
        }else{
            city_text="全国";
            city_sx.setText(city_text);
        }
        if(dataBeanList==null||dataBeanList.size()==0){
            onRefresh();
        }
    }

    /**
     * Also runs after a picker activity returns, after onActivityResult, so the filters set there
     * apply to this page-one reload. The work types are refetched each time as well.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(myApplication.getCity()!=null&&!myApplication.getCity().equals("")){
            city_text=myApplication.getCity();
            city_sx.setText(city_text);
        }else if(els.getStringData("city")!=null&&!els.getStringData("city").equals("")){
            city_text=els.getStringData("city");
            city_sx.setText(city_text);
        }else{
            city_text="全国";
            city_sx.setText(city_text);
        }
        getWorkType();
        mPageControl.resetPage();
        get_worker_list(mPageControl.getPageSize(),mPageControl.getPage());
    }

    /**
     * Appends one page of rows. If a refresh resets the page to START_PAGE_INDEX, the old rows are
     * cleared first and only the new page remains. After two load-mores the list holds three
     * pages, because each later page is appended.
     */
    private void setListData(FindWorkBean data){
        if(dataBeanList==null){
            dataBeanList=new ArrayList<>(0);
            adapter.setAttachDataList(dataBeanList);
        }
        if(mPageControl.getPage()==PageControl.START_PAGE_INDEX) {
            dataBeanList.clear();
        }
        dataBeanList.addAll(data.getData());
        mHeaderAndFooterAdapter.changeMoreStatus(1);
    }

    /**
     * Routes each of the four clickable views by id; the filter views open pickers whose results
     * come back through onActivityResult.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.button_get_worker){
            // Posting a job needs, in order: a non-empty mobile, a user_type other than "2",
            // either user_type "1" or audit "1", real_name "1", then a non-empty wechat_key. Each
            // failed step shows its own toast or dialog, except an empty mobile, where nothing
            // happens.
            if (!myApplication.getLoginDataBean().mobile.equals("")) {
                if(myApplication.getLoginDataBean().user_type.equals("2")){
                    Toast.makeText(getContext(),"您尚未选择雇主类型",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(getContext(), RegisterSelectActivity.class);
                    intent.putExtra("bind",true);
                    startActivity(intent);
                }else{
                    if(myApplication.getLoginDataBean().user_type.equals("1")||myApplication.getLoginDataBean().audit.equals("1")){
                        if(myApplication.getLoginDataBean().real_name.equals("1")) {
                            if(myApplication.getLoginDataBean().wechat_key.equals("")){
                                final CustomDialog dialog=new CustomDialog(getContext());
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
                            }else{
                                Intent intent=new Intent(getActivity(), GetWorkerActivity.class);
                                // Request code 100 is received in onActivityResult but triggers no
                                // action there; the onResume that follows reloads page one.
                                startActivityForResult(intent,100);
                            }
                        }else{
                            final CustomDialog dialog=new CustomDialog(getContext());
                            dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(),"发布招工需实名认证，是否前往实名认证?"));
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
                    }else{
                        Toast.makeText(getContext(),"您还尚未通过审核",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }else if(v.getId()==R.id.instance_sx){
            // Distance filtering needs a location fix. Without one, the dialog opens the system
            // location settings under request code 555.
            if(myApplication.getLatLng()!=null) {
                Intent intent = new Intent(getContext(), InstanceSelectActivity.class);
                intent.putExtra("list_date", (Serializable) list_date);
                intent.putExtra("flag", "1");
                startActivityForResult(intent, 20);
            }else{
                final CustomDialog dialog=new CustomDialog(getContext());
                dialog.setMessageStr("尚未开启GPS定位服务，是否前往开启？");
                dialog.setYesStr("去开启");
                dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(gpsIntent,555);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                });
                dialog.show();

            }
        }else if(v.getId()==R.id.work_type_sx){
            Intent intent = new Intent(getContext(),WorkKindActivity.class);
            // Uses this fragment's work types if loaded, else the application cache. If neither
            // exists, a toast is shown and the picker does not open.
            if(list!=null) {
                intent.putExtra("data",list.getData());
                intent.putExtra("search",true);
            }else{
               if(myApplication.getWork_list()==null){
                   Toast.makeText(getContext(),"工种正在获取中,请稍候搜索",Toast.LENGTH_SHORT).show();
                   return;
               }else{
                    intent.putExtra("data",myApplication.getWork_list().getData());
                    intent.putExtra("search",true);
               }
            }
            intent.putExtra("if_get_worker","1");
            intent.putExtra("type", "work");
            startActivityForResult(intent, 10);
        }else if(v.getId()==R.id.city_sx){
            Intent intent=new Intent(getContext(),AreaSelectActivity.class);
            // Refuses to open the picker until the background city parse has set list_date.
            if(list_date==null){
                Toast.makeText(getContext(),"城市列表正在获取中,请稍候搜索",Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("list_date",(Serializable)list_date);
            intent.putExtra("flag","1");
            startActivityForResult(intent,500);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 100, 200 and 500 are matched first. Work-type and distance results are
        // matched on result codes 10 and 20 instead, so they rely on the pickers returning those
        // codes.
        if(requestCode==100){
        }else if(requestCode==200){
            // Back from a job detail, the list is reloaded from the first page, as a refresh does.
            mPageControl.resetPage();
            get_worker_list(mPageControl.getPageSize(),mPageControl.getPage());
        }
        else if (requestCode==500){
            if(data==null){
                return;
            }
            city_text=data.getStringExtra("city");
            city_sx.setText(city_text);
            // Saved both to storage and to the application, so the city lookup in onResume and
            // onHiddenChanged finds it again.
            els.saveStringData("city",city_text);
            myApplication.setCity(city_text);
        }
        else if (resultCode==10){
            if(data!=null){
                ArrayList<WorkReturnBean> returnBeans = (ArrayList<WorkReturnBean>) data.getSerializableExtra("returnBean");
                if(returnBeans!=null&&returnBeans.size()>0){
                    // Only the first returned item is used. For ids [5, 9] the result is cid "5"
                    // and the label shows the first item's name.
                    for (int i=0;i<returnBeans.size();i++){
                        if(i==0){
                            cid=""+returnBeans.get(0).id;
                        }
                    }
                    work_type_sx.setText(returnBeans.get(0).name);
                }else{
                    // An empty selection removes the work-type filter and restores the default
                    // label.
                    cid="";
                    work_type_sx.setText("工种");
                }
            }
        }else if (resultCode==20){
            if(data!=null){
                // "0" means any distance: the filter is cleared and the label shows "全部". Any
                // other value is sent as is, and the label adds "米", so "500" shows as "500米".
                if(data.getStringExtra("instance").equals("0")){
                    instance="";
                    instance_sx.setText("全部");
                }else{
                    instance=data.getStringExtra("instance");
                    instance_sx.setText(instance+"米");
                }
            }
        }else if(requestCode==555){
            // After returning from location settings, location updates restart in MainActivity
            // only if the location service is now on.
            if(CommonHelper.isOPen(getContext())){
                if(mainActivity!=null){
                    mainActivity.mLocationClient.startLocation();
                }
            }
        }
    }

    /**
     * Fetches the work-type list for the work-type picker. It is skipped with a toast when
     * offline, and a failure is ignored, leaving any earlier list in place.
     */
    private void getWorkType(){
        if(!CommonHelper.IsNetworkConnected(getContext())){
            Toast.makeText(getContext(),"请检查网络",Toast.LENGTH_SHORT).show();
            return;
        }
        WorkCraftService service=RetrofitUtils.getInstance().create(WorkCraftService.class);
        if(call_work!=null&&!call_work.isCanceled()){
            call_work.cancel();
        }
        call_work=service.submit(ConstantsApp.token_location,myApplication.getLoginDataBean().user_token);
        call_work.enqueue(new Callback<BaseModleEntity<WorkCraftListBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<WorkCraftListBean>> call, Response<BaseModleEntity<WorkCraftListBean>> response) {
                BaseModleEntity<WorkCraftListBean> data = response.body();
                if(data!=null){
                    if(data.getCode().equals("1006")){
                        Toast.makeText(getContext(),data.getMessage(),Toast.LENGTH_SHORT).show();
                        ELS.getInstance(getContext()).clearUserInfo();
                        JPushInterface.deleteAlias(getActivity(),28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent=new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        return;
                    }else if(data.data==null||data.getData().getData1()==null){
                        return;
                    }else {
                        list=data;
                        // Cached on the application too, so the work-type click can fall back to
                        // it.
                        myApplication.setWork_list(list);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<WorkCraftListBean>> call, Throwable t) {

            }
        });
    }

    /**
     * Swipe-to-refresh and setCity both restart paging from the first page.
     */
    @Override
    public void onRefresh() {
        mPageControl.resetPage();
        get_worker_list(mPageControl.getPageSize(),mPageControl.getPage());
    }

    @Override
    public void onLoadMoreRequested() {
        if(isLoading){
            return;
        }
        // Advances the page before requesting. setListData then appends the result, because it is
        // no longer the start page; a request that fails puts the page back.
        mPageControl.plusPage();
        get_worker_list(mPageControl.getPageSize(),mPageControl.getPage());
    }
}
