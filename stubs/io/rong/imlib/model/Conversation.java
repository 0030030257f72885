// Stand-in for RongCloud IMLib 2.x (not served by any registry here): a conversation with its latest message and unread count.
package io.rong.imlib.model;

import java.util.Locale;

import io.rong.message.TextMessage;

public class Conversation {
    public enum ConversationType {
        /**
         * IMLib has more types, such as CHATROOM; valueOf with those names throws here.
         */
        PRIVATE, GROUP, DISCUSSION, SYSTEM, PUBLIC_SERVICE, APP_PUBLIC_SERVICE;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final TextMessage latestMessage;
    private final int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId, TextMessage latestMessage, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public TextMessage getLatestMessage() {
        return latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
}
