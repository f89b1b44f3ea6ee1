/*
 * Lets the user pick a commercial loan rate from seven preset check boxes or enter a custom one,
 * then returns the choice through sendResult with 1. onCreateView matches the previous rate from
 * the arguments against the presets' string tags and checks the match. If nothing matches, it
 * checks the custom box at index 0 and shows the input field. onCheckedChanged keeps a single box
 * checked and stores its index in postion. onClickback turns that index into the rate number and
 * label placed in the result Intent.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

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
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.customview.CheckBoxCustom;

import java.util.ArrayList;

/**
 * Description :商业贷款利率
 */
public class BusinessRateFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{

    /**
     * All eight boxes in display order. Index 0 is the custom box; indexes 1 to 7 are presets
     * whose tag string is their rate.
     */
    private ArrayList<CheckBoxCustom> boxes;
    /**
     * Index of the selected box. onCheckedChanged writes it and the submit click reads it; the
     * default 0 selects custom.
     */
    private int postion;
    private EditText editText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        double previous_rate = getArguments().getDouble("rate");
        View v = inflater.inflate(R.layout.fragment_business_rate,container,false);
        editText = (EditText) v.findViewById(R.id.business_rate_custom);
        boxes = new ArrayList<CheckBoxCustom>();

        CheckBoxCustom first = (CheckBoxCustom)v.findViewById(R.id.business_rate_0);
        CheckBoxCustom business_rate_1 = (CheckBoxCustom) v.findViewById(R.id.business_rate_1);
        CheckBoxCustom business_rate_2 = (CheckBoxCustom) v.findViewById(R.id.business_rate_2);
        CheckBoxCustom business_rate_3 = (CheckBoxCustom) v.findViewById(R.id.business_rate_3);
        CheckBoxCustom business_rate_4 = (CheckBoxCustom) v.findViewById(R.id.business_rate_4);
        CheckBoxCustom business_rate_5 = (CheckBoxCustom) v.findViewById(R.id.business_rate_5);
        CheckBoxCustom business_rate_6 = (CheckBoxCustom) v.findViewById(R.id.business_rate_6);
        CheckBoxCustom business_rate_7 = (CheckBoxCustom) v.findViewById(R.id.business_rate_7);

        first.setOnCheckedChangeListener(this);
        business_rate_1.setOnCheckedChangeListener(this);
        business_rate_2.setOnCheckedChangeListener(this);
        business_rate_3.setOnCheckedChangeListener(this);
        business_rate_4.setOnCheckedChangeListener(this);
        business_rate_5.setOnCheckedChangeListener(this);
        business_rate_6.setOnCheckedChangeListener(this);
        business_rate_7.setOnCheckedChangeListener(this);

        boxes.add(first);
        boxes.add(business_rate_1);
        boxes.add(business_rate_2);
        boxes.add(business_rate_3);
        boxes.add(business_rate_4);
        boxes.add(business_rate_5);
        boxes.add(business_rate_6);
        boxes.add(business_rate_7);
        // 第一个为自定义利率，从第二个开始匹配
        for (int i=1;i<boxes.size();i++ ){
            CheckBoxCustom box = boxes.get(i);
            // Tags are parsed and compared with exact double equality, so 4.90 and 4.9 match,
            // while values differing in any digit do not.
            double rate = Double.valueOf(((String)box.getTag()));
            if(previous_rate==rate){
                boxes.get(i).setChecked(true);
                break;
            } else {
                boxes.get(i).setChecked(false);
            }
            // Reaching the last preset without a break means no match. All seven presets are then
            // unchecked, the custom box 0 is checked and its field is shown.
            if(i==boxes.size()-1){
                editText.setVisibility(View.VISIBLE);
                boxes.get(0).setChecked(true);
            }
        }
        v.findViewById(R.id.business_submit).setOnClickListener(this);
        return v;
    }

    @Override
    public void initTop(View back, TextView ttile, TextView title_ext) {
        back.setVisibility(View.VISIBLE);
        ttile.setVisibility(View.VISIBLE);
        ttile.setText(R.string.business_rate_title);
    }

    @Override
    public void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int length = boxes.size();
        // Only check events drive the selection; any uncheck event leaves postion and the field
        // unchanged.
        if(isChecked){
            for (int i=0; i<length ;i++){
                CompoundButton c = boxes.get(i).getCheckBox();
                // Matching uses the inner CompoundButton, since that is the object reported to
                // this listener.
                if(c==buttonView){
                    postion = i;
                    if(i==0){
                        editText.setVisibility(View.VISIBLE);
                    } else {
                        editText.setVisibility(View.GONE);
                    }
                    // The chosen box is checked and every other box is unchecked, so at most one
                    // stays selected.
                    boxes.get(i).setChecked(isChecked);
                } else {
                    boxes.get(i).setChecked(!isChecked);
                }
            }
        }

    }

    @Override
    public void onClickback(View v) {
        switch (v.getId()){
            case R.id.business_submit:
                String rate;
                double double_rate = 0;
                // Custom rate: an empty field shows a toast and sends nothing. An entry of 5 is
                // parsed as 5.0 and appears in the label with a percent sign.
                if(postion==0){

                    if(TextUtils.isEmpty(editText.getText().toString())){
                        toast("请输入自定义利率",Toast.LENGTH_SHORT);
                        break;
                    }
                    try {
                        double_rate = Double.valueOf(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        // a lone "." or "-" is no rate either
                        toast("请输入自定义利率",Toast.LENGTH_SHORT);
                        break;
                    }
                    rate = "自定义利率("+double_rate+"%)";
                } else {
                    // Preset: the rate comes from the box's tag and the label from its text.
                    double_rate = Double.valueOf(((String)boxes.get(postion).getTag()));
                    rate = boxes.get(postion).getTextString();
                }


                Intent i = new Intent();
                i.putExtra("rate_number",double_rate);
                i.putExtra("rate_string",rate);
                // The 1 here separates this result from the provident fund rate picker, which
                // passes 0 with the same extra keys.
                sendResult(i, Constant.RESULT_BUSINESS_CODE);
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
