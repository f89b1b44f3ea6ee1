/*
 * Holds a list of ProdectBean and one AdBean and does not extend BaseCallModel. Both fields are
 * package-private and null until set.
 */
package com.zenvavex.daixiaoer.network.bean;

import java.util.ArrayList;

public class ProductListResultBean {
    ArrayList<ProdectBean> data;
    AdBean ad;

    public ArrayList<ProdectBean> getData() {
        return data;
    }

    public void setData(ArrayList<ProdectBean> data) {
        this.data = data;
    }

    public AdBean getAd() {
        return ad;
    }

    public void setAd(AdBean ad) {
        this.ad = ad;
    }
}
