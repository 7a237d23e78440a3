/*
 * Hosts the app's main screen, with five tab fragments swapped by a bottom navigation bar. On
 * creation it asks for runtime permissions and reads an optional deep-link target from the launch
 * intent. It also connects to Rong IM, registers one receiver for push counts, exit and login
 * broadcasts, and starts a single AMap location fix. It then builds the tabs and the two badges
 * and downloads the current advertisement image to shared storage. Each resume with a user token
 * and the application's update flag set runs a version check after 500 ms. Only when no newer
 * version exists does that check open the deep-linked detail screen.
 */
package com.ft.fat_rabbit.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.AdvertiseService;
import com.ft.fat_rabbit.modle.WebService.VersionUpdateService;
import com.ft.fat_rabbit.modle.entity.AdvertiseBean;
import com.ft.fat_rabbit.modle.entity.OrderRecord;
import com.ft.fat_rabbit.modle.entity.VersionData;
import com.ft.fat_rabbit.ui.fragment.FindWorkFragment;
import com.ft.fat_rabbit.ui.fragment.GetWorkerFragment;
import com.ft.fat_rabbit.ui.fragment.HomeFragment;
import com.ft.fat_rabbit.ui.fragment.MessageFragment;
import com.ft.fat_rabbit.ui.fragment.MyFragment;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;

import listener.OnBtnClickListener;
import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import update.UpdateAppUtils;

/**
 * Implements the navigation listener so tab taps reach onNavigationItemSelected, and the AMap
 * listener so fixes from the location client reach onLocationChanged.
 */
