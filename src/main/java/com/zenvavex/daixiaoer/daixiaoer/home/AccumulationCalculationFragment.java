/*
 * Computes provident fund contributions. The user enters an income plus personal and employer
 * percentages. onClickback checks that all three fields are filled, then payMoney multiplies the
 * income by each percentage and shows both parts and their sum in the ac_dialog overlay. The
 * ac_fork button hides the overlay again.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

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
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;

/**
 * Description :公积金计算器
 */
public class AccumulationCalculationFragment extends BaseFragment{
    private EditText income;
    private EditText personal;
    private EditText company;
    /**
     * Result overlay: payMoney shows it and the ac_fork click hides it.
     */
    private View dialog;
    private TextView common_pay;
    private TextView personal_pay;
    private TextView company_pay;

    /**
     * This watcher is attached to all three inputs, but every callback is empty, so typing
     * computes nothing; results only come from the submit button.
     */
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_accumulation_calculation,container,false);
        income = (EditText)v.findViewById(R.id.income);
        personal = (EditText)v.findViewById(R.id.personal);
        company = (EditText)v.findViewById(R.id.company);
        dialog = v.findViewById(R.id.ac_dialog);
        common_pay = (TextView)v.findViewById(R.id.common_pay);
        personal_pay = (TextView)v.findViewById(R.id.personal_pay);
        company_pay = (TextView)v.findViewById(R.id.company_pay);

        income.addTextChangedListener(watcher);
        personal.addTextChangedListener(watcher);
        company.addTextChangedListener(watcher);

        v.findViewById(R.id.ac_submit).setOnClickListener(this);
        v.findViewById(R.id.ac_fork).setOnClickListener(this);

        return v;
    }

    @Override
    public void initTop(View back, TextView ttile, TextView title_ext) {
        back.setVisibility(View.VISIBLE);
        ttile.setVisibility(View.VISIBLE);
        ttile.setText(R.string.accumulation_calculation_title);
    }

    @Override
    public void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {

    }

    @Override
    public void onClickback(View v) {
        switch (v.getId()){
            case R.id.ac_submit:

                // All three fields must be non-empty. If any is empty, a toast is shown and
                // nothing is computed or displayed.
                if(!TextUtils.isEmpty(income.getText().toString())&&!TextUtils.isEmpty(personal.getText().toString())&&!TextUtils.isEmpty(company.getText().toString())){
                    try {
                        double incomeNumber = Double.valueOf(income.getText().toString());
                        double personalNumber = Double.valueOf(personal.getText().toString());
                        double companyNumber = Double.valueOf(company.getText().toString());
                        payMoney(incomeNumber, personalNumber, companyNumber);
                    } catch (NumberFormatException e) {
                        // a lone "." or "-" is not a number either
                        toast("请填写完整的数据",Toast.LENGTH_SHORT);
                    }
                } else {
                    toast("请填写完整的数据",Toast.LENGTH_SHORT);
                }
                break;
            case R.id.ac_fork:
                // Closes the overlay that payMoney opened, leaving the inputs as they were.
                dialog.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onViewRefresh() {

    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    private void payMoney(double incomeNumber,double personalNumber,double companyNumber){
        // Each percentage is divided by 100 before multiplying. Example: income 10000 with 12 and
        // 12 gives personal 1200.0, employer 1200.0 and a sum of 2400.0. String.valueOf prints the
        // raw double, so the results are not rounded.
        double Pnum = incomeNumber*(personalNumber/100);
        double Cnum = incomeNumber*(companyNumber/100);
        double Anum = Pnum+Cnum;
        common_pay.setText(String.valueOf(Anum));
        personal_pay.setText(String.valueOf(Pnum));
        company_pay.setText(String.valueOf(Cnum));
        // The keyboard for the three inputs is dismissed through the base class helper before the
        // overlay appears.
        hideSoftInputFromWindow(income, personal, company);
        dialog.setVisibility(View.VISIBLE);
    }
}
