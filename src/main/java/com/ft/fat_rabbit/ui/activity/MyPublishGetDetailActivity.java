/*
 * Shows the details of one published hiring request, identified by the string extra "dataBean".
 * The request is fetched through RecruitService and the answer fills the text fields and rating.
 * It also adds one status row per work date and one thumbnail per attached image. The fetch runs
 * once during setup and again on every resume, and each new request cancels a pending one through
 * the shared call field. Tapping a row's counters opens GetWorkerStatusActivity, and tapping a
 * thumbnail opens ImagePagerActivity over the full image list.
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
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.entity.WorkerDetailBean;
import com.ft.fat_rabbit.utils.CommonHelper;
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
 * Acts as its own click listener only for the back image; row and thumbnail clicks get their own
 * listeners.
 */
public class MyPublishGetDetailActivity extends BaseActivity implements View.OnClickListener {
    ImageView imageView,head_img;
    TextView zixun_button;
    TextView publisher_name,get_worker_status,publish_time,work_type,
            publish_work_day_pay,publish_work_address,
            publish_work_time,nick_temp,for_ask,link_man,link_man_phone;
    RatingBar ratingBar;
    LinearLayout detail_list;
    View addView,addView_image;
    private LayoutInflater inflater;
    /**
     * Holders and views of the rows and thumbnails are appended on every build and never cleared
     * by this class.
     */
    private List<ViewHolder> viewHolderList;
    private List<View> viewList;
    LinearLayout image_content;
    private List<ViewHolder> viewHolderList_img;
    private List<View> viewList_img;

