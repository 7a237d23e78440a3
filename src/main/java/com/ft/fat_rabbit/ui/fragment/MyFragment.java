/*
 * Shows the signed-in user's header and the entries to their own screens. showUser refreshes the
 * header whenever the fragment resumes or is un-hidden, so changes made elsewhere to the
 * application's LoginBean show up on return. The role decides both the label and where the publish
 * entry leads: "2" means worker and any other value means employer. setNum may be called before
 * the view exists; it stores the value and writes it once message_num has been looked up.
 */
package com.ft.fat_rabbit.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.ui.activity.BaseMessageActivity;
import com.ft.fat_rabbit.ui.activity.MessageCenterActivity;
import com.ft.fat_rabbit.ui.activity.MyBusinessListActivity;
import com.ft.fat_rabbit.ui.activity.MyCountActivity;
import com.ft.fat_rabbit.ui.activity.MyPublishFindWorkActivity;
import com.ft.fat_rabbit.ui.activity.MyPublishGetWorkerActivity;
import com.ft.fat_rabbit.ui.activity.TeamActivity;

/**
 * The "my" tab: the signed-in user and the entries to their own screens. setNum shows the count
 * of unread push notices on the message-centre entry.
 */
public class MyFragment extends Fragment implements View.OnClickListener {

    private MyApplication myApplication;
    private ImageView head_img;
    private TextView nick_name, user_sn, user_role, my_publish_text, message_num;
    /**
     * Seeded from MyApplication.getNum when the fragment is constructed and applied in
     * onCreateView. Later setNum calls replace it.
     */
    private String num = String.valueOf(MyApplication.getNum());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        head_img = view.findViewById(R.id.head_img);
        nick_name = view.findViewById(R.id.nick_name);
        user_sn = view.findViewById(R.id.user_sn);
        user_role = view.findViewById(R.id.user_role);
        my_publish_text = view.findViewById(R.id.my_publish_text);
        message_num = view.findViewById(R.id.message_num);
        view.findViewById(R.id.base_message_layout).setOnClickListener(this);
        view.findViewById(R.id.my_business_layout).setOnClickListener(this);
        my_publish_text.setOnClickListener(this);
        view.findViewById(R.id.my_count_layout).setOnClickListener(this);
        view.findViewById(R.id.message_center_layout).setOnClickListener(this);
        view.findViewById(R.id.team_layout).setOnClickListener(this);
        // Applies the stored count, including one set before the view existed.
        setNum(num);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
        }
    }

    /**
     * Read again each time the tab shows, since the profile screens change the user.
     */
    private void showUser() {
        // A stored LoginBean must exist; its fields are shown as they are, with no empty check.
        LoginBean bean = myApplication.getLoginDataBean();
        nick_name.setText(bean.nickname);
        user_sn.setText("编号：" + bean.user_sn);
        // Any role other than "2", including "3", is shown as 雇主.
        boolean worker = "2".equals(bean.user_role);
        user_role.setText(worker ? "师傅" : "雇主");
        my_publish_text.setText(worker ? "我的找活" : "我的招工");
        // The avatar path is appended to a fixed host. A failed load shows none_img, and the
        // picture is cropped to a circle.
        Glide.with(this).load("https://app.example" + bean.path)
                .error(R.drawable.none_img)
                .apply(RequestOptions.circleCropTransform())
                .into(head_img);
    }

    /**
     * The count is kept as a string and shown exactly as given.
     */
    public void setNum(String num) {
        this.num = num;
        // message_num is null before onCreateView runs; the value then waits in num until that
        // method applies it.
        if (message_num != null) {
            message_num.setText(num);
            // Only exactly "0" hides the badge; for example "3" shows the badge reading 3.
            message_num.setVisibility(num.equals("0") ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_message_layout:
                startActivity(new Intent(getActivity(), BaseMessageActivity.class));
                break;
            case R.id.my_business_layout:
                startActivity(new Intent(getActivity(), MyBusinessListActivity.class));
                break;
            case R.id.my_publish_text:
                // The role is read from the application at tap time rather than from the label, so
                // the entry always matches the current user.
                if ("2".equals(myApplication.getLoginDataBean().user_role)) {
                    startActivity(new Intent(getActivity(), MyPublishFindWorkActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), MyPublishGetWorkerActivity.class);
                    // The post type the list asks for: "0" recruitments.
                    intent.putExtra("flag", "0");
                    startActivity(intent);
                }
                break;
            case R.id.my_count_layout:
                startActivity(new Intent(getActivity(), MyCountActivity.class));
                break;
            case R.id.message_center_layout:
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                break;
            case R.id.team_layout:
                startActivity(new Intent(getActivity(), TeamActivity.class));
                break;
        }
    }
}
