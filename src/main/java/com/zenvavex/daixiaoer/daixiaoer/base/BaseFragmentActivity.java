/*
 * Base activity that hosts one fragment at a time and routes all screen changes, login state,
 * network error feedback and one-shot location lookups for the app's screens. Screens are picked
 * by an integer type: getFragment maps it to a fragment class, commitTransaction places it into a
 * container, and other screens are opened by starting JumpActivity with a "type" extra. Login
 * state lives in shared preferences and in DXEAppState's LoginBean; initUserInfo loads it,
 * clearUserState wipes both, and noTokenDialog reacts to server token errors. Subclasses must call
 * initView after setting their layout, because the fragment manager, location manager, loading
 * overlay and token dialog are all created there.
 */
package com.zenvavex.daixiaoer.daixiaoer.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.base.ActivityListener;
import com.zenvavex.daixiaoer.daixiaoer.cashout.AccountFragment;
import com.zenvavex.daixiaoer.daixiaoer.cashout.BankListFragment;
import com.zenvavex.daixiaoer.daixiaoer.cashout.CashOutFragment;
import com.zenvavex.daixiaoer.daixiaoer.cashout.CashoutResultFragment;
import com.zenvavex.daixiaoer.daixiaoer.cashout.CashoutVerifyFragment;
import com.zenvavex.daixiaoer.daixiaoer.cashout.CreditAddFragment;
import com.zenvavex.daixiaoer.daixiaoer.cashout.CreditListFragment;
import com.zenvavex.daixiaoer.daixiaoer.cashout.DebitAddFragment;
import com.zenvavex.daixiaoer.daixiaoer.cashout.DebitListFragment;
import com.zenvavex.daixiaoer.daixiaoer.cashout.IdcardFragment;
import com.zenvavex.daixiaoer.daixiaoer.cashout.ReceivablesDetailsFragment;
import com.zenvavex.daixiaoer.daixiaoer.cashout.ReceivablesFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.AboutFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.AccumlationRateFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.AccumulationCalculationFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.BusinessRateFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.CalendarFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.CardFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.CardRaidersFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.CardTypeFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.CreditReportFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.CreditReportResultFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.FeedbackFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.FindFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.GaotongguoFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.HelpDetailsFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.HelpFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.IndexFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.LoanWebViewFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.LoginFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.MessageFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.MortgageFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.MyFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.ProductDetialFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.RecommendWebView;
import com.zenvavex.daixiaoer.daixiaoer.home.TaxFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.ToLoanFragment;
import com.zenvavex.daixiaoer.daixiaoer.home.ToolsFragment;
import com.zenvavex.daixiaoer.network.RetrofitCallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.AdBean;
import com.zenvavex.daixiaoer.network.bean.ItemBean;
import com.zenvavex.daixiaoer.network.bean.LoginBean;
import com.zenvavex.daixiaoer.network.bean.ProdectBean;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;
import com.zenvavex.daixiaoer.utils.MessageEvent;
import com.zenvavex.daixiaoer.utils.NetworkUtils;
import com.zenvavex.daixiaoer.utils.NullEvent;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;
import com.zenvavex.daixiaoer.utils.UpdateUtils;
import com.zenvavex.daixiaoer.daixiaoer.vip.AuthenticationFragment;

import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;

public class BaseFragmentActivity extends FragmentActivity implements ActivityListener {

    /**
     * Null until initView runs; every commitTransaction and onBack call depends on it.
     */
    protected FragmentManager fragmentManager;

    /**
     * Full-screen loading overlay from the layout; it may be absent, so every use checks for null.
     */
    private FrameLayout loding;
    private LinearLayout top_back;
    /**
     * Holds the most recent listener so the timeout message and onDestroy can unregister it.
     */
    private MyLocationListener myLocationListener;
    private LocationManager locationManager;
    /**
     * Message code for the ten-second location timeout, shared by getLocation, the handler and
     * MyLocationListener.
     */
    private final int LOCATION_MESSAGE_WHAT = 0;
    private OnBackInterFace backInterFace = null;
    /**
     * Attached as target to every fragment created by commitTransaction until onBack clears it, so
     * one setTargetFragment call can affect several later commits.
     */
    private Fragment targetFragment;
    /**
     * Built once in initView and reused, so repeated token failures show one dialog instead of a
     * stack of them.
     */
    private AlertDialog tokenDialog;

