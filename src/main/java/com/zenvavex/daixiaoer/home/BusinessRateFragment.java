/*
 * Lets the user choose a business loan rate from seven preset check boxes or a custom value typed
 * into a text field, then returns it as an Intent. onCreateView preselects the preset whose tag
 * equals the incoming rate, or falls back to the custom box. onCheckedChanged keeps exactly one
 * box checked and stores its index in postion. onClickback reads that index to build the result.
 * Box 0 is always the custom entry, and the text field is visible only while it is selected.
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

public class BusinessRateFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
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
        // getArguments must be non-null; a missing rate reads as 0.0, which then only matches a
        // preset tagged with zero.
        double rate = getArguments().getDouble("rate");
        View view = inflater.inflate(R.layout.fragment_business_rate, container, false);
        editText = (EditText) view.findViewById(R.id.business_rate_custom);
        boxes = new ArrayList<>();
        CheckBoxCustom box0 = (CheckBoxCustom) view.findViewById(R.id.business_rate_0);
        CheckBoxCustom box1 = (CheckBoxCustom) view.findViewById(R.id.business_rate_1);
        CheckBoxCustom box2 = (CheckBoxCustom) view.findViewById(R.id.business_rate_2);
        CheckBoxCustom box3 = (CheckBoxCustom) view.findViewById(R.id.business_rate_3);
        CheckBoxCustom box4 = (CheckBoxCustom) view.findViewById(R.id.business_rate_4);
        CheckBoxCustom box5 = (CheckBoxCustom) view.findViewById(R.id.business_rate_5);
        CheckBoxCustom box6 = (CheckBoxCustom) view.findViewById(R.id.business_rate_6);
        CheckBoxCustom box7 = (CheckBoxCustom) view.findViewById(R.id.business_rate_7);
        box0.setOnCheckedChangeListener(this);
        box1.setOnCheckedChangeListener(this);
        box2.setOnCheckedChangeListener(this);
        box3.setOnCheckedChangeListener(this);
        box4.setOnCheckedChangeListener(this);
        box5.setOnCheckedChangeListener(this);
        box6.setOnCheckedChangeListener(this);
        box7.setOnCheckedChangeListener(this);
        // List order must match the indices used below: position 0 is the custom box and positions
        // 1 to 7 are presets.
        boxes.add(box0);
        boxes.add(box1);
        boxes.add(box2);
        boxes.add(box3);
        boxes.add(box4);
        boxes.add(box5);
        boxes.add(box6);
        boxes.add(box7);
        // Box 0 is skipped because it has no preset tag. Each tag is parsed as a double and
        // compared exactly. If box4 matches, boxes 1 to 3 are unchecked, box4 is checked and boxes
        // 5 to 7 are left alone. If none match, the pass at box7 shows the text field and checks
        // box 0.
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

        view.findViewById(R.id.business_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.business_rate_title);
    }

    @Override
    public void initPrompt(RelativeLayout bar, ImageView prompt, TextView promptText, RelativeLayout close) {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Callbacks with isChecked false return at once. On a check, every box is walked: the one
        // wrapping buttonView becomes the selection, toggles the text field and stays checked,
        // while all others are cleared.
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
            case R.id.business_submit:
                String str;
                double rate;
                // An empty or unparseable custom field (such as a lone ".") shows a toast, and break
                // exits the switch with no result sent. Typed "5.5" parses to 5.5 and yields the label
                // 自定义利率(5.5%).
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
                    // A preset returns the value parsed from its tag and its visible text as the
                    // label.
                    rate = Double.valueOf((String) boxes.get(postion).getTag());
                    str = boxes.get(postion).getTextString();
                }
                Intent intent = new Intent();
                intent.putExtra("rate_number", rate);
                intent.putExtra("rate_string", str);
                // Second argument 1 here, whereas AccumlationRateFragment passes 0 with the same
                // extra keys.
                sendResult(intent, Constant.RESULT_BUSINESS_CODE);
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
