/*
 * A full-width popup that shows a string array on a WheelView and reports the chosen index and
 * text when confirm is pressed. popupWidow stores the callback, moves the wheel to the matching
 * string and highlights it. Wheel change and scroll-finish events run updateCurrentItem, which
 * recolors the visible rows by comparing their text with the current item. The inner WheelAdapter
 * serves the array to the wheel and exposes it for lookups by text.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.customview.wheel.OnWheelChangedListener;
import com.zenvavex.daixiaoer.customview.wheel.OnWheelScrollListener;
import com.zenvavex.daixiaoer.customview.wheel.WheelView;
import com.zenvavex.daixiaoer.customview.wheel.adapters.AbstractWheelTextAdapter;

public class WheelPopwindow extends PopupWindow implements View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener {
    private WheelView wheel;
    private Button confirm;
    private Context mContext;
    private OnItemClick click;
    private WheelAdapter adapter;

    public WheelPopwindow(Context context, String[] list) {
        mContext = context;
        View view = View.inflate(context, R.layout.wheel_pop_layout, null);
        wheel = (WheelView) view.findViewById(R.id.wheel);
        confirm = (Button) view.findViewById(R.id.confirm);
        wheel.addChangingListener(this);
        wheel.addScrollingListener(this);
        setContentView(view);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with a non-null transparent background, so the popup takes input and
        // touches outside it can close it.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        confirm.setOnClickListener(this);
        // Each row uses item_birth_year; updateSelectItemView finds the text view in each row by
        // the same tempValue id.
        adapter = new WheelAdapter(mContext, list, R.layout.item_birth_year, R.id.tempValue);
        wheel.setViewAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // click must be set through popupWidow before confirm is pressed; it receives the
                // wheel's current index and that row's text.
                click.onClick(wheel.getCurrentItem(), (String) adapter.getItemText(wheel.getCurrentItem()));
                break;
        }
        // The popup closes after any handled click.
        dismiss();
    }

    /**
     * Linear scan without a break, so with duplicate strings the last match wins; no match leaves
     * the wheel where it is, and item must not be null.
     */
    public void setCurrentItem(String item) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getList().length; i++) {
                if (item.equals(adapter.getList()[i])) {
                    wheel.setCurrentItem(i);
                }
            }
        }
    }

    public void setCurrentItem(int postion) {
        if (adapter != null) {
            if (postion > adapter.getList().length) ;
            // The position is passed to the wheel as given.
            wheel.setCurrentItem(postion);
        }
    }

    /**
     * Stores the callback, then positions the wheel before recoloring so the highlight matches;
     * the popup is not shown here.
     */
    public void popupWidow(String item, OnItemClick click) {
        this.click = click;
        setCurrentItem(item);
        updateSelectItemView(item, wheel);
    }

    public interface OnItemClick {
        void onClick(int postein, String item);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        updateCurrentItem(wheel);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        updateCurrentItem(wheel);
    }

    private void updateCurrentItem(WheelView wheel) {
        String currentItemText = (String) adapter.getItemText(wheel.getCurrentItem());
        updateSelectItemView(currentItemText, wheel);
    }

    /**
     * Only rows currently laid out in the wheel's visible layout are recolored: matching text gets
     * colorPrimary and the rest get colorPrimary_text. Matching is by text, so duplicate strings
     * are all highlighted.
     */
    public void updateSelectItemView(String curriteItemText, WheelView wheelView) {
        if (wheelView != null) {
            LinearLayout layout = wheelView.getVisiableLayout();
            if (layout != null) {
                int chiladCount = layout.getChildCount();
                for (int i = 0; i < chiladCount; i++) {
                    View item = layout.getChildAt(i);
                    TextView textView = (TextView) item.findViewById(adapter.getItemTextResource());
                    String currentText = textView.getText().toString();
                    if (curriteItemText.equals(currentText)) {
                        textView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                    } else {
                        textView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary_text));
                    }
                }
                wheelView.invalidate();
            }
        }
    }

    /**
     * Count and text come straight from the array; the three-argument constructor leaves list
     * null.
     */
    private class WheelAdapter extends AbstractWheelTextAdapter {
        private String[] list;

        protected WheelAdapter(Context context, int itemResource, int itemTextResource) {
            super(context, itemResource, itemTextResource);
        }

        protected WheelAdapter(Context context, String[] list, int itemResource, int itemTextResource) {
            super(context, itemResource, itemTextResource);
            this.list = list;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // index must lie within the array bounds.
            return list[index];
        }

        public String[] getList() {
            return list;
        }

        @Override
        public int getItemsCount() {
            return list.length;
        }
    }
}
