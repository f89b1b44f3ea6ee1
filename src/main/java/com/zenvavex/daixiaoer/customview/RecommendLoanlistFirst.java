/*
 * Shows three recommended loan products in a row, each slot with an image, its maximum loan sum
 * and a second line that depends on type. initView inflates the layout and caches the slot views
 * once during construction. setData fills the slots from the first three list entries and tags
 * each slot with its product, so a single click listener can identify the slot that was tapped.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.network.bean.ProdectBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RecommendLoanlistFirst extends LinearLayout{
    /**
     * Holds the list given to setData by reference; getDate reads from it.
     */
    private ArrayList<ProdectBean> mDatas = new ArrayList<ProdectBean>();
    private View mRecomenOneLayout,mRecomenTwoLayout,mRecomenThreeLayout;


    private ImageView mRecomenOneImage;
    private TextView mRecomenOneValue,mRecomenOneRate;
    private ImageView mRecomenTwoImage;
    private TextView mRecomenTwoValue,mRecomenTwoRate;
    private ImageView mRecomenThreeImage;
    private TextView mRecomenThreeValue,mRecomenThreeRate;

    public RecommendLoanlistFirst(Context context) {
        this(context,null);
    }

    public RecommendLoanlistFirst(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Every constructor chains here, so the view tree is built whether the view is created in code
     * or from XML.
     */
    public RecommendLoanlistFirst(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_recommend_loan_chushi,this);
        mRecomenOneLayout = findViewById(R.id.recomen_one_layout);
        mRecomenOneImage = (ImageView) findViewById(R.id.recomen_one_image);
        mRecomenOneValue = (TextView) findViewById(R.id.recomen_one_value);
        mRecomenOneRate = (TextView) findViewById(R.id.recomen_one_rate);

        mRecomenTwoLayout = findViewById(R.id.recomen_two_layout);
        mRecomenTwoImage = (ImageView) findViewById(R.id.recomen_two_image);
        mRecomenTwoValue = (TextView) findViewById(R.id.recomen_two_value);
        mRecomenTwoRate = (TextView) findViewById(R.id.recomen_two_rate);

        mRecomenThreeLayout = findViewById(R.id.recomen_three_layout);
        mRecomenThreeImage = (ImageView) findViewById(R.id.recomen_three_image);
        mRecomenThreeValue = (TextView) findViewById(R.id.recomen_three_value);
        mRecomenThreeRate = (TextView) findViewById(R.id.recomen_three_rate);
    }

    /**
     * Returns the product at position from the last list given to setData, or null when the list
     * is null or position lies outside 0..size-1.
     */
    public ProdectBean getDate(int position){
        return (mDatas!=null &&(position >= 0 && position < mDatas.size()))?mDatas.get(position):null;
    }

    /**
     * The list must hold at least three products, or get(2) throws IndexOutOfBoundsException; only
     * the first three are shown. type 0 selects pass-rate text, and any other value selects
     * applicant-count text.
     */
    public void setData(ArrayList<ProdectBean> data,int type,OnClickListener listener) {
        mDatas = data;
        ImageLoad.ImageDownload(getContext(), data.get(0).getImg_url(), mRecomenOneImage);
        ImageLoad.ImageDownload(getContext(), data.get(1).getImg_url(), mRecomenTwoImage);
        ImageLoad.ImageDownload(getContext(), data.get(2).getImg_url(), mRecomenThreeImage);

        // The main text of each slot is the maximum loan sum rather than the title, e.g. 30000
        // shows as "3.0万".
        mRecomenOneValue.setText(changeWan(data.get(0).getLoan_money_max()));
        mRecomenTwoValue.setText(changeWan(data.get(1).getLoan_money_max()));
        mRecomenThreeValue.setText(changeWan(data.get(2).getLoan_money_max()));
        // Writes the slot index into the caller's beans, so a listener reading the tag can tell
        // which slot was tapped.
        data.get(0).setPosition("0");
        data.get(1).setPosition("1");
        data.get(2).setPosition("2");
        // Each slot carries its bean as tag, so the one shared listener can get the product back
        // with getTag.
        mRecomenOneLayout.setTag(data.get(0));
        mRecomenTwoLayout.setTag(data.get(1));
        mRecomenThreeLayout.setTag(data.get(2));
        mRecomenOneLayout.setOnClickListener(listener);
        mRecomenTwoLayout.setOnClickListener(listener);
        mRecomenThreeLayout.setOnClickListener(listener);

        // With type 0 each second line is the string resource followed by odds and "%", e.g. odds
        // 85 ends in "85%". Any other type uses the applicant-count resource followed by the
        // shortened count, e.g. 23000 ends in "2.3万".
        if (type==0){
            String rage_string = getResources().getString(R.string.pass_rage);
            mRecomenOneRate.setText(rage_string+data.get(0).getOdds()+"%");
            mRecomenTwoRate.setText(rage_string+data.get(1).getOdds()+"%");
            mRecomenThreeRate.setText(rage_string+data.get(2).getOdds()+"%");
        }else {
            String rage_string = getResources().getString(R.string.apply_num);
            mRecomenOneRate.setText(rage_string+changeWan(data.get(0).getApply_num()));
            mRecomenTwoRate.setText(rage_string+changeWan(data.get(1).getApply_num()));
            mRecomenThreeRate.setText(rage_string+changeWan(data.get(2).getApply_num()));
        }
    }


    // Values of 10000 and above are shown in units of 万 with one decimal
    private String changeWan(int data) {
        String wan="";
        if(data<10000){
            wan=""+data;
        }else{
            // The float division keeps the fraction: 15000 gives 1.5, which is shown as "1.5万".
            // Values below 10000 skip this branch and are shown as plain digits.
            float wandata=(float) data/10000;
            // The pattern forces one integer digit and exactly one decimal, so 10000 shows as
            // "1.0" and 105000 as "10.5".
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String wanText=fnum.format(wandata);
            wan=wanText+"万";
        }
        return wan;
    }

    /**
     * Parses the text as a decimal int first; Integer.valueOf throws NumberFormatException for
     * null, empty, non-numeric or out-of-range text.
     */
    private String changeWan(String data){
        int numdata = Integer.valueOf(data);
        return changeWan(numdata);
    }
}
