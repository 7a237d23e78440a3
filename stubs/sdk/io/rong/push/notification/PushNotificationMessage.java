// Stand-in for the RongCloud push SDK (not served): a push notice handed to PushMessageReceiver.
package io.rong.push.notification;

/**
 * Empty here; the SDK's message carries fields such as the push content and target id.
 */
public class PushNotificationMessage {
}
