/*
 * Guide screen (type 8): a single page whose button leaves for HomeActivity.
 */
package com.zenvavex.daixiaoer.daixiaoer.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.daixiaoer.home.HomeActivity;

public class WelcomeFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // Only the welcome_go button gets a listener in this screen, and the fragment itself is
        // that listener.
        view.findViewById(R.id.welcome_go).setOnClickListener(this);
        return view;
    }

    /**
     * The guide sets no title, so the title bar views are left as they are.
     */
    @Override
    public void initTop(View top_back, TextView top_title, TextView title_ext) {
    }

    /**
     * The prompt views are left untouched here.
     */
    @Override
    public void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {
    }

    @Override
    public void onClickback(View view) {
        if (view.getId() == R.id.welcome_go) {
            // The host is told to finish first, and HomeActivity is then started with a null
            // bundle.
            listener.onFinish();
            listener.startActivity(HomeActivity.class, null);
        }
    }

    @Override
    public void onViewRefresh() {
    }
}
