/*
 * FrameLayout that implements Checkable by adding android's state_checked to its drawable state
 * while it is checked.
 */
package com.zenvavex.daixiaoer.customview.flowlayout;

import android.content.Context;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * 包裹一个标签的容器，选中时带 state_checked 状态（标签View需 duplicateParentState）
 */
public class TagView extends FrameLayout implements Checkable {
    private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
    private boolean isChecked;

    public TagView(Context context) {
        super(context);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that merging CHECK_STATE has room in the array.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked) {
            mergeDrawableStates(states, CHECK_STATE);
        }
        return states;
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshes the drawable state only on an actual change, so repeated calls with the same
        // value do no redraw work.
        if (isChecked != checked) {
            isChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }
}
