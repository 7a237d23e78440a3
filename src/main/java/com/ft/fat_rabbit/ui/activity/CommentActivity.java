/*
 * Posts a star rating and a text review for the order passed in the "orderBean" intent extra,
 * optionally as anonymous. Tapping the anonymity row flips niming and its checkbox image. The send
 * button runs writeComment, which validates the input, picks sender and receiver ids from the
 * user's role and enqueues one request at a time, guarded by flag. A reply with a body closes the
 * screen, and code "1006" also clears the local session and any UMeng WeChat or QQ authorisation
 * before opening LoginActivity.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.RecruitService;
import com.ft.fat_rabbit.modle.entity.OrderDetailBean;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *用户评论
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener{
	RatingBar ratingBar;
	EditText write_comment;
	ImageView imageView;
	MyApplication myApplication;
	Button button;
	private Call<BaseModleEntity> call;
	private LinearLayout niming_layout;
	ImageView if_niming;
	/**
	 * Order being reviewed, read once in initView; it must be non-null by the time writeComment
	 * runs, since its ids are read without a check.
	 */
	OrderDetailBean orderBean;
	private String niming="0";//0是不匿名  1是匿名
	/**
	 * True while a comment request is pending; it is set only after validation and the network
	 * check pass.
	 */
	private boolean flag;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_comment);
		flag = false;
		myApplication = getMyApplication();
		Intent intent= getIntent();
		// An intent without the extra leaves orderBean null.
		if(intent!=null){
			orderBean = (OrderDetailBean) intent.getSerializableExtra("orderBean");
		}
		ratingBar = findViewById(R.id.ratingbar);
		write_comment = findViewById(R.id.write_comment);
		imageView = findViewById(R.id.imageView);
		imageView.setOnClickListener(this);
		button = findViewById(R.id.button);
		button.setOnClickListener(this);
		niming_layout = findViewById(R.id.niming_layout);
		niming_layout.setOnClickListener(this);
		if_niming = findViewById(R.id.if_niming);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			writeComment();
			break;
		case R.id.imageView:
			finish();
			break;
		case R.id.niming_layout:
			// Each tap toggles the value: "0" becomes "1" with the checked image, and "1" becomes
			// "0" with the unchecked image. The value is sent unchanged as the anonymity field.
			if(niming.equals("0")){
				if_niming.setBackgroundResource(R.drawable.date_checked);
				niming = "1";
			}else{
				if_niming.setBackgroundResource(R.drawable.date_unchecked);
				niming = "0";
			}
			break;
		default:
			break;
		}
	}
	private void writeComment() {
		// a request is already in flight
		if(flag){
			return;
		}
		// A rating of 0 means no stars were chosen, and it blocks sending.
		if (ratingBar.getRating()==0) {
			showToast("请给出您的评星");
			return;
		}
		float ratingscore = ratingBar.getRating();
		// The emptiness test uses untrimmed text while the sent content is trimmed, so a comment
		// of only spaces is sent as an empty string.
		if(write_comment.getText().toString().equals("")){
			showToast("请填写评论哦！");
			return ;
		}
		String content = write_comment.getText().toString().trim();
		String toUserID,fromUserID;
		// Any role other than "2" reviews as the order's gid toward its wid, and role "2" reverses
		// them. Example: gid 5, wid 9 and role "2" give from "9" and to "5".
		if(!myApplication.getLoginDataBean().user_role.equals("2")){
			fromUserID = orderBean.getGid()+"";
			toUserID = ""+orderBean.getWid();
		}else{
			fromUserID = orderBean.getWid()+"";
			toUserID = ""+orderBean.getGid();
		}
		// The network check follows validation, so an offline tap returns with flag still false
		// and can be retried.
		if (!CommonHelper.IsNetworkConnected(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		flag = true;
		RecruitService recruitService = RetrofitUtils.getInstance().create(RecruitService.class);
		// Cancels any earlier call still pending before replacing it.
		if (call!=null&&!call.isCanceled()) {
			call.cancel();
		}
		call = recruitService.write_comments(ConstantsApp.token_location,myApplication.getLoginDataBean().user_token,
				""+orderBean.getId(), myApplication.getLoginDataBean().user_role,
				fromUserID, toUserID, niming, ratingscore, content);
		call.enqueue(new Callback<BaseModleEntity>() {
			@Override
			public void onResponse(Call<BaseModleEntity> call,
					Response<BaseModleEntity> response) {
				BaseModleEntity bean = response.body();
				// Any reply clears flag, and every reply with a body closes the screen.
				flag = false;
				if(bean!=null){
					showToast(bean.getMessage());
					if(bean.getCode().equals("1006")){
						showToast(bean.getMessage());
						ELS.getInstance(CommentActivity.this).clearUserInfo();
						JPushInterface.deleteAlias(CommentActivity.this, 28);
						myApplication.resetUserBean();
						// Platform "1" revokes the WeChat authorisation and "2" the QQ one; other
						// values revoke nothing.
						if(myApplication.getPlatform().equals("1")){
							UMShareAPI.get(CommentActivity.this).deleteOauth(CommentActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
						}else if(myApplication.getPlatform().equals("2")){
							UMShareAPI.get(CommentActivity.this).deleteOauth(CommentActivity.this, SHARE_MEDIA.QQ, umAuthListener);
						}
						
						Intent intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						startActivity(intent);
						RongIM.getInstance().logout();
						finish();
					}else{
						finish();
					}
				
				}
			}
			// Failure only clears flag: the screen stays open with no message, so the user can tap
			// send again.
			@Override
			public void onFailure(Call<BaseModleEntity> call, Throwable t) {
				flag = false;
			}
		});
	}
	/**
	 * Only onError acts, showing the throwable's message; the other callbacks are empty.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        	showToast("erro"+throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };
}
