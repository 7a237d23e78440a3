/*
 * Shows one job-seeker posting fetched by id and lets the viewer open the poster's profile, share
 * a link to the posting, or move on to hiring the poster. initView reads the id and a flag from
 * the launching intent, binds the views, may hide the hire button, and then calls getDetail. The
 * Retrofit callback in getDetail fills the views and stores the answer in findWorkDetailBean,
 * along with the share_work and city strings. onClick reads that shared state, so the profile,
 * share and hire actions do nothing until a detail answer has arrived. The one pending request is
 * kept in call, so a new fetch or onDestroy can cancel it.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.entity.FindWorkDetailBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.utils.TextAutoUtils;
import com.ft.fat_rabbit.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 找活的详情页面
 */

public class FindWorkDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Poster's picture, loaded from the posting's image path; tapping it opens the poster's
     * profile.
     */
    private ImageView head_bg;
    private TextView publisher_name;
    private TextView find_work_status, pay_text;
    private MyApplication myApplication;
    private ImageView imageView, share_button;
    private TextView publish_time, publish_work_day_time, publish_work_address, publish_work_time;
    private TextAutoUtils textAutoUtils;
    LinearLayout ll_layout;
    /**
     * Posting id from the "detail" extra, sent as the last argument of the detail request.
     */
    String detail_id;
    Button button;
    RatingBar ratingbar;
    /**
     * The only detail request that may be in flight; getDetail replaces it and onDestroy cancels
     * it.
     */
    Call<BaseModleEntity<FindWorkDetailBean>> call;
    /**
     * Last loaded posting, null until onResponse stores it; every click handler except back checks
     * it before use.
     */
    FindWorkDetailBean findWorkDetailBean;
    /**
     * Value of the "flag" extra; "1" hides the hire button in initControl.
     */
    String flag="";
    /**
     * Category names of the posting joined with "、", used in the share description; for example,
     * names A and B give "A、B".
     */
    String share_work="";
    /**
     * Town of the posting, shown in the share title.
     */
    String city="";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_work_detail);
        initVariable();
        initControl();
    }

    private void initVariable() {
        myApplication = getMyApplication();
        Intent intent = getIntent();
        if (intent != null) {
            detail_id = getIntent().getStringExtra("detail");
            flag = getIntent().getStringExtra("flag");
        }

    }

    private void initControl() {
        textAutoUtils = new TextAutoUtils();
        head_bg = findViewById(R.id.head_img);
        head_bg.setOnClickListener(this);
        imageView = findViewById(R.id.imageView);
        publisher_name = findViewById(R.id.publisher_name);
        find_work_status = findViewById(R.id.find_work_status);
        pay_text = findViewById(R.id.pay_text);
        ll_layout = findViewById(R.id.ll_layout);
        share_button = findViewById(R.id.share_button);
        share_button.setOnClickListener(this);
        publish_time = findViewById(R.id.publish_time);
        publish_work_day_time = findViewById(R.id.publish_work_day_time);
        publish_work_address = findViewById(R.id.publish_work_address);
        publish_work_time = findViewById(R.id.publish_work_time);
        button = findViewById(R.id.button);
        ratingbar = findViewById(R.id.ratingbar);
        imageView.setOnClickListener(this);
        button.setOnClickListener(this);

        // Viewers opened with flag "1", or whose login role is "2", never see the hire button and
        // so cannot reach the hire checks in onClick.
        if (flag.equals("1") || myApplication.getLoginDataBean().user_role.equals("2")) {
            button.setVisibility(View.GONE);
        }
        // The fetch starts last, once every view it writes to has been bound.
        getDetail();
    }

    private void getDetail() {
        // With no connection only a toast is shown and no request is made, so the screen stays
        // unfilled.
        if (!(CommonHelper.IsNetworkConnected(this))) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        RecruitService service = RetrofitUtils.getInstance().create(RecruitService.class);
        // An earlier unfinished request is cancelled, so only the newest answer reaches the views.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // Sends the location token, the user's token, an empty string and the posting id.
        call = service.get_find_work_detail(
                ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, "", detail_id);
        call.enqueue(new Callback<BaseModleEntity<FindWorkDetailBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<FindWorkDetailBean>> call, Response<BaseModleEntity<FindWorkDetailBean>> response) {
                BaseModleEntity<FindWorkDetailBean> bean1 = response.body();
                // A null body, or null data with any code but 1006, is dropped without any
                // message.
                if (bean1 != null && (bean1.getData() != null || bean1.getCode().equals("1006"))) {
                    // Code 1006 logs the user out instead of showing the posting: it clears stored
                    // user info, removes the push alias, resets the global account, logs out of
                    // chat, opens LoginActivity and closes this screen.
                    if (bean1.getCode().equals("1006")) {
                        ToastUtils.getInstance(FindWorkDetailActivity.this).showLongToast(bean1.getMessage());
                        //清除资料
                        ELS.getInstance(FindWorkDetailActivity.this).clearUserInfo();
                        //推送解绑
                        JPushInterface.deleteAlias(FindWorkDetailActivity.this, 28);
                        //全局账号清除
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent s = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(s);
                        finish();
                    } else {
                        FindWorkDetailBean searchBean = bean1.getData();
                        findWorkDetailBean = searchBean;
                        Glide.with(FindWorkDetailActivity.this).load("https://app.jobsite.example" + searchBean.getPath()).into(head_bg);
                        publisher_name.setText(searchBean.getNickname() + " " + searchBean.getUser_sn());
                        // Sold status 0 shows the posting as awaiting hire; any other value shows
                        // it as taken down.
                        if (searchBean.getSold_status() == 0) {
                            //待雇用
                            find_work_status.setText("待雇用中");
                        } else {
                            //已雇用/已下架
                            find_work_status.setText("已下架");
                        }
                        pay_text.setText(searchBean.getPay() + "元/天");
                        publish_time.setText(searchBean.getCreate_time());
                        // The same category names are also collected one by one for the tag layout
                        // below.
                        ArrayList arrayList = new ArrayList();
                        String a = "";
                        // The first name starts the string and each later one is prefixed by "、";
                        // an empty category list leaves a as "".
                        for (int i = 0; i < searchBean.getCid().size(); i++) {
                            if (a.equals("")) {
                                a = searchBean.getCid().get(i).getName();
                            } else {
                                a = a + "、" + searchBean.getCid().get(i).getName();
                            }
                            arrayList.add(searchBean.getCid().get(i).getName());
                        }
                        share_work = a;
                        city=searchBean.getTown();
                        // Lays out one tag per category name inside ll_layout.
                        textAutoUtils.initAutoLL(FindWorkDetailActivity.this, ll_layout, arrayList, 130);
                        String b = "";
                        // Hiring times are joined with ","; for example, ["a", "b"] gives "a,b".
                        for (int i = 0; i < bean1.getData().getHiring_time().size(); i++) {
                            if (i == 0) {
                                b = bean1.getData().getHiring_time().get(i);
                            } else {
                                b = b + "," + bean1.getData().getHiring_time().get(i);
                            }
                        }
                        publish_work_day_time.setText(b);
                        // Loads the same image into head_bg again, this time with caching, center
                        // crop and loading/error drawables; Glide replaces the earlier request on
                        // the same view with this one.
                        Glide.with(getApplicationContext())
                                .load("https://app.jobsite.example" + searchBean.getPath())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .placeholder(R.drawable.ic_image_loading)
                                .error(R.drawable.ic_empty_picture)
                                .into(head_bg);
                        // Province, town and district are joined with no separator.
                        publish_work_address.setText(searchBean.getProvince() + searchBean.getTown() + searchBean.getDistrict());
                        // Shows the work hours as start "~" end.
                        publish_work_time.setText(searchBean.getUp_class() + "~" + searchBean.getDown_class());
                        ratingbar.setRating(searchBean.getGrade());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<FindWorkDetailBean>> call, Throwable t) {
                showToast("failed");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the poster's profile, passing the poster's uid as a string.
            case R.id.head_img:
                if (findWorkDetailBean == null) {
                    break;
                }
                Intent intent = new Intent(FindWorkDetailActivity.this, WorkerMessageActivity.class);
                intent.putExtra("uid", "" + findWorkDetailBean.getUid());
                startActivity(intent);
                break;
            case R.id.share_button:
                if (findWorkDetailBean == null) {
                    break;
                }
                // The share link carries the posting id. The title adds the town, and the
                // description uses the logged-in viewer's nickname plus the joined category names.
                UMWeb web = new UMWeb("https://app.jobsite.example/index.php/index/workinfo?qr=2&type=1&id=" + findWorkDetailBean.getId());
                web.setTitle("找活信息 (" + city + ")");//标题
                web.setDescription(myApplication.getLoginDataBean().nickname + "正在找需要" + share_work + "的老板");//描述
                // The share panel lists two targets; the outcome goes to shareListener.
                new ShareAction(FindWorkDetailActivity.this).withText("分享到:")
                        .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withMedia(web)
                        .open();
                break;
            case R.id.imageView:
                finish();
                break;
            case R.id.button:
                // The hire checks run in this order. User type "2" is sent to pick an employer
                // type. Only type "1" or audit "1" goes on, and then needs a bound phone, real
                // name "1" and a non-empty wechat_key. Each missing step offers a dialog that
                // leads to fixing it. Anyone else is told they are not yet approved.
                if (findWorkDetailBean != null) {
                    if (myApplication.getLoginDataBean().user_type.equals("2")) {
                        Toast.makeText(getApplicationContext(), "您尚未选择雇主类型", Toast.LENGTH_SHORT).show();
                        Intent intent2 = new Intent(getApplicationContext(), RegisterSelectActivity.class);
                        intent2.putExtra("bind", true);
                        startActivity(intent2);
                    } else if (myApplication.getLoginDataBean().user_type.equals("1") || myApplication.getLoginDataBean().audit.equals("1")) {
                        if (!myApplication.getLoginDataBean().mobile.equals("")) {
                            if (myApplication.getLoginDataBean().real_name.equals("1")) {
                                if (!myApplication.getLoginDataBean().wechat_key.equals("")) {
                                    Intent intent1 = new Intent(this, GuYongWorkerDetailActivity.class);
                                    // The posting id is passed as worker_id, and this screen
                                    // closes, so back returns past it.
                                    intent1.putExtra("worker_id", findWorkDetailBean.getId());
                                    startActivity(intent1);
                                    finish();
                                } else {
                                    //去绑定微信
                                    final CustomDialog dialog = new CustomDialog(this);
                                    dialog.setMessageStr("需绑定微信使用收付款、推送消息，是否前往微信绑定？");
                                    dialog.setYesStr("前往绑定");
                                    // The positive button opens NumberSafeActivity to bind the
                                    // account, then closes the dialog; the negative handler is
                                    // empty.
                                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            Intent intent = new Intent(getApplicationContext(), NumberSafeActivity.class);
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
                                final CustomDialog dialog = new CustomDialog(this);
                                // Real-name prompt; its positive button opens PersonalDataActivity
                                // with flag "0".
                                dialog.setMessageStr("需实名认证，是否前往实名认证?");
                                dialog.setYesStr("前往认证");
                                dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        Intent intent = new Intent(FindWorkDetailActivity.this, PersonalDataActivity.class);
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
                            //绑定手机号
                            final CustomDialog dialog = new CustomDialog(this);
                            // Phone-binding prompt; its positive button opens
                            // ThridBindingActivity.
                            dialog.setMessageStr("需绑定手机号，是否前往绑定手机号?");
                            dialog.setYesStr("前往绑定");
                            dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    Intent intentRegist = new Intent(getApplicationContext(), ThridBindingActivity.class);
                                    startActivity(intentRegist);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegtiveClick() {

                                }
                            });
                            dialog.show();
                        }
                    } else {
                        // Reached when the user type is neither "1" nor "2" and audit is not "1".
                        Toast.makeText(getApplicationContext(), "您还尚未通过审核", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A detail answer that comes after the screen is gone is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // call stays null when the fetch was skipped for lack of a network, so the null check is
        // needed here.
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Reports the share outcome as a toast, and adds the error message on failure; the start
     * callback does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败了，" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("用户取消分享");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };
}
