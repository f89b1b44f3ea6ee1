/*
 * Displays a static loan-calendar layout and only adjusts the shared title bar. It registers no
 * listeners, and its prompt, refresh, click and back hooks are empty.
 */
package com.zenvavex.daixiaoer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragment;

/**
 * @description : 贷款日历
 */
public class CalendarFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        return view;
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        // The back button is hidden when the host is HomeActivity and shown under any other
        // activity, so it appears only when this fragment is opened from elsewhere.
        if (getActivity() instanceof HomeActivity) {
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
        }
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.loan_calendar);
    }

    @Override
    public void initPrompt(RelativeLayout bar, ImageView prompt, TextView promptText, RelativeLayout close) {

    }

    @Override
    public void onViewRefresh() {

    }

    @Override
    public void onClickback(View v) {

    }

    @Override
    public boolean onBackPress() {
        return false;
    }
}
