/*
 * Turns an index into a row view whose TextView shows the subclass's text. The resource id chooses
 * how a row is made: TEXT_VIEW_ITEM_RESOURCE builds a centered TextView in code, NO_RESOURCE
 * yields no view, and any other id is inflated. The text resource then either names a TextView
 * inside the row, or, when it is NO_RESOURCE, means the row itself is the TextView.
 */
package com.zenvavex.daixiaoer.customview.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 文字滚轮适配器：子类只需提供 getItemText 和 getItemsCount
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /** 资源为 -1 时在代码中创建一个 TextView 作为项目 */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** 没有资源 */
    protected static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * Stays 0 (NO_RESOURCE) until setEmptyItemResource is called, so getEmptyItem returns null by
     * default.
     */
    protected int emptyItemResourceId;
    private List<DataSetObserver> datasetObservers = new LinkedList<>();

    protected AbstractWheelTextAdapter(Context context) {
        // The row is a plain TextView made in code, and it is also the view that receives the
        // text.
        this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    public int getItemTextResource() {
        return itemTextResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index returns null without calling getItemText.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            textView.setText(getItemText(index));
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.remove(observer);
    }

    private View getView(int resource, ViewGroup parent) {
        if (resource == NO_RESOURCE) {
            return null;
        }
        if (resource == TEXT_VIEW_ITEM_RESOURCE) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            // 10 dp of vertical padding in pixels; at density 3.0 this is 30 px.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
            return textView;
        }
        // The parent supplies layout params but the view is not attached; the caller adds it.
        return inflater.inflate(resource, parent, false);
    }

    private TextView getTextView(View view, int textResource) {
        if (textResource == NO_RESOURCE) {
            // With no text id, text is set only when the row itself is a TextView.
            return view instanceof TextView ? (TextView) view : null;
        }
        // If the id is missing from the row this gives null, and getItem then leaves the text
        // unset.
        return (TextView) view.findViewById(textResource);
    }
}
