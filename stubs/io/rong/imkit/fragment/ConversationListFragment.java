// Stand-in for RongCloud IMKit 2.x (not served by any registry here): lists the stored conversations; a tap opens one.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationListFragment extends ReloadingFragment<Conversation> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<Conversation>(getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                Conversation c = getItem(position);
                int unread = c.getUnreadMessageCount();
                row.setText(title(c) + (unread > 0 ? " (" + unread + ")" : "") + "\n" + c.getLatestMessage().getContent());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = adapter.getItem(position);
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), title(c));
            }
        });
        onCountChanged(0);
        return list;
    }

    /** The conversations of the types named by the uri's query parameters. */
    @Override
    protected List<Conversation> load(RongIMClient client) {
        List<Conversation.ConversationType> types = new ArrayList<>();
        // Only the names of the query parameters choose the types here, and their values are
        // ignored; IMKit reads a true value as folding that type into one aggregated row. Names
        // that match no enum value are skipped.
        for (String name : uri.getQueryParameterNames()) {
            try {
                types.add(Conversation.ConversationType.valueOf(name.toUpperCase(Locale.US)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return client.getConversationList(types.toArray(new Conversation.ConversationType[0]));
    }

    private static String title(Conversation c) {
        UserInfo user = RongIM.getInstance().getUserInfo(c.getTargetId());
        return user != null && user.getName() != null ? user.getName() : c.getTargetId();
    }
}
