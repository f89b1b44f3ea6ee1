/*
 * Inflates the authentication screen, binds its three layouts with ButterKnife and shows the
 * second and third at half opacity. It sets the top bar to a back button and a title, and releases
 * the bindings in onDestroyView.
 */
package com.zenvavex.daixiaoer.vip;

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
import com.zenvavex.daixiaoer.base.BaseFragment;

public class AuthenticationFragment extends BaseFragment
{
    Unbinder unbinder;
    String test = "test";
    @BindView(R.id.ll_auth_num1)
    LinearLayout llAuthNum1;
    @BindView(R.id.ll_auth_num2)
    LinearLayout llAuthNum2;
    @BindView(R.id.ll_auth_num3)
    LinearLayout llAuthNum3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_authentication, container ,false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        // Alpha 0.5 dims the second and third layouts, while the first stays fully opaque.
        llAuthNum2.setAlpha(0.5f);
        llAuthNum3.setAlpha(0.5f);

        return view;

    }

    @Override
    public void initTop(View ivBack, TextView tvTitle, TextView tvRule)
    {
        // Only the back view and title are made visible; tvRule is left as it is.
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.vip_authentication);
    }

    @Override
    public void initPrompt(RelativeLayout lay_err, ImageView error_icon, TextView error, RelativeLayout error_exch)
    {

    }

    @Override
    public void onClickback(View v)
    {

    }

    @Override
    public void onViewRefresh()
    {

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unbinding after super clears the view references held by this fragment.
        unbinder.unbind();
    }

}