    /**
     * Created on the main thread with the no-argument constructor, so the timeout runs on the UI
     * looper and may touch toasts and the location manager directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOCATION_MESSAGE_WHAT:
                    LocationBack locationBack = (LocationBack) msg.obj;
                    // The timeout first checks whether location permission was revoked while
                    // waiting; only then is there no listener that can be unregistered.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Timeouts are scheduled only when isdialog is false, so arg1 is always 0
                        // here and the toast always shows.
                        if (msg.arg1 == 0) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_gps_permisson_tip, Toast.LENGTH_LONG).show();
                        }
                        locationBack.fail(2, "定位时间超时");
                    } else {
                        // Unregisters the last stored listener so a late fix cannot call back
                        // after the caller has already been told the lookup failed.
                        locationManager.removeUpdates(myLocationListener);
                        locationBack.fail(2, "定位时间超时");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the stored login before any subclass code runs, so screens created later see
        // the correct LoginBean.
        initUserInfo();
        // Registers this activity with the network layer, which calls noTokenDialog and
        // netErrorToast on it.
        RetrofitService.getInstance().setListener(this);
        // Entered into the app-wide activity list here and removed again in onDestroy; onExit
        // relies on this list.
        DXEAppState.getInstance().addActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result produces exactly one event, so subscribers waiting on a result are always
        // answered. Only an OK result with request code 233 or 666 carries the returned Intent
        // inside a MessageEvent; everything else posts an empty NullEvent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666) {
                MessageEvent messageEvent = new MessageEvent(data);
                EventBus.getDefault().post(messageEvent);
            } else {
                EventBus.getDefault().post(new NullEvent(""));
            }
        } else {
            EventBus.getDefault().post(new NullEvent(""));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Runs after camera and storage permissions are granted for request code 100; it starts the
     * picker for a single photo, and its result returns through onActivityResult.
     */
    @PermissionSuccess(requestCode = 100)
    public void camera_success() {
        PhotoPicker.builder().setPhotoCount(1).start(this);
    }

    // A refusal brings no photo either, so it posts a NullEvent as onActivityResult does.
    @PermissionFail(requestCode = 100)
    private void camera_fail() {
        Toast.makeText(this, "请打开相机拍照及读写内存卡的权限", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new NullEvent(""));
    }

