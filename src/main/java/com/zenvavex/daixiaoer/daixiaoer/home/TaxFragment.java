/*
 * Works out monthly income tax from gross income and social insurance using a 3500 allowance and a
 * seven-bracket rate table. The two fields are read only when the submit button is pressed. The
 * tax and the take-home pay then appear in an overlay view that the fork button hides.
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

public class TaxFragment extends BaseFragment {

    private EditText income, insurance;
    private View dialog;
    private TextView income_number, actual_number;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tax, container, false);
        income = (EditText) view.findViewById(R.id.income);
        insurance = (EditText) view.findViewById(R.id.insurance);
        dialog = view.findViewById(R.id.tax_dialog);
        income_number = (TextView) view.findViewById(R.id.tax_income_number);
        actual_number = (TextView) view.findViewById(R.id.tax_actual_number);

        income.addTextChangedListener(watcher);
        insurance.addTextChangedListener(watcher);

        view.findViewById(R.id.tax_submit).setOnClickListener(this);
        view.findViewById(R.id.tax_fork).setOnClickListener(this);


        return view;
    }

    /**
     * Attached to both inputs but does nothing; the result is computed only on submit.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public boolean onBackPress() {
        // Returns false, so back presses are not consumed here.
        return false;
    }

    @Override
    public void onViewRefresh() {

    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.tax_title);
    }


    @Override
    public void initPrompt(RelativeLayout promptContainer, ImageView promptDrawable, TextView prompt, RelativeLayout promptBtnClick) {

    }

    @Override
    public void onClickback(View view) {
        switch (view.getId()) {
            case R.id.tax_submit:
                // Both fields must be non-empty, and the parse must succeed; otherwise the same
                // prompt is shown.
                if (!TextUtils.isEmpty(income.getText().toString()) && !TextUtils.isEmpty(insurance.getText().toString())) {
                    try {
                        payTax(Double.valueOf(income.getText().toString()), Double.valueOf(insurance.getText().toString()));
                    } catch (NumberFormatException e) {
                        // a lone "." or "-" is no amount either
                        toast("请填写完整金额", Toast.LENGTH_SHORT);
                    }
                } else {
                    toast("请填写完整金额", Toast.LENGTH_SHORT);
                }

                break;
            case R.id.tax_fork:
                dialog.setVisibility(View.GONE);
                break;
        }
    }

    private void payTax(double incomeNumber, double insuranceNumber) {
        // Taxable income is gross minus insurance minus the 3500 allowance; it may be zero or
        // negative.
        double taxableIncome = incomeNumber - insuranceNumber - 3500;  //应纳税所得额
        double rate = 0;
        double quickNum = 0;      //速算扣除数
        if (taxableIncome > 0 && taxableIncome <= 1500) {          //月应纳税
            rate = 0.03;
            quickNum = 0;
        } else if (taxableIncome > 1500 && taxableIncome <= 4500) {
            rate = 0.1;
            quickNum = 105;
        } else if (taxableIncome > 4500 && taxableIncome <= 9000) {
            rate = 0.2;
            quickNum = 555;
        } else if (taxableIncome > 9000 && taxableIncome <= 35000) {
            rate = 0.25;
            quickNum = 1005;
        } else if (taxableIncome > 35000 && taxableIncome <= 55000) {
            rate = 0.3;
            quickNum = 2755;
        } else if (taxableIncome > 55000 && taxableIncome <= 80000) {
            rate = 0.35;
            quickNum = 5505;
        } else {
            rate = 0.45;
            quickNum = 13505;
        }
        // Tax is taxable income times the rate minus the quick deduction. Example: income 10000
        // and insurance 1000 give taxable 5500, which falls in the 20% bracket, so the tax is 1100
        // - 555 = 545.
        double Inum = taxableIncome * rate - quickNum;
        if (Inum < 0) {
            Inum = 0;
        }
        // Take-home pay is gross minus insurance minus tax; for the example above, 9000 - 545 =
        // 8455.
        double Anum = incomeNumber - insuranceNumber - Inum;
        income_number.setText(String.valueOf(Inum));
        actual_number.setText(String.valueOf(Anum));
        // The keyboard is hidden before the result overlay is shown, so it does not cover the
        // overlay.
        hideSoftInputFromWindow(income, insurance);
        dialog.setVisibility(View.VISIBLE);
    }
}
