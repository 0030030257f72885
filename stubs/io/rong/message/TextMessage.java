// Stand-in for RongCloud IMLib 2.x (not served by any registry here): a text message with its extra string.
package io.rong.message;

public class TextMessage {
    private final String content;
    private final String extra;

    public TextMessage(String content, String extra) {
        this.content = content;
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}
