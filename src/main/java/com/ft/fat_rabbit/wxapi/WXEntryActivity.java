/*
 * Receives WeChat callbacks and acts only on subscribe-message responses. onCreate builds an
 * IWXAPI and passes it the launching intent, and the API calls back onReq or onResp on this
 * activity. On a successful subscribe response the user's openId is posted to the server through
 * send_subscribe. Whatever the result, the activity then broadcasts LOGIN_STATUS_ACTION, finishes
 * and opens MainActivity. The server request runs asynchronously after the activity has been asked
 * to finish.
 */
package com.ft.fat_rabbit.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ft.fat_rabbit.base.ConstantsApp;
import com.ft.fat_rabbit.modle.BaseModleEntity;
import com.ft.fat_rabbit.modle.WebService.OrderService;
import com.ft.fat_rabbit.ui.activity.MainActivity;
import com.ft.fat_rabbit.utils.RetrofitUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    /**
     * Latest subscribe request, kept so that a repeated send can cancel the one still in flight.
     */
    private Call<BaseModleEntity> call_send;

    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types fall through here without any action.
        if(baseResp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE){
            SubscribeMessage.Resp subscribeMsgResp =(SubscribeMessage.Resp) baseResp;

            switch(baseResp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    // Only ERR_OK posts the openId; the listed failure codes just finish, and any
                    // other code does nothing inside the switch.
                    send_subscribe(subscribeMsgResp.openId);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_COMM:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    finish();
                    break;
                default:
                    break;
            }
            // Runs after the switch for every subscribe result, so the failure codes finish twice
            // and still broadcast and open MainActivity.
            Intent intent = new Intent();
            intent.setAction("LOGIN_STATUS_ACTION");
            sendBroadcast(intent);
            finish();
            Intent intent2 = new Intent(this,MainActivity.class);
            startActivity(intent2);
        }
    }

    private void send_subscribe(String openid) {
        OrderService orderService = RetrofitUtils.getInstance().create(OrderService.class);
        // A previous request that is not yet cancelled is cancelled before the new one replaces
        // it.
        if (call_send != null) {
            if (!call_send.isCanceled()) {
                call_send.cancel();
            }
        }
        call_send = orderService.send_subscribe(ConstantsApp.token_location, openid);
        call_send.enqueue(new Callback<BaseModleEntity>() {
            @Override
            public void onResponse(Call<BaseModleEntity> call, Response<BaseModleEntity> response) {
                BaseModleEntity data = response.body();
                if (data != null) {
                    data.getCode().equals("0");
                }
            }

            @Override
            public void onFailure(Call<BaseModleEntity> call, Throwable t) {
                // Only transport failures raise a toast; a server reply with any code shows
                // nothing.
                Toast.makeText(WXEntryActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
