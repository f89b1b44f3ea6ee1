/*
 * Builds a settings-style row (icon, title, secondary text, arrow and divider) from a fixed layout
 * and configures it from XML attributes. The constructor reads every attribute into fields first,
 * and init then inflates the layout and applies them, so the fields must be filled before init
 * runs. Resource attributes use -1 for absent: a missing icon, title or secondary text hides that
 * child, while a missing color, text size or arrow image leaves the layout's own value. The public
 * setters show the icon or title again even if init hid it.
 */
package com.zenvavex.daixiaoer.daixiaoer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;

public class BtnItemLayout extends FrameLayout {
	private int height;
	/**
	 * arrowv and linev hold View visibility constants; by default the arrow is INVISIBLE, which
	 * keeps its space, and the divider is VISIBLE.
	 */
	private int arrowv;
	private int linev;
	private int gravity;
	private int background;
	private int img_src;
	private int title_id;
	private int title_color_id;
	private int title_textsize_id;
	private int coming_id;
	private int coming_color_id;
	private int coming_src_id;

	private LinearLayout layout;
	private ImageView img;
	private TextView title;
	private TextView comingsoon;
	private ImageView arrow;
	private LinearLayout line;

	public BtnItemLayout(Context context) {
		this(context, null);
	}

	public BtnItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BtnItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.BtnItemLayout, defStyleAttr, 0);
		// Row height is read as a plain int; without the attribute, the my_info_itemheight
		// dimension value is passed through dp2px.
		height = array.getInt(R.styleable.BtnItemLayout_btn_a_height,
				dp2px(context, getResources().getDimension(R.dimen.my_info_itemheight)));
		arrowv = array.getInt(R.styleable.BtnItemLayout_btn_j_arrow_visibility, INVISIBLE);
		linev = array.getInt(R.styleable.BtnItemLayout_btn_k_line_visibility, VISIBLE);
		gravity = array.getInt(R.styleable.BtnItemLayout_btn_l_gravity, Gravity.LEFT);
		background = array.getResourceId(R.styleable.BtnItemLayout_btn_b_background, R.color.common_back);
		img_src = array.getResourceId(R.styleable.BtnItemLayout_btn_c_src, -1);
		title_id = array.getResourceId(R.styleable.BtnItemLayout_btn_d_title, -1);
		title_color_id = array.getResourceId(R.styleable.BtnItemLayout_btn_e_title_color,-1);
		coming_id = array.getResourceId(R.styleable.BtnItemLayout_btn_g_coming, -1);
		coming_color_id = array.getResourceId(R.styleable.BtnItemLayout_btn_h_coming_color, -1);
		// Read from the arrow source attribute and applied to the arrow image in init.
		coming_src_id=array.getResourceId(R.styleable.BtnItemLayout_btn_i_arrow_src,-1);
		title_textsize_id=array.getResourceId(R.styleable.BtnItemLayout_btn_f_title_size,-1);
		array.recycle();
		init(context);
	}

	public void init(Context context) {
		inflate(context, R.layout.fragment_item_layout, this);
		layout = (LinearLayout) findViewById(R.id.item_layout_1);
		// The height goes into new RelativeLayout parameters spanning the full width, replacing
		// whatever the inflated layout declared for item_layout_1.
		RelativeLayout.LayoutParams par=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		par.height=height;
		layout.setLayoutParams(par);
		layout.setGravity(gravity);
		img = (ImageView) findViewById(R.id.item_img);
		title = (TextView) findViewById(R.id.item_title);
		comingsoon = (TextView) findViewById(R.id.item_comingsoon);
		arrow = (ImageView) findViewById(R.id.item_arrow);
		arrow.setVisibility(arrowv);
		line = (LinearLayout) findViewById(R.id.item_line);
		line.setVisibility(linev);
		setBackgroundResource(background);
		if(img_src!=-1){
			img.setVisibility(View.VISIBLE);
			img.setImageResource(img_src);
		}else{
			img.setVisibility(View.GONE);
		}
		if (title_id!=-1) {
			title.setVisibility(VISIBLE);
			title.setText(title_id);
		}else{
			title.setVisibility(GONE);
		}
		if(title_color_id!=-1){
			title.setTextColor(getResources().getColor(title_color_id));
		}
		if(title_textsize_id!=-1){
			// getDimensionPixelOffset already yields pixels, so the size is set in pixel units to
			// avoid scaling it a second time.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(title_textsize_id));
		}
		if (coming_id!=-1) {
			comingsoon.setVisibility(VISIBLE);
			comingsoon.setText(coming_id);
		}else{
			comingsoon.setVisibility(GONE);
		}
		if(coming_color_id!=-1){
			comingsoon.setTextColor(getResources().getColor(coming_color_id));
		}
		if(coming_src_id!=-1){
			arrow.setImageResource(coming_src_id);
		}
	}
	//**********************************对外公布的接口&方法***************************************//
	public void setImageResource(int resId){
		// Each image setter forces the icon visible, since init hides it when no source attribute
		// was given.
		img.setVisibility(VISIBLE);
		img.setImageResource(resId);
	}
	public void setImageBitmap(Bitmap bmp){
		img.setVisibility(VISIBLE);
		img.setImageBitmap(bmp);
	}
	public void setImageDrawable(Drawable drawable){
		img.setVisibility(VISIBLE);
		img.setImageDrawable(drawable);
	}
	public void setText(String text){
		// Shows the title even if init hid it for lack of a title attribute.
		title.setVisibility(VISIBLE);
		title.setText(text);
	}
	public void setText(int resid){
		title.setVisibility(VISIBLE);
		title.setText(resid);
	}
	public String getText(){
		return title.getText().toString();
	}
	public ImageView getImageView(){
		return img;
	}
	public TextView getComingsoon(){
		return comingsoon;
	}
	private int dp2px(Context context,float dpValue){
        // Multiplies by screen density and adds 0.5 so the int cast rounds to the nearest pixel:
        // 11 at density 1.5 is 16.5, and adding 0.5 gives 17.
        float scale= context.getResources().getDisplayMetrics().density;
        return (int)(dpValue*scale+0.5f);
    }

}
