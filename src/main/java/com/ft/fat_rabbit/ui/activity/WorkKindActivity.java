/*
 * Lets the user pick work types from a two-level list passed in as "data". The left list shows
 * categories and the right list shows the children of the current category. Selections live in the
 * clicked_two flag on each child bean, and workAll is the index of the category shown. When
 * needMore is false, selecting a child clears its siblings. When it is true, several children can
 * be checked. Every exit that returns data uses result code 10 with a "returnBean" extra. That
 * exit can be the OK button, the drawer's confirm callback, or a result passed on from
 * WorkKindSearchActivity.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.adapter.WorkTypeAdapter;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.entity.WorkCraftListBean;
import com.ft.fat_rabbit.modle.entity.WorkReturnBean;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.view.RightSideslipLay;

import java.util.ArrayList;
import java.util.List;

public class WorkKindActivity extends BaseActivity implements View.OnClickListener, WorkTypeAdapter.onItemTwoClickListener{

    private RecyclerView recycler_one;
    private RecyclerView recycler_two;
    /**
     * initControl reads this without a null check, so callers must pass it with a non-empty data1
     * list.
     */
    private WorkCraftListBean data;
    private WorkTypeAdapter adapter_one;
    private WorkTypeAdapter adapter_two;
    private RightSideslipLay menuHeaderView;
    private DrawerLayout drawer;
    private Button reset_bt;
    private Button ok_bt;
    ArrayList<WorkReturnBean> returnList;
    private  LinearLayout navigationView;
    ImageView imageView;
    MyApplication myApplication;
    /**
     * Index of the category whose children are on the right. It is -1 until a category is shown,
     * and 0 when the first category has children.
     */
    int workAll = -1;
    /**
     * Index of the child tapped last. It is reset to 0 when the category changes.
     */
    int workType = -1;
    /**
     * Becomes 1 only when the "if_get_worker" extra equals "1". It is handed to the side drawer
     * view.
     */
    int flag = 0;
    private LinearLayout search_layout;
    /**
     * When true, the drawer's confirm accepts an empty selection.
     */
    boolean search = false;
    /**
     * Allows several children to be checked at once. It is also passed to the search screen.
     */
    boolean needMore = false;
    private TextView work_kind_comfirm;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_work_kind);
        initVariable();
        initControl();
    }

    private void initVariable() {
        myApplication = getMyApplication();
        Intent intent = getIntent();
        returnList = new ArrayList<>();
        if (intent!=null){
            data = (WorkCraftListBean)intent.getSerializableExtra("data");
            search = intent.getBooleanExtra("search",false);
            needMore = intent.getBooleanExtra("needMore",false);
            // The null check keeps an absent extra from throwing on equals.
            if (intent.getStringExtra("if_get_worker")!=null&&intent.getStringExtra("if_get_worker").equals("1")){
                flag = 1;
            }
        }
    }

    private void initControl() {
        recycler_one = findViewById(R.id.recycler_one);
        recycler_two = findViewById(R.id.recycler_two);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        drawer = findViewById(R.id.drawer_layout);
        // Locked closed so a swipe cannot open the drawer. DrawerLayout still opens it when asked
        // from code.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        search_layout = findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this);
        navigationView = findViewById(R.id.nav_view);
        menuHeaderView = new RightSideslipLay(this,flag);
        navigationView.addView(menuHeaderView);
        reset_bt = findViewById(R.id.reset_bt);
        ok_bt = findViewById(R.id.ok_bt);
        reset_bt.setOnClickListener(this);
        ok_bt.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_one.setLayoutManager(manager);
        if (data.getData1()!=null){
            adapter_one = new WorkTypeAdapter(data.getData1(),"");
            recycler_one.setAdapter(adapter_one);
        }
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        recycler_two.setLayoutManager(manager1);
        // Shows the first category's children at start and points workAll at it.
        if (data.getData1().get(0).getChild()!=null){
            workAll = 0;
            adapter_two = new WorkTypeAdapter(data.getData1().get(0).getChild(),true);
            recycler_two.setAdapter(adapter_two);
            adapter_two.setOnItemTwoClickListener(this);
        }
        adapter_one.setOnItemOneClickListener(new WorkTypeAdapter.onItemOneClickListener() {
            @Override
            public void onItemOneClick(List<WorkCraftListBean.DataBean1.ChildBeanX> dataBean1, int workAll) {
                WorkKindActivity.this.workAll = workAll;
                workType = 0;
                if (dataBean1!=null){
                    adapter_two = new WorkTypeAdapter(dataBean1,true);
                    adapter_two.setWorkData_two(dataBean1);
                    adapter_two.notifyDataSetChanged();
                    recycler_two.setAdapter(adapter_two);
                    adapter_two.setOnItemTwoClickListener(new WorkTypeAdapter.onItemTwoClickListener() {
                        @Override
                        public void onItemTwoClick(List<WorkCraftListBean.DataBean1.ChildBeanX.ChildBean> data2, int type) {
                            workType = type;

                            // Toggles the tapped child. Example with needMore false, children
                            // A,B,C and A checked: tapping C sets C and the loop clears A and B.
                            // Tapping C again clears it too, leaving nothing checked.
                            if(data.getData1().get(WorkKindActivity.this.workAll).getChild().get(type).isClicked_two()){
                                data.getData1().get(WorkKindActivity.this.workAll).getChild().get(type).setClicked_two(false);
                            }else{
                                data.getData1().get(WorkKindActivity.this.workAll).getChild().get(type).setClicked_two(true);
                            }
                            if (!needMore){
                                for (int i = 0; i<data.getData1().get(WorkKindActivity.this.workAll).getChild().size();i++){
                                    if (i!=type)
                                        data.getData1().get(WorkKindActivity.this.workAll).getChild().get(i).setClicked_two(false);
                                }
                            }
                            adapter_two.notifyDataSetChanged();
                        }
                    });
                }else {
                    // A category without children gets an empty list. workAll still points at it,
                    // so reset and OK find no children and skip their loops.
                    adapter_two = new WorkTypeAdapter(null,true);
                    recycler_two.setAdapter(adapter_two);
                }
            }
        });

        menuHeaderView.setCloseMenuCallBack(new RightSideslipLay.CloseMenuCallBack() {
            @Override
            public void ok_set(ArrayList<WorkReturnBean> returnBeans, List<WorkCraftListBean.DataBean1.ChildBeanX.ChildBean> child) {
                // Outside search mode an empty selection is refused with a toast, and the screen
                // stays open.
                if (!search){
                    if (returnBeans==null||returnBeans.size()==0){
                        showToast("请您选择工种");
                        return;
                    }
                }
                // 设置返回数据
                Intent intent = new Intent();
                intent.putExtra("returnBean",returnBeans);
                // Callers read the result under "returnBean" with code 10, the same as the OK
                // button and the search pass-through.
                setResult(10, intent);
                finish();
            }

            @Override
            public void reset() {
                // Reset from the drawer only shows a single-button notice that dismisses itself on
                // confirm.
                final CustomDialog dialog = new CustomDialog(WorkKindActivity.this);
                dialog.setMessageStr("您的工种已重置");
                dialog.setYesStr("好的");
                dialog.setSingle(true);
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
        });
    }

    public void closeMenu(){
        drawer.closeDrawer(Gravity.END);
    }
    /**
     * Both drawer methods work on the end edge. The lock only blocks gestures, so these calls
     * still move the drawer.
     */
    public void openMenu(){
        drawer.openDrawer(Gravity.END);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 matches the search launch. The search screen's "returnBean" goes unchanged to
        // this screen's caller, and this screen closes. When no data comes back, the user stays
        // here.
        if (requestCode == 10 && data != null){// 防止返回的时候导致空指针异常
            //返回的消息
            Intent intent = new Intent();
            intent.putExtra("returnBean",data.getSerializableExtra("returnBean"));
            setResult(10, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.imageView:
                finish();
                break;
            case R.id.reset_bt:
                // Only the current category's children are cleared. Selections in other categories
                // remain. A category without children (or none shown) has nothing to clear.
                if (workAll != -1 && data.getData1().get(workAll).getChild() != null) {
                    for (int i = 0; i<data.getData1().get(workAll).getChild().size();i++){
                        data.getData1().get(workAll).getChild().get(i).setClicked_two(false);
                    }
                    adapter_two.notifyDataSetChanged();
                }
                break;
            case R.id.ok_bt:
                // 提交的集合; a category without children (or none shown) returns an empty one.
                if (workAll != -1 && data.getData1().get(workAll).getChild() != null) {
                    // Only the current category's checked children are collected, each as an
                    // id/name pair.
                    for (int i = 0; i<data.getData1().get(workAll).getChild().size();i++){
                        if (data.getData1().get(workAll).getChild().get(i).isClicked_two()){
                            WorkReturnBean e = new WorkReturnBean();
                            e.id = data.getData1().get(workAll).getChild().get(i).getId();
                            e.name = data.getData1().get(workAll).getChild().get(i).getName();
                            returnList.add(e);
                        }
                    }
                }
                // 设置返回数据
                 intent = new Intent();
                intent.putExtra("returnBean",returnList);
                setResult(10, intent);
                finish();
                break;
            case R.id.search_layout:
                intent = new Intent(this,WorkKindSearchActivity.class);
                // Passed on so the search screen keeps the same single- or multi-select rule.
                intent.putExtra("needMore",needMore);
                startActivityForResult(intent,10);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemTwoClick(List<WorkCraftListBean.DataBean1.ChildBeanX.ChildBean> data2, int type) {

        workType = type;
        if(data.getData1().get(workAll).getChild().get(type).isClicked_two()){
            data.getData1().get(workAll).getChild().get(type).setClicked_two(false);
        }else{
            data.getData1().get(workAll).getChild().get(type).setClicked_two(true);
        }
        if (!needMore){
            for (int i = 0; i<data.getData1().get(workAll).getChild().size();i++){
                if (i!=type)
                    data.getData1().get(workAll).getChild().get(i).setClicked_two(false);
            }
        }
        adapter_two.notifyDataSetChanged();
    }
}
