/*
 * Pairs a label with a CheckBox inflated from a fixed layout, takes the initial label and checked
 * state from XML attributes, and exposes the inner CheckBox for listeners and state changes.
 */
package com.zenvavex.daixiaoer.daixiaoer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;

//选择框
public class CheckBoxCustom extends FrameLayout {
	private boolean checked;
	private String text;
	private TextView tv;
	private CheckBox cb;
	/**
	 * Built without attributes, so text stays null and the box starts unchecked.
	 */
	public CheckBoxCustom(Context context) {
		super(context);
		init(context);
	}

	public CheckBoxCustom(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckBoxCustom(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray array=context.obtainStyledAttributes(attrs,R.styleable.CheckBoxCustom,defStyleAttr,0);
		checked=array.getBoolean(R.styleable.CheckBoxCustom_cbc_a_checked,false);
		text=array.getString(R.styleable.CheckBoxCustom_cbc_b_text);
		array.recycle();
		init(context);
	}
	private void init(Context context) {
		inflate(context, R.layout.checkbox_custom_layout, this);
		tv=(TextView)findViewById(R.id.box_tv);
		cb=(CheckBox)findViewById(R.id.box_cb);
		tv.setText(text);
		cb.setChecked(checked);
	}
	//**********************************对外公布的接口&方法***************************************//
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
		cb.setOnCheckedChangeListener(listener);
	}
	/**
	 * Goes straight to the inner box, so a listener set earlier is notified if the state changes.
	 */
	public void setChecked(boolean flag){
		cb.setChecked(flag);
	}
	public String getTextString(){
		return tv.getText().toString();
	}
	/**
	 * Returns the label read from the attribute, not the shown text; getTextString reads the
	 * TextView.
	 */
	public String getText(){
		return text;
	}
	public CheckBox getCheckBox(){
		return cb;
	}
}