    Button team_button,personal_button;
    /**
     * Request id read from the intent; it stays empty if the activity was started without an
     * intent, and is sent as is.
     */
    String item="";
    private ArrayList<String> date_list=new ArrayList<>();
    MyApplication myApplication;
    WorkerDetailBean data;
    /**
     * Kept so that a newer fetch, or onDestroy, can cancel a request that is still pending.
     */
    private Call<BaseModleEntity<WorkerDetailBean>> call;
    private Call<BaseModleEntity> call_get;
    /**
     * Full image URLs in thumbnail display order, handed whole to the pager; a thumbnail's id is
     * its index into this array.
     */
    private String[] urls;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_publish_get_detail) ;
        Intent intent = getIntent();
        if (null != intent) {
            item = intent.getStringExtra("dataBean");
        }
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        myApplication = getMyApplication();
        ratingBar = findViewById(R.id.ratingbar);
        head_img=findViewById(R.id.head_img);
        publisher_name=findViewById(R.id.publisher_name);
        get_worker_status=findViewById(R.id.get_worker_status);
        publish_time=findViewById(R.id.publish_time);
        work_type=findViewById(R.id.work_type);
        publish_work_day_pay=findViewById(R.id.publish_work_day_pay);
        publish_work_address=findViewById(R.id.publish_work_address);
        publish_work_time=findViewById(R.id.publish_work_time);
        nick_temp=findViewById(R.id.nick_temp);
        for_ask=findViewById(R.id.for_ask);
        link_man=findViewById(R.id.link_man);
        link_man_phone=findViewById(R.id.link_man_phone);
        detail_list=findViewById(R.id.detail_list);
        // Row and thumbnail layouts are inflated with no parent, so add and add_image attach them
        // themselves.
        inflater = LayoutInflater.from(getApplicationContext());
        viewHolderList= new ArrayList<>();
        viewList= new ArrayList<>();
        image_content=findViewById(R.id.image_content);
        viewHolderList_img= new ArrayList<>();
        viewList_img= new ArrayList<>();
        getWorkDetail();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are only ever appended, so old ones are removed first, or each refresh would
        // duplicate every work date. Thumbnails are cleared later, inside the callback.
        detail_list.removeAllViews();
        getWorkDetail();
    }

    /**
     * Without a network it only shows a toast and leaves the current views alone. Otherwise it
     * replaces any pending request and fills the screen when the answer arrives on the callback.
     */
    private void getWorkDetail() {
        if(!CommonHelper.IsNetworkConnected(this)){
            Toast.makeText(this,"请检查网络",Toast.LENGTH_SHORT).show();
            return;
        }
        RecruitService itemService = RetrofitUtils.getInstance().create(RecruitService.class);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // Sends the fixed location token, the logged-in user's token, an empty third argument and
        // the request id.
        call = itemService.getWorkerDetail(ConstantsApp.token_location,myApplication.getLoginDataBean().user_token
                ,"",item);
        call.enqueue(new Callback<BaseModleEntity<WorkerDetailBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<WorkerDetailBean>> call, Response<BaseModleEntity<WorkerDetailBean>> response) {
                BaseModleEntity<WorkerDetailBean> body = response.body();
                // A response with no body changes nothing on screen.
                if (null == body)return;
                // Session rejected by the server (an answer without data): log out and return to
                // login
                if(body.getCode().equals("1006")){
                    showToast(body.getMessage());
                    ELS.getInstance(MyPublishGetDetailActivity.this).clearUserInfo();
                    JPushInterface.deleteAlias(MyPublishGetDetailActivity.this, 28);
                    myApplication.resetUserBean();
                    RongIM.getInstance().logout();
                    Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent1);
                    finish();
                    return;
                }
                // An answer without data leaves the previous content in place.
                if(body.getData()==null)return;
                final WorkerDetailBean data = body.getData();
                // The field copy keeps the latest answer for the activity; the local final copy is
                // what the callback uses.
                MyPublishGetDetailActivity.this.data =data;
                ratingBar.setRating(data.getGrade());
                // The label is changed only when the logged-in user has both user_type "0" and
                // audit "1"; otherwise the layout's own label stays.
                if(myApplication.getLoginDataBean().user_type.equals("0")&&myApplication.getLoginDataBean().audit.equals("1"))nick_temp.setText("公司名称:");
                publisher_name.setText(data.getNickname());
                // Any sold status other than 0 shows the second label.
                if(data.getSold_status()==0){
                    get_worker_status.setText("竞标中");
                }else get_worker_status.setText("已下架");
                publish_time.setText(data.getCreate_time());
                // Joins the category names with commas and no trailing separator; for names A, B
                // and C the result is "A,B,C", and no categories give "".
                String str="";
                for (int j=0;j<data.getCid().size();j++){
                    if(j==0){
                        str=data.getCid().get(j).getName();
                    }else {
                        str=str+","+data.getCid().get(j).getName();
                    }

                }
                // The avatar path is relative, so it is prefixed with the server base address; the
                // placeholder shows while loading and the error image if the load fails.
                Glide.with(MyPublishGetDetailActivity.this)
                        .load("https://app.recruit.example"+data.getPath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.ic_image_loading)
                        .error(R.drawable.ic_empty_picture)
                        .into(head_img);
                work_type.setText(str);
                publish_work_day_pay.setText(data.getPay());
                publish_work_address.setText(data.getResidential());
                publish_work_time.setText(data.getUp_class()+" ~ "+data.getDown_class());
                for_ask.setText(data.getRemark());
                link_man.setText(data.getName());
                link_man_phone.setText(data.getMobile());
                // Each work date becomes one row, and since add puts every row at the top, rows
                // show in reverse order of the list.
                for (int i=0;i<data.getWork_date().size();i++){
                    add(i,data.getWork_date().get(i));
                }
                // With no image list the thumbnails and urls from an earlier answer stay as they
                // were.
                if(data.getHire_path()!=null){
                    // The array is made again whenever a response has another number of images,
                    // so a later refresh with more or fewer images fills it exactly.
                    if (urls == null || urls.length != data.getHire_path().size()) {
                        urls = new String[data.getHire_path().size()];
                    }
                    image_content.removeAllViews();
                    for (int i=0;i<data.getHire_path().size();i++){
                        // Both the urls array and the thumbnails are reversed, so ids match URLs.
                        // With three paths p0, p1, p2, urls becomes p2, p1, p0. The loop adds p0
                        // with id 2, then p1 with id 1, then p2 with id 0, each at the top. The
                        // shown order is p2, p1, p0, and tapping p2 opens the pager at index 0,
                        // which is p2.
                        urls[i]="https://app.recruit.example"+data.getHire_path().get(data.getHire_path().size()-1-i).getPath();
                        add_image(data.getHire_path().size()-1-i,data.getHire_path().get(i).getPath());
                    }
                }


            }

            @Override
            public void onFailure(Call<BaseModleEntity<WorkerDetailBean>> call, Throwable t) {

            }
        });
    }

    /**
     * Inflates one thumbnail, gives it the pager index as its view id and inserts it at the top of
     * the image strip.
     */
    private void add_image(int position,String path) {
        addView_image = inflater.inflate(R.layout.check_img_layout, null);
        addView_image.setId(position);
        image_content.addView(addView_image, 0);
        getViewInstance_img(addView_image,path,position);
    }

    /**
     * The tap listener reads the urls field when tapped, so it uses the array as filled by the
     * whole loop, not as it was when this thumbnail was made.
     */
    private void getViewInstance_img(final View convertView, String path, final int position) {
        ViewHolder holder = new ViewHolder();
        holder.id = convertView.getId();
        holder.imageView = convertView.findViewById(R.id.imageView);
        Glide.with(this).load("https://app.recruit.example"+path).into(holder.imageView);
        holder.imageView.setOnClickListener(view -> {
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("image_urls", urls);
            intent.putExtra("image_index", position);
            startActivity(intent);
        });
        viewHolderList_img.add(holder);
        viewList_img.add(convertView);
    }

    /**
     * Inflates one work-date row, tags it with the loop index and inserts it above the existing
     * rows.
     */
    private void add(int position,WorkerDetailBean.WorkDateBean bean) {
        addView = inflater.inflate(R.layout.get_worker_detail_item, null);
        addView.setId(position);
        detail_list.addView(addView, 0);
        getViewInstance(addView,bean);

    }

    /**
     * Binds one row to its work-date bean. Each of the five counter areas opens the same status
     * screen with the bean and a different status code, and the counts are shown as plain numbers.
     */
    private void getViewInstance(final View convert_View, final WorkerDetailBean.WorkDateBean bean) {
        ViewHolder holder = new ViewHolder();
        holder.id = convert_View.getId();
        holder.time_txt=convert_View.findViewById(R.id.time_txt);
        holder.toubiao_num=convert_View.findViewById(R.id.toubiao_num);
        holder.deposit_num=convert_View.findViewById(R.id.deposit_num);
        holder.accept_num=convert_View.findViewById(R.id.accept_num);
        holder.success_num=convert_View.findViewById(R.id.success_num);
        holder.destroy_num=convert_View.findViewById(R.id.destroy_num);
        holder.toubiao_layout=convert_View.findViewById(R.id.toubiao_layout);
        holder.deposit_layout=convert_View.findViewById(R.id.deposit_layout);
        holder.accept_layout=convert_View.findViewById(R.id.accept_layout);
        holder.success_layout=convert_View.findViewById(R.id.success_layout);
        holder.destroy_layout=convert_View.findViewById(R.id.destroy_layout);
        // Each listener captures its own bean, so a tap always opens the date of the row that was
        // tapped.
        holder.toubiao_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GetWorkerStatusActivity.class);
                intent.putExtra("statusBean",bean);
                intent.putExtra("status","0");
                startActivity(intent);
            }
        });
        holder.deposit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GetWorkerStatusActivity.class);
                intent.putExtra("statusBean",bean);
                intent.putExtra("status","2");
                startActivity(intent);
            }
        });
        holder.accept_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GetWorkerStatusActivity.class);
                intent.putExtra("statusBean",bean);
                intent.putExtra("status","3");
                startActivity(intent);
            }
        });
        holder.success_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GetWorkerStatusActivity.class);
                intent.putExtra("statusBean",bean);
                intent.putExtra("status","4");
                startActivity(intent);
            }
        });
        holder.destroy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), GetWorkerStatusActivity.class);
                intent.putExtra("statusBean",bean);
                intent.putExtra("status","7");
                startActivity(intent);
            }
        });
        holder.time_txt.setText(bean.getHire_date());
        // Concatenating with "" turns the numeric counts into text for setText.
        holder.toubiao_num.setText(""+bean.getBid());
        holder.deposit_num.setText(""+bean.getCollocation());
        holder.accept_num.setText(""+bean.getAcceptance());
        holder.success_num.setText(""+bean.getSucceed());
        holder.destroy_num.setText(""+bean.getDefeated());

        viewHolderList.add(holder);
        viewList.add(convert_View);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A detail request still pending is cancelled, so its answer fills no views of a closed
        // screen.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageView: finish();
                break;
        }
    }



    /**
     * Holds one inflated row or thumbnail's views and its position id; -1 means no id has been
     * assigned yet.
     */
    public class ViewHolder {
        private ImageView imageView;
        private TextView time_txt,toubiao_num,deposit_num,accept_num,success_num,destroy_num;
        private int id = -1;
        RelativeLayout toubiao_layout,deposit_layout,accept_layout,success_layout,destroy_layout;
    }
}
