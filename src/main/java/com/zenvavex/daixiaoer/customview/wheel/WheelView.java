/*
 * Keeps only a small window of adapter views in itemsLayout, starting at adapter position
 * firstItem. onMeasure takes the first child's height as the row height, and onLayout places
 * itemsLayout so that row currentItem is centered. A drag moves itemsLayout through translationY.
 * When the drag passes half a row, doScroll changes currentItem, rebuilds the window and tells the
 * change listeners. On release the offset animates back to zero.
 */
package com.zenvavex.daixiaoer.customview.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenvavex.daixiaoer.customview.wheel.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 竖直滚轮选择器：当前项显示在中间，上下各显示两项，拖动时按项切换，松手后对齐到当前项
 */
public class WheelView extends FrameLayout {
    /**
     * VISIBLE_ITEMS / 2 = 2 rows on each side of the current row, and the measured height is five
     * rows.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    // 可见项目的容器
    private LinearLayout itemsLayout;
    private int currentItem = 0;
    // itemsLayout 第一个子View对应的项目位置
    private int firstItem = 0;
    /**
     * Set in onMeasure from the first child; while it is zero, doScroll ignores drags.
     */
    private int itemHeight = 0;
    // 拖动时相对当前项的偏移（像素）
    private int scrollingOffset = 0;
    /**
     * Y of the previous touch event; each MOVE scrolls by the difference, so the drag is applied
     * in steps.
     */
    private float lastTouchY;
    /**
     * Set on the first MOVE so onScrollingStarted fires once per gesture; onScrollingFinished
     * fires only if this is set.
     */
    private boolean isScrollingPerformed;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // currentItem is kept as it is, and the window is rebuilt from the new adapter around it.
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter or an empty one the call is ignored and no listener runs.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Out-of-range values are clamped: with 10 items, 15 selects 9 and -3 selects 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Drops any leftover drag offset so the new row ends up exactly centered after the
            // rebuild.
            setScrollingOffset(0);
            rebuildItems();
            notifyChangingListeners(old, currentItem);
        }
    }

    public LinearLayout getVisiableLayout() {
        return itemsLayout;
    }

    private void rebuildItems() {
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // The window spans currentItem ± 3, one row more than is visible on each side, so a row is
        // already in place when a drag brings it into view. With 10 items and currentItem 5 it
        // holds 2..8; with currentItem 0 it holds 0..3.
        firstItem = Math.max(0, currentItem - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(viewAdapter.getItemsCount() - 1, currentItem + VISIBLE_ITEMS / 2 + 1);
        for (int i = firstItem; i <= last; i++) {
            // convertView is always null, so each rebuild creates fresh views from the adapter.
            itemsLayout.addView(viewAdapter.getItem(i, null, itemsLayout));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is unspecified so itemsLayout takes the full natural height of every row in
        // the window.
        measureChild(itemsLayout, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (itemsLayout.getChildCount() > 0) {
            // Assumes all rows are as tall as the first; with no children, itemHeight keeps its
            // earlier value.
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        int width = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        // Five rows plus padding; resolveSize then fits this to the parent's constraints.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 当前项居中
        int layoutTop = (getHeight() - itemHeight) / 2 - (currentItem - firstItem) * itemHeight;
        // The drag offset is not part of this position; it is applied on top of it as
        // translationY.
        itemsLayout.layout(getPaddingLeft(), layoutTop, getPaddingLeft() + itemsLayout.getMeasuredWidth(),
                layoutTop + itemsLayout.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to pick, touches fall back to the default FrameLayout handling.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Stops a snap that is still running and jumps to scrollingOffset, which is zero
                // after a release, so a new drag starts from the aligned position.
                itemsLayout.animate().cancel();
                itemsLayout.setTranslationY(scrollingOffset);
                if (getParent() != null) {
                    // Keeps parent containers from taking over the gesture while the wheel is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed) {
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // The delta is truncated to whole pixels on each event.
                doScroll((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no MOVE fires no finish callback and leaves the offset unchanged.
                if (isScrollingPerformed) {
                    isScrollingPerformed = false;
                    // 对齐到当前项
                    scrollingOffset = 0;
                    // doScroll already switches rows at half a row, so the current row is the
                    // nearest one and only the offset needs to return to zero, over 150 ms.
                    itemsLayout.animate().translationY(0).setDuration(150).start();
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        // Every event is consumed, so the wheel keeps the whole gesture.
        return true;
    }

    /**
     * Example: itemHeight 100, currentItem 3, offset 30, delta 80 gives offset 110 > 50, so index
     * becomes 2 and offset 10. The loops let one fast move cross several rows.
     */
    private void doScroll(int delta) {
        if (itemHeight == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        int offset = scrollingOffset + delta;
        int index = currentItem;
        // 向下拖动显示前面的项目，向上拖动显示后面的项目
        while (offset > itemHeight / 2 && index > 0) {
            index--;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2 && index < count - 1) {
            index++;
            offset += itemHeight;
        }
        // At the first and last item a drag past the end stops at half a row, 50 px for 100 px
        // rows; with one item both limits apply.
        if (index == 0) {
            offset = Math.min(offset, itemHeight / 2);
        }
        if (index == count - 1) {
            offset = Math.max(offset, -itemHeight / 2);
        }
        // Listeners hear about every row crossed during the drag, not just the final one.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            notifyChangingListeners(old, currentItem);
        }
        // Applied after the rebuild, so the offset is measured from the layout with the new row
        // centered.
        setScrollingOffset(offset);
    }

    private void setScrollingOffset(int offset) {
        scrollingOffset = offset;
        itemsLayout.setTranslationY(offset);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            // Listeners are called in the order they were added, on the calling thread.
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
