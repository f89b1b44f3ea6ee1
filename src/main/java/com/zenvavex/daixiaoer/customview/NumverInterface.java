/*
 * Contract for a scrolling number scale: read its number, jump to a level, and get start, during
 * and end scroll callbacks.
 */
package com.zenvavex.daixiaoer.customview;

public interface NumverInterface {
    //获取实际的数字
    int getNumber();
    //设置指定的级别
    void setCurScale(int i);
    //设置滚动监听
    void setOnScrollListener(OnScrollListener mOnScrollListener);

    /**
     *
     *监听滚动状态的回调函数
     *
     */
    interface OnScrollListener {

        //开始滑动
        public void onStartScroll();

        //滑动过程中
        public void onScaleScroll();

        //滑动结束
        public void onEndScroll();
    }
}
