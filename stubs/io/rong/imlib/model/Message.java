// Stand-in for RongCloud IMLib 2.x (not served by any registry here): one message of a conversation.
package io.rong.imlib.model;

import io.rong.message.TextMessage;

public class Message {
    private final String targetId;
    private final String senderUserId;
    private final UserInfo senderInfo;
    private final TextMessage content;

    public Message(String targetId, String senderUserId, UserInfo senderInfo, TextMessage content) {
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.senderInfo = senderInfo;
        this.content = content;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    /** The sender's info sent with the message, or null. */
    public UserInfo getSenderInfo() {
        return senderInfo;
    }

    public TextMessage getContent() {
        return content;
    }
}
