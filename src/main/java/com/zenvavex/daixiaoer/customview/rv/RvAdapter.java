/*
 * Base RecyclerView adapter over a list: subclasses create holders in getHolder, and each bind
 * passes the item and its position to RvHolder.bindHolder. The listener is stored for subclasses,
 * and a null list counts as empty.
 */
package com.zenvavex.daixiaoer.customview.rv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class RvAdapter<T> extends RecyclerView.Adapter<RvHolder> {
    protected List<T> list;
    protected LayoutInflater mInflater;
    protected RvListener listener;

    public RvAdapter(Context context, List<T> list, RvListener listener) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.listener = listener;
    }

    @Override
    public RvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RvHolder holder, int position) {
        // Reads the list at bind time, so changes to that same list show up after the adapter is
        // notified.
        holder.bindHolder(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    protected abstract RvHolder getHolder(ViewGroup parent, int viewType);
}
