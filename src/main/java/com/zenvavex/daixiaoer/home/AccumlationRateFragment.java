/*
 * Lets the user pick a rate from two preset check boxes or a custom value typed into a text field,
 * then returns the choice as an Intent. onCreateView preselects the box whose tag matches the
 * incoming rate, onCheckedChanged keeps one box checked and records its index in postion, and
 * onClickback reads that index to build the result. Box 0 is the custom entry, so the text field
 * is shown only while it is selected.
 */
package com.zenvavex.daixiaoer.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.customview.CheckBoxCustom;

import java.util.ArrayList;

public class AccumlationRateFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Index into boxes of the selected entry; it stays 0, the custom entry, until onCheckedChanged
     * records another.
     */
    private int postion;
    private EditText editText;
    private ArrayList<CheckBoxCustom> boxes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments must be non-null here; Bundle.getDouble returns 0.0 when no rate was
        // passed.
        double rate = getArguments().getDouble("rate");
        View view = inflater.inflate(R.layout.fragment_accumlation_rate, container, false);
        editText = (EditText) view.findViewById(R.id.accumlation_rate_custom);
        boxes = new ArrayList<>();
        CheckBoxCustom box0 = (CheckBoxCustom) view.findViewById(R.id.accumlation_rate_0);
        CheckBoxCustom box1 = (CheckBoxCustom) view.findViewById(R.id.accumlation_rate_1);
        CheckBoxCustom box2 = (CheckBoxCustom) view.findViewById(R.id.accumlation_rate_2);

        box0.setOnCheckedChangeListener(this);
        box1.setOnCheckedChangeListener(this);
        box2.setOnCheckedChangeListener(this);

        boxes.add(box0);
        boxes.add(box1);
        boxes.add(box2);
        // Starts at 1 because box 0 has no preset tag. Each tag is parsed and compared exactly: if
        // box2's tag equals rate, box1 is unchecked and box2 checked; if nothing matches, the last
        // pass shows the text field and checks box 0.
        for (int i = 1; i < boxes.size(); i++) {

            if (rate == Double.valueOf((String) boxes.get(i).getTag())) {
                boxes.get(i).setChecked(true);
                break;
            } else {
                boxes.get(i).setChecked(false);
                if (i == boxes.size() - 1) {
                    editText.setVisibility(View.VISIBLE);
                    boxes.get(0).setChecked(true);
                }
            }
        }

        view.findViewById(R.id.accumlation_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.accumlation_rate_title);
    }

    @Override
    public void initPrompt(RelativeLayout bar, ImageView prompt, TextView promptText, RelativeLayout close) {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // A callback with isChecked false does nothing. On a check, the box wrapping buttonView
        // becomes the selection and every other box is cleared, so the boxes act like radio
        // buttons.
        if (isChecked) {
            for (int i = 0; i < boxes.size(); i++) {
                CompoundButton v = boxes.get(i).getCheckBox();
                if (v == buttonView) {
                    postion = i;
                    if (i == 0) {
                        editText.setVisibility(View.VISIBLE);
                    } else {
                        editText.setVisibility(View.GONE);
                    }
                    boxes.get(i).setChecked(isChecked);
                } else {
                    boxes.get(i).setChecked(!isChecked);
                }
            }
        }
    }

    @Override
    public void onClickback(View v) {
        switch (v.getId()) {
            case R.id.accumlation_submit:
                String str;
                double rate;
                // An empty or unparseable custom field (such as a lone ".") shows a toast, and break
                // leaves without sending a result. Typed "3" parses to 3.0, giving the label 自定义利率(3.0%).
                if (postion == 0) {
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        toast("请输入自定义利率", Toast.LENGTH_SHORT);
                        break;
                    }
                    try {
                        rate = Double.valueOf(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        toast("请输入自定义利率", Toast.LENGTH_SHORT);
                        break;
                    }
                    str = "自定义利率(" + rate + "%)";
                } else {
                    rate = Double.valueOf((String) boxes.get(postion).getTag());
                    str = boxes.get(postion).getTextString();
                }
                Intent intent = new Intent();
                intent.putExtra("rate_number", rate);
                intent.putExtra("rate_string", str);
                // The result goes back through sendResult with 0 as its second argument;
                // BusinessRateFragment passes 1.
                sendResult(intent, Constant.RESULT_ACCUMLATION_CODE);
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
}
