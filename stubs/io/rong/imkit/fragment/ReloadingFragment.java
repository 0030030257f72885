// Stand-in for RongCloud IMKit 2.x (not served by any registry here): the base of the two fragments, a list from the device's IM store that reloads while shown, on each change of the messages.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

abstract class ReloadingFragment<T> extends Fragment implements IUnReadMessageObserver {
    protected Uri uri;
    protected ArrayAdapter<T> adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
        onCountChanged(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().addUnReadMessageCountChangedObserver(this, Conversation.ConversationType.values());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        }
    }

    /** Reloads the list. */
    @Override
    public void onCountChanged(int count) {
        RongIMClient client = RongIM.getInstance() == null ? null : RongIM.getInstance().getRongIMClient();
        if (adapter != null) {
            adapter.clear();
            if (uri != null && client != null) {
                adapter.addAll(load(client));
            }
        }
    }

    /** The items that uri names. */
    protected abstract List<T> load(RongIMClient client);
}
