/*
 * Shows the outcome of a WeChat payment on the pay_result screen. The pay response reaches onResp
 * through IWXAPI.handleIntent, either from the launching intent in onCreate or from a later one in
 * onNewIntent. Cancel and failure codes set the result text and open a dialog. Success opens a
 * dialog at once when the application's pull flag is set; otherwise it asks the server to check
 * the order whose id was saved in ELS under "order_id" and shows the server's message. Pressing
 * the dialog's button finishes the activity.
 */
package com.ft.fat_rabbit.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;
import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.base.MyApplication;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.utils.CommonHelper;
import com.ft.fat_rabbit.utils.ELS;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    /**
     * Filled from ELS just before each order check.
     */
    String order_id = "";

    private TextView wxpayResult;

    /**
     * The order check in flight, replaced by each new check and cancelled in onDestroy.
     */
    private Call<BaseModleEntity> call;

    /**
     * Shared application state that holds the pull flag and the login data whose user token the
     * order check sends.
     */
    private MyApplication myApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        myApplication = (MyApplication) getApplication();
        wxpayResult = findViewById(R.id.wxpay_result);
        // The back view closes the screen without waiting for any dialog.
        findViewById(R.id.wxpay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent when this activity is reused,
        // and the new pay result is then dispatched to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // A code without a case below shows no dialog.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // Each handled code clears the pull flag, so a later success takes the
                    // order-check path unless the flag is set again.
                    if (myApplication.isPull()) {
                        myApplication.setPull(false);
                    }
                    wxpayResult.setText(getString(R.string.pay_result_cancel));
                     showPayResult("已取消微信支付");
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_COMM:
                    wxpayResult.setText("微信支付失败");
                    if (myApplication.isPull()) {
                        myApplication.setPull(false);
                    }
                     // errStr is appended as given; if the SDK leaves it null, the message ends
                     // with "null".
                     showPayResult("微信支付失败" + resp.errStr);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // With the pull flag set, success is shown without asking the server; with it
                    // clear, the order is checked first.
                    if (myApplication.isPull()) {
                        myApplication.setPull(false);
                         showPayResult( "充值成功");
                    } else {
                        editOrderStatus();
                    }
                    break;
            }
        }
    }

    private void editOrderStatus() {
        // When offline, only a toast appears and no dialog, so the screen stays open until the
        // back view is pressed.
        if (!CommonHelper.IsNetworkConnected(WXPayEntryActivity.this)) {
            Toast.makeText(WXPayEntryActivity.this, "您的网络已断开连接，请检查您的网络查看是否支付成功", Toast.LENGTH_SHORT).show();
            return;
        }
        OrderService orderService = RetrofitUtils.getInstance().create(OrderService.class);
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        // The id is read at check time, so it must have been stored before WeChat returns to this
        // screen.
        order_id = ELS.getInstance(WXPayEntryActivity.this).getStringData("order_id");
        call = orderService.order_check(ConstantsApp.token_location, myApplication.getLoginDataBean().user_token, order_id);
        call.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity data = response.body();
                if (data != null) {
                     // The server's message is shown whatever code the body carries; only a
                     // missing body, which Retrofit gives for a non-2xx reply, skips the dialog.
                     showPayResult(data.message);
                } else {
                    Toast.makeText(getApplicationContext(), "返回为空!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                // A check cancelled by a newer one or by leaving the screen reports nothing.
                if (call.isCanceled()) {
                    return;
                }
                 // A failure that is not a cancellation leaves the outcome unknown, so the dialog
                 // reports the payment as still in progress and a toast suggests checking the
                 // network.
                 showPayResult( "正在支付中，请稍等");
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*支付结果  提示  dialog*/
    private void showPayResult(final String messgae) {
        // The positive button both dismisses the dialog and finishes the activity, so the screen
        // closes once the user acknowledges a result.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(WXPayEntryActivity.this);
        alertDialog.setTitle("支付提示");
        alertDialog.setMessage(messgae);
        alertDialog.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * A check still pending when the user leaves is cancelled, so its answer builds no dialog on
     * the finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }
}
