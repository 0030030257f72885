// Stand-in for RongCloud IMKit 2.x (not served by any registry here): connect, rong:// conversation intent, user info, unread observers.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RongIM {
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface UserInfoProvider {
        /** The user's info, or null when it comes later through refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static RongIM instance;
    private static ConversationBehaviorListener behaviorListener;
    private static UserInfoProvider userInfoProvider;

    private final Context context;
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Set<String> asked = new HashSet<>();
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> observers = new LinkedHashMap<>();
    private final Runnable changed = new Runnable() {
        @Override
        public void run() {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> e : new ArrayList<>(observers.entrySet())) {
                        e.getKey().onCountChanged(unread(e.getValue()));
                    }
                }
            });
        }
    };
    private RongIMClient client;
    private UserInfo currentUser;
    private boolean messageAttachedUserInfo;

    private RongIM(Context context) {
        this.context = context;
    }

    /** Once per application (a test host makes a new application for each test). */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new RongIM(app);
        }
    }

    /** Null until init. */
    public static RongIM getInstance() {
        return instance;
    }

    /** Accepts a non-empty token; the user id is the token's part before its last '@' (the whole token if none). */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        // No server is contacted. Any non-empty token connects on the main thread, and the user id
        // is taken from the token itself, whereas RongCloud's server checks the token and returns
        // the user id.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (instance == null) {
                    callback.onError(RongIMClient.ErrorCode.NOT_INITIALIZED);
                } else if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    int at = token.lastIndexOf('@');
                    String userId = at > 0 ? token.substring(0, at) : token;
                    instance.disconnect();
                    instance.client = new RongIMClient(instance.context, userId, instance.changed);
                    callback.onSuccess(userId);
                    instance.changed.run();
                }
            }
        });
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    /** Provider results are kept in the in-memory cache. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored, so results are cached even when it is false, unlike
        // RongCloud's SDK, which caches only when it is true.
        userInfoProvider = provider;
    }

    /** Null while not connected. */
    public RongIMClient getRongIMClient() {
        return client;
    }

    public void disconnect() {
        if (client != null) {
            client.disconnect();
            client = null;
            changed.run();
        }
    }

    /** Starts the rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=…&amp;title=… view intent of this app. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null) {
            users.put(userInfo.getUserId(), userInfo);
            changed.run();
        }
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUser = userInfo;
        refreshUserInfoCache(userInfo);
    }

    /** Whether sent messages carry the current user's info. */
    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    /** The info a sent message carries, or null. */
    public UserInfo getMessageAttachedUserInfo() {
        return messageAttachedUserInfo ? currentUser : null;
    }

    /** From the cache, else asks the provider once per user id. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = users.get(userId);
        if (info == null && userInfoProvider != null && asked.add(userId)) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null) {
                users.put(userId, info);
            }
        }
        return info;
    }

    /** The observer hears the count now and after each change of the messages, the connection or the user infos. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        observers.put(observer, types);
        observer.onCountChanged(unread(types));
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        observers.remove(observer);
    }

    private int unread(Conversation.ConversationType[] types) {
        return client == null ? 0 : client.getUnreadCount(types);
    }
}
