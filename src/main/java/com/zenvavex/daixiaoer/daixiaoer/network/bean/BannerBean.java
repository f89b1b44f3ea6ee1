/*
 * Extends the ad model with one extra int, drawableId, which its setter stores and its getter
 * returns unchanged.
 */
package com.zenvavex.daixiaoer.daixiaoer.network.bean;

import com.zenvavex.daixiaoer.network.bean.AdBean;

public class BannerBean extends AdBean {

    private int drawableId;

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}
