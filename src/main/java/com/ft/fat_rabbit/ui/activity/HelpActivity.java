/*
 * Loads a list of help entries from the server and shows each one as an inflated row in a vertical
 * container; tapping a row opens a titled web page screen. initView wires the back button,
 * prepares the inflater and holder lists, then calls call_help. A successful response clears the
 * container and hands the entries to setList, which calls add for each entry. add inflates and
 * inserts the row, and getViewInstance fills its texts and attaches the click handler. The
 * retained call field lets a repeated request cancel the previous one.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.WorkCraftService;
import com.ft.fat_rabbit.modle.entity.HelpBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpActivity extends com.ft.fat_rabbit.base.BaseActivity {

    /**
     * The request currently in flight, kept so call_help can cancel it before sending another.
     */
    private Call<BaseModleEntity<HelpBean>> call;
    MyApplication myApplication;
    LinearLayout help_content;
    private LayoutInflater inflater;
    private List<ViewHolder> viewHolderList;
    private ArrayList<View> viewList;
    /**
     * Holds the row inflated most recently; each add overwrites it.
     */
    View addView;
    /**
     * Per-row view references gathered in getViewInstance; id starts at -1 and is replaced by the
     * row view's id, which add sets to the entry's index in the data list.
     */
    public class ViewHolder {
        RelativeLayout content_layout;
        private TextView title;
        private TextView describ;
        private View line;
        private int id = -1;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        ImageView iv_setting=findViewById(R.id.imageView);
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Kept for the logged-in user's token that call_help sends with the request.
        myApplication = getMyApplication();
        help_content = findViewById(R.id.help_content);
        inflater = LayoutInflater.from(getApplicationContext());
        viewHolderList = new ArrayList<ViewHolder>();
        viewList = new ArrayList<View>();

        call_help();
    }

    private void call_help() {
        // Without a connection the request is skipped after a toast, so the container stays as
        // laid out.
        if (!CommonHelper.IsNetworkConnected(HelpActivity.this)){
            Toast.makeText(HelpActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }

        WorkCraftService helpverificationService = RetrofitUtils.getInstance().create(WorkCraftService.class);

        // Cancelling an earlier pending request means only the latest callback fills the
        // container.
        if (call!=null && !call.isCanceled()){
            call.cancel();
        }
        // Sends the token location constant and the logged-in user's token; getLoginDataBean must
        // return a non-null bean here or this line throws.
        call = helpverificationService.help_list(ConstantsApp.token_location,myApplication.getLoginDataBean().user_token);
        call.enqueue(new Callback<BaseModleEntity<HelpBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<HelpBean>> call, Response<BaseModleEntity<HelpBean>> response) {
                BaseModleEntity<HelpBean> body = response.body();
                if (body!=null){
                    // Only a code of "0" counts as success; any other code, or a null body, leaves
                    // the current rows untouched.
                    if ( body.getCode().equals("0")){
                        // Clearing first keeps a repeated load from stacking a second copy of
                        // every row.
                        help_content.removeAllViews();
                        setList(body.getData().getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<HelpBean>> call, Throwable t) {

            }
        });
    }

    private void setList(List<HelpBean.DataBean> data) {
        // Only the entry at index 0 is flagged as first; an empty list adds no rows.
        for (int i = 0;i < data.size();i++){
            if (i == 0){
                add(i, data.get(i),true);
            }else {
                add(i, data.get(i),false);
            }
        }
    }

    private void add(int id,final HelpBean.DataBean bean,boolean first) {
        addView = inflater.inflate(R.layout.help_item, null);
        addView.setId(id);
        // Inserting at index 0 stacks rows in reverse: for entries A, B, C the container shows C,
        // B, A, so entry A, flagged first, sits at the bottom with its divider line hidden.
        help_content.addView(addView,0);
        getViewInstance(addView,bean,first);
    }

    private void getViewInstance(View view, final HelpBean.DataBean bean, boolean first) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.id = view.getId();
        viewHolder.title = view.findViewById(R.id.title);
        viewHolder.title.setText(bean.getTitle());
        viewHolder.describ = view.findViewById(R.id.description);
        // An empty description sets the text view to GONE, so the row takes no space for it
        // instead of showing a blank line.
        if (bean.getDescribe().equals("")){
            viewHolder.describ.setVisibility(View.GONE);
        }else {
            viewHolder.describ.setText(bean.getDescribe());
        }
        viewHolder.line = view.findViewById(R.id.line);
        // The divider line is hidden only for the first entry.
        if (first){
            viewHolder.line.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this,WebPageWithTitleActivity.class);
                // Type 3 entries open their own link as given; every other type builds the URL by
                // appending the entry's path to a fixed host prefix.
                if (bean.getType()==3){
                    intent.putExtra("url",bean.getLink());
                    intent.putExtra("title",bean.getTitle());
                }else {
                    intent.putExtra("url","https://app.service-host.example"+bean.getPath());
                    Log.d("com.ft.fat","https://app.service-host.example"+bean.getPath());
                    intent.putExtra("title",bean.getTitle());
                }
                startActivity(intent);
            }
        });
        // Holder and row view are appended in data order, even though the rows themselves appear
        // reversed on screen.
        viewHolderList.add(viewHolder);
        viewList.add(view);
    }
}
