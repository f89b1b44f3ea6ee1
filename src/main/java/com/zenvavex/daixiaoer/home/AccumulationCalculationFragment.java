/*
 * Computes monthly fund contributions from an income and two percentage rates and shows them in an
 * overlay view. onClickback checks that all three fields have text, then payMoney does the
 * arithmetic, fills the three result labels and makes the overlay visible. The ac_fork button
 * hides the overlay again, so it can be shown and dismissed any number of times.
 */
package com.zenvavex.daixiaoer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

/**
 * 公积金计算
 */
public class AccumulationCalculationFragment extends BaseFragment {
    private EditText income, personal, company;
    /**
     * Result overlay; payMoney makes it visible and the ac_fork click hides it.
     */
    private View dialog;
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Labels for the total, personal and company amounts, all filled by payMoney.
     */
    private TextView common_pay, personal_pay, company_pay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accumulation_calculation, container, false);
        income = (EditText) view.findViewById(R.id.income);
        personal = (EditText) view.findViewById(R.id.personal);
        company = (EditText) view.findViewById(R.id.company);
        dialog = view.findViewById(R.id.ac_dialog);
        common_pay = (TextView) view.findViewById(R.id.common_pay);
        personal_pay = (TextView) view.findViewById(R.id.personal_pay);
        company_pay = (TextView) view.findViewById(R.id.company_pay);

        income.addTextChangedListener(watcher);
        personal.addTextChangedListener(watcher);
        company.addTextChangedListener(watcher);
        view.findViewById(R.id.ac_submit).setOnClickListener(this);
        view.findViewById(R.id.ac_fork).setOnClickListener(this);
        return view;
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.accumulation_calculation_title);
    }

    @Override
    public void initPrompt(RelativeLayout bar, ImageView prompt, TextView promptText, RelativeLayout close) {

    }

    @Override
    public void onViewRefresh() {

    }


    @Override
    public void onClickback(View v) {
        switch (v.getId()) {
            case R.id.ac_submit:
                // An empty field, or text that Double.valueOf cannot parse (such as a lone "."),
                // shows the same toast; otherwise payMoney runs on the parsed values.
                if (TextUtils.isEmpty(income.getText().toString()) || TextUtils.isEmpty(personal.getText().toString()) || TextUtils.isEmpty(company.getText().toString())) {
                    toast("请填写完整的数据", Toast.LENGTH_SHORT);
                } else {
                    try {
                        payMoney(Double.valueOf(income.getText().toString()), Double.valueOf(personal.getText().toString()), Double.valueOf(company.getText().toString()));
                    } catch (NumberFormatException e) {
                        toast("请填写完整的数据", Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.ac_fork:
                // Hides the result overlay; the input fields keep their values, so submitting
                // again recomputes from them.
                dialog.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    /**
     * 缴纳的每月公积金
     *
     * @param incomeNumber
     * @param personalNumber
     * @param companyNumber
     */
    private void payMoney(double incomeNumber, double personalNumber, double companyNumber) {
        // Both rate fields are percentages, so each is divided by 100 before multiplying. With
        // income 8000, personal 10 and company 20, Pnum is 800.0, Cnum is 1600.0 and Anum is
        // 2400.0.
        double Pnum = incomeNumber * (personalNumber / 100);
        double Cnum = incomeNumber * (companyNumber / 100);
        double Anum = Pnum + Cnum;

        // String.valueOf prints the raw double without rounding or formatting, so 800 appears as
        // 800.0.
        common_pay.setText(String.valueOf(Anum));
        personal_pay.setText(String.valueOf(Pnum));
        company_pay.setText(String.valueOf(Cnum));
        hideSoftInputFromWindow(income, personal, company);
        // The overlay is made visible only after all three labels hold the new values.
        dialog.setVisibility(View.VISIBLE);

    }
}
