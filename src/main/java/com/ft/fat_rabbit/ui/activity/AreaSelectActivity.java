/*
 * Lets the user pick a province, a city and, in one mode, several districts of that city from a
 * nested list passed in the launching intent, or take the place reported by the AMap location
 * client, and returns the choice through setResult. A province click loads that province's cities
 * into the second list, and a city click loads that city's districts into a grid. Grid clicks
 * toggle each district's clicked flag in the shared all_province_list, reached through
 * province_pos and city_pos. When the intent carries a flag extra, only province and city are
 * chosen and returned with result code 100; otherwise the grid and save button stay visible and
 * the chosen districts come back with code 500. Location starts as soon as the views are built,
 * and onLocationChanged moves both lists to the matched province and city.
 */
package com.ft.fat_rabbit.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.WorkTypeAdapter;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.entity.JsonEntity.AreaJsonBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {


    private RecyclerView recycler_city;
    private RecyclerView recycler_province;
    LinearLayoutManager linearLayoutManager;
    LinearLayoutManager linearLayoutManager_city;
    WorkTypeAdapter city_adapter;
    WorkTypeAdapter province_adapter;
    List<AreaJsonBean.CityBean> cities_list;
    /**
     * Index of the province whose cities are shown. Grid clicks, save_area and clearfoward all
     * read all_province_list through this and city_pos, so both must match what the lists display.
     */
    int province_pos=0;
    int city_pos=0;
    List<AreaJsonBean.CityBean.AreaBean>area_list;
    private GridView grid_area;

    private AreaGridAdpter areaAdapter;
    private ImageView imageView;
    private TextView save_area;
    /**
     * Mode switch read from the intent. Null means district mode: the first province entry is
     * dropped, the grid is shown and the result code is 500. Any value means city-only mode with
     * code 100. The location buttons test for non-null and non-empty instead, so an empty flag
     * behaves differently there.
     */
    private String flag;
    MyApplication myApplication;
    private String area_text="";
    private TextView dingwei_txt;
    private TextView dingwei_again;
    /**
     * Set only by a successful location fix. All three must be non-empty before the location
     * result can be returned.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private TextView show_tips;
    private TextView set_here;


    /**
     * 高德定位客户端
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * 高德定位配置
     */
    public AMapLocationClientOption mLocationOption = null;

    List<AreaJsonBean> all_province_list;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_area_select);
        initVariable();
        initControl();
    }

    private void initVariable() {
        myApplication=getMyApplication();
    }

    private void initControl() {
        show_tips=findViewById(R.id.show_tips);
        if (getIntent()!=null){
            // The nested province, city and district list to pick from. Later code reads its first
            // province, that province's first city and that city's district list directly, so each
            // must exist.
            all_province_list=(List<AreaJsonBean>) getIntent().getSerializableExtra("list_date");
            flag=getIntent().getStringExtra("flag");
            String findWork=getIntent().getStringExtra("findWork");
            if (findWork!=null&&!findWork.equals("")){
                show_tips.setVisibility(View.VISIBLE);
            }
            // District mode drops the first province entry before any adapter sees the list, so
            // every later index refers to the shortened list.
            if (flag==null){
                all_province_list.remove(0);
            }

        }
        set_here=findViewById(R.id.set_here);
        set_here.setOnClickListener(this);
        recycler_province=findViewById(R.id.recycler_province);
        recycler_city=findViewById(R.id.recycler_city);
        grid_area=findViewById(R.id.grid_area);
        imageView=findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        save_area=findViewById(R.id.save_area);
        save_area.setOnClickListener(this);
        // City-only mode hides the grid and the save button, since a city click returns at once.
        if (flag!=null){
            grid_area.setVisibility(View.GONE);
            save_area.setVisibility(View.GONE);
        }
        dingwei_txt=findViewById(R.id.dingwei_txt);
        dingwei_txt.setOnClickListener(this);
        dingwei_again=findViewById(R.id.dingwei_again);
        dingwei_again.setOnClickListener(this);
        linearLayoutManager =new LinearLayoutManager(this);
        recycler_province.setLayoutManager(linearLayoutManager);
        province_adapter=new WorkTypeAdapter(this, all_province_list,"");
        recycler_province.setAdapter(province_adapter);
        linearLayoutManager_city=new LinearLayoutManager(this);
        recycler_city.setLayoutManager(linearLayoutManager_city);
        city_adapter=new WorkTypeAdapter(all_province_list.get(0).getCity());
        recycler_city.setAdapter(city_adapter);
        // Requests a fix every 2 seconds. onLocationChanged stops the client after its first
        // successful fix.
        getCurrentLocationLatLng();

        // The grid starts on the first city of the first province, which matches province_pos and
        // city_pos both starting at 0.
        areaAdapter=new AreaGridAdpter(AreaSelectActivity.this, R.layout.area_type_item_layout,all_province_list.get(0).getCity().get(0).getArea());
        grid_area.setAdapter(areaAdapter);

        city_adapter.setOnItemCityClickListener(new WorkTypeAdapter.onItemCityClickListener() {
            @Override
            public void cityClick(List<AreaJsonBean.CityBean.AreaBean> area_list,int city_pos) {
                // In city-only mode a city click ends the activity with the province and city
                // short names and code 100.
                if (flag!=null){
                    Intent intent=new Intent();
                    intent.putExtra("province",all_province_list.get(province_pos).getDistrict_shortname());
                    intent.putExtra("city",all_province_list.get(province_pos).getCity().get(city_pos).getDistrict_shortname());
                    setResult(100,intent);
                    finish();
                }else {
                    // This loop reads the city_pos field as the previously shown city, which is
                    // why the field is updated only after it.
                    for (int i=0;i<all_province_list.get(province_pos).getCity().size();i++){
                        if (flag == null) {
                            if (area_list.get(1).getDistrict_shortname().equals(all_province_list.get(province_pos).getCity().get(i).getArea().get(1))){
                                for (int j=0;j<all_province_list.get(province_pos).getCity().get(AreaSelectActivity.this.city_pos).getArea().size();j++){
                                    all_province_list.get(province_pos).getCity().get(AreaSelectActivity.this.city_pos).getArea().get(j).setClicked(false);
                                }
                                areaAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                AreaSelectActivity.this.city_pos=city_pos;
                // A new grid adapter is built over the clicked city's own district list. Grid
                // clicks then change the same objects that save_area later reads through
                // province_pos and city_pos.
                areaAdapter=new AreaGridAdpter(AreaSelectActivity.this, R.layout.area_type_item_layout,area_list);
                grid_area.setAdapter(areaAdapter);

            }
        });

        province_adapter.setOnItemAreaClickListener(new WorkTypeAdapter.onItemAreaClickListener() {
            @Override
            public void provinceClick(List<AreaJsonBean.CityBean> cities_list,int province_pos) {
                // Runs before province_pos changes, so it clears the clicked flags of the province
                // being left. Switching province therefore discards earlier district picks.
                clearfoward();
                AreaSelectActivity.this.cities_list=cities_list;
                AreaSelectActivity.this.province_pos=province_pos;
                // A new province always starts on its first city, matching the grid set up below.
                AreaSelectActivity.this.city_pos=0;
                city_adapter.setCity_data(AreaSelectActivity.this.cities_list);
                city_adapter.notifyDataSetChanged();
                recycler_city.setAdapter(city_adapter);
                // If the first city has no district list, the previous grid adapter stays in
                // place.
                if (cities_list.get(0).getArea()!=null){
                    List<AreaJsonBean.CityBean.AreaBean> area=cities_list.get(0).getArea();
                    areaAdapter=new AreaGridAdpter(AreaSelectActivity.this, R.layout.area_type_item_layout,area);
                    grid_area.setAdapter(areaAdapter);
                }

            }
        });


        // 选中“全市”时整组切换，其余区域单独切换并同步“全市”状态
        grid_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item 0 is treated as the whole-city entry. Single districts are written through
                // all_province_list at province_pos and city_pos, so that path and the grid must
                // refer to the same list. Example with grid [全市, A, B], all unclicked: tap B and B
                // lights; tap 全市 and all three light; tap A and both A and item 0 go off.
                AreaGridAdpter gridAdapter = (AreaGridAdpter) parent.getAdapter();
                if (!gridAdapter.getmGridData().get(position).getClicked()) {
                    if (gridAdapter.getmGridData().get(position).getDistrict_shortname().equals("全市")) {
                        if (gridAdapter.getmGridData().get(0).getClicked()) {
                            for (int i = 0; i < gridAdapter.getmGridData().size(); i++) {
                                gridAdapter.getmGridData().get(i).setClicked(false);
                            }
                        } else {
                            for (int i = 0; i < gridAdapter.getmGridData().size(); i++) {
                                gridAdapter.getmGridData().get(i).setClicked(true);
                            }

                        }
                        gridAdapter.notifyDataSetChanged();
                    } else {
                        if (gridAdapter.getmGridData().get(0).getClicked()) {
                            if (gridAdapter.getmGridData().get(position).getClicked()) {
                                all_province_list.get(province_pos).getCity().get(city_pos).getArea().get(position).setClicked(false);
                                gridAdapter.getmGridData().get(0).setClicked(false);
                                gridAdapter.notifyDataSetChanged();
                            } else {
                                all_province_list.get(province_pos).getCity().get(city_pos).getArea().get(position).setClicked(true);
                                gridAdapter.notifyDataSetChanged();
                            }
                        } else {
                            all_province_list.get(province_pos).getCity().get(city_pos).getArea().get(position).setClicked(true);
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                } else {

                    // Tapping a lit whole-city entry clears every district in the grid.
                    if (gridAdapter.getmGridData().get(position).getDistrict_shortname().equals("全市")) {
                        if (gridAdapter.getmGridData().get(0).getClicked()) {
                            for (int i = 0; i < gridAdapter.getmGridData().size(); i++) {
                                gridAdapter.getmGridData().get(i).setClicked(false);
                            }
                            gridAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Deselecting a single district also clears item 0, so the whole-city
                        // entry stays lit only while every district remains selected.
                        if (gridAdapter.getmGridData().get(0).getClicked()) {
                            all_province_list.get(province_pos).getCity().get(city_pos).getArea().get(position).setClicked(false);
                            all_province_list.get(province_pos).getCity().get(city_pos).getArea().get(0).setClicked(false);
                            gridAdapter.notifyDataSetChanged();
                        } else {
                            all_province_list.get(province_pos).getCity().get(city_pos).getArea().get(position).setClicked(false);
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        });
    }
    /**
     * ArrayAdapter for the district grid. It keeps the list it was given, so clicked flags changed
     * on those objects elsewhere appear after notifyDataSetChanged.
     */
    private class AreaGridAdpter extends ArrayAdapter<AreaJsonBean.CityBean.AreaBean> {


        Context context;
        private List<AreaJsonBean.CityBean.AreaBean> mGridData = new ArrayList<>();
        private int layoutResourceId;

        public List<AreaJsonBean.CityBean.AreaBean> getmGridData() {
            return mGridData;
        }

        public void setmGridData(List<AreaJsonBean.CityBean.AreaBean> mGridData) {
            this.mGridData = mGridData;
        }

        public AreaGridAdpter(Context context, int layoutResourceId, List<AreaJsonBean.CityBean.AreaBean> data) {
            super(context, layoutResourceId, data);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.mGridData = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its cached TextView. A row is inflated and tagged with a
            // new holder only when none is supplied.
            View row = convertView;
            ViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();
                holder.textView = row.findViewById(R.id.txt_title);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            AreaJsonBean.CityBean.AreaBean item = mGridData.get(position);
            holder.textView.setText(item.getDistrict_shortname());
            // The background reflects the district's clicked flag, so every redraw shows the
            // current selection.
            if (mGridData.get(position).getClicked()) {
                holder.textView.setBackground(getResources().getDrawable(R.drawable.tab_backgroud_select));
            } else {
                holder.textView.setBackground(getResources().getDrawable(R.drawable.tab_backgroud_unselect));
            }
            return row;
        }

        private class ViewHolder {
            TextView textView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 555 is the request code used when either GPS prompt opens the location settings. On
        // return, location restarts whatever the result code is.
        if (requestCode==555){
            mLocationClient.startLocation();
        }
    }

    /**
     * Clears every clicked flag across all cities of the province at province_pos, then redraws
     * the current grid, which shows one of those cities.
     */
    private void clearfoward(){
        for (int i=0;i<all_province_list.get(province_pos).getCity().size();i++){
            for (int j=0;j<all_province_list.get(province_pos).getCity().get(i).getArea().size();j++){
                if (all_province_list.get(province_pos).getCity().get(i).getArea().get(j).getClicked()){
                    all_province_list.get(province_pos).getCity().get(i).getArea().get(j).setClicked(false);
                }
            }
        }
        areaAdapter.notifyDataSetChanged();
    }

    /**
     * Creates and starts a new client on each call. It is called only from initControl, so
     * onDestroy and the other methods always refer to that one client.
     */
    private void getCurrentLocationLatLng() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // The client is created in initView, so it exists by the time the activity is destroyed.
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        mLocationClient.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dingwei_again:
                // When CommonHelper.isOPen reports the service off, a dialog offers the location
                // settings. Declining does nothing, and location is not restarted.
                if (!CommonHelper.isOPen(this)){
                    CustomDialog dialog = new CustomDialog(this);
                    dialog.setMessageStr("尚未开启GPS定位服务，是否前往开启");
                    dialog.setYesStr("去开启");
                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 555);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    });
                    dialog.show();
                    return;
                }
                // Restarts location, since the client was stopped after the previous successful
                // fix.
                mLocationClient.startLocation();
                break;
            case R.id.set_here:
            case R.id.dingwei_txt:
                // Both views return the located place, which needs a successful fix first.
                if (province.equals("")||city.equals("")||district.equals("")){
                    showToast("您尚未获取定位,请重新获取定位");
                    return;
                }else {
                    // With a non-empty flag, only province and city are returned, with code 100.
                    // Otherwise the district is added under "area" with code 500, using the same
                    // keys as save_area, so the caller reads both paths the same way.
                    if (flag!=null&&!flag.equals("")) {
                        Intent intent = new Intent();
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);
                        setResult(100, intent);
                        finish();
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);
                        intent.putExtra("area", district);
                        setResult(500, intent);
                        finish();

                    }
                }
                break;

            case R.id.imageView:
                finish();
                break;
            case R.id.save_area:
                // In city-only mode, save returns the province and city at the current indexes.
                if (flag!=null&&!flag.equals("")) {
                    Intent intent=new Intent();
                    intent.putExtra("province",all_province_list.get(province_pos).getDistrict_shortname());
                    intent.putExtra("city",all_province_list.get(province_pos).getCity().get(city_pos).getDistrict_shortname());
                    setResult(100,intent);
                    finish();
                }else {

                    save_area();
                }
                break;
        }
    }

    /**
     * Joins the short names of the clicked districts of the current city with commas, starting at
     * index 1 so the whole-city entry is never included. Example: [全市, A, B, C] with A and C
     * clicked gives "A,C". If all four are clicked, the result is still "A,B,C".
     */
    private void save_area(){
        String s="";
        boolean istrue=true;
        for (int i=1;i<all_province_list.get(province_pos).getCity().get(city_pos).getArea().size();i++){
            if (all_province_list.get(province_pos).getCity().get(city_pos).getArea().get(i).getClicked()){
                if (istrue){
                    istrue=false;
                    s= all_province_list.get(province_pos).getCity().get(city_pos).getArea().get(i).getDistrict_shortname();
                }else {
                    s=s+","+all_province_list.get(province_pos).getCity().get(city_pos).getArea().get(i).getDistrict_shortname();
                }

            }
        }
        // If no single district is clicked, the user is told to choose one and the activity stays
        // open.
        if (s.equals("")){
            showToast("请选择工作区域");
            return;
        }
        area_text=s;
        Intent intent=new Intent();
        intent.putExtra("province",all_province_list.get(province_pos).getDistrict_shortname());
        intent.putExtra("city",all_province_list.get(province_pos).getCity().get(city_pos).getDistrict_shortname());
        intent.putExtra("area",area_text);
        setResult(500,intent);
        finish();
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        // This check runs on every callback before the location is read. It stops the client and
        // offers the settings screen, and returning from there restarts location through request
        // code 555.
        if (!CommonHelper.isOPen(this)){
            mLocationClient.stopLocation();
            //GPS未开启时停止定位，并提示前往开启
            CustomDialog dialog = new CustomDialog(this);
            dialog.setMessageStr("尚未开启GPS定位服务，是否前往开启");
            dialog.setYesStr("去开启");
            dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 555);
                    dialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {

                }
            });
            dialog.show();
            return;
        }
        if (null != loc) {
            //解析定位结果
            if (loc.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                int gpsType = loc.getLocationType();
                String prov = loc.getProvince();
                // Shortens the province name to the form used in the list. For example, "广东省"
                // becomes "广东", while "内蒙古自治区" and "黑龙江省" keep three characters and become "内蒙古"
                // and "黑龙江".
                if (prov.substring(0,2).equals("内蒙")||prov.substring(0,2).equals("黑龙")){
                    province = prov.substring(0,3);
                }else {
                    province = prov.substring(0,2);
                }
                // Scrolls the matched province to the top and highlights it. If nothing matches,
                // province_pos keeps its earlier value, and the city search below runs in that
                // province.
                for (int i=0;i<all_province_list.size();i++){
                    if (all_province_list.get(i).getDistrict_shortname().equals(province)){
                        linearLayoutManager.scrollToPositionWithOffset(i,0);
                        linearLayoutManager.setStackFromEnd(false);
                        province_adapter.setThisPosition(i);
                        province_adapter.notifyDataSetChanged();
                        province_pos=i;
                        break;
                    }
                }

                // Drops the last character, so "深圳市" becomes "深圳", to compare with the cities'
                // short names.
                city = loc.getCity().substring(0,loc.getCity().length()-1);
                for (int i=0;i<all_province_list.get(province_pos).getCity().size();i++){
                    if (city.equals(all_province_list.get(province_pos).getCity().get(i).getDistrict_shortname())){

                        // A new city adapter is needed for the located province, so the same
                        // city-click handling as in initControl has to be registered on it again.
                        city_adapter=new WorkTypeAdapter(all_province_list.get(province_pos).getCity());
                        recycler_city.setAdapter(city_adapter);
                        city_adapter.setOnItemCityClickListener(new WorkTypeAdapter.onItemCityClickListener() {
                            @Override
                            public void cityClick(List<AreaJsonBean.CityBean.AreaBean> area_list,int city_pos) {
                                if (flag!=null){
                                    Intent intent=new Intent();
                                    intent.putExtra("province",all_province_list.get(province_pos).getDistrict_shortname());
                                    intent.putExtra("city",all_province_list.get(province_pos).getCity().get(city_pos).getDistrict_shortname());
                                    setResult(100,intent);
                                    finish();
                                }else {
                                    for (int i=0;i<all_province_list.get(province_pos).getCity().size();i++){
                                        if (flag == null) {
                                            if (area_list.get(1).getDistrict_shortname().equals(all_province_list.get(province_pos).getCity().get(i).getArea().get(1))){
                                                for (int j=0;j<all_province_list.get(province_pos).getCity().get(AreaSelectActivity.this.city_pos).getArea().size();j++){
                                                    all_province_list.get(province_pos).getCity().get(AreaSelectActivity.this.city_pos).getArea().get(j).setClicked(false);
                                                }
                                                areaAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                                AreaSelectActivity.this.city_pos=city_pos;
                                areaAdapter=new AreaGridAdpter(AreaSelectActivity.this, R.layout.area_type_item_layout,area_list);
                                grid_area.setAdapter(areaAdapter);

                            }
                        });

                        // Scrolls the matched city to the top, highlights it and shows its
                        // districts in a new grid. If no city matches, the lists and grid stay as
                        // they were, although the city field is still set.
                        linearLayoutManager_city.scrollToPositionWithOffset(i,0);
                        linearLayoutManager_city.setStackFromEnd(false);
                        city_adapter.setThisPosition(i);
                        city_adapter.notifyDataSetChanged();
                        city_pos=i;
                        areaAdapter=new AreaGridAdpter(AreaSelectActivity.this, R.layout.area_type_item_layout,all_province_list.get(province_pos).getCity().get(city_pos).getArea());
                        grid_area.setAdapter(areaAdapter);
                        break;
                    }
                }

                // The district name is kept as returned, and the three parts are shown together as
                // the located place.
                district = loc.getDistrict();
                dingwei_txt.setText(province+city+district);
                // The client stops only after a successful fix. On an error code it keeps running,
                // so the next interval tries again.
                mLocationClient.stopLocation();
            } else {
                // 输出错误信息，ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + loc.getErrorCode() + ", errInfo:"
                        + loc.getErrorInfo());
            }
        }else {
            // When no location object arrives, a short toast is shown and nothing else changes.
            showToast("null");
        }
    }
}
