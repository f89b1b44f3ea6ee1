/*
 * Notice bar that shows a list of strings one line at a time. setList shows the first entry
 * without animation. startScroll posts a task only when there are at least two entries. Every
 * three seconds that task advances the index, wrapping to the start, and slides the next line in
 * from below while the old one leaves upward. stopScroll removes the pending task.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 公告栏：广播文字一条接一条向上滚动
 */
public class ScrollBanner extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final long SCROLL_DELAY = 3000;
    private ArrayList<String> list;
    private int index = 0;

    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With three entries the index goes 0, 1, 2, 0; the task reposts itself, so scrolling
            // continues until stopScroll.
            index = (index + 1) % list.size();
            setText(list.get(index));
            postDelayed(this, SCROLL_DELAY);
        }
    };

    public ScrollBanner(Context context) {
        this(context, null);
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // Offsets are fractions of the view's own height: the new text moves from one height below
        // into place, and the old one moves from its place to one height above, each over 500ms.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(14);
        return textView;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
        // Resets to the first entry; an empty or null list leaves the text that is currently
        // shown.
        index = 0;
        if (list != null && !list.isEmpty()) {
            setCurrentText(list.get(0));
        }
    }

    public void startScroll() {
        removeCallbacks(scrollTask);
        if (list != null && list.size() > 1) {
            postDelayed(scrollTask, SCROLL_DELAY);
        }
    }

    public void stopScroll() {
        removeCallbacks(scrollTask);
    }
}
