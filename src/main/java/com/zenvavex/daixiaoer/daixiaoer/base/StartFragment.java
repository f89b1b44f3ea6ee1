/*
 * Launch screen that, while a short countdown runs, asks the server for an ad and downloads its
 * image in the background. When the countdown ends, jump goes straight to HomeActivity if no image
 * arrived, or otherwise hands the image and ad data to the splash fragment through JumpFragment.
 * The network callback and the image callback write the shared fields adBean, title, reUrl and
 * bitmap, which jump then reads. The countdown is rescheduled on each resume and cancelled when
 * the view is destroyed.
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

import com.bumptech.glide.request.transition.Transition;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.daixiaoer.home.HomeActivity;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.AdBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

public class StartFragment extends BaseFragment {

    /**
     * Two ticks of about one second each, so jump runs about 2 s after the first resume.
     */
    private int time = 2;
    private AdBean adBean;
    private Bitmap bitmap = null;
    private String reUrl = null;
    private String title = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ad is used only when the response code is 200, the object is an AdBean and getOpen()
        // is true; any other response, or a failure, leaves bitmap null and leads to HomeActivity.
        RetrofitService.getInstance().advertisingPage(new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                if (code == 200 && object instanceof AdBean) {
                    adBean = (AdBean) object;
                    if (adBean.getOpen()) {
                        title = adBean.getTitle();
                        reUrl = adBean.getRedirect_url();
                        // The image is downloaded only for non-dynamic ads, so dynamic ads never
                        // reach the splash screen.
                        if (!adBean.getIs_dynamic())
                            ImageLoad.ImageDownload(StartFragment.this, adBean.getImg_url(), new ImageLoad.DownloadCallback() {
                                @Override
                                public void getBitmap(Bitmap mBitmap, Transition<? super Bitmap> transition) {
                                    // Set asynchronously; if the download finishes after the
                                    // countdown has ended, jump has already taken the no-image
                                    // path.
                                    bitmap = mBitmap;
                                }
                            });

                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before posting keeps at most one tick pending across repeated resumes; time is
        // not reset, so the countdown continues from its current value.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0,1000);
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
        // Stops pending ticks so jump is not called after the view is destroyed.
        handler.removeMessages(0);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Decrements once per tick and posts the next one only while time is still nonzero.
            time--;
            if (time == 0) {
                jump();
            }else{
                handler.sendEmptyMessageDelayed(0,1000);
            }
        }
    };

    private void jump(){
        // A null bitmap means no usable ad image, so the host finishes and opens HomeActivity with
        // no extras.
        if (bitmap == null){
            if (ShareDataUtils.getBoolean(getContext(),Constant.WELCOME_KEY,false)){
                listener.onFinish();
                listener.startActivity(HomeActivity.class,null);
            }else{
                listener.onFinish();
                listener.startActivity(HomeActivity.class,null);
            }
        }else{
            // Uses the keys SplashFragment reads back: "bitmap" as a Parcelable and "adBean" as a
            // Serializable.
            Bundle bundle = new Bundle();
            bundle.putParcelable("bitmap",bitmap);
            bundle.putSerializable("adBean",adBean);
            listener.JumpFragment(Constant.FRAGMENT_SPLASH,bundle);
        }
    }
}
