/*
 * A recycler adapter for ProdectBean items that only supplies holders. It inflates item_indexrv
 * and builds IndexRvHolder with the view type, the listener and the context, using the same layout
 * and holder as the other IndexRv adapters.
 */
package com.zenvavex.daixiaoer.customview.rv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.customview.rv.RvAdapter;
import com.zenvavex.daixiaoer.customview.rv.RvHolder;
import com.zenvavex.daixiaoer.customview.rv.RvListener;
import com.zenvavex.daixiaoer.customview.rv.holder.IndexRvHolder;
import com.zenvavex.daixiaoer.network.bean.ProdectBean;

import java.util.List;

public class IndexRv1Adapter extends RvAdapter<ProdectBean> {
    private Context context;

    public IndexRv1Adapter(Context context, List<ProdectBean> list, RvListener listener) {
        super(context, list, listener);
        this.context = context;

    }

    @Override
    protected RvHolder getHolder(ViewGroup parent, int viewType) {
        // Passing false inflates against parent's layout params without attaching the row.
        View v = mInflater.inflate(R.layout.item_indexrv, parent, false);
        IndexRvHolder holder = new IndexRvHolder(v, viewType, listener, context);
        return holder;
    }
}
