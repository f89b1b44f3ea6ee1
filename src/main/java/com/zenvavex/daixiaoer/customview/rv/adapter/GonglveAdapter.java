/*
 * A recycler adapter for StrategyBean items. The base RvAdapter holds the list and listener, and
 * this subclass only builds holders: it inflates item_gonglve and hands the view type, listener
 * and context to GonglveHolder.
 */
package com.zenvavex.daixiaoer.customview.rv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.customview.rv.RvAdapter;
import com.zenvavex.daixiaoer.customview.rv.RvHolder;
import com.zenvavex.daixiaoer.customview.rv.RvListener;
import com.zenvavex.daixiaoer.customview.rv.holder.GonglveHolder;
import com.zenvavex.daixiaoer.network.bean.IndexConfigBean;

import java.util.List;

public class GonglveAdapter extends RvAdapter<IndexConfigBean.StrategyBean> {
    private Context context;

    public GonglveAdapter(Context context, List<IndexConfigBean.StrategyBean> list, RvListener listener) {
        super(context, list, listener);
        this.context = context;

    }

    @Override
    protected RvHolder getHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the row detached, since the recycler view attaches holder views
        // itself.
        View v = mInflater.inflate(R.layout.item_gonglve, parent, false);
        GonglveHolder holder = new GonglveHolder(v, viewType, listener, context);
        return holder;
    }
}
