/*
 * Shows a full-screen ad image passed in by StartFragment and counts down before going on to
 * HomeActivity. A Handler message ticks once per second, decrements the counter, and calls jump
 * when it reaches zero. The skip button and a tap on the image both cancel the pending tick and
 * jump at once; a tap on the image also logs an analytics event and opens the ad's product.
 * Pending ticks are also cancelled when the view is destroyed, so jump cannot fire after teardown.
 */
package com.zenvavex.daixiaoer.daixiaoer.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.daixiaoer.home.HomeActivity;
import com.zenvavex.daixiaoer.network.bean.AdBean;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

public class SplashFragment extends BaseFragment {

    private Bitmap bitmap;
    private AdBean adBean;
    private ImageView img;
    private TextView go;
    /**
     * Countdown in seconds: ticks at about 1 s, 2 s and 3 s take time from 3 to 2, 1, 0, and the
     * third tick calls jump.
     */
    private int time = 3;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The arguments must hold "bitmap" and "adBean", as put there by StartFragment.jump.
        bitmap = getArguments().getParcelable("bitmap");
        adBean = (AdBean) getArguments().getSerializable("adBean");
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        go = (TextView) view.findViewById(R.id.splash_go);
        img = (ImageView) view.findViewById(R.id.splash_img);
        img.setImageBitmap(bitmap);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the pending tick first stops the countdown from calling jump a second
                // time.
                handler.removeMessages(0);
                jump();
            }
        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "闪屏页点击");
                handler.removeMessages(0);
                jump();
                // Called after jump, so the product opens while the host is already moving to
                // HomeActivity; false is passed for isToWebView.
                listener.openProduct(adBean,false);
            }
        });

        // Starts the countdown; every later tick is scheduled from handleMessage.
        handler.sendEmptyMessageDelayed(0,1000);

        DXEAppState.setApplicationContext(getActivity().getApplicationContext());

    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs a display event each time the fragment starts.
        MobclickAgent.onEvent(getContext(),"闪屏页展示");
    }

    @Override
    public void initTop(View top_back, TextView top_title, TextView title_ext) {
    }

    @Override
    public void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {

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
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown so no tick reaches jump after the view is gone.
        handler.removeMessages(0);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Schedules the next tick only while time is still above zero, so exactly one message
            // is pending at a time.
            time--;
            if (time == 0) {
                jump();
            }else{
                handler.sendEmptyMessageDelayed(0,1000);
            }
        }
    };

    /**
     * Finishes the host activity through the listener and starts HomeActivity with no extras.
     */
    private void jump(){
        if (ShareDataUtils.getBoolean(getContext(),Constant.WELCOME_KEY,false)){
            listener.onFinish();
            listener.startActivity(HomeActivity.class,null);
        }else{
            listener.onFinish();
            listener.startActivity(HomeActivity.class,null);
        }
    }
}
