// Stand-in for the RongCloud IMLib SDK (not served): the signed-in user's id, name and portrait,
// which the IM service would show beside sent messages (none are sent here).
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    /**
     * This stub keeps none of its arguments, unlike RongCloud's UserInfo, whose getters return
     * them.
     */
    public UserInfo(String userId, String name, Uri portraitUri) {
    }
}
