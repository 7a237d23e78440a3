// Stand-in for the JPush Android SDK (not served): a push service. No push server is reached.
// Pushes arrive as broadcasts of the SDK's actions (cn.jpush.android.intent.NOTIFICATION_RECEIVED,
// NOTIFICATION_OPENED, ...) with its extras (cn.jpush.android.EXTRA, ...), the literals
// receiver/MyReceiver reads, so sending them drives MyReceiver as the SDK would.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * No alias-operation result ever follows, unlike JPush, which reports one to its message
     * receiver.
     */
    public static void deleteAlias(Context context, int sequence) {
        // The alias names this device to the push server; there is none here to drop it from.
    }
}
