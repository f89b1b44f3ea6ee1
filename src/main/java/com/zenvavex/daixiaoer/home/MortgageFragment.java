package com.zenvavex.daixiaoer.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.customview.WheelPopwindow;
import com.zenvavex.daixiaoer.utils.Arith;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 房贷计算
 */

public class MortgageFragment extends BaseFragment {
    private TextView type;
    private TextView accumlation_year, accumlation_rate, business_year, business_rate;
    private View tax, business;
    private EditText accumlation_ed, business_ed;
    private int type_number = 0;

    private TextView interest_title, principal_title;
    private View interest_line, principal_line;

    private TextView interest_month, interest_total, interest_pay;
    private TextView mortgage_month, mortgage_decline, mortgage_total, mortgage_pay;
    private View interest, principal;

    private WheelPopwindow typePopwindow;
    private WheelPopwindow accumlationPopwindow;
    private WheelPopwindow businessPopwindow;

    private View dialog;

    private String accumlation_rate_string = "基准利率（2.75%）";
    private double accumlation_rate_number = 2.75;

    private String business_rate_string = "基准利率（4.90%）";
    private double business_rate_number = 4.90;

    private String[] accumlation_years;
    private String[] business_years;
    private String[] mortgage_types = {"组合贷款", "公积金贷款", "商业贷款"};

