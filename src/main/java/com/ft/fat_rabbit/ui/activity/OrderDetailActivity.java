/*
 * Shows one order's details and lets the signed-in user act on it. Buttons and panels are chosen
 * by the login role (the string "2" versus any other role) and by the order's numeric status, 0 to
 * 8. Each onResume calls getOrder_detail, whose successful reply is stored in detailBean and
 * rendered by message_set; onClick then reads that bean, so most actions assume a load has
 * finished. Actions pass through confirmation dialogs (createSelect, alertSel) into one of three
 * requests, confirm, setShengsu_status or set_guzhu_destroy_type, which close the screen or reload
 * the details on success. Every request treats code "0" as success, and the detail, confirm and
 * shengsu requests turn code "1006" into a full sign-out that opens LoginActivity.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.ft.fat_rabbit.modle.WebService.MessageService;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.modle.entity.OrderDetailBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.view.ImagePagerActivity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity registers itself as the click listener for most controls in initControl, so nearly
 * all button handling goes through the single switch on view id in onClick.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView guzhu_zixun_button;
    private TextView guzhu_look_message_button;
    private TextView worker_zixun_button;
    private TextView worker_look_message_button;
    /**
     * Panels toggled by message_set. Most are switched only when a given status branch runs, so a
     * panel shown by one render stays visible in later renders unless a later branch hides it.
     */
    LinearLayout
            write_layout,
            worker_confirm_layout,
            guzhu_wait_over_layout,
            guzhu_comfirm_layout,
            worker_button_layout,
            guzhu_button_layout,
            guzhu_destroy_layout,
            guzhu_tuoguan_layout,
            worker_destroy_layout,
            guzhu_finish_layout,
            shengsu_if_layout,
            tips_layout,
            xieshang_detail_layout,
            image_content,
            employer_mes_layout, work_mes_layout,
            age_layout,
            real_name_layout
            ;
    private TextView content_mes,
            worker_age,
            xieshang_reason,
            worker_nickname,
            guzhu_mes_txt,
            nick_temp,
            worker_real_name,
            work_time_long,
            tips_button,
            create_time,
            work_days,
            link_man, link_man_phone,
            pay_text,
            work_type_text,
            up_card,
            up_down_class,
            down_card,
            worker_wait_txt,
            work_address,
            status,
            shifu_txt,
            order_status,
            order_num,
            tips_money,
            real_pay;
    private TextView old_price, new_price;
    Button
            go_play_card,
            worker_cancel_button,
            worker_confirm_button,
            worker_destroy_button,
            refuse_work_button,
            finish_button,
            both_talk_bt,
            only_worker_destroy_bt,
            go_write_button,
            guzhu_return_money_button,
            shengsu_ok,
            shengsu_no,
            pay_tuoguan_button
            ;
    RatingBar guzhu_ratingbar, worker_ratingbar;
    RelativeLayout status_button_layout;
    private ImageView guzhu_head_img, woker_head_img;
    private TextView guzhu_nickname, guzhu_age, real_name;
    Button button_zhongbiao;
    MyApplication myApplication;
    String flag = "";
    /**
     * Order id taken from the launching intent's "order_id" extra and sent unchanged to
     * order_detail and confirm. It stays empty when there is no intent, and becomes null if the
     * extra is absent.
     */
    String order_id = "";
    private LayoutInflater inflater;
    private List<ViewHolder> viewHolderList_img;
    private List<View> viewList_img;
    /**
     * Pending detail request, kept so that a new load and onDestroy can cancel it.
     */
    Call<BaseModleEntity<OrderDetailBean>> call;
    /**
     * call_shengsu1 is shared by setShengsu_status and set_guzhu_destroy_type, so starting either
     * one cancels a pending request of the other.
     */
    private Call<BaseModleEntity> call_zhongbiao,call_shengsu1;
    /**
     * Pending status-change request from confirm; each new confirm cancels the previous one.
     */
    private Call<BaseModleEntity> call_confirm;
    String pay_txt ="";
    /**
     * Most recently inflated thumbnail item; add_image overwrites it on every call.
     */
    private View addView_image;
    private ImageView imageView;
    /**
     * Last successfully loaded order. It is null until the first code "0" reply and is replaced on
     * each reload.
     */
    private OrderDetailBean detailBean;
    /**
     * Full image URLs in the order the thumbnails appear on screen, handed whole to the image
     * pager. The array is allocated on the first render that has images and reused after that.
     */
    private String[] urls;
    private ArrayList<String> date_list =new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail);
        initVariable();
        initControl();
    }

    private void initVariable() {
        myApplication = getMyApplication();
        Intent intent = getIntent();
        // Both fields keep their defaults when there is no intent.
        if (intent != null) {
            flag = intent.getStringExtra("flag");
            order_id = intent.getStringExtra("order_id");
        }
    }

    /**
     * Binds every view field and registers this activity as the click listener on the action
     * buttons; the order data arrives later from getOrder_detail.
     */
    private void initControl() {
        order_num = findViewById(R.id.order_num);
        real_pay = findViewById(R.id.real_pay);
        imageView = findViewById(R.id.imageView);
        // This back control shares the id R.id.imageView with the image inside each inflated
        // thumbnail. Thumbnails get their own lambda listener, so only this view reaches the
        // finish case in onClick.
        imageView.setOnClickListener(this);
        guzhu_head_img = findViewById(R.id.guzhu_head_img);
        woker_head_img = findViewById(R.id.woker_head_img);
        guzhu_ratingbar = findViewById(R.id.guzhu_ratingbar);
        worker_ratingbar = findViewById(R.id.worker_ratingbar);
        status_button_layout = findViewById(R.id.status_button_layout);
        //工人确认布局
        worker_confirm_layout = findViewById(R.id.worker_confirm_layout);
        worker_confirm_layout.setOnClickListener(this);
        worker_cancel_button = findViewById(R.id.worker_cancel_button);
        worker_cancel_button.setOnClickListener(this);
        shengsu_ok = findViewById(R.id.shengsu_ok);
        shengsu_ok.setOnClickListener(this);
        both_talk_bt = findViewById(R.id.both_talk_bt);
        both_talk_bt.setOnClickListener(this);
        only_worker_destroy_bt = findViewById(R.id.only_worker_destroy_bt);
        only_worker_destroy_bt.setOnClickListener(this);
        xieshang_detail_layout = findViewById(R.id.xieshang_detail_layout);
        shengsu_no = findViewById(R.id.shengsu_no);
        shengsu_no.setOnClickListener(this);
        guzhu_tuoguan_layout = findViewById(R.id.guzhu_tuoguan_layout);
        guzhu_finish_layout = findViewById(R.id.guzhu_finish_layout);
        worker_confirm_button = findViewById(R.id.worker_confirm_button);
        worker_confirm_button.setOnClickListener(this);
        old_price = findViewById(R.id.old_price);
        new_price = findViewById(R.id.new_price);
        go_play_card = findViewById(R.id.go_play_card);
        go_play_card.setOnClickListener(this);
        order_status = findViewById(R.id.order_status);
        order_status.setOnClickListener(this);
        guzhu_mes_txt = findViewById(R.id.guzhu_mes_txt);
        real_name_layout = findViewById(R.id.real_name_layout);
        age_layout = findViewById(R.id.age_layout);
        nick_temp = findViewById(R.id.nick_temp);


        guzhu_wait_over_layout = findViewById(R.id.guzhu_wait_over_layout);
        xieshang_reason = findViewById(R.id.xieshang_reason);

        image_content = findViewById(R.id.image_content);
        // These lists receive one holder and one view for each thumbnail added by
        // getViewInstance_img.
        viewHolderList_img = new ArrayList<>();
        viewList_img = new ArrayList<>();
        tips_money = findViewById(R.id.tips_money);
        // Inflater built from the application context, used by add_image for thumbnail items.
        inflater = LayoutInflater.from(getApplicationContext());



        tips_layout = findViewById(R.id.tips_layout);
        tips_button = findViewById(R.id.tips_button);
        pay_tuoguan_button = findViewById(R.id.pay_tuoguan_button);
        pay_tuoguan_button.setOnClickListener(this);

        guzhu_destroy_layout = findViewById(R.id.guzhu_destroy_layout);
        shengsu_if_layout = findViewById(R.id.shengsu_if_layout);
        finish_button = findViewById(R.id.finish_button);
        finish_button.setOnClickListener(this);
        worker_destroy_layout = findViewById(R.id.worker_destroy_layout);
        guzhu_return_money_button = findViewById(R.id.guzhu_return_money_button);
        guzhu_return_money_button.setOnClickListener(this);
        create_time = findViewById(R.id.create_time);
        work_days = findViewById(R.id.work_days);
        status = findViewById(R.id.status);
        link_man = findViewById(R.id.link_man);
        link_man_phone = findViewById(R.id.link_man_phone);
        pay_text = findViewById(R.id.pay_text);
        work_type_text = findViewById(R.id.work_type_text);
        up_down_class = findViewById(R.id.up_down_class);
        up_card = findViewById(R.id.up_card);
        down_card = findViewById(R.id.down_card);
        work_time_long = findViewById(R.id.work_time_long);
        content_mes = findViewById(R.id.content_mes);
        work_address = findViewById(R.id.work_address);
        worker_destroy_button = findViewById(R.id.worker_destroy_button);
        worker_destroy_button.setOnClickListener(this);
        guzhu_nickname = findViewById(R.id.guzhu_nickname);
        guzhu_age = findViewById(R.id.guzhu_age);
        real_name = findViewById(R.id.real_name);
        guzhu_zixun_button = findViewById(R.id.guzhu_zixun_button);
        guzhu_zixun_button.setOnClickListener(this);
        guzhu_look_message_button = findViewById(R.id.guzhu_look_message_button);
        guzhu_button_layout = findViewById(R.id.guzhu_button_layout);
        guzhu_look_message_button.setOnClickListener(this);
        guzhu_look_message_button.setOnClickListener(this);
        worker_nickname = findViewById(R.id.worker_nickname);
        worker_age = findViewById(R.id.worker_age);
        write_layout = findViewById(R.id.write_layout);
        go_write_button = findViewById(R.id.go_write_button);
        go_write_button.setOnClickListener(this);
        worker_real_name = findViewById(R.id.worker_real_name);
        worker_zixun_button = findViewById(R.id.worker_zixun_button);
        worker_zixun_button.setOnClickListener(this);
        worker_look_message_button = findViewById(R.id.worker_look_message_button);
        worker_look_message_button.setOnClickListener(this);
        worker_button_layout = findViewById(R.id.worker_button_layout);
        refuse_work_button = findViewById(R.id.refuse_work_button);
        refuse_work_button.setOnClickListener(this);
        employer_mes_layout = findViewById(R.id.employer_mes_layout);
        work_mes_layout = findViewById(R.id.work_mes_layout);
        shifu_txt = findViewById(R.id.shifu_txt);
        guzhu_comfirm_layout = findViewById(R.id.guzhu_comfirm_layout);
        button_zhongbiao = findViewById(R.id.button_zhongbiao);
        button_zhongbiao.setOnClickListener(this);
        // Role "2" shows employer_mes_layout and any other role shows work_mes_layout. For role
        // "2", the status 6 and status 4 branches in message_set can later swap
        // employer_mes_layout with the negotiation panel and back.
        if (myApplication.getLoginDataBean().user_role.equals("2")) {
            employer_mes_layout.setVisibility(View.VISIBLE);
            work_mes_layout.setVisibility(View.GONE);
        } else {
            work_mes_layout.setVisibility(View.VISIBLE);
            employer_mes_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches the order by order_id with the stored user token and hands a successful body to
     * message_set. Without a network connection it only shows a toast and leaves the screen as it
     * was.
     */
    private void getOrder_detail() {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        OrderService service = RetrofitUtils.getInstance().create(OrderService.class);
        // A request still in flight is cancelled, because onResume and the action callbacks can
        // call this again before the previous reply arrives; only the newest reply renders.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // ConstantsApp.token_location and the logged-in user's token go with every request in this
        // class.
        call = service.order_detail(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, order_id);
        call.enqueue(new Callback<BaseModleEntity<OrderDetailBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<OrderDetailBean>> call, Response<BaseModleEntity<OrderDetailBean>> response) {
                BaseModleEntity<OrderDetailBean> baseEntity = response.body();
                // A reply without a body or without data is ignored, whatever its code.
                if (baseEntity != null && baseEntity.getData() != null) {
                    // Code "1006" signs the user out: it clears the stored user info, removes the
                    // push alias with sequence 28, resets the app's user bean, logs out of RongIM,
                    // then opens LoginActivity and closes this screen. The same sequence appears
                    // in setShengsu_status and confirm.
                    if (baseEntity.getCode().equals("1006")) {
                        showToast(baseEntity.getMessage());
                        ELS.getInstance(OrderDetailActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(OrderDetailActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (baseEntity.getCode().equals("0")) {
                        // Code "0" is success. The bean is kept for onClick and the dialogs before
                        // it is rendered.
                        detailBean = baseEntity.getData();
                        message_set(detailBean);
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<OrderDetailBean>> call, Throwable t) {
                showToast("请检查网络");
            }
        });
    }

    /**
     * Renders one loaded order into the views: shared fields first, then thumbnails, then a
     * role-dependent branch on getOrder_status. Only the branch for the current status runs, so
     * panels are shown or hidden relative to whatever an earlier render left.
     */
    private void message_set(OrderDetailBean order) {
        String temp = "";

        create_time.setText(order.getCreate_time());

        work_days.setText(order.getHire_date());

        // User type "0" relabels the employer section as a company, hides the real-name and age
        // rows, and uses the plain name as the contact. Other types append getUser_sn after a
        // space, so name "A" with sn "7" gives "A 7".
        if (order.getUser_type().equals("0")) {
            guzhu_mes_txt.setText("公司信息");

            real_name_layout.setVisibility(View.GONE);

            age_layout.setVisibility(View.GONE);

            nick_temp.setText("公司名称:");

            link_man.setText(order.getName());
        } else {
            link_man.setText(order.getName() + " " + order.getUser_sn());
        }
        // Below status 3 the last four characters are masked, so "12345678901" becomes
        // "1234567****"; this needs a mobile of at least four characters. From status 3 on, the
        // full number shows, which is the same threshold onClick uses for the isShow extra.
        if (order.getOrder_status() < 3) {
            link_man_phone.setText(order.getMobile().substring(0, order.getMobile().length() - 4) + "****");
        } else {
            link_man_phone.setText(order.getMobile());
        }


        pay_text.setText(order.getPay() + "元");

        // Joins category names with commas: names A, B, C give "A,B,C", and an empty list leaves
        // temp empty.
        for (int i = 0; i < order.getCid().size(); i++) {
            if (i == 0) {
                temp = order.getCid().get(0).getName();
            } else {
                temp = temp + "," + order.getCid().get(i).getName();
            }
        }
        if(order.getHire_path()!=null) {
            if(urls==null) {
                urls = new String[order.getHire_path().size()];
            }
            // Thumbnails are rebuilt on every render; this clears the previous set before
            // re-adding.
            image_content.removeAllViews();
            for (int i = 0; i < order.getHire_path().size(); i++) {
                // urls is filled in reverse while each thumbnail is inserted at the front, so both
                // end up in the same order. With paths p0, p1, p2 the layout shows p2, p1, p0,
                // urls is [p2, p1, p0], and p0's view gets id and position 2, where urls[2] is p0.
                urls[i] = "https://img.example" + order.getHire_path().get(order.getHire_path().size() - 1 - i).getPath();
                add_image(order.getHire_path().size() - 1 - i, order.getHire_path().get(i).getPath());
            }
        }
        work_type_text.setText(temp);

        up_down_class.setText(order.getUp_class() + "~" + order.getDown_class());

        // A punch time of 0 means not punched and shows the placeholder text; any other value is
        // formatted by CommonHelper as yyyy-MM-dd HH:mm. down_card below follows the same rule
        // with the test written the other way round.
        up_card.setText(order.getUp_card() == 0 ? "未打卡" : CommonHelper.getDateToString(order.getUp_card(), "yyyy-MM-dd HH:mm"));

        down_card.setText(order.getDown_card() != 0 ? CommonHelper.getDateToString(order.getDown_card(), "yyyy-MM-dd HH:mm") : "未打卡");

        content_mes.setText(order.getRemark());
        work_address.setText(order.getResidential());
        order_num.setText(order.getOrder_sn());
        real_pay.setText(order.getMoney() + "元");
        old_price.setText(order.getPay() + "元");
        new_price.setText(order.getRequest_sum() + "元");
        xieshang_reason.setText(order.getExplain());

        // The duration is computed by CommonHelper.getDistanceTime only when both punches exist;
        // if either is missing the field shows "0".
        if (order.getDown_card() != 0 && order.getUp_card() != 0) {
            work_time_long.setText(CommonHelper.getDistanceTime(order.getUp_card(), order.getDown_card()));
        } else {
            work_time_long.setText("0");
        }
        guzhu_ratingbar.setRating(order.getEmployer().getGrade());
        worker_ratingbar.setRating(order.getWorker().getGrade());

        guzhu_nickname.setText(order.getEmployer().getNickname());

        guzhu_age.setText("" + order.getEmployer().getAge());

        real_name.setText(order.getEmployer().getName());

        // Avatar paths are relative and get the image host as a prefix. Glide caches every variant
        // on disk, crops to the centre, and shows the loading drawable until the load finishes, or
        // the empty drawable on error.
        Glide.with(this).load("https://img.example" + order.getEmployer().getPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                .placeholder(R.drawable.ic_image_loading)
                .error(R.drawable.ic_empty_picture).into(guzhu_head_img);


        worker_nickname.setText(order.getWorker().getNickname());

        worker_age.setText("" + order.getWorker().getAge());

        worker_real_name.setText(order.getWorker().getName());

        // A nonzero team id relabels the worker info button. onClick's worker_look_message_button
        // case checks the same field to open the team list instead of a single worker's page.
        if(order.getTeam_id()!=0){
                worker_look_message_button.setText("团队资料");
        }

        Glide.with(this).load("https://img.example" + order.getWorker().getPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                .placeholder(R.drawable.ic_image_loading)
                .error(R.drawable.ic_empty_picture).into(woker_head_img);


        //用户
        if (!myApplication.getLoginDataBean().user_role.equals("2")) {
            // Branch for every role other than "2": worker_button_layout is shown and the status
            // code sets the status text and the panels below.
            worker_button_layout.setVisibility(View.VISIBLE);
            if (order.getOrder_status() == 0) {
                // Status 0 shows guzhu_comfirm_layout; statuses 1 and 2 hide it again if an
                // earlier render left it visible.
                guzhu_comfirm_layout.setVisibility(View.VISIBLE);

                status.setText("已投标");

                shifu_txt.setText("托管金额:");

            } else if (order.getOrder_status() == 1) {
                if (guzhu_comfirm_layout.getVisibility() == View.VISIBLE) {
                    guzhu_comfirm_layout.setVisibility(View.GONE);
                }

                status.setText("待确认");

                // Status 1 shows the tip row and hides the punch-list button.
                tips_layout.setVisibility(View.VISIBLE);
                go_play_card.setVisibility(View.GONE);
                shifu_txt.setText("托管金额:");
                tips_button.setText("等待工人确认，才能进行下一步托管操作");

            } else if (order.getOrder_status() == 2) {
                if (guzhu_comfirm_layout.getVisibility() == View.VISIBLE) {
                    guzhu_comfirm_layout.setVisibility(View.GONE);
                }
                if (tips_layout.getVisibility() == View.VISIBLE) {
                    tips_layout.setVisibility(View.GONE);
                }
                status.setText("待托管");

                shifu_txt.setText("托管金额:");

                // Status 2 shows guzhu_tuoguan_layout, which the status 3 and status 8 branches
                // hide again.
                guzhu_tuoguan_layout.setVisibility(View.VISIBLE);

            } else if (order.getOrder_status() == 3) {
                if (guzhu_tuoguan_layout.getVisibility() == View.VISIBLE) {
                    guzhu_tuoguan_layout.setVisibility(View.GONE);
                }

                shifu_txt.setText("托管金额:");

                guzhu_wait_over_layout.setVisibility(View.VISIBLE);
                // Status 3 splits on punches and overtime. Both punches 0 with overtime not "1"
                // means waiting to start; up_card set, down_card 0 and overtime not "1" means in
                // progress; anything else, including any overtime "1" or a set down_card, means
                // waiting for acceptance. This reads detailBean, the same object as order, because
                // getOrder_detail passes detailBean in.
                if (detailBean.getUp_card() == 0 && detailBean.getDown_card() == 0 && !detailBean.getOvertime().equals("1")) {

                    order_status.setText("已托管资金，等待工人开工");

                    status.setText("等待开工");

                } else if(detailBean.getUp_card() != 0 && detailBean.getDown_card() == 0 && !detailBean.getOvertime().equals("1")) {

                    status.setText("工作进行中");
                    order_status.setText("工人已到达施工现场，开工打卡完成");

                }else{
                    status.setText("等待验收");
                    order_status.setText("工人施工工作已结束");
                }

                // Overtime "1" also shows guzhu_finish_layout, whichever sub-state was chosen
                // above.
                if (detailBean.getOvertime().equals("1")) {
                    guzhu_finish_layout.setVisibility(View.VISIBLE);
                }
            }else if (order.getOrder_status() == 4) {
                status.setText("交易完成");
                if (guzhu_wait_over_layout.getVisibility() == View.VISIBLE) {
                    guzhu_wait_over_layout.setVisibility(View.GONE);
                }
                // Status 4 hides the finish panel unconditionally.
                guzhu_finish_layout.setVisibility(View.GONE);
             /*  0未评价 1雇主已评 2工人已评 3互评*/
                if (order.getEvaluate() == 0 || order.getEvaluate() == 2) {

                    // For this role, evaluate 0 or 2 opens the write panel and shows the amount
                    // from getMoney; 1 or 3 hides it. The role "2" branch uses 0 or 1 instead.
                    write_layout.setVisibility(View.VISIBLE);

                    tips_money.setText("订单已完成，本单支出" + detailBean.getMoney() + "元");

                }else{
                    write_layout.setVisibility(View.GONE);
                }
            } else if (order.getOrder_status() == 5) {
                status.setText("悔约");
                // Status 5 only hides guzhu_destroy_layout, in case an earlier status 7 render
                // showed it.
                if (guzhu_destroy_layout.getVisibility() == View.VISIBLE) {
                    guzhu_destroy_layout.setVisibility(View.GONE);
                }
            }else if (order.getOrder_status() == 6) {
                status.setText("协商中");
                // Status 6 hides the waiting and finish panels that an earlier status 3 render may
                // have shown.
                if (guzhu_wait_over_layout.getVisibility() == View.VISIBLE) {
                    guzhu_wait_over_layout.setVisibility(View.GONE);
                }
                if (guzhu_finish_layout.getVisibility() == View.VISIBLE) {
                    guzhu_finish_layout.setVisibility(View.GONE);
                }
            } else if (order.getOrder_status() == 7) {
                status.setText("悔约中");

                // Status 7 shows guzhu_destroy_layout and drops the tip row.
                guzhu_destroy_layout.setVisibility(View.VISIBLE);
                if (tips_layout.getVisibility() == View.VISIBLE) {
                    tips_layout.setVisibility(View.GONE);
                }
            } else if (order.getOrder_status() == 8) {
                status.setText("已取消");
                // Status 8 hides the destroy and tuoguan panels from statuses 7 and 2.
                guzhu_destroy_layout.setVisibility(View.GONE);
                if (guzhu_tuoguan_layout.getVisibility() == View.VISIBLE) {
                    guzhu_tuoguan_layout.setVisibility(View.GONE);
                }
            }
        } else {

            // Branch for role "2": guzhu_button_layout is shown and the status code chooses this
            // role's labels and panels.
            guzhu_button_layout.setVisibility(View.VISIBLE);
            if (order.getOrder_status() == 0) {
                status.setText("待中标");
                shifu_txt.setText("托管金额:");

            } else if (order.getOrder_status() == 1) {
                status.setText("已中标");

                shifu_txt.setText("托管金额:");
                // Status 1 shows worker_confirm_layout; status 2 hides it again.
                worker_confirm_layout.setVisibility(View.VISIBLE);

            } else if (order.getOrder_status() == 2) {
                if (worker_confirm_layout.getVisibility() == View.VISIBLE) {
                    worker_confirm_layout.setVisibility(View.GONE);
                }
                status.setText("待托管");

                shifu_txt.setText("托管金额:");
                // Status 2 shows worker_destroy_layout, which status 3 hides.
                worker_destroy_layout.setVisibility(View.VISIBLE);

            } else if (order.getOrder_status() == 3) {
                shifu_txt.setText("托管金额:");
                tips_layout.setVisibility(View.VISIBLE);

                // worker_destroy_button starts visible in status 3. The in-progress case hides it,
                // and so does the last case unless both punches are 0 and overtime is "1".
                worker_destroy_button.setVisibility(View.VISIBLE);

                // Same three sub-states as the other role's status 3 branch, with the tip row
                // carrying the text instead of order_status.
                if (detailBean.getUp_card() == 0 && detailBean.getDown_card() == 0 && !detailBean.getOvertime().equals("1")) {
                    tips_button.setText("雇主已托管资金，等待工人施工");

                    status.setText("等待开工");

                }else if(detailBean.getUp_card() != 0 && detailBean.getDown_card() == 0 && !detailBean.getOvertime().equals("1")) {

                    tips_button.setText("工人已到达施工现场，开工打卡完成");

                    status.setText("工作进行中");


                    worker_destroy_button.setVisibility(View.GONE);
                }else{
                    status.setText("等待验收");

                    tips_button.setText("施工工作已结束，等待验收付款");

                    go_play_card.setVisibility(View.GONE);
                    // Inside this else the button stays visible only when both punches are 0 and
                    // overtime is "1"; a nonzero up_card, for example, hides it.
                    if (detailBean.getUp_card() != 0 || detailBean.getDown_card() != 0 || !detailBean.getOvertime().equals("1")) {
                        worker_destroy_button.setVisibility(View.GONE);
                    }
                }


                // Clears panels that the status 2 and status 6 branches may have left visible.
                if (worker_destroy_layout.getVisibility() == View.VISIBLE) {
                    worker_destroy_layout.setVisibility(View.GONE);
                }
                if (shengsu_if_layout.getVisibility() == View.VISIBLE) {
                    shengsu_if_layout.setVisibility(View.GONE);
                }
            } else if (order.getOrder_status() == 4) {
                status.setText("交易完成");

             /*  0未评价 1雇主已评 2工人已评 3互评*/
                if (order.getEvaluate() == 0 || order.getEvaluate() == 1) {
                    // Evaluate 0 or 1 opens the write panel with the income from getMoney; 2 or 3
                    // hides it.
                    write_layout.setVisibility(View.VISIBLE);

                    tips_money.setText("订单已完成，本单收入" + detailBean.getMoney() + "元");
                }else{
                    write_layout.setVisibility(View.GONE);
                }

                if (shengsu_if_layout.getVisibility() == View.VISIBLE) {
                    shengsu_if_layout.setVisibility(View.GONE);
                }
                // Leaving the negotiation state swaps the status 6 detail panel back for
                // employer_mes_layout.
                if (xieshang_detail_layout.getVisibility() == View.VISIBLE) {
                    xieshang_detail_layout.setVisibility(View.GONE);
                    employer_mes_layout.setVisibility(View.VISIBLE);
                }
            } else if (order.getOrder_status() == 5) {
                status.setText("悔约");

            }else if (order.getOrder_status() == 6) {
                status.setText("协商中");
                if (guzhu_tuoguan_layout.getVisibility() == View.VISIBLE) {
                    guzhu_tuoguan_layout.setVisibility(View.GONE);
                }
                // Status 6 swaps employer_mes_layout for xieshang_detail_layout and shows
                // shengsu_if_layout; the status 3 and status 4 branches hide them again.
                employer_mes_layout.setVisibility(View.GONE);
                xieshang_detail_layout.setVisibility(View.VISIBLE);
                shengsu_if_layout.setVisibility(View.VISIBLE);

            } else if (order.getOrder_status() == 7) {
                status.setText("悔约中");
            }else if (order.getOrder_status() == 8) {
                status.setText("已取消");
            }
        }
    }

    /**
     * Inflates one thumbnail item, uses its click position as its view id, and inserts it at the
     * top of image_content, so later calls appear above earlier ones.
     */
    private void add_image(int id,String path) {
        addView_image = inflater.inflate(R.layout.check_img_layout, null);
        addView_image.setId(id);
        image_content.addView(addView_image, 0);
        getViewInstance_img(addView_image,path,id);
    }

    /**
     * Loads the thumbnail from the image host plus its relative path, and wires a click that opens
     * ImagePagerActivity on the whole urls array at this item's position. The holder and view are
     * appended to the two lists.
     */
    private void getViewInstance_img(View addView,String path,int position) {
        ViewHolder holder = new ViewHolder();
        holder.id = addView.getId();
        holder.imageView = addView.findViewById(R.id.imageView);
        Glide.with(this).load("https://img.example"+path).into(holder.imageView);
        // The lambda captures position, so each thumbnail opens the pager at its own index.
        holder.imageView.setOnClickListener(v->{
            Intent intent1 = new Intent(this, ImagePagerActivity.class);
            intent1.putExtra("image_urls",urls);
            intent1.putExtra("image_index", position);
            startActivity(intent1);
        });
        viewHolderList_img.add(holder);
        viewList_img.add(addView);
    }

    /**
     * Sends the answer to a negotiation for record order_id_price; alertSel passes getAid with 1
     * for agree and 2 for refuse. The server message is always shown, code "0" reloads the
     * details, and code "1006" signs out.
     */
    private void setShengsu_status(int order_id_price,int type){
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        MessageService service = RetrofitUtils.getInstance().create(MessageService.class);
        // Cancels whichever of the two requests sharing call_shengsu1 is still pending.
        if (call_shengsu1 != null && !call_shengsu1.isCanceled()) {
            call_shengsu1.cancel();
        }
        call_shengsu1 = service.shengsu(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, order_id_price,type);
        call_shengsu1.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity baseEntity = response.body();
                if (baseEntity != null) {
                    showToast(baseEntity.getMessage());
                    if (baseEntity.getCode().equals("1006")) {

                        showToast(baseEntity.getMessage());
                        ELS.getInstance(OrderDetailActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(OrderDetailActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    if (baseEntity.getCode().equals("0")){
                        getOrder_detail();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                showToast("提交失败了");
            }
        });
    }

    /**
     * Sends the chosen outcome of a pending cancellation, using the order id and worker id from
     * detailBean; alertSel passes "2" for flag 6 and "1" for flag 7. Only code "0" gives feedback,
     * showing the message and reloading; other codes and failures leave the screen unchanged.
     */
    private void set_guzhu_destroy_type(String type){
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        MessageService service = RetrofitUtils.getInstance().create(MessageService.class);
        if (call_shengsu1 != null && !call_shengsu1.isCanceled()) {
            call_shengsu1.cancel();
        }
        call_shengsu1 = service.guzhu_set_destroy(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token,
                detailBean.getId(),detailBean.getWid(),type);
        call_shengsu1.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity baseEntity = response.body();
                if (baseEntity != null) {
                    if (baseEntity.getCode().equals("0")){
                        showToast(baseEntity.getMessage());
                        getOrder_detail();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replies still on their way are dropped with the screen, so none fills its views or
        // reloads it afterwards.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        if (call_shengsu1 != null && !call_shengsu1.isCanceled()) {
            call_shengsu1.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the status shown after returning from payment, comment or
        // other screens comes from the server.
        getOrder_detail();
    }

    @Override
    public void onClick(View v) {
            // Dispatches by view id. Most cases read detailBean without checking it, so they rely
            // on a load having completed; finish_button and go_write_button check for null first.
            switch (v.getId()){
                //托管
                case R.id.pay_tuoguan_button:{
                    // Opens the payment screen with order_id and the agreed pay, using request
                    // code 100.
                    Intent intent =new Intent(this,DepositPayActivity.class);
                    intent.putExtra("order_id",order_id);
                    intent.putExtra("pay",detailBean.getPay());
                    startActivityForResult(intent,100);
                    break;
                }
                //工人点击悔约
                case R.id.worker_destroy_button:{
                    // Uses the num 1 dialog of createSelect, whose buttons are swapped so that
                    // confirming sends type "7".
                    createSelect("是否确定悔约？如果您坚持要悔约，请点击确定，经核实无正当理由悔约三次，将被肥兔劳务列入黑名单。您也可以点击取消后和雇主沟通，由雇主同意取消本次订单，这将不影响您的信用。", 1);
                    break;
                }
                case R.id.finish_button:{
                    if(detailBean != null) {
                        // Passes the punch times, agreed pay, real pay and the order id as a
                        // string to the acceptance screen.
                        Intent intent = new Intent(this, YanShouOverActivity.class);
                        intent.putExtra("up_card", detailBean.getUp_card());
                        intent.putExtra("down_card", detailBean.getDown_card());
                        intent.putExtra("pay", detailBean.getPay());
                        intent.putExtra("real_pay", detailBean.getMoney());
                        intent.putExtra("order_id", ""+detailBean.getId());
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.only_worker_destroy_bt:{
                    // Flags 6 and 7 both go to set_guzhu_destroy_type, with "2" and "1"
                    // respectively.
                    alertSel("如您选择工人单方悔约，工人的诚信记录将会被扣分，在达到系统规定次数后，此工人将被拉入黑名单。",6);
                    break;
                }
                case R.id.both_talk_bt:{
                    alertSel("在双方协商下取消订单，工人的信用将不被扣分，请您继续招聘。",7);
                    break;
                }
                case R.id.shengsu_no:{
                    // Flag 5 sends a refusal, type 2, to setShengsu_status for the negotiation
                    // record getAid.
                    alertSel("是否拒绝协商？如拒绝协商，系统将暂扣雇主方托管的资金，直到双方协商一致后确定放款。如您多次协商后未能达成一致，请求助当地相关部门进行调解。",5);
                    break;
                }
                case R.id.shengsu_ok:{
                    // Flag 4 agrees to the requested sum shown here, sending type 1 to
                    // setShengsu_status.
                    alertSel("是否同意该订单协商金额为"+detailBean.getRequest_sum()+"元，如您同意后系统将根据双方商议一致的金额即时支付工资。",4);
                    break;
                }
                case R.id.refuse_work_button:{
                    // Flag 3 sends the same request as flag 1: confirm with type "8".
                    alertSel("是否拒绝中标？如您拒绝中标，系统将通知雇主重新雇用其它人，并且雇主在您拒绝的时间段内无法雇用您，但不影响其它雇主邀请您工作。", 3);
                    break;
                }
                case R.id.go_play_card:{
                    Intent intent =new Intent(this,PlayCardListActivity.class);
                    intent.putExtra("order_id",""+detailBean.getId());
                    startActivity(intent);
                    break;
                }
                //雇主和工人状态跳转中标
                case R.id.button_zhongbiao:{
                    // Flag 2 sends confirm with type "2" and worker_number "0"; on success, roles
                    // other than "2" are taken to DepositPayActivity.
                    alertSel("在你确认中标后，您将向劳务平台托管本次交易的资金，待工人履约完成后，您将根据工作完成的质量，支付劳务薪酬给投标人。",2);
                    break;
                }
                case R.id.worker_confirm_button:
                    // The text is empty because createSelect builds the num 0 message itself from
                    // detailBean.
                    createSelect("", 0);
                    break;
                //工人取消订单
                case R.id.worker_cancel_button:
                    // Same request as refuse_work_button: confirm with type "8".
                    alertSel("是否取消订单？确定后该订单将变为无效。", 1);
                    break;

                case R.id.guzhu_zixun_button:
                    if (RongIM.getInstance() != null) {
                        //消息中携带用户信息
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                    }
                    // Opens a private chat with gid as the target id and the employer's nickname
                    // as the title.
                    RongIM.getInstance().startPrivateChat(this, "" + detailBean.getGid(),detailBean.getEmployer().getNickname());
                    break;
                case R.id.guzhu_look_message_button:
                    Intent intent =new Intent(this,EmployerMessageActivity.class);
                    intent.putExtra("user_id",""+detailBean.getGid());
                    // isShow is added from status 3 on, the same point at which message_set stops
                    // masking the phone number.
                    if(detailBean.getOrder_status()>=3) {
                        intent.putExtra("isShow", true);
                    }
                    startActivity(intent);

                    break;
                case R.id.go_write_button:
                    if(detailBean != null) {
                        Intent intent3 = new Intent(this, CommentActivity.class);
                        // The whole bean goes as an extra, which putExtra accepts only because
                        // OrderDetailBean is Serializable or Parcelable.
                        intent3.putExtra("orderBean", detailBean);
                        startActivity(intent3);
                    }else{
                        showToast("请退出本页面重进");
                    }
                    break;
                case R.id.worker_zixun_button:
                    if (RongIM.getInstance() != null) {
                        //消息中携带用户信息
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                        // Chat with the worker: wid is the target id and the worker's nickname is
                        // the title.
                        RongIM.getInstance().startPrivateChat(this, "" + detailBean.getWid(),detailBean.getWorker().getNickname());
                    }
                    break;
                case R.id.worker_look_message_button:
                    // A nonzero team id opens the team list for this order, otherwise the single
                    // worker's profile by wid, matching the label set in message_set.
                    if(detailBean.getTeam_id()!=0){
                        Intent intent1 =new Intent(this,TeamMessageListActivity.class);
                        intent1.putExtra("order_id",""+detailBean.getId());
                        startActivity(intent1);
                    }else{
                        Intent intent2 = new Intent(this, WorkerMessageActivity.class);
                        intent2.putExtra("uid", "" + detailBean.getWid());
                        startActivity(intent2);
                    }
                    break;
                case R.id.imageView:
                    // The back control closes the screen.
                    finish();
                    break;
                case R.id.guzhu_return_money_button:
                    // Opens the appeal screen with the real paid amount and the order id as a
                    // string.
                    Intent intent4 =new Intent(this ,EmployerAppealActivity.class);
                    intent4.putExtra("pay",detailBean.getMoney());
                    intent4.putExtra("order_id",""+detailBean.getId());
                    startActivity(intent4);
                    break;
            }
    }


    /**
     * Builds one of two confirmation dialogs: num 0 is an acceptance prompt built from detailBean,
     * and num 1 shows str. Any other num shows nothing.
     */
    private void createSelect(String str, int num) {

        if (num == 0) {

            final CustomDialog dialog = new CustomDialog(this);
            // Only the first category is named, so getCid must have at least one entry here.
            dialog.setMessageStr(detailBean.getEmployer().getNickname() + "在 "+detailBean.getHire_date()+" ,雇用您为 "+detailBean.getCid().get(0).getName()
                    +" 在 "+detailBean.getResidential()+" 工作,工价为"+detailBean.getPay()+"元，请您仔细核实工作时间和地点后选择接受或者拒绝。");
            dialog.setYesStr("同意");
            dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    // Accepting sends confirm with type "2" and worker_number "1".
                    confirm(order_id,"2","1");
                    dialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {

                    dialog.dismiss();
                }
            });
            dialog.show();

        } else if (num == 1) {

            final CustomDialog dialog = new CustomDialog(this);
            dialog.setMessageStr(str);
            // The button labels are swapped: the yes button reads cancel and only dismisses, while
            // the no button reads confirm and sends the request.
            dialog.setYesStr("取消");
            dialog.setNoStr("确定");
            dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {
                    // A code "0" reply to this type "7" request finishes the whole activity.
                    confirm(order_id,"7","");

                }
            });
            dialog.show();

        }

    }

    /**
     * Generic yes/no dialog. Cancel only dismisses; confirm maps flag to a request: 2 goes to
     * confirm type "2"; 1 or 3 to confirm type "8"; 4 and 5 to setShengsu_status with 1 and 2; 6
     * and 7 to set_guzhu_destroy_type with "2" and "1". The parameter flag shadows the field with
     * the same name.
     */
    private void alertSel(String str,int flag) {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setMessageStr(str);
        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // The dialog is dismissed before the request is sent, so it is gone whether the
                // request succeeds or fails.
                dialog.dismiss();
                if(flag==2) {
                    confirm(order_id,"2","0");
                }else if (flag==1||flag==3) {
                    confirm(order_id,"8","");
                }else if(flag==4){
                    setShengsu_status(detailBean.getAid(),1);
                }else if(flag==5){
                    setShengsu_status(detailBean.getAid(),2);
                }else if(flag==6){
                    set_guzhu_destroy_type("2");
                }else if(flag==7){
                    set_guzhu_destroy_type("1");
                }
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts a status change for the order, with type and worker_number taken from the dialogs and
     * the other fields sent empty. Code "0" closes this screen, first opening DepositPayActivity
     * when type is "2" and the role is not "2"; code "1006" signs out; other codes only show the
     * message.
     */
    private void confirm(String id, String type,String worker_number) {
        if (!CommonHelper.IsNetworkConnected(OrderDetailActivity.this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        OrderService orderService = RetrofitUtils.getInstance().create(OrderService.class);
        // A newer status change replaces a pending one.
        if (call_confirm != null && !call_confirm.isCanceled()) {
            call_confirm.cancel();
        }
        call_confirm =orderService.orderstatus(ConstantsApp.token_location,myApplication.getLoginDataBean().user_token,id,type,"","",worker_number,"");
        call_confirm.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity baseEntity = response.body();
                if(baseEntity != null){
                    showToast(baseEntity.getMessage());
                    if(baseEntity.getCode().equals("0")){
                        // This path uses detailBean's id and pay, so it needs a loaded bean.
                        if(type.equals("2") && !myApplication.getLoginDataBean().user_role.equals("2")){
                            Intent intent =new Intent(OrderDetailActivity.this ,DepositPayActivity.class);
                            intent.putExtra("order_id",""+detailBean.getId());
                            intent.putExtra("pay",detailBean.getPay());
                            startActivity(intent);
                        }
                        OrderDetailActivity.this.finish();
                    }else if(baseEntity.getCode().equals("1006")){
                        showToast(baseEntity.getMessage());
                        ELS.getInstance(OrderDetailActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(OrderDetailActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }else {
                    // A reply without a body shows the literal text "null".
                    showToast("null");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                showToast("failed");
            }
        });
    }

    /**
     * Per-thumbnail record of view id and image view; id stays -1 until getViewInstance_img copies
     * the view's id into it.
     */
    public class ViewHolder {
        private int id = -1;
        private ImageView imageView;
    }

}
