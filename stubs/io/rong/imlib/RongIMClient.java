// Stand-in for RongCloud IMLib 2.x (not served by any registry here): the user's conversations and messages, in SQLite on the device.
package io.rong.imlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RongIMClient {
    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    /**
     * Only one error code here; the library's enum has many.
     */
    public enum ErrorCode { NOT_INITIALIZED }

    private final SQLiteDatabase db;
    private final String userId;
    private final Runnable onChange;

    /** Opens the message store of this user; onChange runs after each change of it. */
    public RongIMClient(Context context, String userId, Runnable onChange) {
        this.userId = userId;
        this.onChange = onChange;
        db = context.openOrCreateDatabase("rong_im.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS message (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT, type TEXT,"
                + " target TEXT, sender TEXT, sender_name TEXT, sender_portrait TEXT, content TEXT, extra TEXT, read INTEGER)");
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** Conversations of these types, latest first. */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT type, target, content, extra, (SELECT COUNT(*) FROM message u WHERE u.owner = m.owner"
                + " AND u.type = m.type AND u.target = m.target AND u.read = 0) FROM message m WHERE m.id IN"
                + " (SELECT MAX(id) FROM message WHERE owner = ? GROUP BY type, target) ORDER BY m.id DESC", new String[]{userId});
        while (c.moveToNext()) {
            Conversation.ConversationType type = Conversation.ConversationType.valueOf(c.getString(0));
            if (Arrays.asList(types).contains(type)) {
                list.add(new Conversation(type, c.getString(1), new TextMessage(c.getString(2), c.getString(3)), c.getInt(4)));
            }
        }
        c.close();
        return list;
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT sender, sender_name, sender_portrait, content, extra FROM message WHERE owner = ? AND type = ?"
                + " AND target = ? ORDER BY id", new String[]{userId, type.name(), targetId});
        while (c.moveToNext()) {
            UserInfo sender = c.isNull(1) ? null : new UserInfo(c.getString(0), c.getString(1), c.isNull(2) ? null : Uri.parse(c.getString(2)));
            list.add(new Message(targetId, c.getString(0), sender, new TextMessage(c.getString(3), c.getString(4))));
        }
        c.close();
        return list;
    }

    /** Keeps a message of this user in the conversation; senderInfo (may be null) goes with it. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, TextMessage content, UserInfo senderInfo) {
        ContentValues v = new ContentValues();
        v.put("owner", userId);
        v.put("type", type.name());
        v.put("target", targetId);
        v.put("sender", userId);
        if (senderInfo != null) {
            v.put("sender_name", senderInfo.getName());
            v.put("sender_portrait", senderInfo.getPortraitUri() == null ? null : senderInfo.getPortraitUri().toString());
        }
        v.put("content", content.getContent());
        v.put("extra", content.getExtra());
        v.put("read", 1);
        db.insert("message", null, v);
        onChange.run();
        return new Message(targetId, userId, senderInfo, content);
    }

    public int getUnreadCount(Conversation.ConversationType... types) {
        int n = 0;
        for (Conversation conversation : getConversationList(types)) {
            n += conversation.getUnreadMessageCount();
        }
        return n;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        ContentValues v = new ContentValues();
        v.put("read", 1);
        if (db.update("message", v, "owner = ? AND type = ? AND target = ? AND read = 0", new String[]{userId, type.name(), targetId}) > 0) {
            onChange.run();
        }
    }

    public void disconnect() {
        db.close();
    }
}
