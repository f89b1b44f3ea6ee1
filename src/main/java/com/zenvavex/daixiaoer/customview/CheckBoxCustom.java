/*
 * Wraps a CheckBox and a separate TextView label in one inflated layout, taking the initial
 * checked state and label text from XML attributes. Listeners and checked changes go straight to
 * the inner CheckBox.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;

public class CheckBoxCustom extends FrameLayout {

    private CheckBox cb;                // 可选中按钮
    private TextView tv;                // 按钮上的文字

    private boolean checked;            // 按钮是否被选中
    private String text;                // 按钮上显示的文字

    public CheckBoxCustom(Context context) {
        super(context);
        // This constructor reads no attributes, so init runs with text still null and checked
        // still false.
        init(context);
    }

    public CheckBoxCustom(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CheckBoxCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxCustom,
                defStyleAttr, 0);
        checked = a.getBoolean(R.styleable.CheckBoxCustom_cbc_a_checked,false);
        text = a.getString(R.styleable.CheckBoxCustom_cbc_b_text);
        a.recycle();

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.checkbox_custom_layout, this);
        tv = (TextView)findViewById(R.id.box_tv);
        cb = (CheckBox)findViewById(R.id.box_cb);

        tv.setText(text);
        cb.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener changeListener)
    {
        // The listener is attached to the inner CheckBox, so the button it receives is that
        // CheckBox, not this layout.
        cb.setOnCheckedChangeListener(changeListener);
    }

    public void setChecked(boolean check){
        cb.setChecked(check);
    }

    public String getTextString(){
        return tv.getText().toString();
    }

    /**
     * Returns the cbc_b_text attribute value captured at construction, not the label currently
     * shown; getTextString reads the label.
     */
    public String getText() {
        return text;
    }
    public CheckBox getCheckBox(){
        return this.cb;
    }

}
