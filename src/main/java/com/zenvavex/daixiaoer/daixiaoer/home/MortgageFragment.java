/*
 * Lets the user pick a loan type, enter amounts, terms and annual rates, and shows the monthly
 * payment, total repaid and interest under two repayment schemes. type_number (0, 1 or 2) decides
 * both which input panels typeView shows and which calculation calculationResult runs. The term
 * pickers store the chosen year count as each label's tag, and rates come back from separate rate
 * fragments through onActivityResult. Each calculation path converts its inputs and feeds
 * calculationMode, which returns seven rounded figures; calculationTotal adds the two parts
 * position by position for a combined loan. initDate must run before any calculation, since it
 * creates the popups and sets the year tags that the month count is read from.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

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
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragmentActivity;
import com.zenvavex.daixiaoer.customview.WheelPopwindow;
import com.zenvavex.daixiaoer.utils.Arith;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MortgageFragment extends BaseFragment {
    private TextView type;
    /**
     * Index into mortgage_types: 0 is combined (both panels), 1 uses only the accumlation inputs,
     * 2 only the business inputs; it is read from the fragment arguments in onCreateView and
     * written back in onPause.
     */
    private int type_number = 0;
    private View tax;
    private View business;
    private EditText accumlation_ed;
    private TextView accumlation_year;
    private TextView accumlation_rate;
    private EditText business_ed;
    private TextView business_year;
    private TextView business_rate;
    private String[] accumlation_years;
    /**
     * Parallel to the label arrays: entry i holds i + 1 years, so the index a picker reports maps
     * straight to a year count.
     */
    private int[] accumlation_years_numbers;
    private String[] business_years;
    private int[] business_years_numbers;
    private String business_rate_string = "基准利率（4.90%）";
    /**
     * Annual rate in percent (4.9 means 4.9% a year), divided by 100 and by 12 in
     * calculationBusiness to get the monthly rate; the label text is kept separately in
     * business_rate_string.
     */
    private double business_rate_number = 4.9;
    private String accumlation_rate_string = "基准利率（2.75%）";
    /**
     * Same scheme as the business rate: an annual percentage paired with its display label.
     */
    private double accumlation_rate_number = 2.75;
    private WheelPopwindow typePopwindow, accumlationPopwindow, businessPopwindow;
    /**
     * Order matters: typeView and calculationResult treat index 1 as the accumlation-only case and
     * index 2 as business-only.
     */
    private String[] mortgage_types = {"组合贷款", "公积金贷款", "商业贷款"};
    private View dialog;
    private View interest;
    private View principal;
    private TextView interest_month;
    private TextView interest_total;
    private TextView interest_pay;
    private TextView mortgage_month;
    private TextView mortgage_decline;
    private TextView mortgage_total;
    private TextView mortgage_pay;
    private TextView interest_title;
    private View interest_line;
    private TextView principal_title;
    private View principal_line;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mortgage, container, false);
        // The arguments carry the type index saved in onPause, so a rebuilt view comes back on the
        // last chosen loan type; without them the default 0 stays.
        if (getArguments() != null) {
            type_number = getArguments().getInt("type_number");
        }
        (view.findViewById(R.id.mortgage_type)).setOnClickListener(this);
        type = (TextView) view.findViewById(R.id.mortgage_type_name);
        type.setText(mortgage_types[type_number]);
        tax = view.findViewById(R.id.mortgage_tax);
        business = view.findViewById(R.id.mortgage_business);
        accumlation_ed = (EditText) view.findViewById(R.id.mortgage_accumlation_ed);
        (view.findViewById(R.id.mortgage_accumlation_year)).setOnClickListener(this);
        accumlation_year = (TextView) view.findViewById(R.id.mortgage_accumlation_year_name);
        (view.findViewById(R.id.mortgage_accumlation_rate)).setOnClickListener(this);
        accumlation_rate = (TextView) view.findViewById(R.id.mortgage_accumlation_rate_name);
        business_ed = (EditText) view.findViewById(R.id.mortgage_business_ed);
        (view.findViewById(R.id.mortgage_business_year)).setOnClickListener(this);
        business_year = (TextView) view.findViewById(R.id.mortgage_business_year_name);
        (view.findViewById(R.id.mortgage_business_rate)).setOnClickListener(this);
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
        (view.findViewById(R.id.mortgage_submit)).setOnClickListener(this);
        (view.findViewById(R.id.mortgage_fork)).setOnClickListener(this);

        // The labels are filled from the stored strings each time the view is created, which is
        // where a rate returned through onActivityResult shows up.
        accumlation_rate.setText(accumlation_rate_string);
        business_rate.setText(business_rate_string);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initDate runs here rather than in onCreateView, after the activity exists, because the
        // popups are built with getActivity().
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

    private void initDate() {
        typeView();
        // Both pickers offer terms of 1 to 20 years; the numeric arrays mirror the text arrays by
        // index.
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
        // The default term is 20 years (index 19); the tag holds the integer 20, which
        // calculationAccumlation and calculationBusiness multiply by 12 to get 240 months.
        accumlation_year.setText(accumlation_years[19]);
        accumlation_year.setTag(accumlation_years_numbers[19]);
        business_year.setText(business_years[19]);
        business_year.setTag(business_years_numbers[19]);
        // Built after the arrays are filled, since each popup takes its item list at construction.
        typePopwindow = new WheelPopwindow(getActivity(), mortgage_types);
        accumlationPopwindow = new WheelPopwindow(getActivity(), accumlation_years);
        businessPopwindow = new WheelPopwindow(getActivity(), business_years);
    }

    @Override
    public void onClickback(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.mortgage_type:
                // The isShowing check keeps a second tap from showing the popup again while it is
                // open.
                if (!typePopwindow.isShowing()) {
                    typePopwindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                    // The current label text is passed along with the callback; on a pick,
                    // type_number is set before typeView so the panels match the new index.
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
                            // Tag and text are updated together so the shown term and the term
                            // used in calculation stay in step.
                            accumlation_year.setTag(accumlation_years_numbers[postion]);
                        }
                    });
                }
                break;
            case R.id.mortgage_accumlation_rate:
                bundle.putDouble("rate", accumlation_rate_number);
                ((BaseFragmentActivity) getActivity()).setTargetFragment(this);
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
                ((BaseFragmentActivity) getActivity()).setTargetFragment(this);
                listener.JumpFragment(Constant.FRAGMENT_BUSINESS_RATE, bundle);
                break;
            case R.id.mortgage_submit:
                // Uses the current type_number, so a combined loan sums both parts while the
                // single types read one input only.
                calculationResult(type_number);
                break;
            case R.id.interest_title:
                // Interest and principal act as two tabs of the result dialog: the picked panel
                // and its underline get the selected colour while the other panel and underline
                // are hidden.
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
                // Only hides the result dialog; the inputs and computed labels keep their values.
                dialog.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, tells which rate came back; each branch updates
        // both the label string and the number used in calculation.
        if (resultCode == Constant.RESULT_ACCUMLATION_CODE) {
            accumlation_rate_string = data.getExtras().getString("rate_string");
            accumlation_rate_number = data.getExtras().getDouble("rate_number");
        } else if (resultCode == Constant.RESULT_BUSINESS_CODE) {
            business_rate_string = data.getExtras().getString("rate_string");
            business_rate_number = data.getExtras().getDouble("rate_number");
        }
    }

    @Override
    public void onViewRefresh() {
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        Bundle bundle = new Bundle();
        bundle.putInt("type_number", type_number);
        // Saving the type index into the arguments lets onCreateView restore it when the view is
        // rebuilt.
        setArguments(bundle);
    }

    private void typeView() {
        // Any value other than 1 or 2, including the default 0, shows both input panels for a
        // combined loan.
        switch (type_number) {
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
        // The combined case stops here with a prompt only when both fields are empty; one filled
        // field is enough to go on.
        if (TextUtils.isEmpty(accumlation_ed.getText().toString()) && TextUtils.isEmpty(business_ed.getText().toString())) {
            toast("请输入贷款额度", Toast.LENGTH_SHORT);
        } else {
            result = new Double[7];
            // Each part uses its own amount, term and rate; a null part means its field was empty
            // or not a number.
            Double[] accumlationResult = calculationAccumlation();
            Double[] businessResult = calculationBusiness();
            if (accumlationResult == null && businessResult == null) {
                return null; // neither amount is a number: the prompt is shown, no result
            }
            // Summing position by position works because both arrays come from calculationMode
            // with the same seven slots, e.g. index 0 adds the two monthly installments and index
            // 2 the two interest totals.
            for (int i = 0; i < result.length; i++) {
                // an empty part of the combined loan counts as zero
                double accumlationPart = accumlationResult == null ? 0 : accumlationResult[i];
                double businessPart = businessResult == null ? 0 : businessResult[i];
                result[i] = accumlationPart + businessPart;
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
                // a lone "." or "-" is no amount either
                toast("请输入贷款额度", Toast.LENGTH_SHORT);
                return null;
            }
            // The tag is the Integer year count set in initDate or by the picker, unboxed here and
            // turned into months, e.g. 20 years gives 240.
            int month = 12 * ((int) accumlation_year.getTag());
            // Converts the annual percentage to a monthly fraction: 2.75 becomes 0.0275 / 12,
            // about 0.00229.
            double rate = ((accumlation_rate_number / 100) / 12);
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
                // a lone "." or "-" is no amount either
                toast("请输入贷款额度", Toast.LENGTH_SHORT);
                return null;
            }
            int month = 12 * ((int) business_year.getTag());
            // 4.9 becomes 0.049 / 12, about 0.0040833 per month.
            double rate = ((business_rate_number / 100) / 12);
            result = calculationMode(money, month, rate);
        }
        return result;

    }

    /**
     * @param money(本金总额)
     * @param month（月数）
     * @param rate（月利率）
     */
    private Double[] calculationMode(double money, int month, double rate) {
        //本金总额
        double principal_total = Arith.mul(money, 10000);
        // Slots: 0 monthly installment, 1 total repaid and 2 interest under equal installments; 3
        // first month's payment, 4 monthly decrease, 5 interest and 6 total under equal principal;
        // calculationResult reads them in this order.
        Double result[] = new Double[7];
        //等额本息每月还款金额
        double i_month = principal_total * ((rate * Math.pow(1 + rate, month)) / (Math.pow(1 + rate, month) - 1));
        //等额本息应还总金额
        double i_total = i_month * month;
        //等额本息支付利息
        double i_pay = i_total - principal_total;
        //等额本金首月还款金额
        double m_month = (principal_total / month) + (principal_total * rate);
        //等额本金每月递减金额
        double m_dectine = (principal_total / month) * rate;
        //等额本金支付利息
        double m_pay = ((principal_total / month) + (principal_total * rate) + ((principal_total / month) * (1 + rate))) / 2 * month - principal_total;
        //等额本金应还总金额
        double m_total = principal_total + m_pay;
        // Each figure is rounded half up to two places. The amount is in units of 10,000, so
        // entering 1 for 1 year at 4.9% gives principal 10000, 12 months and a rate of about
        // 0.0040833: the installment is about 855.62, the first equal-principal payment is 833.33
        // + 40.83 = 874.17, falling by about 3.40 a month. Equal-principal interest is the average
        // of the first and last payment times 12, minus principal, about 265.42.
        result[0] = setBigScale(i_month);
        result[1] = setBigScale(i_total);
        result[2] = setBigScale(i_pay);
        result[3] = setBigScale(m_month);
        result[4] = setBigScale(m_dectine);
        result[5] = setBigScale(m_pay);
        result[6] = setBigScale(m_total);
        return result;
    }

    /**
     * postion is the loan type index; every branch yields null when an amount is missing or not a
     * number, and then nothing is written and the dialog stays hidden.
     */
    private void calculationResult(int postion) {
        Double[] result;
        switch (postion) {
            case 1:
                result = calculationAccumlation();
                break;
            case 2:
                result = calculationBusiness();
                break;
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
            // The soft keyboard is hidden for both inputs before the result dialog is made
            // visible.
            hideSoftInputFromWindow(accumlation_ed, business_ed);
            dialog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Amounts under 10000 keep the 元 unit, e.g. 855.62 becomes "855.62元"; larger ones go through
     * Arith.div with 10000, get the 万 unit, and are formatted with "0.00". If Arith.div throws
     * IllegalAccessException, only the unit text is returned.
     */
    private String ellipsis(double number) {
        String unit = "元";
        try {
            unit = number < 10000 ? "元" : "万";
            number = number < 10000 ? number : Arith.div(number, 10000, 2);
            number = setBigScale(number);
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(number) + unit;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return unit;
    }

    /**
     * BigDecimal.ROUND_HALF_UP(四舍五入)
     */
    private double setBigScale(double number) {
        // BigDecimal.valueOf uses the double's shortest decimal string, so 2.675 stays 2.675 and
        // rounds half up to 2.68, where new BigDecimal(2.675) would see 2.67499… and give 2.67.
        BigDecimal temp = BigDecimal.valueOf(number);
        return temp.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
