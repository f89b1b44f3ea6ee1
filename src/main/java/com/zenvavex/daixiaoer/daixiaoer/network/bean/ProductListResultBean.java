/*
 * Result holder that pairs a ProdectBean list with one AdBean and, unlike the other beans here,
 * does not extend BaseCallModel. Both fields are package-private and start as null.
 */
package com.zenvavex.daixiaoer.daixiaoer.network.bean;

import com.zenvavex.daixiaoer.network.bean.AdBean;
import com.zenvavex.daixiaoer.network.bean.ProdectBean;

import java.util.ArrayList;

public class ProductListResultBean {

    ArrayList<ProdectBean> data;

    public ArrayList<ProdectBean> getData() {
        return data;
    }

    public void setData(ArrayList<ProdectBean> data) {
        this.data = data;
    }

    AdBean ad;


    public AdBean getAd() {
        return ad;
    }

    public void setAd(AdBean ad) {
        this.ad = ad;
    }
}
