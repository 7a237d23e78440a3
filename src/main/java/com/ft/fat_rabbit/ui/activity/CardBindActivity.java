/*
 * Lets a logged-in user bind a bank card or, when the login bean's bank_card flag is "1", edit the
 * card already bound. In edit mode initControl relabels the screen and calls getBank_mes, whose
 * reply fills the three card fields, hides the password rows and stores the card in bean; bind
 * then validates the fields and posts them, sending that card's id in edit mode. A successful
 * first bind sets the flag to "1" in memory and in ELS storage, so later visits open in edit mode.
 * Reply code "1006" from either request clears stored user data, logs out of push and chat, and
 * opens LoginActivity.
 */
package com.ft.fat_rabbit.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.PersonCheckService;
import com.ft.fat_rabbit.modle.entity.BankMessageBean;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardBindActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three card inputs; getBank_mes fills them in edit mode and bind reads them.
     */
    private EditText bank_name;

    private EditText card_num;

    private EditText card_owner;

    private MyApplication myApplication;

    private ProgressDialog progressDialog;

    private Button bind_button;

    private EditText password;
    private EditText confirm_password;
    private LinearLayout password_layout;
    private LinearLayout confirm_password_layout;
    private View line1;
    private View line2;

    /**
     * Pending bind request, kept so a repeated tap can cancel the previous one before a new one is
     * enqueued.
     */
    private Call<BaseModleEntity> call;

    /**
     * Pending card-details request, cancelled the same way by getBank_mes.
     */
    private Call<BaseModleEntity<BankMessageBean>> call_mes;

    private TextView head_txt;
    private ImageView back;

    /**
     * Card loaded by getBank_mes; it stays null until that reply arrives with data, and bind sends
     * its id only in edit mode.
     */
    BankMessageBean bean;

    /**
     * The layout is set first so initControl can find its views, and initVariable runs before
     * initControl because initControl reads myApplication.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_bind);
        initVariable();
        initControl();
    }

    private void initVariable() {
        myApplication = getMyApplication();
    }

    private void initControl() {
        progressDialog = new ProgressDialog(this);
        bank_name = findViewById(R.id.bank_name);
        card_num = findViewById(R.id.card_num);
        password_layout = findViewById(R.id.password_layout);
        confirm_password_layout = findViewById(R.id.confirm_password_layout);
        card_owner = findViewById(R.id.card_owner);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        head_txt = findViewById(R.id.head_txt);
        password = findViewById(R.id.password);
        confirm_password = findViewById(R.id.confirm_password);
        bind_button = findViewById(R.id.bind_button);
        bind_button.setOnClickListener(this);
        back = findViewById(R.id.imageView);
        back.setOnClickListener(this);
        // A null-checked "1" flag switches to edit mode, which relabels the button and header and
        // fetches the bound card; any other value, including null, leaves the add-card screen.
        if (myApplication.getLoginDataBean().bank_card != null && myApplication.getLoginDataBean().bank_card.equals("1")) {
            bind_button.setText("修    改");
            head_txt.setText("编辑银行卡");
            getBank_mes();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bind button and the back image are registered with this listener, so other ids
        // fall through untouched.
        switch (v.getId()) {
            case R.id.bind_button:
                bind();
                break;
            case R.id.imageView:
                finish();
                break;
        }
    }

    /**
     * Validates in the order network, bank name, card number, owner; the first failure shows a
     * toast and returns without sending. The empty checks use untrimmed text, so a field holding
     * only spaces passes.
     */
    private void bind() {
        String name = bank_name.getText().toString();
        String num = card_num.getText().toString();
        String owner = card_owner.getText().toString();
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (name.isEmpty()) {
            showToast("请输入银行名称");
            return;
        }

        if (num.isEmpty()) {
            showToast("请输入卡号");
            return;
        }

        if (owner.isEmpty()) {
            showToast("请输入开卡人姓名");
            return;
        }
        final PersonCheckService personCheckService = RetrofitUtils
                .getInstance().create(PersonCheckService.class);

        // Cancels an earlier bind that is still pending so only the newest request is live; an
        // already cancelled call is left alone.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Edit mode sends the id of the card loaded by getBank_mes, or an empty id while that
        // reply has not arrived.
        if ("1".equals(myApplication.getLoginDataBean().bank_card)) {
            call = personCheckService.bankcard_bind(ConstantsApp.token_location,
                    myApplication.getLoginDataBean().user_token,
                    name, num, owner, bean == null ? "" : bean.getId() + "");
        } else {
            call = personCheckService.bankcard_bind(ConstantsApp.token_location,
                    myApplication.getLoginDataBean().user_token,
                    name, num, owner, "");
        }
        // Retrofit delivers these callbacks on the Android main thread, so the toasts, storage
        // writes and finish() here run on the UI thread.
        call.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call,
                                   Response<BaseModleEntity> response) {
                // Retrofit leaves body() null for a non-success HTTP status, which lands in the
                // generic empty-data toast below.
                BaseModleEntity bean = response.body();
                if (bean != null) {
                    showToast(bean.getMessage());
                    // Code "0" is success: a first bind flips bank_card to "1" in the login bean
                    // and in ELS, while an edit leaves it as is; either way the screen closes.
                    // Codes other than "0" and "1006" only show the server message.
                    if (bean.getCode().equals("0")) {
                        if (!"1".equals(myApplication.getLoginDataBean().bank_card)) {
                            LoginBean loginDataBean = myApplication.getLoginDataBean();
                            loginDataBean.bank_card = "1";
                            myApplication.setLoginDataBean(loginDataBean);
                            ELS.getInstance(CardBindActivity.this).saveStringData("bank_card", "1");
                        }
                        finish();
                    } else if (bean.getCode().equals("1006")) {
                        showToast(bean.getMessage());
                        ELS.getInstance(CardBindActivity.this)
                                .clearUserInfo();
                        JPushInterface.deleteAlias(CardBindActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(),
                                LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showToast("数据为空");
                }
            }

            // Transport failures show a bind-failed toast and keep the screen open with the typed
            // values.
            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                showToast("绑定失败");
            }
        });

    }


    /**
     * Fetches the bound card for edit mode; when offline it shows a toast and sends nothing.
     */
    public void getBank_mes() {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        final PersonCheckService personCheckService = RetrofitUtils
                .getInstance().create(PersonCheckService.class);
        // Cancels a still-pending details request so a second call replaces it rather than running
        // alongside it.
        if (call_mes != null && !call_mes.isCanceled()) {
            call_mes.cancel();
        }
        call_mes = personCheckService.bankcard_mes(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token);
        call_mes.enqueue(new Callback<BaseModleEntity<BankMessageBean>>() {
            @Override
            public void onResponse(Call<BaseModleEntity<BankMessageBean>> call, Response<BaseModleEntity<BankMessageBean>> response) {
                BaseModleEntity<BankMessageBean> bean = response.body();
                // Replies without a body or without data are ignored, so the logout branch below
                // is reached only when data is also present.
                if (bean != null && bean.getData() != null) {
                    if (bean.getCode().equals("1006")) {
                        showToast(bean.getMessage());
                        ELS.getInstance(CardBindActivity.this)
                                .clearUserInfo();
                        JPushInterface.deleteAlias(CardBindActivity.this, 28);
                        myApplication.resetUserBean();
                        RongIM.getInstance().logout();
                        Intent intent = new Intent(getApplicationContext(),
                                LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // Stores the card for bind's id and fills the fields. It also hides both
                        // password rows and their divider lines, since editing does not collect a
                        // password.
                        CardBindActivity.this.bean = bean.getData();
                        bank_name.setText(CardBindActivity.this.bean.getDeposit_bank());
                        card_num.setText(CardBindActivity.this.bean.getAccount());
                        card_owner.setText(CardBindActivity.this.bean.getAccount_name());
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        password_layout.setVisibility(View.GONE);
                        confirm_password_layout.setVisibility(View.GONE);
                    }
                }
            }

            // Failures are silent: the fields stay empty and bean stays null, so an edit then
            // sends an empty id.
            @Override
            public void onFailure(Call<BaseModleEntity<BankMessageBean>> call, Throwable t) {

            }
        });
    }
}
