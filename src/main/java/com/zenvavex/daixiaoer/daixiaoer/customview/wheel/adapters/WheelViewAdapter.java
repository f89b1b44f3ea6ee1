package com.zenvavex.daixiaoer.daixiaoer.customview.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter interface for providing view for wheel.
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays the data at the specified position in the data set.
     * @param position The position of the item within the wheel view whose View we want.
     * @param convertView The old View to reuse, if possible. Note: You should check that this View
     * is non-null and of an appropriate type before using.
     * If it is not possible to convert this View to display the correct data, this method can create a new View.
     * @param parent The parent wheel that View will eventually be attached to.
     * @return A View corresponding to the data at the specified position.
     */
    View getItem(int position, View convertView, ViewGroup parent);

    /**
     * Get a View that displays an empty wheel view.
     * @see #getItem(int, View, ViewGroup)
     * @param convertView The old View to reuse, if possible. Note: You should check that this View
     * is non-null and of an appropriate type before using.
     * If it is not possible to convert this View to display the correct data, this method can create a new View.
     * @param parent The parent wheel that View will eventually be attached to.
     * @return A View that displays an empty wheel
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
