/*
 * Lets the user set or change the login password. The login bean's password flag drives the form:
 * "2" hides the old-password row and sends an empty old password, while "1" makes the old password
 * required. submit validates the trimmed inputs, shows a non-cancelable progress dialog, cancels
 * any pending request and enqueues a new one; both callbacks dismiss the dialog. Success sets the
 * flag to "1" in memory and in ELS under "password", and code "1006" ends the local session and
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
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.PersonCheckService;
import com.ft.fat_rabbit.modle.entity.LoginBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;

import io.rong.imkit.RongIM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Per submit, editText1 holds the old password, editText3 the new one and editText4 its
	 * confirmation.
	 */
	private EditText editText1;
	private EditText editText3;
	private EditText editText4;
	private ProgressDialog progressDialog;
	private MyApplication myApplication;
	private LinearLayout password_layout;
	/**
	 * Pending change request, cancelled before a new submit enqueues another.
	 */
	private Call<BaseModleEntity> callBack;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_password);
		initVariable();
		initControl();
	}
	private void initVariable() {
		myApplication = (MyApplication) getApplication();
	}
	private void initControl() {
		ImageView imageView = findViewById(R.id.imageView);
		imageView.setOnClickListener(this);
		password_layout = findViewById(R.id.password_layout);
		Button button2 = findViewById(R.id.button2);
		button2.setOnClickListener(this);
		editText1 = findViewById(R.id.editText1);
		editText3 = findViewById(R.id.editText3);
		editText4 = findViewById(R.id.editText4);
		progressDialog = new ProgressDialog(this);
		// The flag is read with equals called on the field itself, so it must be non-null when the
		// screen opens.
		if(myApplication.getLoginDataBean().password.equals("2")){
			password_layout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView:
			finish();
			break;
		case R.id.button2:
			submit();
			break;
		default:
			break;
		}
	}
	/**
	 *提交修改密码
	 */
	private void submit(){
		// Checks run in the order network, old password (flag "1" only), new password,
		// confirmation, match, and the first failure returns before the dialog is shown. Example:
		// new "abc" with confirm "abd" stops at the match check and nothing is sent.
		if (!CommonHelper.IsNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		String old_password  = editText1.getText().toString().trim();
		String password = editText3.getText().toString().trim();
		if(myApplication.getLoginDataBean().password.equals("1")){
			if (old_password.equals("")) {
				showToast("请输入原密码");
				return;
			}
		}
		if (password.equals("")) {
			showToast("请输入新密码");
			return;
		}
		String password2 = editText4.getText().toString().trim();
		if (password2.equals("")) {
			showToast("请输入确认密码");
			return;
		}
		if (!password.equals(password2)) {
			showToast("新密码与确认密码不同");
			return;
		}
		// Dismisses a still-visible dialog before reusing the same instance; setCancelable(false)
		// keeps the back key from closing it while the request runs.
		if (progressDialog!=null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		progressDialog.setMessage("请稍候");
		progressDialog.setCancelable(false);
		progressDialog.show();
		if (callBack!=null) {
			if (!callBack.isCanceled()) {
				callBack.cancel();
			}
		}
		PersonCheckService personCheckService = RetrofitUtils.getInstance().create(PersonCheckService.class);
		// Flag "2" sends "" as the old password whatever editText1 holds. Any other flag sends the
		// trimmed old password, which may be empty when the flag is neither "1" nor "2".
		if(myApplication.getLoginDataBean().password.equals("2")){//没有设置登录密码
			callBack = personCheckService.change_password(ConstantsApp.token_location, password, password2,"",myApplication.getLoginDataBean().user_token);
		}else{
			callBack = personCheckService.change_password(ConstantsApp.token_location, password, password2, old_password,myApplication.getLoginDataBean().user_token);
		}
		callBack.enqueue(new Callback<BaseModleEntity>() {
			@Override
			public void onFailure(Call<BaseModleEntity> call, Throwable t) {
				Toast.makeText(ChangePasswordActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
				if (progressDialog!=null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
			@Override
			public void onResponse(Call<BaseModleEntity> call,
					Response<BaseModleEntity> response) {
				if (progressDialog!=null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				BaseModleEntity bean = response.body();
				if (bean!=null) {
					String msg = bean.message;
					Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
					// Success marks a login password as set, so the next visit requires the old
					// password. Codes other than "0" and "1006" only show the server message.
					if (bean.getCode().equals("0")) {
						LoginBean loginBean = myApplication.getLoginDataBean();
						loginBean.password = "1";
						myApplication.setLoginDataBean(loginBean);
						ELS.getInstance(ChangePasswordActivity.this).saveStringData("password",loginBean.password);
						finish();
					}else if (bean.getCode().equals("1006")) {
						showToast(bean.getMessage());
						ELS.getInstance(ChangePasswordActivity.this).clearUserInfo();
						JPushInterface.deleteAlias(ChangePasswordActivity.this, 28);
						myApplication.resetUserBean();
						RongIM.getInstance().logout();
						Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		
	}
}
