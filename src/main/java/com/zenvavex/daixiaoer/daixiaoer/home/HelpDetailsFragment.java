/*
 * Shows one help article. The title comes from the fragment arguments, and the body text is
 * fetched by its id.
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
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.HelpContentBean;

/**
 * 帮助详情
 */

public class HelpDetailsFragment extends BaseFragment{

    private TextView title,content;
    private int id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_details,container,false);

        Bundle bundle = getArguments();
        // getArguments must not be null here. Bundle.getInt returns 0 when "details_id" is
        // missing, and that 0 is then sent as the article id.
        id = bundle.getInt("details_id");
        String t = bundle.getString("details_title");
        title = (TextView)view.findViewById(R.id.details_title);
        content = (TextView)view.findViewById(R.id.details_content);
        title.setText(t);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading indicator is ended in both callbacks, so it closes whether or not the
        // request succeeds.
        listener.onLoding();
        RetrofitService.getInstance().getHelpInfo(id,new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                // If the code is not 200 or the object has another type, the content view keeps
                // its layout default.
                if (code == 200){
                    if (object instanceof HelpContentBean){
                        HelpContentBean helpContent = (HelpContentBean)object;
                        content.setText(helpContent.getContent());
                    }
                }
                listener.endLoding();
            }

            @Override
            public void onFailure(int code, String error) {
                listener.endLoding();
            }
        });
    }

    @Override
    public void onClickback(View view) {

    }

    @Override
    public void onViewRefresh() {

    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    /**
     * The back button is always shown so the user can return from the article.
     */
    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        back.setVisibility(View.VISIBLE);
        title.setText(R.string.help_title);
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }
}
