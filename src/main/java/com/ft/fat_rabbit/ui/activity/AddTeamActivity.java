/*
 * Lets the user create a team from a typed name and reports the result to the screen that opened
 * it. initView sets the layout, caches the application object, and wires two controls: the back
 * image closes the screen and the button calls team_add. team_add checks the input, then sends a
 * Retrofit request and handles the reply in its callback. Success returns result code 100 to the
 * caller, while code "1006" clears the local session and opens the login screen.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.TeamService;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddTeamActivity extends BaseActivity {
    private EditText add_edit;
    private Button add_button;
    private ImageView imageView;
    /**
     * Holds the most recent team-creation request so that a repeated tap can cancel the earlier
     * one before a new one starts.
     */
    private Call<BaseModleEntity> call;
    private MyApplication myApplication;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_team);
        initVariable();
        initControl();
    }

    private void initVariable(){
        myApplication = getMyApplication();
    }
    private void initControl(){
        add_button = findViewById(R.id.add_button);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_edit = findViewById(R.id.add_team_edit);
        add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                team_add();
            }
        });
    }

    /**
     * Trims the typed name and stops with a toast if it is empty or if there is no network
     * connection, so no request is sent in either case; for example, a name of only spaces counts
     * as empty.
     */
    public void team_add(){
        String team_name = add_edit.getText().toString().trim();
        if(team_name.isEmpty()){
            showToast("请输入团队名字！");
            return;
        }

        if (!CommonHelper.IsNetworkConnected(AddTeamActivity.this)) {
            Toast.makeText(AddTeamActivity.this, "检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        TeamService service = RetrofitUtils.getInstance().create(TeamService.class);
        // Cancels an earlier request that is still live, so two creations for the same screen are
        // not in flight together.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // Sends the app-wide constant token, the trimmed name and the logged-in user's token; the
        // outcome arrives in the callback below.
        call = service.team_add(ConstantsApp.token_location,team_name,myApplication.getLoginDataBean().user_token);
        call.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity bean = response.body();
                if(bean != null){
                    showToast(bean.getMessage());
                    // Code "0" is success: the opener receives result code 100 with the server
                    // code under the "code" extra, and this screen then closes. Codes other than
                    // "0" and "1006" only show the server message.
                    if(bean.getCode().equals("0")){
                        Intent intent = new Intent();
                        intent.putExtra("code",bean.getCode());
                        setResult(100,intent);
                        finish();
                    }else if(bean.getCode().equals("1006")){
                        // Code 1006: clear the session and go back to login
                        showToast(bean.getMessage());
                        ELS.getInstance(AddTeamActivity.this).clearUserInfo();
                        JPushInterface.deleteAlias(AddTeamActivity.this , 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }else {
                    // A reply with no body, such as a non-2xx HTTP status in Retrofit, only shows
                    // a toast and keeps the screen open.
                    showToast("返回数据为空！");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                // Transport errors land here, and so does a call cancelled by a newer tap, because
                // OkHttp reports a cancellation as a failure; both show the network toast.
                showToast("请检查网络");
            }
        });
    }


}
