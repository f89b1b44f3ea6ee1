/*
 * Shows three product cards inflated from layout_recommendstyle17 and fills each card's image,
 * title, condition, figures and labels from the first three beans of a list. Every constructor
 * leads to one that inflates the layout and caches the child views, so setData can write to them
 * directly. setData keeps the list, stamps each of the three beans with its slot index, and tags
 * each card and its button with that bean under one shared click listener, so the listener can
 * recover the product from the clicked view's tag. The type argument chooses between pass-rate and
 * applicant-count figures, and getDate reads back from the stored list.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.network.bean.ProdectBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RecommendListStyle17 extends LinearLayout {

    /**
     * Starts empty, so getDate returns null for every position until setData replaces it with the
     * caller's list (the same reference, so later changes to that list show through here).
     */
    private ArrayList<ProdectBean> mDatas = new ArrayList<>();

    public RecommendListStyle17(Context context) {
        this(context, null);
    }

    public RecommendListStyle17(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so the layout is inflated and every view field is set
     * before setData can be called.
     */
    public RecommendListStyle17(Context context, AttributeSet attrs, int defStyleAttr) {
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

    private TextView index1;
    private TextView index2;
    private TextView index3;
    private TextView odds1;
    private TextView odds2;
    private TextView odds3;
    private TextView number1;
    private TextView number2;
    private TextView number3;
    private TextView tv_three_money;
    private TextView tvTongguo1;
    private TextView tvTongguo2;
    private TextView tvTongguo3;

    private ImageView ivRight;
    private ImageView ivRight2;
    private ImageView ivRight3;

    /**
     * Inflates the layout with this view as parent, then looks up each child by id; an id missing
     * from the layout leaves its field null and setData then fails when it writes to that field.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_recommendstyle17, this);

        tvTongguo3 = (TextView) findViewById(R.id.tvTongguo3);
        tvTongguo2 = (TextView) findViewById(R.id.tvTongguo2);
        tvTongguo1 = (TextView) findViewById(R.id.tvTongguo1);

        index1 = (TextView)findViewById(R.id.index1);
        index2 = (TextView)findViewById(R.id.index2);
        index3 = (TextView)findViewById(R.id.index3);


        mRecomenOneLayout = findViewById(R.id.recomen_one_layout);
        mRecomenOneImage = (ImageView) findViewById(R.id.recomen_one_image);
        mRecomenOneValue = (TextView) findViewById(R.id.recomen_one_value);
        mRecomenOneRate = (TextView) findViewById(R.id.recomen_one_rate);

        odds1 = (TextView) findViewById(R.id.odds1);
        odds2 = (TextView) findViewById(R.id.odds2);
        odds3 = (TextView) findViewById(R.id.odds3);

        number1 = (TextView) findViewById(R.id.number1);
        number2 = (TextView) findViewById(R.id.number2);
        number3 = (TextView) findViewById(R.id.number3);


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
     * Bounds-checked lookup that returns null instead of throwing, e.g. for position 3 or -1 after
     * a three-item setData.
     */
    public ProdectBean getDate(int position) {

        if (null != mDatas && (position >= 0 && position < mDatas.size())) {
            return mDatas.get(position);
        }

        return null;
    }

    /**
     * Needs at least three beans: only indexes 0 to 2 are read, so a shorter list throws
     * IndexOutOfBoundsException and extra items are not shown, though getDate can still reach
     * them.
     */
    public void setData(ArrayList<ProdectBean> data, int type, OnClickListener onClickListener) {


        mDatas = data;
        ImageLoad.ImageDownload(getContext(), data.get(0).getImg_url(), mRecomenOneImage);
        ImageLoad.ImageDownload(getContext(), data.get(1).getImg_url(), mRecomenTwoImage);
        ImageLoad.ImageDownload(getContext(), data.get(2).getImg_url(), mRecomenThreeImage);

        mRecomenOneValue.setText(data.get(0).getTitle());
        mRecomenTwoValue.setText(data.get(1).getTitle());
        mRecomenThreeValue.setText(data.get(2).getTitle());

        index1.setText(data.get(0).getApply_condition());
        index2.setText(data.get(1).getApply_condition());
        index3.setText(data.get(2).getApply_condition());

        // Writes the slot into the caller's beans as a string, so a click handler reading the
        // tagged bean can tell which card was pressed.
        data.get(0).setPosition("0");
        data.get(1).setPosition("1");
        data.get(2).setPosition("2");
        // The card and its button carry the same bean as tag, so either click hands the listener
        // the same product.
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

        // type 0 labels each card with the pass-rate text and shows the maximum loan amount
        // through changeWan; any other value uses the applicant-count label and shows the
        // applicant count instead.
        if (type == 0){
            tvTongguo1.setText("通过率");
            tvTongguo2.setText("通过率");
            tvTongguo3.setText("通过率");

            // The rate views get the odds with a percent sign in both branches, e.g. odds 85 reads
            // as 85%.
            mRecomenOneRate.setText(data.get(0).getOdds()+"%");

            odds1.setText(changeWan(data.get(0).getLoan_money_max()));
            odds2.setText(changeWan(data.get(1).getLoan_money_max()));
            odds3.setText(changeWan(data.get(2).getLoan_money_max()));

            mRecomenTwoRate.setText(data.get(1).getOdds()+"%");
            mRecomenThreeRate.setText(data.get(2).getOdds()+"%");

            number1.setText(data.get(0).getOdds()+"%");
            number2.setText(data.get(1).getOdds()+"%");
            number3.setText(data.get(2).getOdds()+"%");
        } else {
            tvTongguo1.setText("申请人数");
            tvTongguo2.setText("申请人数");
            tvTongguo3.setText("申请人数");

            mRecomenOneRate.setText(data.get(0).getOdds()+"%");

            odds1.setText(changeWan(data.get(0).getApply_num()));
            odds2.setText(changeWan(data.get(1).getApply_num()));
            odds3.setText(changeWan(data.get(2).getApply_num()));

            mRecomenTwoRate.setText(data.get(1).getOdds()+"%");
            mRecomenThreeRate.setText(data.get(2).getOdds()+"%");

            // Here the applicant count is set unconverted, unlike odds1 to odds3 above, which go
            // through changeWan.
            number1.setText(data.get(0).getApply_num());
            number2.setText(data.get(1).getApply_num());
            number3.setText(data.get(2).getApply_num());
        }
    }

    // Values of 10000 and above are shown in units of 万 with one decimal
    private String changeWan(int data) {
        String value;
        // Anything below 10000, negatives included, is printed as plain digits, e.g. 9999 stays
        // 9999.
        if (data < 10000) {
            value = data + "";
        } else {
            // Example: 12345 becomes 1.2345, formats to 1.2 and returns 1.2万; 10000 gives 1.0万
            // because the pattern always keeps one decimal and at least one integer digit.
            float temp = data / 10000f;
            DecimalFormat twoFormat = new DecimalFormat("##0.0");
            String wanText = twoFormat.format(temp);
            value = wanText + "万";
        }
        return value;
    }

    /**
     * Parses the text with Integer.valueOf before formatting, so non-numeric text throws
     * NumberFormatException; "25000" gives 2.5万.
     */
    private String changeWan(String data) {
        int value = Integer.valueOf(data);
        return changeWan(value);
    }


    /**
     * Converts density-independent pixels to pixels with the current display metrics, e.g. 10 dp
     * at a density of 2.0 gives 20 px.
     */
    float dp2Px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
