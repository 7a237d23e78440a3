/*
 * Shows one hiring post in detail and lets the user bid on it, either alone or as a team. initView
 * binds the views and hides the two bid buttons unless the logged-in user's role is "2". It then
 * requests the post by the id in the "item" extra. The response fills the shared field data, the
 * hire-date list, and the inflated rows for dates and photos. onClick reads data for sharing, chat
 * and the poster's profile, and the bid buttons run phone, real-name and WeChat checks before
 * opening a date or team picker. A date picker result comes back through onActivityResult, which
 * sends the bid with get_worker, and a server code "1006" in either response logs the user out and
 * opens the login screen.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.bumptech.glide.request.RequestOptions;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.entity.WorkerDetailBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.utils.TextUtil;
import com.ft.fat_rabbit.view.ImagePagerActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetWorkerDetailActivity extends BaseActivity implements View.OnClickListener {
    ImageView imageView;
    /**
     * Post id from the launching intent's "item" extra, sent as the last argument of the detail
     * request; it stays "" only when there is no intent, and a missing extra makes it null.
     */
    String item = "";
    /**
     * Read from the "flag" extra in initView; null when the launcher sends no such extra.
     */
    String flag="";
    MyApplication myApplication;

    TextView zixun_button;

    RatingBar ratingBar;
    TextView publisher_name;

    TextView get_worker_status;

    TextView publish_time;

    TextView work_type;

    ImageView head_img;

    TextView publish_work_day_pay;

    TextView publish_work_address;

    TextView publish_work_time;

    TextView for_ask;

    TextView link_man;

    LinearLayout image_content;

    TextView link_man_phone;

    LinearLayout time_list;
    Button personal_button;
    Button team_button;
    TextView nick_temp;
    ImageView share_button;
    /**
     * Each call to add or add_image overwrites these with the row it just inflated.
     */
    View addView;
    View addView_image;
    private LayoutInflater inflater;
    /**
     * Holders and rows are appended in creation order, which differs from the on-screen order
     * because every row is inserted at the top of its container.
     */
    private List<ViewHolder> viewHolderList;
    private List<ViewHolder> viewHolderList_img;
    private List<View> viewList;
    private List<View> viewList_img;

    private String time_text;
    /**
     * Full image addresses handed to the image pager. The array is sized by the first response
     * that has photos and is filled in reverse of the server's order, so slot k holds the k-th
     * photo on screen.
     */
    String[] urls;
    /**
     * Hire dates in the server's order, appended by the detail response. The personal and team bid
     * buttons do nothing while it is empty and pass it to the picker otherwise.
     */
    private ArrayList<String> date_list=new ArrayList<String>();


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before the findViewById calls below, which would otherwise find no views.
        setContentView(R.layout.activity_get_worker_detail);
        Intent intent = getIntent();
        if (intent != null) {
            item = intent.getStringExtra("item");
            flag = intent.getStringExtra("flag");
        }

        imageView = findViewById(R.id.imageView);
        ratingBar = findViewById(R.id.ratingbar);
        publisher_name = findViewById(R.id.publisher_name);
        get_worker_status = findViewById(R.id.get_worker_status);
        publish_time = findViewById(R.id.publish_time);
        work_type = findViewById(R.id.work_type);
        head_img = findViewById(R.id.head_img);
        publish_work_day_pay = findViewById(R.id.publish_work_day_pay);
        publish_work_address = findViewById(R.id.publish_work_address);
        publish_work_time = findViewById(R.id.publish_work_time);
        for_ask = findViewById(R.id.for_ask);
        link_man = findViewById(R.id.link_man);
        image_content = findViewById(R.id.image_content);
        link_man_phone = findViewById(R.id.link_man_phone);
        zixun_button = findViewById(R.id.zixun_button);
        time_list = findViewById(R.id.time_list);
        personal_button = findViewById(R.id.personal_button);
        team_button = findViewById(R.id.team_button);
        share_button = findViewById(R.id.share_button);
        nick_temp = findViewById(R.id.nick_temp);

        // Every clickable view routes to onClick, which switches on the view id.
        imageView.setOnClickListener(this);
        myApplication = getMyApplication();
        zixun_button.setOnClickListener(this);
        personal_button.setOnClickListener(this);
        team_button.setOnClickListener(this);
        share_button.setOnClickListener(this);
        head_img.setOnClickListener(this);

        // One inflater serves both kinds of rows added when the response arrives.
        inflater = LayoutInflater.from(getApplicationContext());
        viewHolderList = new ArrayList<>();
        viewHolderList_img = new ArrayList<>();
        viewList = new ArrayList<>();
        viewList_img = new ArrayList<>();
        // Only role "2" sees the personal and team bid buttons.
        if (!myApplication.getLoginDataBean().user_role.equals("2")){
            personal_button.setVisibility(View.GONE);
            team_button.setVisibility(View.GONE);
        }
        // The request is made once per screen, and only after the views and lists exist, because
        // its callback writes into them.
        getWorkDetail();

    }

    /**
     * Detail request in flight; an unfinished one is cancelled before a new one starts, and
     * onDestroy cancels it.
     */
    private Call<BaseModleEntity<WorkerDetailBean>> call;
    /**
     * Bid request in flight, replaced the same way by get_worker.
     */
    private Call<BaseModleEntity> call_get;
    /**
     * Set by the detail response and null until then; the share, consult and avatar clicks check
     * for that.
     */
    WorkerDetailBean data;

    /**
     * Fetches the post and fills the screen from Retrofit's enqueue callback, which runs on the
     * main thread on Android. With no network it shows a toast and returns without requesting.
     */
    private void getWorkDetail() {
        // 判断当前网络状态
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        RecruitService recruitService = RetrofitUtils.getInstance().create(RecruitService.class);
        // Cancelling an unfinished earlier call stops a stale answer from arriving; a finished
        // call is simply replaced.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // Arguments are the app token, the user's token, an empty string and the post id from the
        // intent.
        call = recruitService.getWorkerDetail(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token,"",item);
        call.enqueue(new Callback<BaseModleEntity<WorkerDetailBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<WorkerDetailBean>> call, Response<BaseModleEntity<WorkerDetailBean>> response) {
                // Retrofit gives a null body for non-2xx responses, so those leave the screen
                // unfilled.
                BaseModleEntity<WorkerDetailBean> entity = response.body();
                if (entity != null) {
                    // A response with any other code and null data is ignored.
                    if (entity.getData() != null || entity.getCode().equals("1006")) {

                        // Code "1006" is handled as a forced logout. Local user info is cleared,
                        // the push alias is removed, the app user is reset, chat is logged out,
                        // and the login screen replaces this one. It comes without data.
                        if (entity.getCode().equals("1006")) {
                            showToast(entity.getMessage());
                            ELS.getInstance(GetWorkerDetailActivity.this).clearUserInfo();
                            JPushInterface.deleteAlias(GetWorkerDetailActivity.this, 28);
                            myApplication.resetUserBean();
                            RongIM.getInstance().logout();
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // data is set before the views are filled, and from here on the click
                            // cases that check it can act.
                            data = entity.getData();
                            ratingBar.setRating(data.getGrade());
                            // Type "0" shows the company name and changes the caption beside it;
                            // any other type shows nickname and user number joined by a space.
                            if (data.getUser_type().equals("0")){
                                publisher_name.setText(data.getCompany());
                                nick_temp.setText("公司名称:");
                            }else {
                                publisher_name.setText(data.getNickname() + " " + data.getUser_sn());
                            }

                            // Only status 0 sets this label; other statuses keep the layout's own
                            // text.
                            if (data.getSold_status()==0){
                                get_worker_status.setText("竞标中");
                            }
                            publish_time.setText(data.getCreate_time());
                            // Joins category names with commas, so names A, B, C give "A,B,C"; an
                            // empty list leaves "".
                            String t="";
                            for (int i = 0; i <data.getCid().size(); i++) {
                                if (i==0){
                                    t=data.getCid().get(i).getName();
                                }else {
                                    t=t+","+data.getCid().get(i).getName();
                                }
                            }
                            work_type.setText(t);
                            publish_work_day_pay.setText(data.getPay());
                            publish_work_address.setText(data.getResidential());
                            publish_work_time.setText(data.getUp_class()+" ~ "+data.getDown_class());
                            for_ask.setText(data.getRemark());
                            link_man.setText(data.getName());

                            // Consult is hidden when the user has no bound phone or has the same
                            // phone as the poster.
                            if (myApplication.getLoginDataBean().mobile.equals("")||
                                    myApplication.getLoginDataBean().mobile.equals(data.getMobile())){
                                zixun_button.setVisibility(View.GONE);
                            }
                            // The avatar skips both memory and disk cache, so it is fetched again
                            // each time, cropped to a circle, with a placeholder on error.
                            RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true);
                            // 加载头像
                            Glide.with(GetWorkerDetailActivity.this)
                                    .load("https://app.worksite.example" +data.getPath())
                                    .error(R.drawable.none_img)
                                    .apply(options)
                                    .into(head_img);
                            // Keeps all but the last four characters and masks them, so
                            // "12345678901" shows "1234567****". The substring needs at least four
                            // characters to succeed.
                            link_man_phone.setText(data.getMobile().substring(0,data.getMobile().length()-4)+"****");
                            // i runs from n down to 1. date_list receives entry n-i, so the dates
                            // stay in server order, while add puts entry i-1 at the top. With n =
                            // 3, entries 2, 1, 0 are added in that order, each pushing the earlier
                            // ones down, so the rows read 0, 1, 2 from the top with view ids 1, 2,
                            // 3.
                            for (int i = data.getHiring_time().size(); i >0; i--) {
                                date_list.add(data.getHiring_time().get(data.getHiring_time().size()-i).getHire_date());
                                add(i,data.getHiring_time().get(i-1));
                            }

                            if (data.getHire_path()!=null){
                                // Sized from the first response that carries photos and reused
                                // after that.
                                if (urls==null){
                                    urls=new String[data.getHire_path().size()];
                                }
                                //图片数组
                                image_content.removeAllViews();

                                // Each pass stores entry n-1-i in urls[i] and inserts entry i at
                                // the top with index n-1-i. With n = 3, entries 0, 1, 2 are
                                // inserted, so the screen reads 2, 1, 0 carrying indexes 0, 1, 2,
                                // and urls also holds 2, 1, 0. Tapping the k-th photo therefore
                                // opens urls[k], the same picture.
                                for (int i = 0; i < data.getHire_path().size(); i++) {
                                    urls[i]="https://app.worksite.example"+data.getHire_path().get(data.getHire_path().size()-1-i).getPath();
                                    add_image(data.getHire_path().size()-1-i,data.getHire_path().get(i));
                                }
                            }
                        }
                    }

                }
            }

            // Failures show nothing; the screen keeps its unfilled layout.
            @Override
            public void onFailure(Call<BaseModleEntity<WorkerDetailBean>> call, Throwable t) {
            }
        });

    }

    /**
     * Inflates one hire-date row, uses index as its view id, and inserts it at position 0 so later
     * calls sit above earlier ones. Inflating with a null parent ignores the layout root's own
     * layout params, so the row takes the container's defaults.
     */
    private void add(int index,WorkerDetailBean.HiringTimeBean bean) {
        // 直接调用inflate()
        addView = inflater.inflate(R.layout.relation_worker, null);
        // 为了标识View
        addView.setId(index);
        time_list.addView(addView, 0);
        getViewInstance(addView,bean);
    }

    /**
     * Same as add for one photo; index is the position of its picture in urls, and the row goes to
     * the top of image_content.
     */
    private void add_image(int index,WorkerDetailBean.ImageBean bean) {
        // 直接调用inflate()
        addView_image = inflater.inflate(R.layout.check_img_layout, null);
        // 为了标识View
        addView_image.setId(index);
        image_content.addView(addView_image,0 );
        getViewInstance_img(addView_image,bean.getPath(), index);
    }


    /**
     * create a instance
     */
    private void getViewInstance(View addView,WorkerDetailBean.HiringTimeBean bean) {

        // Fills the required count, hire date and current count from the bean, then records holder
        // and row. Counts are prefixed with "" because setText(int) would treat the number as a
        // resource id.
        ViewHolder holder = new ViewHolder();
        holder.id = addView.getId();
        holder.need_num = addView.findViewById(R.id.need_worker_num);
        holder.now_get_num = addView.findViewById(R.id.now_get_worker);
        holder.time = addView.findViewById(R.id.guyong_time);
        holder.need_num.setText(""+bean.getRecruit_num());
        holder.time.setText(bean.getHire_date());
        holder.now_get_num.setText(""+bean.getCalled_num());
        viewHolderList.add(holder);
        viewList.add(addView);
    }

    private void getViewInstance_img(View addView,String s, final int index) {

        // Loads the photo from the image host. A tap opens the pager with the whole urls array and
        // this photo's index, which the lambda captures so each photo keeps its own position.
        ViewHolder holder = new ViewHolder();
        holder.id = addView.getId();
        holder.imageView = addView.findViewById(R.id.imageView);
        Glide.with(GetWorkerDetailActivity.this).load("https://app.worksite.example"+s).into(holder.imageView);
        holder.imageView.setOnClickListener((v) -> {
            Intent intent_brownIntent = new Intent(GetWorkerDetailActivity.this, ImagePagerActivity.class);
            //图片数组
            intent_brownIntent.putExtra("image_urls", urls);
            //图片标记index
            intent_brownIntent.putExtra("image_index", index);
            startActivity(intent_brownIntent);
        });
        viewHolderList_img.add(holder);
        viewList_img.add(addView);
    }


    /**
     * The share, consult, team and avatar cases read data, which is set only once the detail
     * response has been handled. Share, consult and the avatar do nothing while it is null.
     */
    @Override
    public void onClick(View v) {
        // Shared by the team and avatar cases; the other cases build their own intents.
        Intent intent;
        switch (v.getId()) {
            case R.id.imageView:
                finish();
                break;
            case R.id.share_button:
                if (data == null) {
                    break;
                }

                // The shared link carries the post id, the title adds the post's town, and the
                // description uses the current user's nickname and the first category. That needs
                // at least one entry in cid.
                UMWeb web = new UMWeb("https://app.worksite.example/index.php/index/hireinfo?qr=2&type=1&id="+data.getId());
                web.setTitle("招工信息("+data.getTown()+")");//标题

                web.setDescription(myApplication.getLoginDataBean().nickname + "正在找 " + data.getCid().get(0).getName()+" 的师傅");//描述

                // Opens the share panel with the two WeChat targets, and outcomes go to
                // shareListener.
                new ShareAction(GetWorkerDetailActivity.this)
                        .withText("分享到:")
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .withMedia(web)
                        .open();
                break;
            case R.id.zixun_button:
                if (data == null) {
                    break;
                }
                if (RongIM.getInstance() != null)
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                // Opens a private chat with the poster's uid as target and the poster's nickname.
                RongIM.getInstance().startPrivateChat(this, data.getUid() + "", data.getNickname());
                break;
            case R.id.personal_button:
                // The personal bid checks in order for a bound phone, real-name status "1" and a
                // non-empty WeChat key. The first check that fails shows a dialog leading to the
                // screen that sets it up, and its negative button does nothing.
                if (!myApplication.getLoginDataBean().mobile.equals("")){
                    //实名
                    if (myApplication.getLoginDataBean().real_name.equals("1")){
                        //绑定微信
                        if (myApplication.getLoginDataBean().wechat_key.equals("")) {
                            CustomDialog dialog = new CustomDialog(GetWorkerDetailActivity.this);
                            dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(),"需绑定微信使用收付款、推送消息，是否前往微信绑定？"));
                            dialog.setYesStr("前往绑定");
                            dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    Intent intent = new Intent(GetWorkerDetailActivity.this, NumberSafeActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegtiveClick() {

                                }
                            });
                            dialog.show();
                        }else {
                            // With every check passed, the date picker opens only if the post had
                            // hire dates, and its answer returns under request code 200.
                            if (date_list!=null&&date_list.size()>0){
                                Intent intent_personal = new Intent(GetWorkerDetailActivity.this, SelectTimeActivity.class);
                                intent_personal.putStringArrayListExtra("date_list", date_list);
                                startActivityForResult(intent_personal, 200);
                            }


                        }
                    }else {
                        CustomDialog dialog = new CustomDialog(GetWorkerDetailActivity.this);
                        dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(),"参与竞标需实名认证，是否前往实名认证?"));
                        dialog.setYesStr("前往认证");
                        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                Intent intent_card = new Intent(getApplicationContext(), PersonalDataActivity.class);
                                intent_card.putExtra("flag", "0");
                                startActivity(intent_card);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        });
                        dialog.show();
                    }

                }else {
                    CustomDialog dialog = new CustomDialog(GetWorkerDetailActivity.this);
                    dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(),"参与竞标需绑定手机号，是否前往绑定手机号?"));
                    dialog.setYesStr("前往绑定");
                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            Intent intent_personal = new Intent(GetWorkerDetailActivity.this, ThridBindingActivity.class);
                            startActivity(intent_personal);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    });
                    dialog.show();
                }

                break;

            case R.id.team_button:

                // Same three checks as the personal bid; on success the team screen opens and
                // answers under request code 555.
                if (!myApplication.getLoginDataBean().mobile.equals("")){
                    //实名
                    if (myApplication.getLoginDataBean().real_name.equals("1")){
                        //绑定微信
                        if (myApplication.getLoginDataBean().wechat_key.equals("")) {
                            CustomDialog dialog = new CustomDialog(GetWorkerDetailActivity.this);
                            dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(),"需绑定微信使用收付款、推送消息，是否前往微信绑定？"));
                            dialog.setYesStr("前往绑定");
                            dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    Intent intent = new Intent(GetWorkerDetailActivity.this, NumberSafeActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegtiveClick() {

                                }
                            });
                            dialog.show();
                        }else {
                            // date_list is filled only after the response has set data, so data is
                            // set when it is read below.
                            if (date_list!=null&&date_list.size()>0){
                                intent = new Intent(GetWorkerDetailActivity.this, TeamActivity.class);
                                // The team screen receives flag "555", the poster's uid as gid,
                                // the post id as rid and the hire dates.
                                intent.putExtra("flag", "555");
                                intent.putExtra("gid", ""+data.getUid());
                                intent.putExtra("rid", ""+data.getId());
                                intent.putStringArrayListExtra("date_list", date_list);
                                startActivityForResult(intent, 555);
                            }


                        }
                    }else {
                        CustomDialog dialog = new CustomDialog(GetWorkerDetailActivity.this);
                        dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(),"参与竞标需实名认证，是否前往实名认证?"));
                        dialog.setYesStr("前往认证");
                        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                Intent intent_card = new Intent(getApplicationContext(), PersonalDataActivity.class);
                                intent_card.putExtra("flag", "0");
                                startActivity(intent_card);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        });
                        dialog.show();
                    }

                }else {
                    CustomDialog dialog = new CustomDialog(GetWorkerDetailActivity.this);
                    dialog.setMessageStr(TextUtil.getStatus(myApplication.getLoginDataBean(),"参与竞标需绑定手机号，是否前往绑定手机号?"));
                    dialog.setYesStr("前往绑定");
                    dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            Intent intent_personal = new Intent(GetWorkerDetailActivity.this, ThridBindingActivity.class);
                            startActivity(intent_personal);
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegtiveClick() {

                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.head_img:
                if (data == null) {
                    break;
                }
                // Opens the poster's profile by uid with isShow false.
                intent = new Intent(GetWorkerDetailActivity.this, EmployerMessageActivity.class);
                intent.putExtra("user_id", "" + data.getUid());
                intent.putExtra("isShow", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request 200 comes from the date picker; any returned intent, whatever the result code,
        // stores the chosen time and sends the bid.
        if (requestCode == 200) {
            if (intent != null) {
                time_text=intent.getStringExtra("select_time_return");
                get_worker();
            }
        }else if (requestCode==555){
            if (intent != null) {
                boolean result=intent.getBooleanExtra("result",false);
                if (result){
                    showToast("竞标成功");
                }
            }
        }


    }

    /**
     * Sends the bid for the current post with the time chosen in the picker. It runs only from the
     * picker's result, and the picker opens only once data is set.
     */
    private void get_worker(){
        // 判断当前网络状态
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cancels an unfinished earlier bid so a single bid request is in flight.
        OrderService orderService= RetrofitUtils.getInstance().create(OrderService.class);
        if (call_get != null && !call_get.isCanceled()) {
            call_get.cancel();
        }
        // Arguments are the app token, the user's token, the poster's uid, the post id and the
        // selected time text.
        call_get = orderService.order_competitive(ConstantsApp.token_location,myApplication.getLoginDataBean().user_token,""+data.getUid(),""+data.getId(),time_text);
        call_get.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity entity = response.body();
                if (entity != null) {
                    // Any non-empty server message is shown before the code is checked.
                    if (!entity.getMessage().equals("")){
                        showToast(entity.getMessage());
                    }
                    if (entity.getCode().equals("1006")){
                        showToast(entity.getMessage());
                        ELS.getInstance(GetWorkerDetailActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(GetWorkerDetailActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }else if(entity.getCode().equals("0")){
                        CustomDialog dialog = new CustomDialog(GetWorkerDetailActivity.this);
                        dialog.setMessageStr("您现在还可以继续投标，待招标方资金托管，您收到短信通知后，本次投标即时生效。");
                        dialog.setYesStr("好的");
                        dialog.setSingle(true);
                        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                Intent intent = new Intent();
                                setResult(200, intent);
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onNegtiveClick() {

                            }
                        });
                        dialog.show();
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                // A transport failure shows the network toast.
                showToast("请检查网络");
            }
        });
    }

    /**
     * 自定义结构题
     */
    public class ViewHolder {
        /**
         * Holds the views of one row: date rows fill the three text views, photo rows fill only
         * imageView, and id copies the row's view id, staying -1 until set.
         */
        private int id = -1;
        private TextView need_num;
        private TextView now_get_num;
        private TextView time;
        private ImageView imageView;

    }


    /**
     * A detail answer that comes after the screen is gone is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }

    private void call(String phone){
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so
        // no call permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows a toast for success, for failure with the error's message, and for cancel; the start
     * event is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            showToast("分享失败了，"+t.getMessage());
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
