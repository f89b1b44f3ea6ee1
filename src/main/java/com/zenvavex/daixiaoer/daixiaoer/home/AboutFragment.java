/*
 * Shows the about screen. onCreateView inflates the layout, fills the version label, labels the
 * about_item_contract row and registers the fragment as that row's click listener. Clicks arrive
 * in onClickback, which builds a Bundle with a title and the path from WebPathUtil.getWebPath(0),
 * then asks the host listener to switch to fragment number 3. initTop shows the back button and
 * the title in the shared top bar.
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
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.customview.BtnItemLayout;
import com.zenvavex.daixiaoer.utils.WebPathUtil;

/**
 * Description :关于
 */
public class AboutFragment extends BaseFragment{

    private TextView web,phone,version;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about,container,false);
        version = (TextView)v.findViewById(R.id.about_version);
        BtnItemLayout contract = (BtnItemLayout)v.findViewById(R.id.about_item_contract);
        contract.setText("免责声明");
        // The version text is a fixed literal; it is not read from the installed package.
        version.setText("版本号 : v"+"2.0.0");
        contract.setOnClickListener(this);
        return v;
    }

    @Override
    public void initTop(View back, TextView ttile, TextView title_ext) {
        back.setVisibility(View.VISIBLE);
        ttile.setVisibility(View.VISIBLE);
        ttile.setText(R.string.about_title);
    }

    @Override
    public void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {

    }

    @Override
    public void onClickback(View v) {
        switch (v.getId()){
            case R.id.about_item_contract:
                Bundle bundle = new Bundle();
                bundle.putString("title","免责声明");
                bundle.putString("redirect_url",WebPathUtil.getWebPath(0));
                // The host's listener does the switch, so this fragment never opens the page
                // itself. The bundle's title and redirect_url keys carry everything the target
                // gets.
                listener.JumpFragment(Constant.FRAGMENT_WEBVIEW,bundle);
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
