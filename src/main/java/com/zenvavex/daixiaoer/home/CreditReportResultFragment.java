/*
 * Inflates the personal credit result layout and sets the top bar title from a string resource.
 * The prompt, click and refresh hooks are empty, so the screen shows only what the layout itself
 * holds.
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

/*
* 个人征信信息生成
* */
public class CreditReportResultFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.layout_credit_result,container,false);
        return view;
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        title.setText(R.string.check_credit_result_title);
    }

    @Override
    public void initPrompt(RelativeLayout prompt_parent, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {

    }

    @Override
    public void onClickback(View view) {

    }

    @Override
    public void onViewRefresh() {

    }

    /**
     * Returns false on every call, with no condition or state involved.
     */
    @Override
    public boolean onBackPress() {
        return false;
    }
}
