// Stand-in for RongCloud IMKit 2.x (not served by any registry here): shows and sends the stored messages of one conversation; showing them marks them read.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Locale;

/**
 * A plain list of sender names and texts with an input bar, built in code. Unlike RongCloud's
 * fragment, it shows no portraits and never calls the listener's onUserPortraitLongClick or
 * onMessageLinkClick.
 */
public class ConversationFragment extends ReloadingFragment<Message> {
    private Conversation.ConversationType type;
    private String targetId;

    @Override
    public void setUri(Uri uri) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        super.setUri(uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(context);
        adapter = new ArrayAdapter<Message>(context, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.VERTICAL);
                    row.setPadding(24, 12, 24, 12);
                    row.addView(new TextView(context));
                    row.addView(new TextView(context));
                }
                final Message m = getItem(position);
                final UserInfo sender = sender(m);
                TextView name = (TextView) row.getChildAt(0);
                name.setText(sender.getName() != null ? sender.getName() : sender.getUserId());
                // With no portrait shown, tapping the sender's name fires onUserPortraitClick.
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RongIM.getConversationBehaviorListener() != null) {
                            RongIM.getConversationBehaviorListener().onUserPortraitClick(context, type, sender);
                        }
                    }
                });
                ((TextView) row.getChildAt(1)).setText(m.getContent().getContent());
                boolean own = RongIM.getInstance().getRongIMClient() != null
                        && m.getSenderUserId().equals(RongIM.getInstance().getRongIMClient().getCurrentUserId());
                row.setGravity(own ? Gravity.END : Gravity.START);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (RongIM.getConversationBehaviorListener() != null) {
                    RongIM.getConversationBehaviorListener().onMessageClick(context, view, adapter.getItem(position));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return RongIM.getConversationBehaviorListener() != null
                        && RongIM.getConversationBehaviorListener().onMessageLongClick(context, view, adapter.getItem(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                RongIMClient client = RongIM.getInstance() == null ? null : RongIM.getInstance().getRongIMClient();
                if (text.isEmpty() || type == null) {
                    return;
                }
                if (client == null) {
                    Toast.makeText(context, "未连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                client.sendMessage(type, targetId, new TextMessage(text, null), RongIM.getInstance().getMessageAttachedUserInfo());
                input.setText("");
            }
        });
        bar.addView(send);
        root.addView(bar);
        onCountChanged(0);
        return root;
    }

    @Override
    protected List<Message> load(RongIMClient client) {
        List<Message> messages = client.getHistoryMessages(type, targetId);
        client.clearMessagesUnreadStatus(type, targetId);
        return messages;
    }

    // Cache or provider first, then the info sent with the message, then the bare id.
    private static UserInfo sender(Message m) {
        UserInfo info = RongIM.getInstance().getUserInfo(m.getSenderUserId());
        if (info == null) {
            info = m.getSenderInfo();
        }
        return info != null ? info : new UserInfo(m.getSenderUserId(), null, null);
    }
}
