// Stand-in for the RongCloud push SDK (not served): the channel a push came through.
package io.rong.push;

public enum PushType {
    /**
     * Only RONG here; the SDK's enum also names the phone vendors' push channels.
     */
    RONG
}
