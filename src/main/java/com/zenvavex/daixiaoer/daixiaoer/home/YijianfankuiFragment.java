/*
 * Fills in BaseFragment's header, prompt, click and refresh callbacks with empty bodies, so it
 * adds no behaviour of its own on top of the base class.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;

public class YijianfankuiFragment extends BaseFragment {
    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    @Override
    public void onClickback(View view) {

    }

    @Override
    public void onViewRefresh() {

    }
}
