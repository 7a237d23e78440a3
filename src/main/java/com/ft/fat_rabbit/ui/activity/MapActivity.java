/*
 * Lets the user pick a place on a map and hands it back to the screen that opened it. The map
 * starts centred on the application's stored LatLng with a pin. Each pick, whether a map tap or a
 * point returned by the search screen (request 100), moves the camera, replaces the single pin,
 * stores the point in latLng_get and starts an asynchronous reverse-geocode. onRegeocodeSearched
 * then fills the address, province, city and district fields and the address view, and confirm
 * returns all of these with result code 300.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;

public class MapActivity extends BaseActivity implements AMap.OnMyLocationChangeListener,
        GeocodeSearch.OnGeocodeSearchListener,
        View.OnClickListener
{

    /**
     * Stays null until init fetches it from mapView, and init uses that null check to run its
     * one-time setup.
     */
    private AMap aMap;
    private MapView mapView;
    String head;
    private TextView address;
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    /**
     * Together with markerOption, holds the single pin on the map; addMarkersToMap removes it
     * before adding the next one.
     */
    Marker marker;
    private MarkerOptions markerOption;

    GeocodeSearch geocoderSearch;//地址解析

    /**
     * Set only by a successful reverse-geocode, so they are still null if confirm is pressed
     * before any lookup succeeds.
     */
    String address_text,province,city,area;
    /**
     * Updated as soon as a point is picked, before its address arrives; after a failed lookup it
     * no longer matches address_text.
     */
    LatLng latLng_get;

    TextView head_txt;
    ImageView imageView;
    private MyApplication myApplication;
    private TextView confirm;
    private RelativeLayout search_layout;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_map);

        Intent intent=getIntent();
        if(intent!=null){
            head =intent.getStringExtra("head_txt");
        }
        imageView=findViewById(R.id.imageView);
        imageView.setOnClickListener(this);

        myApplication = getMyApplication();
        address=findViewById(R.id.address);
        confirm=findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        search_layout = findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this);

        //获取地图控件引用
        mapView = findViewById(R.id.map);
        // The MapView needs its onCreate, with the saved state, before its map is used; the
        // lifecycle methods below keep forwarding the later calls.
        mapView.onCreate(savedInstanceState);
        mapView.getMap();

        init();

        // When CommonHelper.isOPen reports location off, a one-button dialog offers the system
        // location settings. Request 333 has no branch in onActivityResult, so coming back just
        // resumes this screen.
        if (!CommonHelper.isOPen(this)) {
            final CustomDialog dialog = new CustomDialog(this);
            dialog.setMessageStr("尚未开启GPS定位服务，是否前往开启。");
            dialog.setSingle(true);
            dialog.setYesStr("去打开");
            dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 333); // 设置完成后返回到原来的界面

                    dialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {
                }
            });
            dialog.show();
        }

    }

    private void init() {

        if (aMap == null) {
            aMap = mapView.getMap();

            // With no stored LatLng there is no starting pin and no first lookup, and the map
            // keeps the zoom set in setupLocationStyle. Otherwise the camera goes to zoom 17, tilt
            // 30, bearing 0, and clear empties the map before the pin is added.
            if (myApplication.getLatLng()!=null){
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(myApplication.getLatLng(), 17, 30, 0)));
                aMap.clear();
                marker = aMap.addMarker(new MarkerOptions()
                        .position(myApplication.getLatLng())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)
                        ));
                // Dragging the pin does not change latLng_get or start a lookup; only taps and
                // search results do.
                marker.setDraggable(true);
            }

            setUpMap();

            // The geocoder is created only inside this one-time branch, and the tap listener and
            // onActivityResult both rely on it existing.
            geocoderSearch = new GeocodeSearch(this);
                geocoderSearch.setOnGeocodeSearchListener(this);
                latLng_get=myApplication.getLatLng();
                if (myApplication.getLatLng()!=null){
                    LatLonPoint latLonPoint = new LatLonPoint(myApplication.getLatLng().latitude, myApplication.getLatLng().longitude);
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                    geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
                }
        }

        // Each tap replaces the pin, records the point, recentres the camera and asks for the
        // address within 200 metres; the address view changes only when the answer arrives.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                addMarkersToMap(latLng);
                latLng_get=latLng;
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 30, 0)));
                LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
            }
        });
    }

    /**
     * The test runs true whenever a pin was placed before, so the old pin is removed and the map
     * never shows two pins.
     */
    private void addMarkersToMap(LatLng latLng) {
        if (markerOption!=null||marker!=null){
            markerOption = null;
            marker.remove();
        }

        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin))
                .position(latLng)
                .draggable(true)
        ;
        marker = aMap.addMarker(markerOption);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        // Shows the device-location layer, drawn in the style built in setupLocationStyle.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 自定义系统定位蓝点
        setupLocationStyle();
    }

    /**
     * 设置自定义定位蓝点
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.gps_point));
        // 设置定位蓝点的展现模式
        myLocationStyle.myLocationType(1);

        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(2);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);

        // 设置地图的放大级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

        // Location changes go to onMyLocationChange, which is empty, so the device's position
        // never moves the pin or the chosen point.
        aMap.setOnMyLocationChangeListener(this);

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is passed on to the MapView so its drawing pauses, resumes,
        // saves and releases along with the activity.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMyLocationChange(Location location) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is the success code. A failed search carries no address: it only shows the code and
        // keeps the last address.
        if (rCode != 1000) {
            showToast("错误码:" + rCode);
            return;
        }
        // The formatted address and the building name are joined with no separator between them.
        address_text = result.getRegeocodeAddress().getFormatAddress()
                +result.getRegeocodeAddress().getBuilding();
        province =result.getRegeocodeAddress().getProvince();
        city =result.getRegeocodeAddress().getCity();
        area =result.getRegeocodeAddress().getDistrict();
        address.setText(address_text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the search screen, which sends back a LatLonPoint under "address_w_l". A
        // missing point shows a toast and keeps the current pick.
        if (requestCode==100&&data!=null){
            LatLonPoint point =data.getParcelableExtra("address_w_l");
            if (point==null){
                showToast("请重新选择真实地址");
                return;
            }
            // The lookup is started before the camera and pin move, but the address arrives later
            // through onRegeocodeSearched either way.
            RegeocodeQuery query = new RegeocodeQuery(point, 200,GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
            LatLng latLng=new LatLng(point.getLatitude(),point.getLongitude());
            latLng_get=latLng;
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 30, 0)));
            addMarkersToMap(latLng);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.imageView:
                finish();
                break;
            case R.id.search_layout:
                intent = new Intent(this, InputtipsActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.confirm:
                // The same "address_w_l" key carries a LatLng here, while the search screen sends
                // a LatLonPoint under it.
                intent = new Intent();
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                intent.putExtra("area", area);
                intent.putExtra("address", address_text);
                intent.putExtra("address_w_l",latLng_get);
                // Uses 300 rather than RESULT_OK, so the caller has to check for 300.
                setResult(300, intent);
                finish();
                break;
        }

    }
}
