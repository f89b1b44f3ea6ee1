/*
 * Base row holder for RecyclerView lists: a tap anywhere on the row reaches the RvListener as the
 * tapped view's id and the holder's position, and subclasses fill the row in bindHolder.
 */
package com.zenvavex.daixiaoer.customview.rv;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RvHolder<T> extends RecyclerView.ViewHolder {
    protected RvListener listener;

    public RvHolder(View itemView, RvListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RvHolder.this.listener != null) {
                    // The position is read when the tap happens, so it follows moves made after
                    // binding; it can be RecyclerView.NO_POSITION while an adapter change is still
                    // pending.
                    RvHolder.this.listener.onItemClick(v.getId(), getAdapterPosition());
                }
            }
        });
    }

    public abstract void bindHolder(T t, int position);
}