    private int[] accumlation_years_numbers;
    private int[] business_years_numbers;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mortgage, container, false);
        if (getArguments() != null) {
            type_number = getArguments().getInt("type_number");
        }

        view.findViewById(R.id.mortgage_type).setOnClickListener(this);
        type = (TextView) view.findViewById(R.id.mortgage_type_name);
        type.setText(mortgage_types[type_number]);

        tax = view.findViewById(R.id.mortgage_tax);
        business = view.findViewById(R.id.mortgage_business);

        accumlation_ed = (EditText) view.findViewById(R.id.mortgage_accumlation_ed);
        view.findViewById(R.id.mortgage_accumlation_year).setOnClickListener(this);
        accumlation_year = (TextView) view.findViewById(R.id.mortgage_accumlation_year_name);
        view.findViewById(R.id.mortgage_accumlation_rate).setOnClickListener(this);
        accumlation_rate = (TextView) view.findViewById(R.id.mortgage_accumlation_rate_name);

        business_ed = (EditText) view.findViewById(R.id.mortgage_business_ed);
        view.findViewById(R.id.mortgage_business_year).setOnClickListener(this);
        business_year = (TextView) view.findViewById(R.id.mortgage_business_year_name);
        view.findViewById(R.id.mortgage_business_rate).setOnClickListener(this);
        business_rate = (TextView) view.findViewById(R.id.mortgage_business_rate_name);

        dialog = view.findViewById(R.id.mortgage_dialog);

        interest = view.findViewById(R.id.mortgage_interest);
        principal = view.findViewById(R.id.mortgage_principal);
        interest_title = (TextView) view.findViewById(R.id.interest_title);
        interest_line = view.findViewById(R.id.interest_line);
        principal_title = (TextView) view.findViewById(R.id.principal_title);
        principal_line = view.findViewById(R.id.principal_line);
        interest_month = (TextView) view.findViewById(R.id.interest_month);
        interest_total = (TextView) view.findViewById(R.id.interest_total);
        interest_pay = (TextView) view.findViewById(R.id.interest_pay);
        mortgage_month = (TextView) view.findViewById(R.id.mortgage_month);
        mortgage_decline = (TextView) view.findViewById(R.id.mortgage_decline);
        mortgage_total = (TextView) view.findViewById(R.id.mortgage_total);
        mortgage_pay = (TextView) view.findViewById(R.id.mortgage_pay);
        interest_title.setOnClickListener(this);
        principal_title.setOnClickListener(this);

        view.findViewById(R.id.mortgage_submit).setOnClickListener(this);

        view.findViewById(R.id.mortgage_fork).setOnClickListener(this);

        accumlation_rate.setText(accumlation_rate_string);
        business_rate.setText(business_rate_string);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDate();
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.mortgage_title);
    }

    @Override
    public void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {

    }

    @Override
    public void onViewRefresh() {

    }

    private void initDate() {

        typeView();

        accumlation_years = new String[20];
        accumlation_years_numbers = new int[20];
        business_years = new String[20];
        business_years_numbers = new int[20];
        for (int i = 0; i < 20; i++) {
            accumlation_years[i] = (i + 1) + "年";
            accumlation_years_numbers[i] = i + 1;
            business_years[i] = (i + 1) + "年";
            business_years_numbers[i] = i + 1;
        }
        accumlation_year.setText(accumlation_years[19]);
        accumlation_year.setTag(accumlation_years_numbers[19]);
        business_year.setText(business_years[19]);
        business_year.setTag(business_years_numbers[19]);

        typePopwindow = new WheelPopwindow(getActivity(), mortgage_types);
        accumlationPopwindow = new WheelPopwindow(getActivity(), accumlation_years);
        businessPopwindow = new WheelPopwindow(getActivity(), business_years);
    }

    @Override
    public void onClickback(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.mortgage_type:
                if (!typePopwindow.isShowing()) {
                    typePopwindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                    typePopwindow.popupWidow(type.getText().toString(), new WheelPopwindow.OnItemClick() {
                        @Override
                        public void onClick(int postion, String content) {
                            type_number = postion;
                            typeView();
                            type.setText(content);
                        }
                    });
                }
                break;
            case R.id.mortgage_accumlation_year:
                if (!accumlationPopwindow.isShowing()) {
                    accumlationPopwindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                    accumlationPopwindow.popupWidow(accumlation_year.getText().toString(), new WheelPopwindow.OnItemClick() {
                        @Override
                        public void onClick(int postion, String content) {
                            accumlation_year.setText(content);
                            accumlation_year.setTag(accumlation_years_numbers[postion]);
                        }
                    });
                }
                break;
            case R.id.mortgage_accumlation_rate:
                bundle.putDouble("rate", accumlation_rate_number);
                listener.setTargetFragment(this);
                listener.JumpFragment(Constant.FRAGMENT_ACCUMLATION_RATE, bundle);
                break;
            case R.id.mortgage_business_year:
                if (!businessPopwindow.isShowing()) {
                    businessPopwindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                    businessPopwindow.popupWidow(business_year.getText().toString(), new WheelPopwindow.OnItemClick() {
                        @Override
                        public void onClick(int postion, String content) {
                            business_year.setText(content);
                            business_year.setTag(business_years_numbers[postion]);
                        }
                    });
                }
                break;
            case R.id.mortgage_business_rate:
                bundle.putDouble("rate", business_rate_number);
                listener.setTargetFragment(this);
                listener.JumpFragment(Constant.FRAGMENT_BUSINESS_RATE, bundle);
                break;
            case R.id.mortgage_submit:
                calculationResult(type_number);
                break;
            case R.id.interest_title:
                interest.setVisibility(View.VISIBLE);
                principal.setVisibility(View.GONE);
                interest_title.setTextColor(getResources().getColor(R.color.dialog_select));
                interest_line.setVisibility(View.VISIBLE);
                interest_line.setBackgroundColor(getResources().getColor(R.color.dialog_select));
                principal_title.setTextColor(getResources().getColor(R.color.dialog_unselect));
                principal_line.setVisibility(View.GONE);
                principal_line.setBackgroundColor(getResources().getColor(R.color.dialog_unselect));
                break;
            case R.id.principal_title:
                principal.setVisibility(View.VISIBLE);
                interest.setVisibility(View.GONE);
                principal_title.setTextColor(getResources().getColor(R.color.dialog_select));
                principal_line.setVisibility(View.VISIBLE);
                principal_line.setBackgroundColor(getResources().getColor(R.color.dialog_select));
                interest_title.setTextColor(getResources().getColor(R.color.dialog_unselect));
                interest_line.setVisibility(View.GONE);
                interest_line.setBackgroundColor(getResources().getColor(R.color.dialog_unselect));
                break;
            case R.id.mortgage_fork:
                dialog.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constant.RESULT_ACCUMLATION_CODE) {
            accumlation_rate_string = data.getExtras().getString("rate_string");
            accumlation_rate_number = data.getExtras().getDouble("rate_number");
        } else if (resultCode == Constant.RESULT_BUSINESS_CODE) {
            business_rate_string = data.getExtras().getString("rate_string");
            business_rate_number = data.getExtras().getDouble("rate_number");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Bundle bundle = new Bundle();
        bundle.putInt("type_number", type_number);
        setArguments(bundle);
    }

    private void typeView() {
        switch (type_number) {
            case 0:
                tax.setVisibility(View.VISIBLE);
                business.setVisibility(View.VISIBLE);
                break;
            case 1:
                tax.setVisibility(View.VISIBLE);
                business.setVisibility(View.GONE);
                break;
            case 2:
                tax.setVisibility(View.GONE);
                business.setVisibility(View.VISIBLE);
                break;
            default:
                tax.setVisibility(View.VISIBLE);
                business.setVisibility(View.VISIBLE);
                break;
        }
    }

    private Double[] calculationTotal() {
        Double[] result = null;
        if (TextUtils.isEmpty(accumlation_ed.getText().toString()) && TextUtils.isEmpty(business_ed.getText().toString())) {
            toast("请输入贷款额度", Toast.LENGTH_SHORT);
        } else {
            result = new Double[7];

            Double[] result_Accumlation = calculationAccumlation();
            Double[] result_Business = calculationBusiness();
            if (result_Accumlation == null && result_Business == null) {
                return null;
            }

            // an empty or unparseable part of the combined loan counts as zero
            for (int i = 0; i < result.length; i++) {
                result[i] = (result_Accumlation == null ? 0 : result_Accumlation[i])
                        + (result_Business == null ? 0 : result_Business[i]);
            }
        }
        return result;
    }

    private Double[] calculationAccumlation() {
        Double[] result = null;
        if (TextUtils.isEmpty(accumlation_ed.getText().toString())) {
            toast("请输入贷款额度", Toast.LENGTH_SHORT);
        } else {
            double money;
            try {
                money = Double.valueOf(accumlation_ed.getText().toString());
            } catch (NumberFormatException e) {
                toast("请输入贷款额度", Toast.LENGTH_SHORT);
                return result;
            }
            int month = (int) accumlation_year.getTag() * 12;
            double rate = accumlation_rate_number / 100 / 12;
            result = calculationMode(money, month, rate);
        }
        return result;
    }

    private Double[] calculationBusiness() {
        Double[] result = null;
        if (TextUtils.isEmpty(business_ed.getText().toString())) {
            toast("请输入贷款额度", Toast.LENGTH_SHORT);
        } else {
            double money;
            try {
                money = Double.valueOf(business_ed.getText().toString());
            } catch (NumberFormatException e) {
                toast("请输入贷款额度", Toast.LENGTH_SHORT);
                return result;
            }
            int month = (int) business_year.getTag() * 12;
            double rate = business_rate_number / 100 / 12;
            result = calculationMode(money, month, rate);
        }
        return result;
    }

    private Double[] calculationMode(double money, int month, double rate) {

        money = Arith.mul(money, 10000);
        Double[] result = new Double[7];

        double interest_month = money * (rate * Math.pow(1 + rate, month) / (Math.pow(1 + rate, month) - 1));
        double interest_total = interest_month * month;
        double interest_pay = interest_total - money;

        double mortgage_month = (money / month + money * rate);
        double mortgage_decline = ((money / month) * rate);
        double mortgage_total = (mortgage_month + money / month * (1 + rate)) / 2 * month;
        double mortgage_pay = mortgage_total - money;

        result[0] = setBigScale(interest_month);
        result[1] = setBigScale(interest_total);
        result[2] = setBigScale(interest_pay);
        result[3] = setBigScale(mortgage_month);
        result[4] = setBigScale(mortgage_decline);
        result[5] = setBigScale(mortgage_pay);
        result[6] = setBigScale(mortgage_total);

        return result;
    }

    private void calculationResult(int type) {
        Double[] result = null;
        switch (type) {
            case 1:
                result = calculationAccumlation();
                break;
            case 2:
                result = calculationBusiness();
                break;
            case 0:
            default:
                result = calculationTotal();
                break;
        }
        if (result != null) {
            interest_month.setText(ellipsis(result[0]));
            interest_total.setText(ellipsis(result[1]));
            interest_pay.setText(ellipsis(result[2]));
            mortgage_month.setText(ellipsis(result[3]));
            mortgage_decline.setText(ellipsis(result[4]));
            mortgage_pay.setText(ellipsis(result[5]));
            mortgage_total.setText(ellipsis(result[6]));
            hideSoftInputFromWindow(accumlation_ed, business_ed);
            dialog.setVisibility(View.VISIBLE);
        }
    }

    private String ellipsis(double number) {
        String number_string = "元";
        try {
            number_string = (number < 10000) ? "元" : "万";
            number = (number < 10000) ? number : (Arith.div(number, 10000, 2));
            number = setBigScale(number);

            DecimalFormat df = new DecimalFormat("0.00");
            number_string = df.format(number) + number_string;
        } catch(IllegalAccessException e) {
            e.printStackTrace();
        }
        return number_string;
    }

    private double setBigScale(double input) {
        return BigDecimal.valueOf(input).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
