// Stand-in for the Umeng share and sign-in SDK (not served): sharing to WeChat. No WeChat app is on
// this device, so open() answers onError with a Throwable saying so; the last share opened is kept
// (getLastShare()) so a test can see what would have been shared.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static ShareAction lastShare;

    private String text;
    private SHARE_MEDIA[] displayList;
    private UMShareListener callback;
    private UMWeb media;

    public ShareAction(Activity activity) {
    }

    public static ShareAction getLastShare() {
        return lastShare;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public void open() {
        lastShare = this;
        // Only the first listed platform is used, where the real open() shows a board to choose
        // among the listed platforms.
        SHARE_MEDIA platform = displayList[0];
        if (callback != null) {
            callback.onStart(platform);
            callback.onError(platform, new Throwable("no " + platform + " app is installed"));
        }
    }

    public String getText() {
        return text;
    }

    public UMWeb getMedia() {
        return media;
    }
}
