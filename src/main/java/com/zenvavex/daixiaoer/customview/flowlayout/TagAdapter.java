/*
 * Supplies the data and one view per item to TagFlowLayout; getCount treats a null list as empty,
 * while getItem reads the list directly.
 */
package com.zenvavex.daixiaoer.customview.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * @return 该项初始是否选中
     */
    public boolean setSelected(int position, T t) {
        // By default no item starts selected; subclasses override this to preselect items.
        return false;
    }
}