    /**
     * Must run after the layout is set, since it looks up views by id; calling it before leaves
     * loding null and silently disables the loading overlay.
     */
    protected void initView() {
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        fragmentManager = getSupportFragmentManager();
        loding = (FrameLayout) findViewById(R.id.loding);
        top_back = (LinearLayout) findViewById(R.id.top_back);
        if (loding != null) {
            // Returning true consumes every touch on the visible overlay, so views underneath
            // cannot be clicked while loading.
            loding.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.reminder)
                .setMessage(R.string.for_safety)
                .setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        toLogin();
                    }
                });
        tokenDialog = builder.create();
    }

    //初始化数据
    protected void initDate() {

    }

    @Override
    public <T extends Activity> void startActivity(Class<T> activity, Bundle bundle) {
        // Failures such as a missing activity are printed and swallowed, so the caller gets no
        // signal that nothing opened.
        try {
            Intent intent = new Intent(this, activity);
            // The bundle is optional; without it the target starts with no extras.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            // Must follow startActivity to replace the default transition with a vertical slide
            // in.
            overridePendingTransition(R.anim.create_in_translate_y, R.anim.create_out_translate_y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a screen by the item's runtime class and its type field, then opens JumpActivity
     * with a "type" extra. In this class's getFragment table, 34 is ProductDetialFragment, 36 is
     * RecommendWebView, 40 is LoanWebViewFragment and 3 is WebViewFragment. Item types not covered
     * below open nothing.
     */
    @Override
    public void openProduct(ItemBean item, boolean isDetail) {
        if (item instanceof ProdectBean) {
            // A ProdectBean of type 1 opens the detail screen by id, unless the caller is already
            // on a detail screen; everything else opens the redirect URL together with the
            // serialized item.
            if (!isDetail && item.getType() == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("title", item.getTitle());
                bundle.putInt("id", item.getId());
                bundle.putInt("type", Constant.FRAGMENT_PRODUCT_DETAIL);
                startActivity(JumpActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("title", item.getTitle());
                bundle.putString("redirect_url", item.getRedirect_url());
                bundle.putSerializable("itemInfo", item);
                bundle.putInt("type", Constant.FRAGMENT_LOAN_WEBVIEW);
                startActivity(JumpActivity.class, bundle);
            }
        } else if (item instanceof RecommendBean) {
            // Recommended items need a login; without one the user is sent to the login screen and
            // the item is not opened.
            if (!DXEAppState.getInstance().getLoginBean().isLogin()) {
                toLogin();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("title", item.getTitle());
                bundle.putString("redirect_url", item.getRedirect_url());
                bundle.putSerializable("recommend", item);
                bundle.putInt("type", Constant.FRAGMENT_WEBVIEW_RECOMMEND);
                startActivity(JumpActivity.class, bundle);
            }
        } else if (item instanceof AdBean) {
            Bundle bundle = new Bundle();
            if (item.getType() == 1) {
                bundle.putString("title", item.getTitle());
                bundle.putString("redirect_url", item.getRedirect_url());
                bundle.putSerializable("recommend", item);
                bundle.putInt("type", Constant.FRAGMENT_WEBVIEW_RECOMMEND);
                startActivity(JumpActivity.class, bundle);
            } else if (item.getType() == 2) {
                item.setType(1);
                // An empty or non-numeric redirect_url leaves the existing id unchanged.
                if (!TextUtils.isEmpty(item.getRedirect_url()) && TextUtils.isDigitsOnly(item.getRedirect_url())) {
                    int id = Integer.valueOf(item.getRedirect_url());
                    item.setId(id);
                }
                bundle.putString("title", item.getTitle());
                bundle.putInt("id", item.getId());
                bundle.putInt("type", Constant.FRAGMENT_PRODUCT_DETAIL);
                startActivity(JumpActivity.class, bundle);
            } else if (item.getType() == 3) {
                // Type 3 is rewritten to 2 and then serialized into the bundle, so the receiving
                // screen sees the rewritten type.
                item.setType(2);
                bundle.putString("title", item.getTitle());
                bundle.putString("redirect_url", item.getRedirect_url());
                bundle.putSerializable("itemInfo", item);
                bundle.putInt("type", Constant.FRAGMENT_LOAN_WEBVIEW);
                startActivity(JumpActivity.class, bundle);
            } else if (item.getType() == 4) {
                // Only the URL is passed; this screen gets no title and no item.
                bundle.putString("redirect_url", item.getRedirect_url());
                bundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                startActivity(JumpActivity.class, bundle);
            }
        }
    }

    @Override
    public <T extends Activity> void startActivityForResult(Class<T> activity, int requestCode, Bundle bundle) {
        try {
            Intent intent = new Intent(this, activity);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivityForResult(intent, requestCode);
            overridePendingTransition(R.anim.create_in_translate_y, R.anim.create_out_translate_y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toLogin() {
        Bundle bundle = new Bundle();
        // Type 2 is LoginFragment in the getFragment table.
        bundle.putInt("type", Constant.FRAGMENT_LOGIN);
        startActivity(JumpActivity.class, bundle);
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish gives every exit, including onBackPressed and onFinish, the reverse
        // vertical slide.
        overridePendingTransition(R.anim.finish_in_translate_y, R.anim.finish_out_translate_y);
    }

    /**
     * Handles token and update codes reported by the network layer; codes other than -1 and 301
     * are ignored.
     */
    @Override
    public void noTokenDialog(int code) {
        switch (code) {
            case -1:
                // With no stored uid the user was never logged in, so the login screen opens
                // directly with no warning; otherwise the stale login is cleared first and the
                // user is told why.
                int uid = ShareDataUtils.getInt(this, "key_uid", -1);
                if (uid == -1) {
                    toLogin();
                } else {
                    clearUserState();
                    // Several requests can fail at once; the isShowing check keeps the dialog from
                    // being shown again on top of itself.
                    if (!tokenDialog.isShowing()) {
                        tokenDialog.show();
                    }
                }
                break;
            case 301:
                // The code is passed on unchanged to the updater.
                UpdateUtils.getInstance().updateApp(code);
                break;
        }
    }

    @Override
    public void netErrorToast(int code, String message) {
        // Only codes 600, 604, 605 and 606 produce a toast; any other code is silent.
        switch (code) {
            case RetrofitCallBack.TIMEOUT_ERROR:
                Toast.makeText(this, R.string.network_out, Toast.LENGTH_SHORT).show();
                break;
            case RetrofitCallBack.CONNECT_ERROR:
            case RetrofitCallBack.UNKNOWN_HOST:
                Toast.makeText(this, R.string.network_err, Toast.LENGTH_SHORT).show();
                break;
            case RetrofitCallBack.CERTIFICATE_ERR:
                Toast.makeText(this, R.string.phone_time_err, Toast.LENGTH_SHORT).show();
                break;
        }
        // The loading overlay is always hidden, toast or not, so a failed request never leaves the
        // screen blocked.
        endLoding();
    }

    /**
     * Returns true only when user name, uid and token are all stored. When any one is missing,
     * nothing is written to DXEAppState, so an earlier LoginBean stays in place.
     */
    @Override
    public boolean initUserInfo() {
        boolean isLogin = true;
        String username = ShareDataUtils.getString(getApplicationContext(), "key_user_name", "");
        int uid = ShareDataUtils.getInt(this, "key_uid", -1);
        String token = ShareDataUtils.getString(this, "key_token", "");
        if (TextUtils.isEmpty(username) || uid == -1 || TextUtils.isEmpty(token)) {
            isLogin = false;
        } else {
            LoginBean loginBean = new LoginBean();
            loginBean.setLogin(true);
            loginBean.setUsername(username);
            // The stored user name is also used as the phone number.
            loginBean.setPhone(username);
            loginBean.setUid(uid);
            loginBean.setToken(token);
            DXEAppState.getInstance().setLoginBean(loginBean);
        }
        return isLogin;
    }

    /**
     * Writes the same sentinel values, -1 and empty strings, that initUserInfo treats as logged
     * out, so a restart after this call loads no login.
     */
    @Override
    public void clearUserState() {
        DXEAppState.getInstance().setLoginBean(new LoginBean());
        ShareDataUtils.setInt(this, "key_uid", -1);
        ShareDataUtils.setString(this, "key_token", "");
        ShareDataUtils.setString(this, "key_user_name", "");
    }

    /**
     * Back handling in a fixed order: clear the pending target, hide the overlay, let the visible
     * fragment consume the event, then pop the fragment back stack or close the activity.
     */
    @Override
    public void onBack() {
        // Clearing the target here keeps a fragment left behind from being attached to the next
        // fragment that is committed.
        targetFragment = null;
        endLoding();
        Fragment fragment = getVisibleFragment();
        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            // A BaseFragment returns true from onBackPress to handle back itself, for example to
            // close its own state, and then nothing is popped.
            if (baseFragment.onBackPress()) {
                return;
            }
        }
        // The first fragment is never put on the back stack by commitTransaction, so an empty
        // stack means the root screen is showing and the activity closes.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            onBackPressed();
        } else {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Does nothing here; subclasses override it to show the fragment for the given type.
     * addClickFragment calls it.
     */
    @Override
    public void JumpFragment(int type, Bundle bundle) {

    }

    /**
     * Empty hook for subclasses; the logout dialog calls it after clearing the user state.
     */
    @Override
    public void onViewRefresh() {

    }

    @Override
    public void onLoding() {
        if (loding != null) {
            loding.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void endLoding() {
        if (loding != null) {
            loding.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The resumed screen takes the network layer's callbacks back from one that closed.
        RetrofitService.getInstance().setListener(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is acted on when it is released and always consumed, so the default key
        // handling never runs and onBack alone decides what happens.
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // The overlay is hidden, a location lookup still waiting is unregistered, and the activity
        // is taken out of the app-wide list that onCreate added it to; it is also handed to the
        // app's ref watcher.
        super.onDestroy();
        endLoding();
        if (myLocationListener != null) {
            locationManager.removeUpdates(myLocationListener);
        }
        DXEAppState.getInstance().getRefWatcher().watch(this);
        DXEAppState.getInstance().removeActivity(this);
    }

    /**
     * Builds a new fragment for a screen type. Callers must pass 0 to 42; any other value returns
     * null.
     */
    private BaseFragment getFragment(int type) {
        BaseFragment baseFragment = null;
        switch (type) {
            case Constant.FRAGMENT_INDEX:
                baseFragment = new IndexFragment();
                break;
            case Constant.FRAGMENT_MY:
                baseFragment = new MyFragment();
                break;
            case Constant.FRAGMENT_LOGIN:
                baseFragment = new LoginFragment();
                break;
            case Constant.FRAGMENT_WEBVIEW:
                baseFragment = new WebViewFragment();
                break;
            case Constant.FRAGMENT_FEEDBACK:
                baseFragment = new FeedbackFragment();
                break;
            case Constant.FRAGMENT_HELP:
                baseFragment = new HelpFragment();
                break;
            case Constant.FRAGMENT_ABOUT:
                baseFragment = new AboutFragment();
                break;
            case Constant.FRAGMENT_HELP_DETAILS:
                baseFragment = new HelpDetailsFragment();
                break;
            case Constant.FRAGMENT_WELCOME:
                baseFragment = new WelcomeFragment();
                break;
            case Constant.FRAGMENT_FIND:
                baseFragment = new FindFragment();
                break;
            case Constant.FRAGMENT_START:
                baseFragment = new StartFragment();
                break;
            case Constant.FRAGMENT_SPLASH:
                baseFragment = new SplashFragment();
                break;
            case Constant.FRAGMENT_TOOLS:
                baseFragment = new ToolsFragment();
                break;
            case Constant.FRAGMENT_TAX:
                baseFragment = new TaxFragment();
                break;
            case Constant.FRAGMENT_MORTGAGE:
                baseFragment = new MortgageFragment();
                break;
            case Constant.FRAGMENT_ACCUMLATION_RATE:
                baseFragment = new AccumlationRateFragment();
                break;
            case Constant.FRAGMENT_BUSINESS_RATE:
                baseFragment = new BusinessRateFragment();
                break;
            case Constant.FRAGMENT_CALENDAR:
                baseFragment = new CalendarFragment();
                break;
            case Constant.FRAGMENT_ACCUMULATION_CALCULATION:
                baseFragment = new AccumulationCalculationFragment();
                break;
            case Constant.FRAGMENT_CREDIT_REPORT:
                baseFragment = new CreditReportFragment();
                break;
            case Constant.FRAGMENT_CREDIT_REPORT_RESULT:
                baseFragment = new CreditReportResultFragment();
                break;
            case Constant.FRAGMENT_CASHOUT:
                baseFragment = new CashOutFragment();
                break;
            case Constant.FRAGMENT_DEBIT_LIST:
                baseFragment = new DebitListFragment();
                break;
            case Constant.FRAGMENT_DEBIT_ADD:
                baseFragment = new DebitAddFragment();
                break;
            case Constant.FRAGMENT_BANK_LIST:
                baseFragment = new BankListFragment();
                break;
            case Constant.FRAGMENT_RECEIVABLES:
                baseFragment = new ReceivablesFragment();
                break;
            case Constant.FRAGMENT_IDCARD:
                baseFragment = new IdcardFragment();
                break;
            case Constant.FRAGMENT_CREDIT_ADD:
                baseFragment = new CreditAddFragment();
                break;
            case Constant.FRAGMENT_CREDIT_LIST:
                baseFragment = new CreditListFragment();
                break;
            case Constant.FRAGMENT_CASHOUT_VERIFY:
                baseFragment = new CashoutVerifyFragment();
                break;
            case Constant.FRAGMENT_CASHOUT_RESULT:
                baseFragment = new CashoutResultFragment();
                break;
            case Constant.FRAGMENT_ACCOUNT:
                baseFragment = new AccountFragment();
                break;
            case Constant.FRAGMENT_CARD:
                baseFragment = new CardFragment();
                break;
            case Constant.FRAGMENT_CARD_TYPE:
                baseFragment = new CardTypeFragment();
                break;
            case Constant.FRAGMENT_PRODUCT_DETAIL:
                baseFragment = new ProductDetialFragment();
                break;
            case Constant.FRAGMENT_RECEIVABLES_DETAILS:
                baseFragment = new ReceivablesDetailsFragment();
                break;
            case Constant.FRAGMENT_WEBVIEW_RECOMMEND:
                baseFragment = new RecommendWebView();
                break;
            case Constant.FRAGMENT_CARD_RAIDERS:
                baseFragment = new CardRaidersFragment();
                break;
            case Constant.FRAGMENT_TOLOAN:
                baseFragment = new ToLoanFragment();
                break;
            case Constant.FRAGMENT_MESSAGE:
                baseFragment = new MessageFragment();
                break;
            case Constant.FRAGMENT_LOAN_WEBVIEW:
                baseFragment = new LoanWebViewFragment();
                break;
            case Constant.FRAGMENT_AUTHENTICATION:
                baseFragment = new AuthenticationFragment();
                break;
            case Constant.FRAGMENT_GAOTONGGUO:
                baseFragment = new GaotongguoFragment();
                break;
        }
        return baseFragment;
    }

    /**
     * The order is enter, exit, pop enter, pop exit, as setCustomAnimations expects: new screens
     * slide in from the right and come back from the left when popped.
     */
    private int[] getCustomAnimations() {
        return new int[]{
                R.anim.translation_right_enter_x,
                R.anim.translation_left_exit_x,
                R.anim.translation_left_enter_x,
                R.anim.translation_right_exit_x};
    }

    public void setTargetFragment(BaseFragment targetFragment) {
        // The stored fragment becomes the target of fragments created later, so they can send
        // results back to it.
        this.targetFragment = targetFragment;
    }

    @Override
    public void setTargetFragment(com.zenvavex.daixiaoer.base.BaseFragment targetFragment) {
        this.targetFragment = targetFragment;
    }

    //设置fragment
    protected void commitTransaction(int id, int type, boolean addStack, Bundle bundle) {
        BaseFragment baseFragment = getFragment(type);
        if (bundle != null) {
            baseFragment.setArguments(bundle);
        }
        if (targetFragment != null) {
            baseFragment.setTargetFragment(targetFragment, 0);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Animation and back-stack entry are added only when addStack is true and a fragment
        // already exists, so the first fragment shown is never stacked and popping can never empty
        // the container.
        if (addStack && fragmentManager.getFragments() != null && fragmentManager.getFragments().size() != 0) {
            int[] animations = getCustomAnimations();
            if (animations != null) {
                transaction.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
            }
            transaction.addToBackStack(null);
        }
        transaction.replace(id, baseFragment);
        // commitAllowingStateLoss lets the commit run even after the state has been saved; it is
        // skipped only while the activity is finishing.
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }

    }

    //设置fragment
    protected void commitTransaction(int id, int type) {
        // Shortcut with no arguments and no back-stack entry.
        commitTransaction(id, type, null);
    }

    //设置fragment
    protected void commitTransaction(int id, int type, Bundle bundle) {
        // Shortcut that replaces the fragment without adding a back-stack entry.
        commitTransaction(id, type, false, bundle);
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible;
     * onBack asks it first whether it handles back.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    /**
     * Starts a one-shot location lookup and reports through locationBack. The network provider is
     * tried first and needs network access and both location permissions; a timeout is set only
     * when isdialog is false. The GPS provider is tried only when isdialog is true. Failure code 2
     * means permission or timeout, code 1 means neither provider could be used.
     */
    @Override
    public void getLocation(boolean isdialog, LocationBack locationBack) {
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (network) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Zero minimum time and distance ask for updates as soon as possible; the
                    // listener removes itself after the first fix.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, myLocationListener = new MyLocationListener(locationBack));
                    if (!isdialog) {
                        Message message = Message.obtain();
                        message.obj = locationBack;
                        message.what = LOCATION_MESSAGE_WHAT;
                        message.arg1 = isdialog ? 1 : 0;
                        // If no fix arrives within 10 × 1000 = 10000 ms, the handler reports a
                        // timeout and unregisters the listener.
                        handler.sendMessageDelayed(message, 10 * 1000);
                    }
                } else {
                    if (!isdialog) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_gps_permisson_tip, Toast.LENGTH_SHORT).show();
                    }
                    locationBack.fail(2, getResources().getString(R.string.no_app_gps_permisson_tip));
                }
            } else {
                // With no usable network the caller is never called back, so a caller waiting for
                // success or fail keeps waiting; only the toast shows, and only when isdialog is
                // false.
                if (!isdialog) {
                    Toast.makeText(getApplicationContext(), R.string.network_err, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && isdialog) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, myLocationListener = new MyLocationListener(locationBack));
                if (!isdialog) {
                    Message message = Message.obtain();
                    message.obj = locationBack;
                    message.what = LOCATION_MESSAGE_WHAT;
                    message.arg1 = isdialog ? 1 : 0;
                    handler.sendMessageDelayed(message, 10 * 1000);
                }
            } else {
                if (!isdialog) {
                    Toast.makeText(getApplicationContext(), R.string.no_app_gps_permisson_tip, Toast.LENGTH_SHORT).show();
                }
                locationBack.fail(2, getResources().getString(R.string.no_app_gps_permisson_tip));
            }
        } else {
            // In dialog mode with no provider enabled the callback is not called either.
            if (!isdialog) {
                locationBack.fail(1, "没有网络访问GPS权限");
            }
        }
    }

    @Override
    public void onExit() {
        // Ends the whole app through the activity list in DXEAppState.
        DXEAppState.getInstance().exitActivity();
    }

    @Override
    public void onFinish() {
        finish();
    }

    /**
     * Delivers the first fix to its LocationBack and then unregisters, so each getLocation call
     * yields at most one success.
     */
    private class MyLocationListener implements LocationListener {

        private LocationBack locationBack;

        public MyLocationListener(LocationBack locationBack) {
            this.locationBack = locationBack;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Removes every pending timeout with this code, including those of other lookups still
            // running, so a fix for one request also cancels the timeouts of the others.
            handler.removeMessages(LOCATION_MESSAGE_WHAT);
            // Latitude and longitude are passed as decimal strings from String.valueOf(double).
            locationBack.success(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            // removeUpdates needs location permission, so it is called only while at least one
            // location permission is still granted.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * Click handler for layout views. The tag must be a string of digits giving a screen type; for
     * example, the tag "12" opens JumpActivity with type 12, which is ToolsFragment in the
     * getFragment table.
     */
    public void addClick(View view) {
        String tag = (String) view.getTag();
        int id = Integer.valueOf(tag);
        Bundle bundle = JumpFragmentModel(id);
        // JumpFragmentModel never returns null, so this check always passes.
        if (bundle != null) {
            startActivity(JumpActivity.class, bundle);
        }
    }

    /**
     * Click handler chosen by string tag: "update" checks for an app update, "exit" asks before
     * logging out. Any other tag does nothing.
     */
    public void addFunctsion(View view) {
        String tag = (String) view.getTag();
        if (tag.equals("update")) {
            UpdateUtils.getInstance().updateApp();
        } else if (tag.equals("exit")){
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.reminder)
                    .setMessage(R.string.account_out)
                    .setPositiveButton(R.string.canncel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setNegativeButton(R.string.determine, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Logout order: clear the stored and in-memory login, let the screen
                            // refresh, close this activity, then open the login screen.
                            clearUserState();
                            onViewRefresh();
                            finish();
                            toLogin();
                        }
                    })
                    .create();
            dialog.show();
            // Buttons are looked up only after show(), because before that the dialog has not
            // created them.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }


    /**
     * Same tag parsing as addClick, but the fragment is shown inside this activity through
     * JumpFragment instead of in a new JumpActivity.
     */
    public void addClickFragment(View view) {
        String tag = (String) view.getTag();
        int id = Integer.valueOf(tag);
        Bundle bundle = JumpFragmentModel(id);
        if (bundle != null) {
            JumpFragment(id, bundle);
        }
    }

    /**
     * Wraps a screen type in a bundle under the "type" key that the other methods in this class
     * use as well.
     */
    private Bundle JumpFragmentModel(int id) {
        Bundle b = new Bundle();
        b.putInt("type", id);
        return b;
    }

    @Override
    public void setBackInterFace(OnBackInterFace backInterFace) {
        this.backInterFace = backInterFace;
    }

    /**
     * Returns the comma-separated id list stored under key, or an empty string if none is stored.
     */
    @Override
    public String getRecommendId(String key) {
        return ShareDataUtils.getString(this, key, "");
    }

    /**
     * Appends id to the comma-separated list under key. Empty ids are ignored and duplicates are
     * not checked. For example, "a,b" with "c" becomes "a,b,c". Once ten entries are stored, the
     * oldest is dropped as the new id is appended.
     */
    @Override
    public void saveRecommendId(String key, String id) {
        if (!TextUtils.isEmpty(id)) {
            String ids = ShareDataUtils.getString(this, key, "");
            if (!TextUtils.isEmpty(ids)) {
                String[] idsArray = ids.split("\\,");
                if (idsArray.length < 10) {
                    ids = ids + "," + id;
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 1; i < idsArray.length; i++) {
                        if (i == 1) {
                            sb.append(idsArray[i]);
                        } else {
                            sb.append("," + idsArray[i]);
                        }
                    }
                    ids = sb.toString() + "," + id;
                }
            } else {
                ids = id;
            }
            ShareDataUtils.setString(this, key, ids);
        }
    }

    /**
     * Closes the activity directly instead of popping fragments; fragment back-stack handling
     * happens in onBack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
