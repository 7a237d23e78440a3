/*
 * Sends a red-packet transfer from the user's balance to another user named by real name and
 * mobile number. The balance comes from the CountBean in the "message" extra. It both caps the
 * amount field while typing and fills that field through all_set. The send button checks each
 * field, copies the trimmed values into fields and asks for confirmation in a CustomDialog. Only
 * the positive button calls transferCount, which reads those fields and closes the screen when the
 * server returns code "0".
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.MoneyService;
import com.ft.fat_rabbit.modle.entity.CountBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.CustomDialog;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferCountActivity extends BaseActivity implements View.OnClickListener{
    /**
    *描述:转账
    */
    private EditText return_pay_edit;
    private EditText real_name;
    private EditText return_pay_password;
    private EditText mobile;
    private Button button;
    ImageView imageView;
    private TextView all_set;
    private TextView can_use_money;
    private MyApplication myApplication;
    /**
     * Read once from the intent in initView; the shown balance and every amount check use it, so
     * initView expects the extra to be present.
     */
    CountBean bean;
    /**
     * money, name_txt, mobile_txt and password are filled by the send button's checks and read
     * later by transferCount, so they must be set before the confirmation dialog appears.
     */
    String money;
    String name_txt;
    String mobile_txt;
    private Call<BaseModleEntity> call_pay;
    String password;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_transfer_count);
        myApplication = getMyApplication();
        Intent intent = getIntent();
        if (intent != null){
            bean = (CountBean) intent.getSerializableExtra("message");
        }
        can_use_money = findViewById(R.id.can_use_money);
        can_use_money.setText(bean.getMoney()+"");
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        return_pay_edit = findViewById(R.id.return_pay_edit);
        real_name = findViewById(R.id.real_name);
        return_pay_password = findViewById(R.id.return_pay_password);
        mobile = findViewById(R.id.mobile);
        button = findViewById(R.id.button);
        button.setOnClickListener(this);
        all_set = findViewById(R.id.all_set);
        all_set.setOnClickListener(this);
        return_pay_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is skipped, which also ends the extra pass triggered by
                // setText("") below.
                if (!s.toString().equals("")){
                    if (s.toString().substring(0,1).equals(".")){
                        showToast("第一位不能为点");
                        return_pay_edit.setText("");
                        return;
                    }
                    // An amount above the balance is replaced with the balance. The setText fires
                    // this watcher again, but the new value equals the balance and is not greater,
                    // so it stops there; with a balance of 50, typing 80 puts the balance back.
                    if (Float.parseFloat(s.toString())>bean.getMoney()){
                        return_pay_edit.setText(bean.getMoney()+"");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imageView:
                finish();
                break;
            case R.id.button:
                //转账
                if (return_pay_edit.getText().toString().trim().equals("")){
                    showToast("请输入发送红包金额");
                    return;
                }
                money = return_pay_edit.getText().toString().trim();
                if (real_name.getText().toString().trim().equals("")){
                    showToast("请输入对方的真实姓名");
                    return;
                }
                name_txt = real_name.getText().toString().trim();
                if (mobile.getText().toString().trim().equals("")){
                    showToast("请输入对方的手机号码");
                    return;
                }
                mobile_txt = mobile.getText().toString().trim();
                if (return_pay_password.getText().toString().trim().equals("")){
                    showToast("请输入您的支付密码");
                    return;
                }
                password = return_pay_password.getText().toString().trim();
                final CustomDialog dialog = new CustomDialog(this);
                dialog.setMessageStr("您正在向"+name_txt+"用户发送 "+money+" 元的红包，是否立即发送？");
                dialog.setOnClickBottomListener(new CustomDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Starts the background request first, then closes the dialog.
                        transferCount();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {

                    }
                });
                dialog.show();
                break;
            case R.id.all_set:
                //全部红包
                return_pay_edit.setText(bean.getMoney()+"");
        }
    }
    /**
     * 发送红包接口
     */
    private void transferCount() {
        if (!CommonHelper.IsNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        MoneyService moneyService = RetrofitUtils.getInstance().create(MoneyService.class);
        // Sends the stored token and user_token together with the name, amount, mobile and pay
        // password captured from the form; no progress dialog is shown.
        call_pay = moneyService.transfer_count(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token,
                name_txt,money,mobile_txt,password);
        call_pay.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity entity = response.body();
                if (entity != null){
                    showToast(entity.getMessage());
                    // Only code "0" closes the screen; other codes leave the form filled after the
                    // message is shown.
                    if (entity.getCode().equals("0")){
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                // Any failure, including a cancelled call, shows this same toast.
                showToast("请检查网络");
            }
        });
    }
}
