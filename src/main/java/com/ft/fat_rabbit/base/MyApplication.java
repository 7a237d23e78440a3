/*
 * Application-wide state that lasts as long as the process. onCreate rebuilds the logged-in user
 * and the advert from ELS keys, setLoginDataBean writes the user keys back, and screens reach all
 * of it through BaseActivity.getMyApplication. The key names in the load and in the save must
 * match, and several differ from the field names. The list of open screens is filled and emptied
 * by BaseActivity and used by popAllActivity to finish them all.
 */
package com.ft.fat_rabbit.base;

import android.app.Activity;
import android.app.Application;

import com.amap.api.maps.model.LatLng;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.entity.AdvertiseBean;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.modle.entity.WorkCraftListBean;
import com.ft.fat_rabbit.utils.ELS;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app-wide state: the logged-in user (kept in ELS so it survives a restart), the
 * advert, the chosen city, the last location, the work-type catalogue, a few flags and the stack
 * of open screens.
 */
public class MyApplication extends Application {

    /**
     * The liveness actions the face check asks for.
     */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    /**
     * Unread push count.
     */
    private static int num = 0;

    /**
     * Not null after onCreate: it is built there from ELS and later replaced only by
     * setLoginDataBean or resetUserBean.
     */
    private LoginBean loginDataBean;
    private AdvertiseBean advertiseBean;
    private String city;
    private LatLng latLng;
    /**
     * True until the user answers the update dialog, so the version is checked on each resume.
     */
    private boolean update = true;
    /**
     * Set while a top-up payment is under way.
     */
    private boolean pull = false;
    private String login_status = "0";
    /**
     * Null until setWork_list is called; nothing in this class fetches it.
     */
    private BaseModleEntity<WorkCraftListBean> work_list;
    /**
     * Third-party sign-in platform: "1" WeChat, "2" QQ, "" none.
     */
    private String platform = "";
    /**
     * Holds direct references to the open screens; BaseActivity adds each one in onCreate and
     * removes it in onDestroy.
     */
    private List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Some keys differ from the field names: username is stored under "UserName",
        // work_certificate under "work_checked" and bind_alipay under "alipay". A new field needs
        // the same key here and in setLoginDataBean.
        ELS els = ELS.getInstance(this);
        loginDataBean = new LoginBean();
        loginDataBean.user_token = els.getStringData("user_token");
        loginDataBean.id = els.getStringData("id");
        loginDataBean.mobile = els.getStringData("mobile");
        loginDataBean.username = els.getStringData("UserName");
        loginDataBean.user_type = els.getStringData("user_type");
        loginDataBean.user_role = els.getStringData("user_role");
        loginDataBean.microblog_key = els.getStringData("microblog_key");
        loginDataBean.qq_key = els.getStringData("qq_key");
        loginDataBean.wechat_key = els.getStringData("wechat_key");
        loginDataBean.real_name = els.getStringData("real_name");
        loginDataBean.work_certificate = els.getStringData("work_checked");
        loginDataBean.bank_card = els.getStringData("bank_card");
        loginDataBean.company = els.getStringData("company");
        loginDataBean.money = els.getStringData("money");
        loginDataBean.bind_alipay = els.getStringData("alipay");
        loginDataBean.path = els.getStringData("path");
        loginDataBean.nickname = els.getStringData("nickname");
        loginDataBean.user_sn = els.getStringData("user_sn");
        loginDataBean.audit = els.getStringData("audit");
        loginDataBean.cloud_token = els.getStringData("cloud_token");
        // diyihh is the only int field, so it goes through getIntData and saveIntData rather than
        // the string calls.
        loginDataBean.diyihh = els.getIntData("diyihh");
        loginDataBean.principal = els.getStringData("principal");
        loginDataBean.payment_code = els.getStringData("payment_code");
        loginDataBean.password = els.getStringData("password");
        // Only the advert's id and link are read back; setAdvertiseBean does not write to ELS, so
        // any other AdvertiseBean field starts from its default after a restart.
        advertiseBean = new AdvertiseBean();
        advertiseBean.id = els.getStringData("advertise_id");
        advertiseBean.link = els.getStringData("link");
    }

    public LoginBean getLoginDataBean() {
        return loginDataBean;
    }

    /**
     * Keeps the user in memory and in ELS.
     */
    public void setLoginDataBean(LoginBean bean) {
        // The in-memory bean is replaced first, then each field is written to ELS; a null bean
        // passes the assignment but throws on the first field read.
        loginDataBean = bean;
        ELS els = ELS.getInstance(this);
        els.saveStringData("user_token", bean.user_token);
        els.saveStringData("id", bean.id);
        els.saveStringData("mobile", bean.mobile);
        els.saveStringData("UserName", bean.username);
        els.saveStringData("user_type", bean.user_type);
        els.saveStringData("user_role", bean.user_role);
        els.saveStringData("microblog_key", bean.microblog_key);
        els.saveStringData("qq_key", bean.qq_key);
        els.saveStringData("wechat_key", bean.wechat_key);
        els.saveStringData("real_name", bean.real_name);
        els.saveStringData("work_checked", bean.work_certificate);
        els.saveStringData("bank_card", bean.bank_card);
        els.saveStringData("company", bean.company);
        els.saveStringData("money", bean.money);
        els.saveStringData("alipay", bean.bind_alipay);
        els.saveStringData("path", bean.path);
        els.saveStringData("nickname", bean.nickname);
        els.saveStringData("user_sn", bean.user_sn);
        els.saveStringData("audit", bean.audit);
        els.saveStringData("cloud_token", bean.cloud_token);
        els.saveIntData("diyihh", bean.diyihh);
        els.saveStringData("principal", bean.principal);
        els.saveStringData("payment_code", bean.payment_code);
        els.saveStringData("password", bean.password);
    }

    /**
     * Logs the user out in memory: a fresh user whose text fields are all "" (ELS is cleared by
     * the callers).
     */
    public void resetUserBean() {
        // Only the fields listed below are set to ""; every other field, including user_token,
        // keeps whatever a new LoginBean starts with.
        loginDataBean = new LoginBean();
        loginDataBean.id = "";
        loginDataBean.user_role = "";
        loginDataBean.user_type = "";
        loginDataBean.username = "";
        loginDataBean.money = "";
        loginDataBean.company = "";
        loginDataBean.bind_alipay = "";
        loginDataBean.microblog_key = "";
    }

    public AdvertiseBean getAdvertiseBean() {
        return advertiseBean;
    }

    public void setAdvertiseBean(AdvertiseBean advertiseBean) {
        this.advertiseBean = advertiseBean;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isPull() {
        return pull;
    }

    public void setPull(boolean pull) {
        this.pull = pull;
    }

    public void setLogin_status(String login_status) {
        this.login_status = login_status;
    }

    public BaseModleEntity<WorkCraftListBean> getWork_list() {
        return work_list;
    }

    public void setWork_list(BaseModleEntity<WorkCraftListBean> work_list) {
        this.work_list = work_list;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * num is static, so it is shared by the whole process rather than held by this instance, and
     * it goes back to 0 when the process restarts.
     */
    public static int getNum() {
        return num;
    }

    public static void setNum(int num) {
        MyApplication.num = num;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every open screen.
     */
    public void popAllActivity() {
        // Loops over a copy so the list is not changed while it is being looped over; clear then
        // empties it at once, and the later removeActivity calls from each onDestroy find nothing
        // left to remove.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }

    /**
     * Closes the app's screens; a screen started afterwards opens a fresh stack.
     */
    public void finishApplication() {
        // Does the same as popAllActivity; the process itself is not ended here.
        popAllActivity();
    }
}
