/*
 * Shows the about screen: it inflates a layout with a fixed version label and one item that opens
 * a disclaimer page. A tap on that item reaches onClickback, which packs a title and a web address
 * from WebPathUtil into a Bundle and passes it to the host listener's JumpFragment with code 3.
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
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.customview.BtnItemLayout;
import com.zenvavex.daixiaoer.utils.WebPathUtil;

public class AboutFragment extends BaseFragment {
    private TextView version, phone, web;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        version = (TextView) view.findViewById(R.id.about_version);
        BtnItemLayout itemLayout = (BtnItemLayout) view.findViewById(R.id.about_item_contract);
        itemLayout.setText("免责声明");

        // The version is a string literal here, not read from the installed package, so it changes
        // only when this line is edited.
        version.setText("版本号 : v2.0.0");
        // The fragment itself is registered as the click listener; onClickback tells the item
        // apart by its view id.
        itemLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.about_title);
    }

    @Override
    public void initPrompt(RelativeLayout bar, ImageView prompt, TextView promptText, RelativeLayout close) {

    }

    @Override
    public void onViewRefresh() {

    }

    @Override
    public void onClickback(View v) {
        switch (v.getId()) {
            case R.id.about_item_contract:
                Bundle bundle = new Bundle();
                bundle.putString("title", "免责声明");
                // Index 0 picks which path WebPathUtil returns; the target page reuses the item's
                // label as its title.
                bundle.putString("redirect_url", WebPathUtil.getWebPath(0));
                listener.JumpFragment(Constant.FRAGMENT_WEBVIEW, bundle);
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }
}
