/*
 * Shows one help article. onCreateView takes the article id and title from the fragment arguments
 * and shows the title at once, then onActivityCreated fetches the body by that id and fills the
 * content view. The host's loading indicator runs while the request is pending, and the remaining
 * callbacks only set the top bar or do nothing.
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
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.HelpContentBean;

public class HelpDetailsFragment extends BaseFragment {
    /**
     * Help article id read from the arguments in onCreateView, which runs before onActivityCreated
     * uses it for the request.
     */
    private int id;
    private TextView title;
    private TextView content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_details, container, false);
        // Arguments are required: without them getArguments returns null and the next line throws.
        Bundle b = getArguments();
        id = b.getInt("details_id");
        String t = b.getString("details_title");
        title = view.findViewById(R.id.details_title);
        content = view.findViewById(R.id.details_content);

        title.setText(t);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts before the request and is ended in both callbacks, so it does not stay on
        // screen after a failure.
        listener.onLoding();
        RetrofitService.getInstance().getHelpInfo(id, new CallBack() {
            @Override
            public <T> void onSucess(int status, String msg, T data) {
                // A non-200 status or a different payload leaves the content empty, but loading
                // still ends.
                if (status == 200 && data instanceof HelpContentBean) {
                    HelpContentBean bean = (HelpContentBean) data;
                    content.setText(bean.getContent());
                }
                listener.endLoding();
            }

            @Override
            public void onFailure(int status, String error) {
                listener.endLoding();
            }
        });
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

    @Override
    public void initTop(View left, TextView title, TextView ext_title) {
        // The back control is always shown, and the bar title is a fixed string resource rather
        // than the article title.
        left.setVisibility(View.VISIBLE);
        title.setText(R.string.help_title);
    }

    @Override
    public void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {

    }
}
