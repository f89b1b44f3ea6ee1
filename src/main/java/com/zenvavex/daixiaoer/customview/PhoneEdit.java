/*
 * Wraps a single-line EditText inflated from phone_layout, set up from hint, input-type and
 * background attributes. With no input-type attribute it switches the field to numbers. getText
 * and setText read and write the inner field, and setEditTextFocusable turns focus and editing on
 * or off together.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zenvavex.daixiaoer.R;

public class PhoneEdit extends FrameLayout {
    private EditText editText;
    private String hint;
    private String inputType;
    private int background;

    public PhoneEdit(Context context) {
        super(context);
        init(context);
    }

    public PhoneEdit(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public PhoneEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.PhoneEdit,defStyleAttr,0);
        hint = a.getString(R.styleable.PhoneEdit_pe_b_hint);
        inputType = a.getString(R.styleable.PhoneEdit_pe_c_input_type);
        // 0 when the attribute is absent; init passes it straight to setBackgroundResource.
        background = a.getResourceId(R.styleable.PhoneEdit_pe_a_background,0);
        a.recycle();
        init(context);
    }

    public void init(Context context){
        inflate(context,R.layout.phone_layout,this);
        editText = (EditText) findViewById(R.id.phone_edit);
        editText.setSingleLine();
        editText.setHint(hint);
        // Only whether the attribute is empty matters here; with the context-only constructor it
        // is null, so the field becomes numeric.
        if (TextUtils.isEmpty(inputType)){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // A value of 0 from a missing attribute clears the background of this layout.
        setBackgroundResource(background);
    }
    public String getText(){
        return editText.getText().toString();
    }

    public void setText(String name) {
        editText.setText(name);
    }
    /**
     * Setting both keeps a non-focusable field from still being editable, and the reverse.
     */
    public void setEditTextFocusable(boolean focusable){
        editText.setFocusable(focusable);
        editText.setEnabled(focusable);
    }
}
