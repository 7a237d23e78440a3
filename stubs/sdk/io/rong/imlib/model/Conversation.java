// Stand-in for the RongCloud IMLib SDK (not served): one conversation the IM stand-in holds.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        /**
         * Only PRIVATE exists in this stub; the RongCloud enum also has GROUP, CHATROOM, SYSTEM
         * and other types.
         */
        PRIVATE
    }

    private final ConversationType conversationType;
    private final String targetId;
    private String conversationTitle;
    private int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId, String conversationTitle) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
