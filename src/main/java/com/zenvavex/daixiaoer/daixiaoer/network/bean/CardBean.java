/*
 * Response model that adds one AdBean and three lists to BaseCallModel: two of RecommendBean and
 * one of SelectedBean. Every field starts as null. Each setter keeps the reference it is given,
 * and each getter returns that same list, so edits made through a returned list change this
 * object's state.
 */
package com.zenvavex.daixiaoer.daixiaoer.network.bean;

import com.zenvavex.daixiaoer.network.model.BaseCallModel;
import com.zenvavex.daixiaoer.network.bean.AdBean;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;
import com.zenvavex.daixiaoer.network.bean.SelectedBean;

import java.util.ArrayList;

public class CardBean extends BaseCallModel {
    private AdBean ad;
    private ArrayList<RecommendBean> recommendList;
    private ArrayList<RecommendBean> hotList;
    /**
     * Holds SelectedBean elements here, while CardListBean's field of the same name holds UseBean.
     */
    private ArrayList<SelectedBean> useList;

    public AdBean getAd() {
        return ad;
    }

    public void setAd(AdBean ad) {
        this.ad = ad;
    }

    public ArrayList<RecommendBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(ArrayList<RecommendBean> recommendList) {
        this.recommendList = recommendList;
    }

    public ArrayList<RecommendBean> getHotList() {
        return hotList;
    }

    public void setHotList(ArrayList<RecommendBean> hotList) {
        this.hotList = hotList;
    }

    public ArrayList<SelectedBean> getUseList() {
        return useList;
    }

    public void setUseList(ArrayList<SelectedBean> useList) {
        this.useList = useList;
    }
}
