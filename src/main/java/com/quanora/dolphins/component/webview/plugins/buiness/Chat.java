/*
 * Opens a private RongIM chat with a user described by the web page. The page's user id, name and
 * avatar are stored in user preferences first. A user who is not logged in is sent to the login
 * screen in "chat" mode. A logged-in user who has not passed the id check is sent to the
 * name-check page. Anyone else gets the user info refreshed in RongIM's cache and the conversation
 * started.
 */
package com.quanora.dolphins.component.webview.plugins.buiness;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quanora.dolphins.base.BaseActivity;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.ui.LoginActivity;
import com.quanora.dolphins.utils.CommonUtil;
import com.quanora.dolphins.utils.UserSPUtil;
import com.quanora.framework.pahybrid.bridge.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

/**
 * Chat 融云插件
 *
 */
public class Chat extends AbsBasePlugin {

    public Chat(IWebPage webPage) {
        super(webPage);
    }

    @Override
    public String getPluginName() {
        return "Chat";
    }

    private BaseActivity getActivity() {
        return ((BaseActivity) mWebPage.getActivity());
    }

    public void providChat(JSONObject param) {
        if (CommonUtil.isActivityGone(getActivity())) {
            return;
        }
        String userId = param.optString("userId");
        String userName = param.optString("userName");
        String userImage = param.optString("userImage");
        //判断头像是不是已经带网络域名
        if (!(URLUtil.isHttpUrl(userImage) || URLUtil.isHttpsUrl(userImage))) {
            userImage = DolphinsUrl.getBaseUrlNoTrailingSlash() + userImage;
        }
        // These values are stored before the login check, so they are saved on both the login path
        // and the chat path.
        UserSPUtil.putValue(getActivity(), "paem.dolphins.chat.userid", userId);
        UserSPUtil.putValue(getActivity(), "paem.dolphins.chat.username", userName);
        UserSPUtil.putValue(getActivity(), "paem.dolphins.chat.image", userImage);
        if (!UserSPUtil.isLogin(getActivity())) {
            //跳转登陆页
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("type", "chat");
            getActivity().startActivity(intent);
        } else {
            // Inside this else branch isLogin is already true, so the choice depends only on
            // isIdChecked.
            if (!UserSPUtil.isLogin(getActivity()) || UserSPUtil.isIdChecked(getActivity())) {
                setUserInfo(userId, userName, userImage);
                RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE, userId, userName);
            } else {
                CommonUtil.jumpToHomeModule(getActivity(), "index.html#/register/nameCheck?appType=chat");
            }
        }
    }

    /**
     * 刷新融云的用户信息缓存
     *
     * @param userId   用户id
     * @param userName 用户名
     * @param url      头像url
     */
    private void setUserInfo(String userId, String userName, String url) {
        // An empty userId skips the cache refresh, but providChat still starts the conversation
        // afterwards.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        //传入用户id，用户昵称，头像的url，
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, userName, Uri.parse(url)));

        //发送消息时携带用户信息
        RongIM.getInstance().setMessageAttachedUserInfo(true);

    }
}
