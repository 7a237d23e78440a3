// Stand-in for the Umeng share and sign-in SDK (not served): the base of the WeChat callback
// screen (wxapi.WXEntryActivity), which handles WeChat's answers itself through the real WeChat SDK.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
