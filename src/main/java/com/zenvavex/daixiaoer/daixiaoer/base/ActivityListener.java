/*
 * Contract that the hosting activity must implement, because BaseFragment casts getActivity() to
 * it and routes all host-level work through it. Fragments use it to switch to another fragment by
 * tag, start activities, show or stop loading, handle back, exit and finish, manage login and user
 * state, request a location, and open an ad product. The two nested callbacks carry back-press and
 * location results back to the caller.
 */
package com.zenvavex.daixiaoer.daixiaoer.base;

import android.app.Activity;
import android.os.Bundle;

import com.zenvavex.daixiaoer.network.bean.ItemBean;

public interface ActivityListener {



    /**
     * The tag is one of the Constant.FRAGMENT_* values; StartFragment, for example, passes
     * FRAGMENT_SPLASH with a bundle holding "bitmap" and "adBean".
     */
    public abstract void JumpFragment(int tag,Bundle bundle);

    public abstract <T extends Activity> void startActivity(Class<T> activity, Bundle bundle);

    public abstract <T extends Activity> void startActivityForResult(Class<T> activity, int requestCode, Bundle bundle);

    public abstract void noTokenDialog(int code);

    public abstract void toLogin();

    public abstract void clearUserState();

    public abstract void saveRecommendId(String channelId, String recommendId);

    public abstract void getLocation(boolean isdialog,LocationBack back);

    public abstract void onExit();

    public abstract void setTargetFragment(BaseFragment fragment);

    public abstract boolean initUserInfo();

    public abstract void onViewRefresh();

    public abstract void onLoding();

    public abstract void endLoding();

    public abstract void onBack();

    public abstract void onFinish();

    public abstract String getRecommendId(String channelId);

    public abstract void setBackInterFace(OnBackInterFace backInterFace);

    public void openProduct(ItemBean bean,boolean isToWebView );

    public interface OnBackInterFace {
        void onback();
    }

    /**
     * Coordinates come back as strings; on failure the error code and message are passed instead.
     */
    public interface LocationBack{
        void success(String latitude, String longitude);

        void fail(int errorCode, String errorMsg);
    }

    public abstract void netErrorToast(int errorCode,String message);
}
