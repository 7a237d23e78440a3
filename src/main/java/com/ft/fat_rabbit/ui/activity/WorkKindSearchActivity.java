/*
 * Lets the user search work kinds and pick one or, when the caller passes needMore, several, then
 * hands the picks back to the caller. A search runs from the search button or when the soft
 * keyboard closes after being open. Each response rebuilds the rows in content_work through
 * TextBeanAutoUtils and drops earlier picks. Taps on items come back through onTextClicked, which
 * records WorkSelectBean entries in arrayList and recolours the tapped view with setBackground.
 * The OK button turns the picks into WorkReturnBean entries via dataList and finishes with result
 * code 10, while reset clears the picks and recolours them.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.WorkCraftService;
import com.ft.fat_rabbit.modle.entity.WorkReturnBean;
import com.ft.fat_rabbit.modle.entity.WorkSearchBean;
import com.ft.fat_rabbit.modle.entity.WorkSelectBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.ft.fat_rabbit.utils.TextBeanAutoUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkKindSearchActivity extends BaseActivity implements View.OnClickListener, TextBeanAutoUtils.OnAutoBeanClicked {


    ImageView imageView;
    Button ok_bt;
    Button reset_bt;
    Button search_bt;
    EditText search_edit;
    LinearLayout search_layout;
    private Call<BaseModleEntity<WorkSearchBean>> call;
    private MyApplication myApplication;
    /**
     * Items of the last search response. A WorkSelectBean's dataPosition indexes into this list,
     * so it must stay the list the current rows were built from.
     */
    private ArrayList<WorkSearchBean.Data1Bean> dataList;
    LinearLayout content_work;
    TextBeanAutoUtils utils;
    private String search_txt = "";
    /**
     * Read from the intent extra: true allows several picks with toggling, false keeps only one
     * pick.
     */
    boolean needMore = false;
    /**
     * Keyboard latch: it is set to 200 while the keyboard is seen open and reset to 0 once the
     * close has triggered a search, so each open-then-close runs one search.
     */
    int flag = 0;
    /**
     * Current picks in tap order. Each entry's line and position locate its view inside
     * content_work, and its dataPosition locates the item in dataList.
     */
    ArrayList<WorkSelectBean> arrayList = new ArrayList<>();
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_work_kind_search);
        Intent intent = getIntent();
        if (intent != null) {
            needMore = intent.getBooleanExtra("needMore", false);
        }
        utils = new TextBeanAutoUtils(needMore);
        // Taps on the items the helper builds are reported back to onTextClicked.
        utils.setOnItemClicked(this);
        myApplication = getMyApplication();
        content_work = findViewById(R.id.content_work);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        ok_bt = findViewById(R.id.ok_bt);
        ok_bt.setOnClickListener(this);
        reset_bt = findViewById(R.id.reset_bt);
        reset_bt.setOnClickListener(this);
        search_bt = findViewById(R.id.search_bt);
        search_bt.setOnClickListener(this);
        search_edit = findViewById(R.id.search_edit);
        search_layout = findViewById(R.id.search_layout);

        // The listener runs on every layout pass, not only on keyboard changes, so the flag latch
        // is what limits the search to one per keyboard close.
        search_layout.getViewTreeObserver().addOnGlobalLayoutListener(


                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override

                    public void onGlobalLayout() {

                        Rect r = new Rect();

                        //r will be populated with the coordinates of your view that area still visible.

                        search_layout.getWindowVisibleDisplayFrame(r);


                        // Example: with a root height of 1920 and a visible bottom of 1100,
                        // heightDiff is 820, so the flag is set. When the keyboard closes, the
                        // bottom returns to 1920, heightDiff drops to 0, and the search runs once.
                        int heightDiff = search_layout.getRootView().getHeight() - r.bottom;

                        if (heightDiff > 200 ) { // if more than 200 pixels, its probably a keyboard...
                            flag = 200;
                        } else {
                            // keyboard just closed: run the search
                            if (flag == 200) {
                                flag = 0;
                                // An empty box is sent as the literal text "null", so the request
                                // never carries an empty query.
                                search_txt = search_edit.getText().toString();
                                if (search_txt.equals("")) {
                                    search_txt = "null";
                                }
                                getSearchWorkList(search_txt);
                            }
                        }
                    }
                });

        // The search action only hides the keyboard. The layout listener then sees the keyboard
        // close and runs the search, so the query is not sent twice.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search_txt = search_edit.getText().toString();
                    search_edit.clearFocus();
                    CommonHelper.hideKeyboard(search_edit);
                    return true;
                }
                return false;
            }
        });
    }

    private void getSearchWorkList(String search_txt) {
        // With no connection it only shows a toast and keeps the current rows and picks.
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        WorkCraftService service = RetrofitUtils.getInstance().create(WorkCraftService.class);
        // An unfinished earlier search is cancelled first, so only the newest query normally
        // reaches onResponse and rebuilds the rows.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        call = service.search(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, search_txt);
        call.enqueue(new Callback<BaseModleEntity<WorkSearchBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<WorkSearchBean>> call, Response<BaseModleEntity<WorkSearchBean>> response) {
                BaseModleEntity<WorkSearchBean> body = response.body();
                // A missing body or data leaves the old rows and picks as they were.
                if (body!=null&&body.getData()!=null){
                    WorkSearchBean searchBean = body.getData();
                    dataList = searchBean.getData1();
                    // Old rows and picks are dropped together, because picks refer to row and
                    // child indexes of the views being removed.
                    content_work.removeAllViews();
                    arrayList.clear();
                    utils.initAutoLL(WorkKindSearchActivity.this,content_work,dataList, 20);
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity<WorkSearchBean>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView:
                finish();
                break;
            case R.id.ok_bt:
                //保存选中的工种id
                if (arrayList!=null&&arrayList.size()>0) {
                    // Each pick is resolved through dataList by its dataPosition to copy name and
                    // id; for example, a pick with dataPosition 3 returns the name and id of
                    // dataList.get(3).
                    ArrayList<WorkReturnBean> workReturnBeans = new ArrayList<>();
                    for (int i=0;i<arrayList.size();i++) {
                        WorkReturnBean bean = new WorkReturnBean();
                        bean.name = dataList.get(arrayList.get(i).getDataPosition()).getName();
                        bean.id = dataList.get(arrayList.get(i).getDataPosition()).getId();
                        workReturnBeans.add(bean);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("returnBean", workReturnBeans);
                    setResult(10, intent);
                    finish();
                }else {
                    // With no picks the caller still gets result 10 and an empty returnBean list,
                    // so the extra is always present.
                    ArrayList<WorkReturnBean> workReturnBeans = new ArrayList<>();
                    Intent intent = new Intent();
                    intent.putExtra("returnBean", workReturnBeans);
                    setResult(10, intent);
                    finish();
                }
                break;
            case R.id.reset_bt:
                reset_work();
                break;
            case R.id.search_bt:
                search_txt = search_edit.getText().toString();
                if (search_txt.equals("")) {
                    search_txt = "null";
                }
                getSearchWorkList(search_txt);
                break;
        }
    }

    /**
     * Recolours every pick back to the unpicked background and clears the list, then shows the
     * confirmation dialog, which appears even when nothing was picked.
     */
    private void reset_work() {
        if (arrayList!=null&&arrayList.size()>0){
            for (int i=0;i<arrayList.size();i++){
                setBackground(arrayList.get(i).getLine(),arrayList.get(i).getPosition(),true);
            }
            arrayList.clear();
        }
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessageStr("您的工种已重置");
        dialog.setSingle(true);
        dialog.setYesStr("好的");
        dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
            }
        });
        dialog.show();
    }

    /**
     * line is the child index of a row in content_work and id is the child index inside that row.
     * isReset true applies work_select_background, and false applies coner_background, the look
     * used for a pick. Both indexes must match the rows built by the latest response.
     */
    public void setBackground(int line,int id,boolean isReset) {
        if (isReset) {
            ((LinearLayout) content_work.getChildAt(line)).getChildAt(id).setBackgroundResource(R.drawable.work_select_background);
        }else{
            ((LinearLayout) content_work.getChildAt(line)).getChildAt(id).setBackgroundResource(R.drawable.coner_background);
        }
    }



    @Override
    public void onTextClicked(View view,WorkSelectBean selectBean) {
        //更改点击文字的背景并记录选中项，可多选时再次点击取消选中
        if (arrayList!=null&&arrayList.size()==0){
            // The first pick in either mode is simply added and marked.
            arrayList.add(selectBean);
            setBackground(selectBean.getLine(),selectBean.getPosition(),false);
        }else {
            if (needMore) {
                // In multi mode, tapping a picked item removes the entry with the same
                // dataPosition and unmarks it, while tapping a new item adds and marks it.
                if (arrayList.contains(selectBean)) {
                    for (int i=0;i<arrayList.size();i++) {
                        if (arrayList.get(i).dataPosition == selectBean.dataPosition){
                            arrayList.remove(i);
                            setBackground(selectBean.getLine(), selectBean.getPosition(), true);
                        }
                    }
                } else {
                    arrayList.add(selectBean);
                    setBackground(selectBean.getLine(), selectBean.getPosition(), false);
                }
            }else{
                // In single mode the earlier pick is unmarked and replaced. Tapping the same item
                // again unmarks and then re-marks it, so it stays picked.
                setBackground(arrayList.get(0).getLine(), arrayList.get(0).getPosition(), true);
                arrayList.remove(0);
                arrayList.add(selectBean);
                setBackground(selectBean.getLine(), selectBean.getPosition(), false);
            }
        }
    }


}
