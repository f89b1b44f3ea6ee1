/*
 * Declares a view contract that takes a current scale, reports an integer, and notifies a listener
 * when scrolling starts, scales or ends.
 */
package com.zenvavex.daixiaoer.daixiaoer.customview;

public interface NumverInterface {

    interface OnScrollListener{
        void onEndScroll();
        void onScaleScroll();
        void onStartScroll();
    }
    void setCurScale(int Scale);
    int getNumber();
    void setOnScrollListener(OnScrollListener scrollListener);
}
