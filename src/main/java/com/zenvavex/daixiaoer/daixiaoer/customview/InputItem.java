/*
 * A labelled text-input row inflated from a fixed layout; its label, hint and input type come from
 * XML attributes.
 */
package com.zenvavex.daixiaoer.daixiaoer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;

public class InputItem extends LinearLayout {

    private int mInputNameId;
    private int mInputHintId;
    private int mInputType;

    public InputItem(Context context) {
        this(context, null);
    }

    public InputItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.InputItem, defStyle, 0);
        // -1 marks an absent attribute, and initView then leaves the layout's own label, hint or
        // input type in place.
        mInputHintId = array.getResourceId(R.styleable.InputItem_ii_b_hint, -1);
        mInputNameId = array.getResourceId(R.styleable.InputItem_ii_a_name, -1);
        // Read as a raw int and passed straight to setInputType, so it must hold InputType flag
        // values.
        mInputType = array.getInt(R.styleable.InputItem_ii_c_input_type, -1);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_input_item, this);
        TextView itemName = (TextView) findViewById(R.id.item_name);
        // Looked up only locally and not kept in a field.
        EditText itemInput = (EditText) findViewById(R.id.item_input);
        if( mInputType != -1 ) {
            itemInput.setInputType(mInputType);
        }
        if (mInputNameId != -1) {
            itemName.setText(mInputNameId);
        }
        if (mInputHintId != -1) {
            itemInput.setHint(mInputHintId);
        }
    }
}
