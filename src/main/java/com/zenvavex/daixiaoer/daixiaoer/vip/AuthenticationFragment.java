/*
 * Shows a three-step verification screen inside the app's base fragment framework, with the second
 * and third steps drawn at half opacity. Views are bound in onCreateView and released in
 * onDestroyView. The base class passes in the top bar, where this screen shows the back control
 * and a title.
 */
package com.zenvavex.daixiaoer.daixiaoer.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;

public class AuthenticationFragment extends BaseFragment {

    String test = "test";



    @BindView(R.id.ll_auth_num1)
    LinearLayout llAuthNum1;
    @BindView(R.id.ll_auth_num2)
    LinearLayout llAuthNum2;
    @BindView(R.id.ll_auth_num3)
    LinearLayout llAuthNum3;

    /**
     * Holds the binding made in onCreateView; after unbind in onDestroyView the bound views must
     * not be used.
     */
    Unbinder unbinder;

    /**
     * 设置布局
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_authentication, container, false);
        unbinder = ButterKnife.bind(this, inflate);

        // Only steps 2 and 3 are dimmed, so step 1 keeps full opacity and stands out as the active
        // step.
        llAuthNum2.setAlpha(0.5f);
        llAuthNum3.setAlpha(0.5f);
        return inflate;
    }

    /**
     * 设置顶部
     */
    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        // Both back and title are made visible explicitly, and the title text comes from a string
        // resource.
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.vip_authentication);
    }


    @Override
    public void initPrompt(RelativeLayout prompt, ImageView promptImg, TextView promptTxt, RelativeLayout promptClose) {

    }

    /**
     * 顶部 返回键，监听
     */
    @Override
    public void onClickback(View view) {

    }


    /**
     * 刷新
     */
    @Override
    public void onViewRefresh() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super runs first, then the ButterKnife views are released.
        unbinder.unbind();
    }
}
