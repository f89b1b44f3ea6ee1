/*
 * Lets the user pick a provident fund loan rate from preset check boxes or type a custom one, then
 * returns the choice. onCreateView reads the current rate from the arguments and checks the preset
 * whose tag matches it. If none matches, it falls back to the custom box at index 0.
 * onCheckedChanged keeps one box checked and records its index in postion. onClickback reads
 * postion to build the result Intent and passes it to sendResult with 0.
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
 * Description :公积金利率
 */
public class AccumlationRateFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{

    /**
     * Boxes in display order. Index 0 is the custom-rate box; the others are presets whose tag
     * holds their rate as a string.
     */
    private ArrayList<CheckBoxCustom> boxes;
    private EditText editText;
    /**
     * Index in boxes of the selected box. It starts at 0, which means custom, until a check event
     * changes it.
     */
    private int postion;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        double rate = getArguments().getDouble("rate");
        View v = inflater.inflate(R.layout.fragment_accumlation_rate,container,false);
        editText = (EditText)v.findViewById(R.id.accumlation_rate_custom);
        boxes = new ArrayList<CheckBoxCustom>();

        CheckBoxCustom first = (CheckBoxCustom)v.findViewById(R.id.accumlation_rate_0);
        CheckBoxCustom accumlation_rate_1 = (CheckBoxCustom) v.findViewById(R.id.accumlation_rate_1);
        CheckBoxCustom accumlation_rate_2 = (CheckBoxCustom) v.findViewById(R.id.accumlation_rate_2);

        first.setOnCheckedChangeListener(this);
        accumlation_rate_1.setOnCheckedChangeListener(this);
        accumlation_rate_2.setOnCheckedChangeListener(this);

        boxes.add(first);
        boxes.add(accumlation_rate_1);
        boxes.add(accumlation_rate_2);

        // 第一个为自定义利率，从第二个开始匹配
        for (int i=1;i<boxes.size();i++){
            CheckBoxCustom box = boxes.get(i);
            // The tag string is parsed and compared with exact double equality. If the argument
            // equals box 2's tag, box 1 is unchecked and box 2 is checked.
            double boxRate = Double.valueOf(((String)box.getTag()));
            if(rate==boxRate){
                boxes.get(i).setChecked(true);
                break;
            } else {
                boxes.get(i).setChecked(false);
            }
            // The last pass is reached without a break only when no preset matched. In that case
            // the custom field is shown and box 0 is checked.
            if(i==boxes.size()-1){
                editText.setVisibility(View.VISIBLE);
                boxes.get(0).setChecked(true);
            }
        }
        v.findViewById(R.id.accumlation_submit).setOnClickListener(this);
        return v;
    }

    @Override
    public void initTop(View back, TextView ttile, TextView title_ext) {
        back.setVisibility(View.VISIBLE);
        ttile.setVisibility(View.VISIBLE);
        ttile.setText(R.string.accumlation_rate_title);
    }

    @Override
    public void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int length = boxes.size();
        // Only a box turning on changes the selection; an uncheck event leaves postion and the
        // custom field untouched.
        if(isChecked){
            for(int i=0;i<length;i++){

                CompoundButton c = boxes.get(i).getCheckBox();
                // Boxes are identified by their inner CompoundButton, because that is what this
                // listener receives as buttonView.
                if(c==buttonView){
                    postion = i;
                    // Only index 0, the custom box, shows the input field; picking any preset
                    // hides it.
                    if(i==0){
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
        switch (v.getId()){
            case R.id.accumlation_submit:
                String rate;
                double double_rate = 0;
                // Custom rate: an empty field shows a toast and sends no result. Otherwise the
                // parsed number goes into the label, so input 3.5 yields a label ending in (3.5%).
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
                    // Preset: the number is re-read from the same tag used in onCreateView, and
                    // the label is the box's own text.
                    double_rate = Double.valueOf(((String)boxes.get(postion).getTag()));
                    rate = boxes.get(postion).getTextString();
                }
                Intent i = new Intent();
                // Callers read the result through the keys rate_number and rate_string.
                i.putExtra("rate_number",double_rate);
                i.putExtra("rate_string",rate);
                sendResult(i, Constant.RESULT_ACCUMLATION_CODE);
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
