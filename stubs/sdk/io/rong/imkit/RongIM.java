// Stand-in for the RongCloud IMKit SDK (not served): an IM service. No IM server is reached: the
// conversations are held in memory. connect() accepts any non-empty token and takes it as the
// user id; startPrivateChat() opens (records) a conversation with the target and reads it;
// addIncomingMessage() lets a message arrive; unread-count observers hear every change.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    private static final RongIM instance = new RongIM();

    private final List<Conversation> conversations = new ArrayList<>();
    private final Map<IUnReadMessageObserver, List<Conversation.ConversationType>> observers = new HashMap<>();

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
            return;
        }
        // The callback runs before connect returns, where the real SDK answers later, once its
        // server has checked the token; onError is never called here.
        callback.onSuccess(token);
    }

    /** Disconnects and drops the signed-out user's conversations. */
    public void logout() {
        conversations.clear();
        notifyUnreadCount();
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        // No messages are sent through this stand-in, so there is nothing to attach the user to.
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        // The user's name and portrait would go with sent messages; none are sent here.
    }

    /**
     * No chat screen is started, unlike IMKit, which launches its conversation activity from the
     * given context.
     */
    public void startPrivateChat(Context context, String targetId, String title) {
        Conversation conversation = find(targetId, title);
        conversation.setUnreadMessageCount(0);
        notifyUnreadCount();
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        observers.put(observer, Arrays.asList(types));
        observer.onCountChanged(unreadCount(observers.get(observer)));
    }

    /** A message from targetId arrives: its conversation (made if new) gets one more unread message. */
    public void addIncomingMessage(String targetId, String title) {
        Conversation conversation = find(targetId, title);
        conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        notifyUnreadCount();
    }

    public List<Conversation> getConversationList() {
        return new ArrayList<>(conversations);
    }

    private Conversation find(String targetId, String title) {
        for (Conversation conversation : conversations) {
            if (conversation.getTargetId().equals(targetId)) {
                conversation.setConversationTitle(title);
                return conversation;
            }
        }
        Conversation conversation = new Conversation(Conversation.ConversationType.PRIVATE, targetId, title);
        conversations.add(0, conversation);
        return conversation;
    }

    private int unreadCount(List<Conversation.ConversationType> types) {
        int count = 0;
        for (Conversation conversation : conversations) {
            if (types.contains(conversation.getConversationType())) {
                count += conversation.getUnreadMessageCount();
            }
        }
        return count;
    }

    private void notifyUnreadCount() {
        for (Map.Entry<IUnReadMessageObserver, List<Conversation.ConversationType>> entry : new HashMap<>(observers).entrySet()) {
            entry.getKey().onCountChanged(unreadCount(entry.getValue()));
        }
    }
}
