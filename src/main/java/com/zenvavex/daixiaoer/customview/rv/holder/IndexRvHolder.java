/*
 * Shows one product as a row. The image view and title view are found once in the constructor;
 * each bindHolder call loads the product's image URL through ImageLoad and sets its title.
 */
package com.zenvavex.daixiaoer.customview.rv.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.customview.rv.RvHolder;
import com.zenvavex.daixiaoer.customview.rv.RvListener;
import com.zenvavex.daixiaoer.network.bean.ProdectBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;

public class IndexRvHolder extends RvHolder<ProdectBean> {
    private Context context;
    private ImageView img;
    private TextView title;

    public IndexRvHolder(View itemView, int type, RvListener listener, Context context) {
        super(itemView, listener);
        this.context = context;
        // The row layout must provide item_img and item_title, since bindHolder uses both views
        // without null checks.
        img = (ImageView) itemView.findViewById(R.id.item_img);
        title = (TextView) itemView.findViewById(R.id.item_title);
    }

    @Override
    public void bindHolder(ProdectBean bean, int position) {
        ImageLoad.ImageDownload(context, bean.getImg_url(), img);
        title.setText(bean.getTitle());
    }
}
