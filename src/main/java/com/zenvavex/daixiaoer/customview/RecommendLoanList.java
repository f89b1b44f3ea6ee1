/*
 * Shows three loan products in cards inflated from layout_recommend_loan, each with an image, a
 * maximum-loan line and one rate line. Every constructor leads to one that inflates the layout and
 * caches the child views. setData then fills the cards from the first three beans, stamps each
 * bean with its slot, and tags both the card and its button with that bean under one shared click
 * listener. The type argument chooses the string-resource prefix and the figure shown on the rate
 * line.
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

public class RecommendLoanList extends LinearLayout {

    /**
     * Empty until setData swaps in the caller's list by reference, so getDate returns null before
     * then.
     */
    private ArrayList<ProdectBean> mDatas=new ArrayList<>();
    public RecommendLoanList(Context context) {
        this(context,null);
    }

    public RecommendLoanList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so inflation and view lookup happen exactly once per
     * instance.
     */
    public RecommendLoanList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private View mRecomenOneLayout;
    private ImageView mRecomenOneImage;
    private TextView mRecomenOneValue;
    private TextView mRecomenOneRate;
    private View mRecomenTwoLayout;
    private ImageView mRecomenTwoImage;
    private TextView mRecomenTwoValue;
    private TextView mRecomenTwoRate;
    private View mRecomenThreeLayout;
    private ImageView mRecomenThreeImage;
    private TextView mRecomenThreeValue;
    private TextView mRecomenThreeRate;
    private TextView estimeate_liji;
    private TextView estimeate_liji1;
    private TextView estimeate_liji2;
    /**
     * Looks up each child by id after inflating into this view; a missing id leaves a null field
     * that setData would then write to.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_recommend_loan, this);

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

        estimeate_liji = (TextView) findViewById(R.id.estimeate_liji);
        estimeate_liji1 = (TextView) findViewById(R.id.estimeate_liji1);
        estimeate_liji2 = (TextView) findViewById(R.id.estimeate_liji2);
    }
    /**
     * Returns null rather than throwing when position is outside the stored list.
     */
    public ProdectBean getDate(int position){
        if (null!=mDatas && (position>=0 && position<mDatas.size())){
            return mDatas.get(position);
        }
        return null;
    }

    /**
     * Reads indexes 0 to 2 only, so a list of fewer than three beans throws
     * IndexOutOfBoundsException.
     */
    public void setData(ArrayList<ProdectBean> data,int type,OnClickListener onClickListener) {
        mDatas=data;
        ImageLoad.ImageDownload(getContext(),data.get(0).getImg_url(),mRecomenOneImage);
        ImageLoad.ImageDownload(getContext(),data.get(1).getImg_url(),mRecomenTwoImage);
        ImageLoad.ImageDownload(getContext(),data.get(2).getImg_url(),mRecomenThreeImage);

        // The title line is the max-loan prefix plus the amount through changeWan, e.g. 50000
        // reads as 最高可贷5.0万.
        mRecomenOneValue.setText("最高可贷" + changeWan(data.get(0).getLoan_money_max()));
        mRecomenTwoValue.setText("最高可贷" + changeWan(data.get(1).getLoan_money_max()));
        mRecomenThreeValue.setText("最高可贷" + changeWan(data.get(2).getLoan_money_max()));

        // Mutates the caller's beans so a click handler can tell from the tag which slot was
        // pressed.
        data.get(0).setPosition("0");
        data.get(1).setPosition("1");
        data.get(2).setPosition("2");
        mRecomenOneLayout.setTag(data.get(0));
        mRecomenTwoLayout.setTag(data.get(1));
        mRecomenThreeLayout.setTag(data.get(2));


        mRecomenOneLayout.setOnClickListener(onClickListener);
        mRecomenTwoLayout.setOnClickListener(onClickListener);
        mRecomenThreeLayout.setOnClickListener(onClickListener);

        estimeate_liji.setTag(data.get(0));
        estimeate_liji1.setTag(data.get(1));
        estimeate_liji2.setTag(data.get(2));
        estimeate_liji.setOnClickListener(onClickListener);
        estimeate_liji1.setOnClickListener(onClickListener);
        estimeate_liji2.setOnClickListener(onClickListener);

        // Both branches take their prefix from a string resource: type 0 appends the odds with a
        // percent sign, and any other value appends the applicant count shortened by changeWan.
        if (type==0){
            String rageString = getResources().getString(R.string.pass_rage);
            mRecomenOneRate.setText(rageString + data.get(0).getOdds()+"%");
            mRecomenTwoRate.setText(rageString + data.get(1).getOdds()+"%");
            mRecomenThreeRate.setText(rageString + data.get(2).getOdds()+"%");
        } else {
            String rageString = getResources().getString(R.string.apply_num);
            mRecomenOneRate.setText(rageString + changeWan(data.get(0).getApply_num()));
            mRecomenTwoRate.setText(rageString + changeWan(data.get(1).getApply_num()));
            mRecomenThreeRate.setText(rageString + changeWan(data.get(2).getApply_num()));
        }
    }
    // Values of 10000 and above are shown in units of 万 with one decimal
    private String changeWan(int data) {
        String value;
        // Values under 10000 stay plain digits; 12345 becomes 1.2345, formatted as 1.2 and
        // returned as 1.2万.
        if (data < 10000) {
            value = data + "";
        } else {
            float temp = data / 10000f;
            DecimalFormat twoFormat = new DecimalFormat("##0.0");
            String wanText = twoFormat.format(temp);
            value = wanText + "万";
        }
        return value;
    }
    /**
     * Integer.valueOf throws NumberFormatException on non-numeric text; "8000" stays 8000.
     */
    private String changeWan(String data){
        int value = Integer.valueOf(data);
        return changeWan(value);
    }
}
