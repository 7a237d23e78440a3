// Stand-in for the Umeng share and sign-in SDK (not served): sign-in through WeChat or QQ. Neither
// app is on this device, so sign-in answers onError unless a test's own call has set the signed-in
// identity with setSignedInIdentity(platform, data); then it answers onComplete with that data
// (keys as the callers read them: "openid", "unionid", "uid", ...).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI instance = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> identities = new HashMap<>();

    private UMShareConfig shareConfig = new UMShareConfig();

    /** Test hook: the identity the platform's app would sign in with; null signs it out. */
    public static void setSignedInIdentity(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            identities.remove(platform);
        } else {
            identities.put(platform, new HashMap<>(data));
        }
    }

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sign-in answers at once here, so no result from another app is awaited.
    }

    private void signIn(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = identities.get(platform);
        if (data == null) {
            listener.onError(platform, action, new Throwable("no " + platform + " app is installed"));
        } else {
            listener.onComplete(platform, action, new HashMap<>(data));
        }
    }
}
