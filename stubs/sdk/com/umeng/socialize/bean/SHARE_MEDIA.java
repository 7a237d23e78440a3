// Stand-in for the Umeng share and sign-in SDK (not served): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
