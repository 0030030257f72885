/*
 * Backs a ListView of search keys, where each row shows the key's text and a close button. setData
 * replaces the adapter's copy of the keys and refreshes the list. A close tap only reports the
 * row's position to the callback set by setSearchItemClose; the adapter removes nothing itself.
 */
package com.quanora.dolphins.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.quanora.dolphins.R;
import com.quanora.dolphins.model.bean.SearchInfo;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

    public final String TAG = SearchAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<SearchInfo> keys = new ArrayList<SearchInfo>();
    private onSearchItemClose onSearchItemClose;

    public SearchAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int i) {
        return keys.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids do not follow an item when setData changes
        // the order.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHodler viewHodler = null;
        // A row is inflated once and its views are cached in the tag; a recycled row reuses that
        // holder.
        if (view == null) {
            viewHodler = new ViewHodler();
            view = LayoutInflater.from(mContext).inflate(R.layout.search_item, null);
            viewHodler.key = (TextView) view.findViewById(R.id.searchKey);
            viewHodler.close = (Button) view.findViewById(R.id.item_close);
            view.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) view.getTag();
        }
        SearchInfo searchInfo = keys.get(position);
        viewHodler.key.setText(searchInfo.getText());
        // The listener is set again on each call so that the captured position matches the row
        // this view now shows.
        viewHodler.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SearchAdapter.class);
                if (onSearchItemClose != null) {
                    onSearchItemClose.close(position);
                }
            }
        });
        return view;
    }

    public void setData(ArrayList<SearchInfo> data) {
        // A null list is ignored and the old keys stay; an empty list empties the view.
        if (data != null) {
            keys.clear();
            keys.addAll(data);
            notifyDataSetChanged();
        }
    }

    static class ViewHodler {
        TextView key;
        Button close;
    }

    public void setSearchItemClose(SearchAdapter.onSearchItemClose onSearchItemClose) {
        this.onSearchItemClose = onSearchItemClose;
    }

    public interface onSearchItemClose {
        void close(int position);
    }
}
