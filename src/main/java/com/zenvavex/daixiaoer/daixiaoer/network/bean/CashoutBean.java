/*
 * Adds a list of RecommendBean and an int msgType to BaseCallModel, each with a plain getter and
 * setter.
 */
package com.zenvavex.daixiaoer.daixiaoer.network.bean;

import com.zenvavex.daixiaoer.network.model.BaseCallModel;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;

import java.util.ArrayList;

public class CashoutBean extends BaseCallModel {

    private ArrayList<RecommendBean> recommend;
    /**
     * Stays 0 until setMsgType is called.
     */
    private int msgType;

    public ArrayList<RecommendBean> getRecommend() {
        return recommend;
    }

    public void setRecommend(ArrayList<RecommendBean> recommend) {
        this.recommend = recommend;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
