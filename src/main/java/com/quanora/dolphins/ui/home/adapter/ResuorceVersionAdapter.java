/*
 * Shows resource version entries as key and value rows in a RecyclerView. setData replaces the
 * adapter's own list and refreshes the view. A tap on a row hands that entry's type to the
 * listener registered with setOnItemClickListener, and does nothing if no listener is set.
 */
package com.quanora.dolphins.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.quanora.dolphins.R;
import com.quanora.dolphins.model.bean.ResourceVesion;

import java.util.ArrayList;

public class ResuorceVersionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final String TAG = ResuorceVersionAdapter.class.getSimpleName();

    /**
     * The adapter keeps its own list, so later changes to the list passed to setData do not reach
     * the rows until setData is called again.
     */
    private ArrayList<ResourceVesion> resourceVesions = new ArrayList<ResourceVesion>();
    private Context mContext;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public ResuorceVersionAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return resourceVesions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        ViewHolder holder1 = (ViewHolder) holder;
        final ResourceVesion resourceVesion = resourceVesions.get(position);
        // The listener is rebuilt on each bind so that it captures the entry now shown in this
        // recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ResuorceVersionAdapter.class);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(resourceVesion.getType());
                }
            }
        });
        holder1.key.setText(resourceVesion.getNameKey());
        holder1.value.setText(resourceVesion.getVserionValue());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.resource_item, parent, false);
        return new ViewHolder(view);
    }

    public void setData(ArrayList<ResourceVesion> data) {
        // A null list is ignored and the previous rows stay; an empty list clears them.
        if (data != null) {
            resourceVesions.clear();
            resourceVesions.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(String type);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView key;
        TextView value;

        public ViewHolder(View itemView) {
            super(itemView);
            key = (TextView) itemView.findViewById(R.id.key);
            value = (TextView) itemView.findViewById(R.id.value);
        }
    }
}
