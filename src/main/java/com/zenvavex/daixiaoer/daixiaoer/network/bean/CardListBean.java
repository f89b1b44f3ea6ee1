/*
 * Response model that adds three separate lists to BaseCallModel: RecommendBean cards, UseBean
 * entries and TypeBean entries. Each list starts as null. Setters keep the passed list itself, and
 * getters hand back that same reference.
 */
package com.zenvavex.daixiaoer.daixiaoer.network.bean;

import com.zenvavex.daixiaoer.network.model.BaseCallModel;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;
import com.zenvavex.daixiaoer.network.bean.TypeBean;
import com.zenvavex.daixiaoer.network.bean.UseBean;

import java.util.ArrayList;

public class CardListBean extends BaseCallModel {

    private ArrayList<RecommendBean> cardList;

    /**
     * Typed as UseBean, whereas CardBean's useList holds SelectedBean, so the two fields cannot be
     * swapped.
     */
    private ArrayList<UseBean> useList;

    private ArrayList<TypeBean> typeList;

    public ArrayList<RecommendBean> getCardList() {
        return cardList;
    }

    public void setCardList(ArrayList<RecommendBean> cardList) {
        this.cardList = cardList;
    }

    public ArrayList<UseBean> getUseList() {
        return useList;
    }

    public void setUseList(ArrayList<UseBean> useList) {
        this.useList = useList;
    }

    public ArrayList<TypeBean> getTypeList() {
        return typeList;
    }

    public void setTypeList(ArrayList<TypeBean> typeList) {
        this.typeList = typeList;
    }
}
