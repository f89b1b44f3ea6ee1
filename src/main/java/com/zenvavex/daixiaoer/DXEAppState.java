/*
 * Holds app-wide state in one process-wide object: onCreate stores the instance the platform
 * created and its context, and getInstance hands that instance out. Callers share the login bean,
 * the index config and a list of open activities that they add and remove themselves, and
 * exitActivity finishes all of them at once.
 */
package com.zenvavex.daixiaoer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.zenvavex.daixiaoer.network.bean.IndexConfigBean;
import com.zenvavex.daixiaoer.network.bean.LoginBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The application and the app-wide state: the login bean, the index config and the open activities.
 */
public class DXEAppState extends Application {

    private static DXEAppState instance;
    private static Context mContext;

    private LoginBean loginBean = new LoginBean();
    private IndexConfigBean indexConfigBean;
    private List<Activity> activityList = new ArrayList<>();
    /**
     * Starts as RefWatcher.DISABLED, so getRefWatcher returns a non-null watcher even before
     * onCreate installs LeakCanary.
     */
    private RefWatcher refWatcher = RefWatcher.DISABLED;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        refWatcher = LeakCanary.install(this);
    }

    /**
     * The platform's application when it was created from the manifest; otherwise a plain instance
     * that only holds the state.
     */
    public static DXEAppState getInstance() {
        if (instance == null) {
            // Reached while no instance is stored; a context registered through
            // setApplicationContext is reused if it is this application class.
            if (mContext instanceof DXEAppState) {
                instance = (DXEAppState) mContext;
            } else {
                instance = new DXEAppState();
            }
        }
        return instance;
    }

    public static void setApplicationContext(Context context) {
        mContext = context;
    }

    public RefWatcher getRefWatcher() {
        return refWatcher;
    }

    public LoginBean getLoginBean() {
        return loginBean;
    }

    public void setLoginBean(LoginBean loginBean) {
        this.loginBean = loginBean;
    }

    public IndexConfigBean getIndexConfigBean() {
        return indexConfigBean;
    }

    public void setIndexConfigBean(IndexConfigBean indexConfigBean) {
        this.indexConfigBean = indexConfigBean;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every open activity.
     */
    public void exitActivity() {
        // Iterates over a copy so that removeActivity calls made while finishing cannot change the
        // list being walked; clear then drops every entry.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
