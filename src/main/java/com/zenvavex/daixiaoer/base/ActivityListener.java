/*
 * Contract that the activity hosting the app's fragments implements, so fragments can navigate,
 * show loading, manage the user session, report errors and request location through it.
 * BaseFragment casts its host to this type, so every host activity must implement it. JumpFragment
 * takes a fragment index from the FRAGMENT_ constants in Constant plus optional arguments.
 */
package com.zenvavex.daixiaoer.base;

import android.app.Activity;
import android.os.Bundle;

import com.zenvavex.daixiaoer.network.bean.ItemBean;

public interface ActivityListener {
    void saveRecommendId(String key, String recommendId);

    String getRecommendId(String key);

    void setBackInterFace(OnBackInterFace backInterFace);

    boolean initUserInfo();

    void clearUserState();

    void toLogin();

    void setTargetFragment(BaseFragment fragment);

    <T extends Activity> void startActivityForResult(Class<T> activity,int requestCode,Bundle bundle);

    <T extends Activity> void startActivity(Class<T> activity,Bundle bundle);

    /**
     * Switches the host to the fragment identified by index, for example Constant.FRAGMENT_SPLASH
     * (11), passing the bundle as its arguments.
     */
    void JumpFragment(int index, Bundle bundle);

    void netErrorToast(int code,String msg);

    void noTokenDialog(int resultCode);
    
    public void onBack();

    public void onExit();

    public void onLoding();

    public void endLoding();

    public void onViewRefresh();

    public void openProduct(ItemBean itemBean, boolean isShowMsg);

    public void onFinish();
    void getLocation(boolean needLock, LocationBack locationBack);
    interface OnBackInterFace{
        public void onback();
    }
    /**
     * Receives the result of getLocation: coordinates as strings on success, or an error code and
     * message on failure.
     */
    interface LocationBack{
        void success(String latitude,String longitude);
        void fail(int code,String msg);
    }
}
