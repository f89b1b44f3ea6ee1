/*
 * Adapts a plain array to the wheel's text adapter. The superclass asks getItemText and
 * getItemsCount; an element that is already a CharSequence is shown as is, and any other element
 * is shown through toString.
 */
package com.zenvavex.daixiaoer.daixiaoer.customview.wheel.adapters;

import android.content.Context;

import com.zenvavex.daixiaoer.customview.wheel.adapters.AbstractWheelTextAdapter;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private T items[];

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T items[]) {
        super(context);

        setEmptyItemResource(TEXT_VIEW_ITEM_RESOURCE);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the array returns null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];

            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
