/*
 * Shows an account screen with the phone, name and card strings passed in the fragment arguments,
 * plus one of two sections chosen by the "real" flag: account_real_already or account_real_no.
 * Views are looked up once in onCreateView and filled in onActivityCreated, so the second relies
 * on the first having run. Tapping the account_real row closes this screen through the listener
 * and opens JumpActivity with type FRAGMENT_IDCARD. onViewRefresh shows the exit view only while
 * the shared login state reports a login.
 */
package com.zenvavex.daixiaoer.daixiaoer.cashout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.network.bean.LoginBean;

/**
 * function: 我的界面
 */

public class AccountFragment extends BaseFragment {


    private TextView phone;
    private View already;
    private TextView name;
    private TextView card;
    private View no;
    private View exit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        phone = (TextView) view.findViewById(R.id.account_phone);

        already = view.findViewById(R.id.account_real_already);
        name = (TextView) view.findViewById(R.id.account_name);
        card = (TextView) view.findViewById(R.id.account_card);

        no = view.findViewById(R.id.account_real_no);
        exit = view.findViewById(R.id.account_exit);
        // Registers the fragment itself as the click listener for this row only; onClickback below
        // handles its id.
        view.findViewById(R.id.account_real).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Expects an arguments bundle with keys phone, name, card and real. A missing string key
        // leaves its TextView empty, and a missing boolean reads as false, which shows the
        // account_real_no section.
        phone.setText(getArguments().getString("phone"));
        name.setText(getArguments().getString("name"));
        card.setText(getArguments().getString("card"));
        boolean real=getArguments().getBoolean("real");
        if (real){
            already.setVisibility(View.VISIBLE);
            no.setVisibility(View.GONE);
        }else {
            already.setVisibility(View.GONE);
            no.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        title.setText(R.string.account_name);
    }

    @Override
    public void initPrompt(RelativeLayout included, ImageView promptImage, TextView promptText, RelativeLayout promptClose) {

    }

    @Override
    public void onClickback(View view) {
        switch (view.getId()) {
            case R.id.account_real:
                // Closes the current screen first, then asks the host to start JumpActivity with
                // FRAGMENT_IDCARD under the "type" key.
                listener.onBack();
                Bundle bundle=new Bundle();
                bundle.putInt("type", Constant.FRAGMENT_IDCARD);
                listener.startActivity(JumpActivity.class,bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewRefresh() {
        // Reads login state at refresh time rather than from the arguments, so the exit view
        // follows logins made after this fragment was created.
        LoginBean loginBean= DXEAppState.getInstance().getLoginBean();
        if (loginBean.isLogin()){
            exit.setVisibility(View.VISIBLE);
        }else {
            exit.setVisibility(View.GONE);
        }

    }
}
