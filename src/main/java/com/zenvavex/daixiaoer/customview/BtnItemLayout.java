/*
 * Builds a settings-style row with an optional icon, a title, a status text, an arrow image and a
 * divider, all configured from custom XML attributes. The three-argument constructor reads every
 * attribute into fields first, then init inflates the row layout and applies them, so the fields
 * must be set before init runs. Resource ids default to -1, which init treats as absent and hides
 * the matching view. The public setters change the icon and title after construction and make
 * those views visible again.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;

public class BtnItemLayout extends FrameLayout {

    /**View定义*/
    private ImageView img, arrow;               // 图标，箭头
    private LinearLayout layout, line;
    private TextView title, comingsoon;         // 标题，等待状态文字描述

    /**其他定义*/
    private int height;                         // 布局高度

    /**
     * Hold View visibility constants; the arrow defaults to INVISIBLE, so it keeps its space, and
     * the divider defaults to VISIBLE.
     */
    private int arrowv, linev;                  // 分割线和箭头的可视属性

    private int gravity;                        // 布局文字整体位置，左中右

    private int background;                     // 背景

    private int img_src;                        // 图标路径

    private int title_id;                       // 标题

    private int title_color_id;                 // 标题颜色
    private int title_textsize_id;             //标题文字大小

    private int coming_id;                      // 等待文字描述

    private int coming_color_id;                // 等待文字颜色

    private int coming_src_id;                  // 等待图标路径

    public BtnItemLayout(Context context) {
        // Delegates with null attributes, so every field takes its default value in the
        // three-argument constructor.
        this(context, null);
    }

    public BtnItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtnItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.BtnItemLayout, defStyleAttr, 0);
        /**获取构造值*/
        height = a.getInt(R.styleable.BtnItemLayout_btn_a_height,dp2px(context,
                getResources().getDimension(R.dimen.my_info_itemheight)));
        arrowv = a.getInt(R.styleable.BtnItemLayout_btn_j_arrow_visibility,INVISIBLE);
        linev = a.getInt(R.styleable.BtnItemLayout_btn_k_line_visibility,VISIBLE);
        gravity = a.getInt(R.styleable.BtnItemLayout_btn_l_gravity,Gravity.LEFT);
        background = a.getResourceId(R.styleable.BtnItemLayout_btn_b_background,
                R.color.common_back);
        img_src = a.getResourceId(R.styleable.BtnItemLayout_btn_c_src,-1);
        title_id = a.getResourceId(R.styleable.BtnItemLayout_btn_d_title,-1);
        title_color_id = a.getResourceId(R.styleable.BtnItemLayout_btn_e_title_color,-1);
        coming_id = a.getResourceId(R.styleable.BtnItemLayout_btn_g_coming,-1);
        coming_color_id = a.getResourceId(R.styleable.BtnItemLayout_btn_h_coming_color,-1);
        coming_src_id = a.getResourceId(R.styleable.BtnItemLayout_btn_i_arrow_src,-1);
        title_textsize_id =a.getResourceId(R.styleable.BtnItemLayout_btn_f_title_size,-1);
        // Recycled before init, which only uses the values already copied into fields.
        a.recycle();

        init(context);
    }

    public void init(Context context) {
        inflate(context, R.layout.fragment_item_layout, this);

        layout = (LinearLayout)findViewById(R.id.item_layout_1);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row height comes from the btn_a_height attribute or its computed default, and it
        // overrides the WRAP_CONTENT passed to the constructor.
        rl.height = height;
        layout.setLayoutParams(rl);
        layout.setGravity(gravity);

        img = (ImageView)findViewById(R.id.item_img);
        title = (TextView)findViewById(R.id.item_title);
        comingsoon = (TextView)findViewById(R.id.item_comingsoon);
        arrow = (ImageView)findViewById(R.id.item_arrow);
        arrow.setVisibility(arrowv);
        line = (LinearLayout)findViewById(R.id.item_line);
        line.setVisibility(linev);

        setBackgroundResource(background);
        // -1 marks an attribute that was not given; an absent icon, title or status text is set
        // GONE so it takes no space.
        if(img_src != -1){
            img.setVisibility(VISIBLE);
            img.setImageResource(img_src);
        } else {
            img.setVisibility(GONE);
        }
        if(title_id != -1){
            title.setVisibility(VISIBLE);
            title.setText(title_id);
        } else {
            title.setVisibility(GONE);
        }
        if(title_color_id != -1){
            title.setTextColor(getResources().getColor(title_color_id));
        }
        if(title_textsize_id !=-1){
            // getDimensionPixelOffset already yields pixels, so the size is applied in
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelOffset(title_textsize_id));
        }
        if(coming_id != -1){
            comingsoon.setVisibility(VISIBLE);
            comingsoon.setText(coming_id);
        } else {
            comingsoon.setVisibility(GONE);
        }
        if(coming_color_id != -1){
            comingsoon.setTextColor(getResources().getColor(coming_color_id));
        }
        // This attribute only replaces the arrow image; the arrow's visibility still comes from
        // arrowv alone.
        if(coming_src_id != -1){
            arrow.setImageResource(coming_src_id);
        }

    }

    /**设置图标*/
    public void setImageResource(int resId)
    {
        // Forces the icon visible, because init hides it when no btn_c_src was given; the other
        // two icon setters do the same.
        img.setVisibility(VISIBLE);
        img.setImageResource(resId);
    }

    /**设置图标*/
    public void setImageBitmap(Bitmap bitmap)
    {
        img.setVisibility(VISIBLE);
        img.setImageBitmap(bitmap);
    }

    /**设置图标*/
    public void setImageDrawable(Drawable drawable)
    {
        img.setVisibility(VISIBLE);
        img.setImageDrawable(drawable);
    }

    /**标题*/
    public void setText(String text) {
        // The title is made visible for the same reason, since init sets it GONE when btn_d_title
        // is missing.
        title.setVisibility(VISIBLE);
        title.setText(text);
    }

    /**标题*/
    public void setText(int textResId) {
        title.setVisibility(VISIBLE);
        title.setText(textResId);
    }

    public String getText() {
        return title.getText().toString();
    }

    private int dp2px(Context context,float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so 5, while 10 dp at density 2.0 gives 20.5, truncated to 20.
        return (int) (dpValue * scale +0.5f);
    }

    public ImageView getImageView(){
        return img;
    }
    public TextView getComingsoon(){
        return comingsoon;
    }
}
