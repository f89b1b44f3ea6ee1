package com.zenvavex.daixiaoer.customview.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所需的扭轮适配器接口 适配器是滚轮项目小部件的用户界面处理程序
 *
 */
public interface WheelViewAdapter {

	/**
	 * 获取视图项目
	 * 
	 * @param index
	 *            项目的位置
	 * @param cachedView
	 *            缓存的视图或空值
	 * @param parent
	 *            父视图
	 * @return 物品视图或空白
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 获取项目数
	 * 
	 * @return 项目的计数或0
	 */
	int getItemsCount();

	/**
	 * 获取空项目视图 可用于超出范围的项目.
	 * 
	 * @param cachedView
	 *            the old view or null
	 * @param parent
	 *            the parent View
	 * @return the empty view
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * 注册 DataSetObserver to observe data set changes.
	 * 
	 * @param observer
	 *            the {@link DataSetObserver} to register
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消注册 DataSetObserver in order to avoid data set observation.
	 * 
	 * @param observer
	 *            the {@link DataSetObserver} to unregister
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

}
