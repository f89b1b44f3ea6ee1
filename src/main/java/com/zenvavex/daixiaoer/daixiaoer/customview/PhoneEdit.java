/*
 * Inflates phone_layout into this FrameLayout and sets up its single-line EditText from the hint,
 * input-type and background attributes. The three-argument constructor reads those attributes
 * before init applies them; the getters and setters pass text and enabled state straight to the
 * EditText.
 */
package com.zenvavex.daixiaoer.daixiaoer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zenvavex.daixiaoer.R;

public class PhoneEdit extends FrameLayout{

    private EditText editText;
    private String hint;

    private String inputType;

    private int background;


    /**
     * Without attributes, the hint stays null and background stays 0, so setBackgroundResource(0)
     * leaves no background.
     */
    public PhoneEdit(Context context) {
        super(context);
        init(context);
    }

    public PhoneEdit(Context context, AttributeSet attrs) {
        this(context,attrs,0);

    }

    public PhoneEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PhoneEdit, defStyleAttr, 0);
        hint = typedArray.getString(R.styleable.PhoneEdit_pe_b_hint);
        inputType = typedArray.getString(R.styleable.PhoneEdit_pe_c_input_type);
        background = typedArray.getResourceId(R.styleable.PhoneEdit_pe_a_background,0);
        typedArray.recycle();
        init(context);
    }

    public  void init(Context context){
        inflate(context, R.layout.phone_layout,this);
        editText = (EditText) findViewById(R.id.phone_edit);
        editText.setSingleLine();
        editText.setHint(hint);
        // Numeric input is set only when the input-type attribute is missing or empty; a non-empty
        // value leaves the layout's own input type in place.
        if(TextUtils.isEmpty(inputType)){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        setBackgroundResource(background);
    }

    public  String getText(){
        return editText.getText().toString();
    }

    public void setText(String text){
        editText.setText(text);
    }
    /**
     * Toggles focusability and enabled state together, so passing false both blocks focus and
     * disables editing.
     */
    public void setEditTextFocusable(boolean Focusable) {
        editText.setFocusable(Focusable);
        editText.setEnabled(Focusable);
    }
}
