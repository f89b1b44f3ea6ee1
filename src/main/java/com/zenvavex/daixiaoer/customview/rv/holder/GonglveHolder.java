/*
 * Shows one strategy entry of the index config as a row. The image view and two text views are
 * looked up once in the constructor and reused. Each bindHolder call loads the entry's image URL
 * into the image through ImageLoad and sets the title and description texts.
 */
package com.zenvavex.daixiaoer.customview.rv.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.customview.rv.RvHolder;
import com.zenvavex.daixiaoer.customview.rv.RvListener;
import com.zenvavex.daixiaoer.network.bean.IndexConfigBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;

public class GonglveHolder extends RvHolder<IndexConfigBean.StrategyBean> {
    private Context context;
    private ImageView img;
    private TextView title;
    private TextView describe;

    public GonglveHolder(View itemView, int type, RvListener listener, Context context) {
        super(itemView, listener);
        this.context = context;
        // The inflated row must contain item_img, item_title and item_describe; bindHolder uses
        // these views without null checks.
        img = (ImageView) itemView.findViewById(R.id.item_img);
        title = (TextView) itemView.findViewById(R.id.item_title);
        describe = (TextView) itemView.findViewById(R.id.item_describe);
    }

    @Override
    public void bindHolder(IndexConfigBean.StrategyBean bean, int position) {
        // The context is the one passed in at construction and is kept for these image loads.
        ImageLoad.ImageDownload(context, bean.getImg_url(), img);
        title.setText(bean.getTitle());
        describe.setText(bean.getDescribe());
    }
}