public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, AMapLocationListener {
    private BottomNavigationView bottomNavigationView;
    private DrawerLayout drawer;
    /**
     * badge sits on the third navigation item (index 2) and shows the Rong unread count;
     * badge_jpush sits on the fifth item (index 4) and shows the push count from JpushNumReceiver.
     */
    View badge;
    View badge_jpush;
    TextView count;
    TextView count_jpush;
    RelativeLayout point_jpush_layout;
    RelativeLayout point_layout;
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Each fragment field stays null until its tab is first selected; hideFragment and
     * onNavigationItemSelected use null to mean the fragment has not yet been added to the
     * container.
     */
    private FragmentManager fragmentManager;
    private MessageFragment messageFragment;
    private FindWorkFragment findWorkFragment;
    private HomeFragment homeFragment;
    private MyFragment myFragment;
    private GetWorkerFragment getWorkerFragment;
    private MyApplication myApplication;
    /**
     * Kept so a repeated check cancels the request still in flight, leaving only the latest
     * response to act on.
     */
    private Call<BaseModleEntity<VersionData>> callVersion;
    public Call<BaseModleEntity<AdvertiseBean>> call_ad;
    /**
     * Holds the latest push count as a string, forwarded to MyFragment whenever a count broadcast
     * arrives.
     */
    private String number = "0";
    private JpushNumReceiver mReceiver;
    /**
     * Registered on the application context in initVariable; the receiver answers it by returning
     * to the home tab.
     */
    public static final String LOGIN_STATUS_ACTION = "LOGIN_STATUS_ACTION";
    public static final String ADDRESS_UPDATE_ACTION = "ADDRESS_UPDATE_ACTION";
    public static final String USERNAME_UPDATE_ACTION = "USERNAME_UPDATE_ACTION";
    /**
     * type_go and id come from the launch intent's "name" and "id" extras and are cleared to ""
     * once used, so later resumes do not open the detail screen again.
     */
    private  String type_go="";
    private String id="";
    String city_name="";
    public Call<BaseModleEntity<OrderRecord>> call;
    /**
     * Uptime of the last back press that showed the exit toast; starting at 0 means the first
     * press almost always lands outside the 1500 ms window.
     */
    private long clickTime = 0;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // The runtime permission calls exist only from API 23; below that, nothing is requested
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkFine = this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int checkCoarse = this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int checkWrite = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int checkRead = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int checkPhone = this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            // If any of the five location, storage or phone-state permissions is missing, all five
            // are requested together under request code 1.
            if (checkFine != PackageManager.PERMISSION_GRANTED || checkCoarse != PackageManager.PERMISSION_GRANTED
                    || checkWrite != PackageManager.PERMISSION_GRANTED || checkRead != PackageManager.PERMISSION_GRANTED
                    || checkPhone != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE},
                        1
                );
            }
            // This second request under code 123 runs whatever the outcome of the check above.
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_LOGS,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.WRITE_APN_SETTINGS},
                    123
            );
        }
        // initVariable runs first because initControl needs myApplication and fragmentManager,
        // both set there.
        initVariable();
        initControl();
    }

    /**
     * Ends with a toast and no request when there is no network. Otherwise it sends the token to
     * the version service and acts only on body code "0" with data. For a newer server version it
     * shows the update dialog; for any other version it handles the deep link. Network failures
     * are ignored.
     */
    private void versionChecked() {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(MainActivity.this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        VersionUpdateService service = RetrofitUtils.getInstance().create(VersionUpdateService.class);
        // Cancels the previous call before replacing it, so a late reply from an older check is
        // not processed.
        if (callVersion != null && !callVersion.isCanceled()) {
            callVersion.cancel();
        }
        callVersion = service.update(ConstantsApp.token_location);
        callVersion.enqueue(new Callback<BaseModleEntity<VersionData>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<VersionData>> call, Response<BaseModleEntity<VersionData>> response) {
                BaseModleEntity<VersionData> entity = response.body();
                // A null body, null data or a code other than "0" leaves the screen unchanged, and
                // the deep link then waits for a later check.
                if (null != entity && null != entity.getData()) {
                    if (entity.getCode().equals("0")) {
                        // Compares the server's version_num with this build's version name; only
                        // the else branch consumes type_go and id.
                        if (BaseMessageActivity.isNewer(entity.data.getVersion_num(), CommonHelper.getVersionName(MainActivity.this))) {
                            final UpdateConfig updateConfig = new UpdateConfig();
                            updateConfig.setCheckWifi(true);
                            updateConfig.setNotifyImgRes(R.mipmap.ic_launcher_round);
                            // A force value of 1 makes the update forced; any other value keeps
                            // the config's default.
                            if(entity.getData().getForce()==1){updateConfig.setForce(true);}
                            final UiConfig config = new UiConfig();
                            config.setUiType("PLENTIFUL");
                            UpdateAppUtils
                                    .getInstance()
                                    .apkUrl(entity.getData().getUrl())//下载地址
                                    .updateTitle(entity.getData().getHeadline())
                                    .updateContent(entity.getData().getMessage())
                                    .uiConfig(config)
                                    .updateConfig(updateConfig)
                                    .setUpdateDownloadListener(new UpdateDownloadListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onDownload(int progress) {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    }).setCancelBtnClickListener(new OnBtnClickListener() {
                                // Both the cancel and the update buttons clear the application's
                                // update flag, which stops onResume from checking again.
                                @Override
                                public boolean onClick() {
                                    myApplication.setUpdate(false);
                                    return false;
                                }
                            }).setUpdateBtnClickListener(new OnBtnClickListener() {
                                @Override
                                public boolean onClick() {
                                    myApplication.setUpdate(false);
                                    return false;
                                }
                            })
                                    .update();
                            // Runs straight after the dialog is shown, not after a download
                            // finishes.
                            UpdateAppUtils.getInstance().deleteInstalledApk();
                        }else {
                            // getStringExtra returns null when the extra was absent, so the null
                            // check keeps equals from failing. Any value other than "hire" or
                            // "work" does nothing.
                            if (MainActivity.this.getIntent() != null&&type_go!=null) {
                                // "hire" opens the worker detail with id under "item" and waits
                                // for a result under request code 200. Both fields are reset
                                // before starting, so the target opens only once.
                                if (type_go.equals("hire")){
                                    Intent intent=new Intent(getApplicationContext(), GetWorkerDetailActivity.class);
                                    intent.putExtra("item",id);
                                    type_go="";
                                    id="";
                                    startActivityForResult(intent,200);
                                }else if (type_go.equals("work")){
                                    Intent intent=new Intent(getApplicationContext(), FindWorkDetailActivity.class);
                                    intent.putExtra("detail",id);
                                    intent.putExtra("flag","0");
                                    type_go="";
                                    id="";
                                    startActivity(intent);

                                }
                            }
                        }

                    }
                }
            }


            @Override
            public void onFailure(Call<BaseModleEntity<VersionData>> call, Throwable t) {

            }
        });
    }

    /**
     * Copies the deep-link extras, marks the application's login status as "1", connects to Rong
     * when a cloud token exists and registers the receiver. The null guard on mReceiver keeps a
     * second call from registering it again.
     */
    private void initVariable() {
        Intent intent=getIntent();
        if (intent!=null){
            type_go=intent.getStringExtra("name");
            id=intent.getStringExtra("id");
        }
        myApplication = (MyApplication) getApplication();
        fragmentManager = getSupportFragmentManager();
        myApplication.setLogin_status("1");

        // An empty cloud token skips the IM connection; the unread-count observer in initControl
        // is still added.
        if ((!myApplication.getLoginDataBean().cloud_token.equals(""))) {
            connectRongServer(myApplication.getLoginDataBean().cloud_token);
        }

        // JpushMessage and exit arrive by local broadcast, while LOGIN_STATUS_ACTION comes through
        // a normal broadcast on the application context; the same receiver instance handles all
        // three.
        IntentFilter filter = new IntentFilter();
        filter.addAction("JpushMessage");
        filter.addAction("exit");
        if (mReceiver == null) {
            mReceiver = new JpushNumReceiver();
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, filter);
            // Registered on the application context so onDestroy can unregister it through that
            // same context.
            getApplicationContext().registerReceiver(mReceiver, new IntentFilter(LOGIN_STATUS_ACTION));
        }
    }

    /**
     * Starts location first, then wires the navigation bar, badges, unread observer and
     * advertisement fetch.
     */
    private void initControl() {
        drawer = findViewById(R.id.drawer_layout);
        getCurrentLocationLatLng();
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Must come after the listener is set: selecting home calls onNavigationItemSelected,
        // which adds the first fragment. Without it the content area stays empty.
        bottomNavigationView.setSelectedItemId(R.id.home);
        //不对图标着色，显示图标原色
        bottomNavigationView.setItemIconTintList(null);
        // Assumes the menu view is the bar's first child and that items 2 and 4 match the menu
        // order; reordering the menu moves the badges onto other tabs.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView)bottomNavigationView.getChildAt(0);//获取BottomNavigationMenuView
        BottomNavigationItemView itemView = (BottomNavigationItemView)menuView.getChildAt(2);//获取第2个item，用于添加未读消息角标

        // Inflated with attachToRoot false and then added to the item view, so the badge lays out
        // inside that tab.
        badge = LayoutInflater.from(this)
                .inflate(R.layout.message_num, menuView, false);
        itemView.addView(badge);

        BottomNavigationItemView jpushItemView = (BottomNavigationItemView)menuView.getChildAt(4);
        badge_jpush = LayoutInflater.from(this)
                .inflate(R.layout.message_num, menuView, false);
        jpushItemView.addView(badge_jpush);

        count_jpush = badge_jpush.findViewById(R.id.tv_msg_count);
        point_jpush_layout = badge_jpush.findViewById(R.id.point_layout);

        count = badge.findViewById(R.id.tv_msg_count);
        point_layout = badge.findViewById(R.id.point_layout);
        RongIM.getInstance().addUnReadMessageCountChangedObserver(new IUnReadMessageObserver() {
            @Override
            public void onCountChanged(int i) {
                // Worked values: 0 hides the badge, 42 shows " 42 " and 150 shows "99+". Only
                // private conversations are counted.
                if (i < 1) {
                    point_layout.setVisibility(View.GONE);
                } else if (i < 100) {
                    point_layout.setVisibility(View.VISIBLE);
                    count.setText(" " + i + " ");
                } else {
                    point_layout.setVisibility(View.VISIBLE);
                    count.setText("99+");
                }
            }
        }, Conversation.ConversationType.PRIVATE);
        //广告
        getAdvertise();
    }
    /**
     * Sends the application's stored advertisement id. A reply with a non-empty id and path stores
     * the id and link, replaces the saved image and downloads the new bitmap. Failures are
     * ignored.
     */
    private void getAdvertise(){
        AdvertiseService service = RetrofitUtils.getInstance().create(AdvertiseService.class);
        // Same cancel-before-replace rule as the version check.
        if (call_ad != null && !call_ad.isCanceled()) {
            call_ad.cancel();
        }
        call_ad = service.get_advertise(ConstantsApp.token_location,myApplication.getAdvertiseBean().id);
        call_ad.enqueue(new Callback<BaseModleEntity<AdvertiseBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<AdvertiseBean>> call, Response<BaseModleEntity<AdvertiseBean>> response) {
                BaseModleEntity<AdvertiseBean> entity = response.body();
                if (null != entity && null != entity.data){
                    if (!entity.data.id.equals("")&&!entity.data.path.equals("")){
                        AdvertiseBean temp=myApplication.getAdvertiseBean();
                        // The application's copy of the advertisement id becomes "1", so later
                        // calls in this process send "1" rather than the earlier value.
                        temp.id="1";
                        myApplication.setAdvertiseBean(temp);
                        ELS els=ELS.getInstance(MainActivity.this);
                        els.saveStringData("advertise_id",entity.getData().id);
                        els.saveStringData("link",entity.getData().link);
                        // Builds the same path that saveImage writes, so the previous picture is
                        // removed before the new download starts.
                        File dir =new File( new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "fat_rabbit"),"advertise.jpg");
                        if (dir.exists()) dir.delete();
                        Glide.with(MainActivity.this)
                                .asBitmap()
                                .load("https://app.labour-market.example"+entity.data.path)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        saveImage(resource);

                                    }});

                    }

                }
            }
            @Override
            public void onFailure(Call<BaseModleEntity<AdvertiseBean>> call, Throwable t) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplicationContext().unregisterReceiver(mReceiver);
        //销毁定位客户端，同时销毁本地定位服务。
        mLocationClient.onDestroy();
    }
    /**
     * Creates the folder if needed and writes the bitmap as a quality-100 JPEG, replacing any
     * earlier file. If the folder cannot be made, nothing is written; write errors are printed and
     * swallowed.
     */
    private void saveImage(Bitmap image) {
        File dir =new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "fat_rabbit");

        if (dir.exists() || dir.mkdirs()){
            File imageFile = new File(dir, "advertise.jpg");
            FileOutputStream fos = null;
            try {
                fos= new FileOutputStream(imageFile);
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (Exception e) {e.printStackTrace();}

        }
    }

    //获取位置经纬度
    private void getCurrentLocationLatLng() {
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        //设置定位监听
        mLocationClient.setLocationListener(this);
//设置定位参数
        mLocationOption = new AMapLocationClientOption();
// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
// 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
// 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
// 启动定位
        mLocationClient.startLocation();
    }

    /**
     * Does nothing unless CommonHelper.isOPen returns true. A fix with error code 0 is stored in
     * the application and stops the client, so the 2000 ms interval repeats only until the first
     * good fix. Error fixes are logged while updates keep coming.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (CommonHelper.isOPen(this)) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {

                    amapLocation.getLocationType();

                    double lat = amapLocation.getLatitude();//获取纬度
                    double lng = amapLocation.getLongitude();//获取经度
                    LatLng latLng = new LatLng(lat, lng);
                    myApplication.setLatLng(latLng);
                    mLocationClient.stopLocation();
                } else {
                    //定位失败:
                    //errorCode是错误码，errInfo是错误的具体描述
                    Log.e("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            } else {
                showToast("null");
            }
        }
    }

    /**
     * Hides every fragment already created, then adds the chosen one on first use or shows it
     * again. commitAllowingStateLoss lets this run even after state is saved, such as when the
     * login broadcast arrives in the background. Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem MenuItem) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (MenuItem.getItemId()) {
            case R.id.find_work:
                if (findWorkFragment == null) {
                    findWorkFragment = new FindWorkFragment();
                    transaction.add(R.id.content, findWorkFragment);
                } else {
                    transaction.show(findWorkFragment);
                }
                break;
            case R.id.find_worker:
                if (getWorkerFragment == null) {
                    getWorkerFragment = new GetWorkerFragment();
                    transaction.add(R.id.content, getWorkerFragment);
                } else {
                    transaction.show(getWorkerFragment);
                    if (!city_name.equals("")){
                        findWorkFragment.setCity(city_name);
                    }
                }
                break;
            case R.id.home:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            // Without a user token the login screen opens and this activity finishes. myFragment
            // stays null, so the token is checked again on the next visit, and the transaction
            // still commits with every fragment hidden.
            case R.id.my:
                if (myFragment == null) {
                    if (myApplication.getLoginDataBean().user_token.equals("")) {
                        startActivity(new Intent(this, LoginActivity.class));
                        this.finish();
                    } else {
                        myFragment = new MyFragment();
                        transaction.add(R.id.content, myFragment);
                    }
                } else {
                    transaction.show(myFragment);
                }

                break;
            case R.id.talk:
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    transaction.add(R.id.content, messageFragment);
                } else {
                    transaction.show(messageFragment);
                }
                break;

        }
        transaction.commitAllowingStateLoss();
        return true;
    }

    /**
     * A wrong token or an error shows a toast. On success, when the login data has both an id and
     * a nickname, the current IM user is set with a portrait URI built from the server host and
     * the stored path, and that info is attached to outgoing messages.
     */
    private void connectRongServer(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("TAG", "参数错误");
                Toast.makeText(MainActivity.this, "token1参数报错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String s) {
                Log.e("TAG", "成功");
                if (!myApplication.getLoginDataBean().id.equals("") && !myApplication.getLoginDataBean().nickname.equals("")) {
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(myApplication.getLoginDataBean().id,
                            myApplication.getLoginDataBean().nickname,
                            Uri.parse("https://app.labour-market.example" + myApplication.getLoginDataBean().path)));
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("TAG", "失败");
                Toast.makeText(MainActivity.this, errorCode.getValue() + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myApplication.getLoginDataBean().user_token.equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (myApplication.isUpdate()){
                Runnable ra=new Runnable() {
                    @Override
                    public void run() {
                        versionChecked();
                    }};
                Handler handler=new Handler();
                handler.postDelayed(ra,500);

            }
        }
    }

    /**
     * Hides only fragments already created, since hiding a null fragment is not allowed.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (homeFragment != null) transaction.hide(homeFragment);
        if (findWorkFragment != null) transaction.hide(findWorkFragment);
        if (getWorkerFragment != null) transaction.hide(getWorkerFragment);
        if (messageFragment != null) transaction.hide(messageFragment);
        if (myFragment != null) transaction.hide(myFragment);
    }

    /**
     * 1 selects the job tab and 2 the worker tab; other values are ignored. Going through
     * setSelectedItemId makes the listener swap the fragments.
     */
    public void gotoFragment(int i) {
        if (i == 1) {
            bottomNavigationView.setSelectedItemId(R.id.find_work);
        } else if (i == 2) {
            bottomNavigationView.setSelectedItemId(R.id.find_worker);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((SystemClock.uptimeMillis() - clickTime) > 1500) {
                clickTime = SystemClock.uptimeMillis();
                Toast.makeText(MainActivity.this, "再次点击退出", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                myApplication.popAllActivity();
                myApplication.finishApplication();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Runs on the main thread, so it can change the badge views and the navigation selection
     * directly.
     */
    private class JpushNumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A "num" of -1 means the extra is missing and is ignored. 0 hides the badge and any
            // other value shows it; both cases forward the count to MyFragment once it exists.
            if (intent.getAction().equals("JpushMessage")) {
                int number_temp = intent.getIntExtra("num", -1);
                if (number_temp != -1) {
                    number = number_temp + "";
                    if (number_temp != 0) {
                        point_jpush_layout.setVisibility(View.VISIBLE);
                        count_jpush.setText(number + "");
                        if ((myFragment != null)) {
                            myFragment.setNum(number);
                        }
                    } else {
                        if ((myFragment != null)) {
                            myFragment.setNum(number);
                        }

                        point_jpush_layout.setVisibility(View.GONE);

                    }
                }


            } else if (intent.getAction().equals("exit")) {
                MainActivity.this.finish();
            }else if (intent.getAction().equals("LOGIN_STATUS_ACTION")){
                bottomNavigationView.setSelectedItemId(R.id.home);
            }
        }


    }

}
