/*
 * Shows the repayment calendar layout with no data binding or click handling; its only logic is
 * choosing whether the top bar shows a back button.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;

/**
 * Description :还款日历
 */
public class CalendarFragment extends BaseFragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching; the container only supplies layout parameters.
        View v = inflater.inflate(R.layout.fragment_calendar,container,false);
        return v;
    }

    @Override
    public void initTop(View back, TextView ttile, TextView title_ext) {
        // When HomeActivity hosts this fragment, the back button is hidden; any other host shows
        // it. The check runs each time the top bar is set up.
        if(getActivity() instanceof HomeActivity){
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
        }
        ttile.setVisibility(View.VISIBLE);
        ttile.setText(R.string.loan_calendar);
    }


    @Override
    public void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {

    }

    @Override
    public void onClickback(View v) {

    }

    @Override
    public void onViewRefresh() {

    }

    @Override
    public boolean onBackPress() {
        return false;
    }
}
