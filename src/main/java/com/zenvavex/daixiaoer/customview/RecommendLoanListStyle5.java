/*
 * Shows three recommended loan products side by side, filled from the first three entries of the
 * list handed to setData. initView runs once during construction: it inflates the layout and
 * caches every child view. setData then fills each slot with its product's image, title,
 * requirement text and pass rate. It tags each slot and its action button with that product, so
 * one shared click listener can tell which was pressed, and it uses type to choose between two
 * display modes. The hosting Context must implement ActivityListener, because the "more" button
 * opens its next screen through it.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.ActivityListener;
import com.zenvavex.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.network.bean.ProdectBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RecommendLoanListStyle5 extends LinearLayout{
    /**
     * Holds the list given to setData by reference rather than a copy; getDate reads from it.
     */
    private ArrayList<ProdectBean> mDatas = new ArrayList<ProdectBean>();
    private ImageView ivRight,ivRight2,ivRight3;
    private TextView tv_identify,tv_identify2,tv_identify3;
    private TextView tvTongguo1,tvTongguo2,tvTongguo3;
    private TextView tv_one_money,tv_two_money,tv_three_money;
    private View mRecomenOneLayout,mRecomenTwoLayout,mRecomenThreeLayout;
    private TextView estimeate_liji,estimeate_liji1,estimeate_liji2;
    private ImageView mRecomenOneImage;
    private TextView mRecomenOneValue,mRecomenOneRate;
    private ImageView mRecomenTwoImage;
    private TextView mRecomenTwoValue,mRecomenTwoRate;
    private ImageView mRecomenThreeImage;
    private TextView mRecomenThreeValue,mRecomenThreeRate;
    private TextView style5_more;
    /**
     * Taken from the Context at construction and used by the "more" click handlers to open
     * JumpActivity.
     */
    protected ActivityListener aclistener;


    /**
     * Converts density-independent pixels to pixels for the current display, e.g. 10dp on a screen
     * of density 3.0 gives 30px.
     */
    float dp2Px(float dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public RecommendLoanListStyle5(Context context) {
        this(context,null);
    }

    public RecommendLoanListStyle5(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Every constructor chains here, so the view tree is built the same way whether the view is
     * created in code or inflated from XML.
     */
    public RecommendLoanListStyle5(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_recommend_style5,this);
        // The cast throws ClassCastException when the Context does not implement ActivityListener,
        // so construction fails outside such a host.
        aclistener = (ActivityListener) getContext();
        style5_more = (TextView) findViewById(R.id.style5_more);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        ivRight2 = (ImageView) findViewById(R.id.ivRight2);
        ivRight3 = (ImageView) findViewById(R.id.ivRight3);
        tvTongguo3 = (TextView) findViewById(R.id.tvTongguo3);
        tvTongguo2 = (TextView) findViewById(R.id.tvTongguo2);
        tvTongguo1 = (TextView) findViewById(R.id.tvTongguo1);
        tv_identify = (TextView) findViewById(R.id.tv_identify);
        tv_identify2 = (TextView) findViewById(R.id.tv_identify2);
        tv_identify3 = (TextView) findViewById(R.id.tv_identify3);

        mRecomenOneLayout = findViewById(R.id.recomen_one_layout);
        mRecomenOneImage = (ImageView) findViewById(R.id.recomen_one_image);
        mRecomenOneValue = (TextView) findViewById(R.id.recomen_one_value);
        mRecomenOneRate = (TextView) findViewById(R.id.recomen_one_rate);
        tv_one_money = (TextView) findViewById(R.id.tv_one_money);
        tv_two_money = (TextView) findViewById(R.id.tv_two_money);
        tv_three_money = (TextView) findViewById(R.id.tv_three_money);
        mRecomenTwoLayout = findViewById(R.id.recomen_two_layout);
        mRecomenTwoImage = (ImageView) findViewById(R.id.recomen_two_image);
        mRecomenTwoValue = (TextView) findViewById(R.id.recomen_two_value);
        mRecomenTwoRate = (TextView) findViewById(R.id.recomen_two_rate);

        mRecomenThreeLayout = findViewById(R.id.recomen_three_layout);
        mRecomenThreeImage = (ImageView) findViewById(R.id.recomen_three_image);
        mRecomenThreeValue = (TextView) findViewById(R.id.recomen_three_value);
        mRecomenThreeRate = (TextView) findViewById(R.id.recomen_three_rate);
        estimeate_liji = (TextView) findViewById(R.id.estimeate_liji);
        estimeate_liji1 = (TextView) findViewById(R.id.estimeate_liji1);
        estimeate_liji2 = (TextView) findViewById(R.id.estimeate_liji2);


    }

    /**
     * Returns the product at position from the last list given to setData, or null when the list
     * is null or position lies outside 0..size-1.
     */
    public ProdectBean getDate(int position){
        return (mDatas!=null &&(position >= 0 && position < mDatas.size()))?mDatas.get(position):null;
    }

    /**
     * The list must hold at least three products, or get(2) throws IndexOutOfBoundsException; any
     * extra entries stay in mDatas but are not shown. type 0 selects the pass-rate mode, and every
     * other value selects the applicant-count mode.
     */
    public void setData(ArrayList<ProdectBean> data,final int type, OnClickListener listener) {
        mDatas = data;
        ImageLoad.ImageDownload(getContext(), data.get(0).getImg_url(), mRecomenOneImage);
        ImageLoad.ImageDownload(getContext(), data.get(1).getImg_url(), mRecomenTwoImage);
        ImageLoad.ImageDownload(getContext(), data.get(2).getImg_url(), mRecomenThreeImage);

        mRecomenOneValue.setText(data.get(0).getTitle());
        mRecomenTwoValue.setText(data.get(1).getTitle());
        mRecomenThreeValue.setText(data.get(2).getTitle());

        // Spaces are removed from the apply condition before the prefix is added, so "a b" is
        // shown as "需ab"; a null condition would throw here.
        tv_identify.setText("需"+data.get(0).getApply_condition().replace(" ",""));
        tv_identify2.setText("需"+data.get(1).getApply_condition().replace(" ",""));
        tv_identify3.setText("需"+data.get(2).getApply_condition().replace(" ",""));
        // Writes the slot index into the caller's own beans, so whoever reads a tag later can tell
        // which slot was tapped.
        data.get(0).setPosition("0");
        data.get(1).setPosition("1");
        data.get(2).setPosition("2");
        // A slot and its button carry the same bean as tag, so the shared listener can get the
        // product from either view with getTag.
        mRecomenOneLayout.setTag(data.get(0));
        mRecomenTwoLayout.setTag(data.get(1));
        mRecomenThreeLayout.setTag(data.get(2));
        mRecomenOneLayout.setOnClickListener(listener);
        mRecomenTwoLayout.setOnClickListener(listener);
        mRecomenThreeLayout.setOnClickListener(listener);
        estimeate_liji.setTag(data.get(0));
        estimeate_liji1.setTag(data.get(1));
        estimeate_liji2.setTag(data.get(2));
        estimeate_liji.setOnClickListener(listener);
        estimeate_liji1.setOnClickListener(listener);
        estimeate_liji2.setOnClickListener(listener);

        // Only the label, the amount column, the corner icon and the "more" target differ between
        // the two modes; the rate line shows odds in both.
        if (type==0){
            tvTongguo1.setText("通过率");
            tvTongguo2.setText("通过率");
            tvTongguo3.setText("通过率");
            mRecomenOneRate.setText("通过率"+data.get(0).getOdds()+"%");
            // In this mode the amount column shows the maximum loan sum, shortened by changeWan,
            // e.g. 50000 becomes "5.0万".
            tv_one_money.setText(changeWan(data.get(0).getLoan_money_max()));
            tv_two_money.setText(changeWan(data.get(1).getLoan_money_max()));
            tv_three_money.setText(changeWan(data.get(2).getLoan_money_max()));
            mRecomenTwoRate.setText("通过率"+data.get(1).getOdds()+"%");
            mRecomenThreeRate.setText("通过率"+data.get(2).getOdds()+"%");
            ivRight.setBackgroundResource(R.drawable.icon_home_gao);
            ivRight2.setBackgroundResource(R.drawable.icon_home_gao);
            ivRight3.setBackgroundResource(R.drawable.icon_home_gao);
            // Each setData call sets a new listener that replaces the previous one, so the "more"
            // target always follows the latest type.
            style5_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records an analytics event through Umeng's MobclickAgent before navigating.
                    MobclickAgent.onEvent(getContext(), "首页高通过");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_top_show", true);
                    // Asks the next screen to sort by odds, with the matching title text.
                    bundle.putString("loan_order", "odds");
                    bundle.putString("loan_order_title", "通过率");
                    bundle.putInt("type", 38);
                    aclistener.startActivity(JumpActivity.class, bundle);
                }
            });
        }else {
            tvTongguo1.setText("申请人数");
            tvTongguo2.setText("申请人数");
            tvTongguo3.setText("申请人数");
            mRecomenOneRate.setText("通过率"+data.get(0).getOdds()+"%");
            // Here the amount column shows the applicant count instead, passed through the same
            // shortening.
            tv_one_money.setText(changeWan(data.get(0).getApply_num()));
            tv_two_money.setText(changeWan(data.get(1).getApply_num()));
            tv_three_money.setText(changeWan(data.get(2).getApply_num()));
            mRecomenTwoRate.setText("通过率"+data.get(1).getOdds()+"%");
            mRecomenThreeRate.setText("通过率"+data.get(2).getOdds()+"%");
            ivRight.setBackgroundResource(R.drawable.icon_home_re);
            ivRight2.setBackgroundResource(R.drawable.icon_home_re);
            ivRight3.setBackgroundResource(R.drawable.icon_home_re);
            style5_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getContext(), "首页精选大额");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_top_show", true);
                    // Asks the next screen to filter by a loan-amount bracket instead of sorting
                    // by pass rate.
                    bundle.putString("loan_money", "3");
                    bundle.putString("loan_money_title", "2万以上");
                    bundle.putInt("type", 38);
                    aclistener.startActivity(JumpActivity.class, bundle);
                }
            });
        }

    }


    // Values of 10000 and above are shown in units of 万 with one decimal
    private String changeWan(int data) {
        String wan="";
        if(data<10000){
            wan=""+data;
        }else{
            // The float division keeps the fraction: 25000 gives 2.5, which is shown as "2.5万".
            // Values below 10000, including negative ones, skip this branch and are shown
            // unchanged, e.g. 9999 stays "9999".
            float wandata=(float) data/10000;
            // The pattern keeps at least one integer digit and exactly one decimal, so 10000 shows
            // as "1.0" and 105000 as "10.5".
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String wanText=fnum.format(wandata);
            wan=wanText+"万";
        }
        return wan;
    }

    /**
     * Parses the text as a decimal int before formatting; Integer.valueOf throws
     * NumberFormatException for null, empty, non-numeric or out-of-range text.
     */
    private String changeWan(String data){
        int numdata = Integer.valueOf(data);
        return changeWan(numdata);
    }
}
