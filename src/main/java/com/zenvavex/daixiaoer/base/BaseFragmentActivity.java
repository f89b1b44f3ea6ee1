/*
 * Base activity that hosts the app's fragment screens and answers the ActivityListener calls made
 * by fragments and the network layer. On create it rebuilds the saved login from preferences and
 * registers itself with RetrofitService and DXEAppState. Screens are picked by an integer type:
 * getFragment maps the type to a new fragment, commitTransaction puts it into a container, and
 * view click handlers read a numeric tag and open JumpActivity with that type. Network callbacks
 * show toasts or a session-expired dialog that leads to login, and getLocation asks
 * LocationManager for a fix, with a 10-second handler message as a timeout. A subclass must call
 * initView after setting its layout, because fragmentManager, locationManager and tokenDialog are
 * all created there.
 */
package com.zenvavex.daixiaoer.base;

import android.Manifest;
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
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.cashout.AccountFragment;
import com.zenvavex.daixiaoer.cashout.BankListFragment;
import com.zenvavex.daixiaoer.cashout.CashOutFragment;
import com.zenvavex.daixiaoer.cashout.CashoutResultFragment;
import com.zenvavex.daixiaoer.cashout.CashoutVerifyFragment;
import com.zenvavex.daixiaoer.cashout.CreditAddFragment;
import com.zenvavex.daixiaoer.cashout.CreditListFragment;
import com.zenvavex.daixiaoer.cashout.DebitAddFragment;
import com.zenvavex.daixiaoer.cashout.DebitListFragment;
import com.zenvavex.daixiaoer.cashout.IdcardFragment;
import com.zenvavex.daixiaoer.cashout.ReceivablesDetailsFragment;
import com.zenvavex.daixiaoer.cashout.ReceivablesFragment;
import com.zenvavex.daixiaoer.home.AboutFragment;
import com.zenvavex.daixiaoer.home.AccumlationRateFragment;
import com.zenvavex.daixiaoer.home.AccumulationCalculationFragment;
import com.zenvavex.daixiaoer.home.BusinessRateFragment;
import com.zenvavex.daixiaoer.home.CalendarFragment;
import com.zenvavex.daixiaoer.home.CardFragment;
import com.zenvavex.daixiaoer.home.CardRaidersFragment;
import com.zenvavex.daixiaoer.home.CardTypeFragment;
import com.zenvavex.daixiaoer.home.CreditReportFragment;
import com.zenvavex.daixiaoer.home.CreditReportResultFragment;
import com.zenvavex.daixiaoer.home.FeedbackFragment;
import com.zenvavex.daixiaoer.home.FindFragment;
import com.zenvavex.daixiaoer.home.GaotongguoFragment;
import com.zenvavex.daixiaoer.home.HelpDetailsFragment;
import com.zenvavex.daixiaoer.home.HelpFragment;
import com.zenvavex.daixiaoer.home.IndexFragment;
import com.zenvavex.daixiaoer.home.LoanWebViewFragment;
import com.zenvavex.daixiaoer.home.LoginFragment;
import com.zenvavex.daixiaoer.home.MessageFragment;
import com.zenvavex.daixiaoer.home.MortgageFragment;
import com.zenvavex.daixiaoer.home.MyFragment;
import com.zenvavex.daixiaoer.home.NewwebviewAcitivity;
import com.zenvavex.daixiaoer.home.ProductDetialFragment;
import com.zenvavex.daixiaoer.home.RecommendWebView;
import com.zenvavex.daixiaoer.home.TaxFragment;
import com.zenvavex.daixiaoer.home.ToLoanFragment;
import com.zenvavex.daixiaoer.home.ToolsFragment;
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
import com.zenvavex.daixiaoer.vip.AuthenticationFragment;

import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;

public class BaseFragmentActivity extends FragmentActivity implements ActivityListener {

    /**
     * Stays null until initView runs, which is why onBack checks it before touching the back
     * stack.
     */
    protected FragmentManager fragmentManager;
    /**
     * Pending target set through setTargetFragment, attached to the next fragment
     * commitTransaction creates, and cleared by onBack so a later screen is not linked to a stale
     * one.
     */
    private BaseFragment targetFragment;
    /**
     * Built once in initView and reused by noTokenDialog, so a second expiry while it is already
     * open does not stack another dialog.
     */
    private AlertDialog tokenDialog;
    /**
     * Full-screen loading overlay; it stays null when the layout has no R.id.loding, so onLoding
     * and endLoding check it first.
     */
    private FrameLayout loding;
    private LinearLayout top_back;
    /**
     * Holds the listener last registered on the network or GPS provider; the timeout handler and
     * onDestroy remove updates through this field.
     */
    private MyLocationListener myLocationListener;
    private LocationManager locationManager;
    /**
     * Shared by the timeout messages posted in getLocation and by removeMessages in
     * MyLocationListener, so a fix cancels its pending timeout.
     */
    private final int LOCATION_MESSAGE_WHAT = 0;//定位超时消息
    private ActivityListener.OnBackInterFace backInterFace = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills DXEAppState's login bean from preferences before any fragment asks whether the
        // user is logged in.
        initUserInfo();
        // Gives RetrofitService this activity as its listener, so the service can reach callbacks
        // such as noTokenDialog and netErrorToast; onResume gives it again.
        RetrofitService.getInstance().setListener(this);
        // Registers with the app-wide activity list; onDestroy removes it again and onExit asks
        // DXEAppState to exit them.
        DXEAppState.getInstance().addActivity(this);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 233 or 666 posts a MessageEvent carrying the result
        // intent; every other result, cancels included, posts a NullEvent, so subscribers get
        // exactly one event per result.
        if (resultCode == Activity.RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == 666)) {
            EventBus.getDefault().post(new MessageEvent(data));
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
     * PermissionGen success callback for request code 100: once the permissions are granted, it
     * opens PhotoPicker limited to one photo, started from this activity so its result comes back
     * through onActivityResult.
     */
    @PermissionSuccess(requestCode = 100)
    public void camera_success() {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .start(BaseFragmentActivity.this);
    }

    /**
     * Failure callback for the same request code 100; it tells the user which permissions to turn
     * on and, like any result that brings no photo, posts a NullEvent so waiting subscribers are
     * answered.
     */
    @PermissionFail(requestCode = 100)
    private void camera_fail() {
        Toast.makeText(BaseFragmentActivity.this, "请打开相机拍照及读写内存卡的权限", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new NullEvent(""));
    }

    /**
     * Must run after the subclass sets its content view, since it looks views up by id and creates
     * the managers and dialog that later calls rely on.
     */
    protected void initView() {
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        fragmentManager = getSupportFragmentManager();
        loding = (FrameLayout) findViewById(R.id.loding);
        top_back = (LinearLayout) findViewById(R.id.top_back);
        if (loding != null) {
            // Returning true consumes every touch on the overlay, so views beneath cannot be
            // tapped while loading is shown.
            loding.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // The expiry dialog's single button sends the user to the login screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.reminder).setMessage(R.string.for_safety).setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseFragmentActivity.this.toLogin();
            }
        });
        tokenDialog = builder.create();

    }

    /**
     * Empty hook for subclasses to load data.
     */
    protected void initDate() {

    }

    /**
     * Wraps the class in an explicit intent, copies the bundle into extras when given, and plays
     * the vertical slide-in; any exception, such as an undeclared activity, is printed and
     * swallowed so the caller never crashes.
     */
    @Override
    public <T extends Activity> void startActivity(Class<T> activityClass, Bundle bundle) {
        try {
            Intent intent = new Intent(this, activityClass);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.create_in_translate_y, R.anim.create_out_translate_y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a destination by the concrete ItemBean subclass; an item that matches none of the
     * three types, or an AdBean with a type outside 1 to 4, does nothing.
     */
    @Override
    public void openProduct(ItemBean recommend, boolean isArticle) {
        if (recommend instanceof ProdectBean) {
            // A ProdectBean opens the web view when it is an article or its type is not 1; type 1
            // opens JumpActivity with type 34, which getFragment maps to ProductDetialFragment.
            if (isArticle || recommend.getType() != 1) {
                Intent intent = new Intent();
                intent.setClass(this, NewwebviewAcitivity.class);
                intent.putExtra("title", recommend.getTitle());
                intent.putExtra("redirect_url", recommend.getRedirect_url());
                intent.putExtra("recommend", recommend);
                startActivity(intent);
            } else {
                Bundle args = new Bundle();
                args.putString("title", recommend.getTitle());
                args.putInt("id", recommend.getId());
                args.putInt("type", Constant.FRAGMENT_PRODUCT_DETAIL);
                startActivity(JumpActivity.class, args);
            }

        } else if (recommend instanceof RecommendBean) {
            // Recommended items need a logged-in user; otherwise the login screen opens instead.
            boolean isLogin = DXEAppState.getInstance().getLoginBean().isLogin();
            if (isLogin) {
                Intent intent = new Intent();
                intent.setClass(this, NewwebviewAcitivity.class);
                intent.putExtra("title", recommend.getTitle());
                intent.putExtra("redirect_url", recommend.getRedirect_url());
                intent.putExtra("recommend", recommend);
                startActivity(intent);
            } else {
                toLogin();
            }
        } else if (recommend instanceof AdBean) {
            Bundle args = new Bundle();
            if (recommend.getType() == 1) {
                Intent intent = new Intent();
                intent.setClass(this, NewwebviewAcitivity.class);
                intent.putExtra("title", recommend.getTitle());
                intent.putExtra("redirect_url", recommend.getRedirect_url());
                intent.putExtra("recommend", recommend);
                startActivity(intent);
            } else if (recommend.getType() == 2) {
                // The type is rewritten on the caller's bean before the jump, so the same bean
                // passed again takes a different branch. Example: redirect_url "57" becomes id 57
                // in the bundle; a non-numeric url keeps the bean's existing id.
                recommend.setType(1);
                if (TextUtils.isDigitsOnly(recommend.getRedirect_url())) {
                    try {
                        int id = Integer.valueOf(recommend.getRedirect_url());
                        recommend.setId(id);
                    } catch (NumberFormatException e) {
                        // an empty or too long url keeps the bean's existing id, as a non-numeric one does
                    }
                }
                args.putString("title", recommend.getTitle());
                args.putInt("id", recommend.getId());
                args.putInt("type", Constant.FRAGMENT_PRODUCT_DETAIL);
                startActivity(JumpActivity.class, args);
            } else if (recommend.getType() == 3) {
                // Type 3 is changed to 2 and opened in the web view with the changed bean attached
                // as the "recommend" extra.
                recommend.setType(2);
                Intent intent = new Intent();
                intent.setClass(this, NewwebviewAcitivity.class);
                intent.putExtra("title", recommend.getTitle());
                intent.putExtra("redirect_url", recommend.getRedirect_url());
                intent.putExtra("recommend", recommend);
                startActivity(intent);
            } else if (recommend.getType() == 4) {//type为4跳转到活动页
                // Type 4 sends only redirect_url, with JumpActivity type 3, which getFragment maps
                // to WebViewFragment.
                args.putString("redirect_url", recommend.getRedirect_url());
                args.putInt("type", Constant.FRAGMENT_WEBVIEW);
                startActivity(JumpActivity.class, args);

            }

        }
    }

    @Override
    public <T extends Activity> void startActivityForResult(Class<T> activityClass, int requestCode, Bundle bundle) {
        try {
            Intent intent = new Intent(this, activityClass);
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
        bundle.putInt("type", Constant.FRAGMENT_LOGIN);
        startActivity(JumpActivity.class, bundle);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.finish_in_translate_y, R.anim.finish_out_translate_y);
    }

    @Override
    public void noTokenDialog(int error) {
        switch (error) {
            case -1:
                int uid = ShareDataUtils.getInt(this, "key_uid", -1);
                if (uid == -1) {
                    toLogin();
                } else {
                    this.clearUserState();
                    if (!tokenDialog.isShowing()) {
                        tokenDialog.show();
                    }
                }
                break;
            case 301:
                UpdateUtils.getInstance().updateApp(error);
                break;
        }
    }

    @Override
    public void netErrorToast(int error, String msg) {
        switch (error) {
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
        this.endLoding();
    }

    @Override
    public boolean initUserInfo() {
        boolean isLogin = true;
        String username = ShareDataUtils.getString(this.getApplicationContext(), "key_user_name", "");
        int uid = ShareDataUtils.getInt(this, "key_uid", -1);
        String token = ShareDataUtils.getString(this, "key_token", "");
        if (TextUtils.isEmpty(username) || uid == -1 || TextUtils.isEmpty(token)) {
            isLogin = false;
        } else {
            LoginBean loginBean = new LoginBean();
            loginBean.setLogin(true);
            loginBean.setUsername(username);
            loginBean.setPhone(username);
            loginBean.setUid(uid);
            loginBean.setToken(token);
            DXEAppState.getInstance().setLoginBean(loginBean);
        }
        return isLogin;
    }

    @Override
    public void clearUserState() {
        DXEAppState.getInstance().setLoginBean(new LoginBean());
        ShareDataUtils.setInt(this, "key_uid", -1);
        ShareDataUtils.setString(this, "key_token", "");
        ShareDataUtils.setString(this, "key_user_name", "");
    }

    @Override
    public void onBack() {
        targetFragment = null;
        this.endLoding();
        Fragment currentFragment = getVisibleFragment();
        if (currentFragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) currentFragment;
            if (baseFragment.onBackPress()) {
                return;
            }
        }
        if (fragmentManager == null) {
            this.onBackPressed();
        } else if (fragmentManager.getBackStackEntryCount() == 0) {
            this.onBackPressed();
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void JumpFragment(int type, Bundle bundle) {

    }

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
        boolean result = false;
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
        super.onDestroy();
        this.endLoding();
        if (myLocationListener != null) {
            locationManager.removeUpdates(myLocationListener);
        }
        DXEAppState.getInstance().getRefWatcher().watch(this);
        DXEAppState.getInstance().removeActivity(this);
    }

    /**
     * Maps screen type codes 0 to 42 to a new fragment instance; any other value returns null, so
     * callers must pass a listed type.
     */
    private BaseFragment getFragment(int type) {
        BaseFragment fragment = null;
        switch (type) {
            case Constant.FRAGMENT_INDEX://index
                fragment = new IndexFragment();
                break;
            case Constant.FRAGMENT_MY://my
                fragment = new MyFragment();
                break;
            case Constant.FRAGMENT_LOGIN://login
                fragment = new LoginFragment();
                break;
            case Constant.FRAGMENT_WEBVIEW://正常webview
                fragment = new WebViewFragment();
                break;
            case Constant.FRAGMENT_FEEDBACK://问题反馈
                fragment = new FeedbackFragment();
                break;
            case Constant.FRAGMENT_HELP://帮助中心
                fragment = new HelpFragment();
                break;
            case Constant.FRAGMENT_ABOUT://关于
                fragment = new AboutFragment();
                break;
            case Constant.FRAGMENT_HELP_DETAILS://帮助详情
                fragment = new HelpDetailsFragment();
                break;
            case Constant.FRAGMENT_WELCOME:
                fragment = new WelcomeFragment();
                break;
            case Constant.FRAGMENT_FIND://find
                fragment = new FindFragment();
                break;
            case Constant.FRAGMENT_START://guide
                fragment = new StartFragment();
                break;
            case Constant.FRAGMENT_SPLASH:
                fragment = new SplashFragment();
                break;
            case Constant.FRAGMENT_TOOLS://工具箱
                fragment = new ToolsFragment();
                break;
            case Constant.FRAGMENT_TAX://个税
                fragment = new TaxFragment();
                break;
            case Constant.FRAGMENT_MORTGAGE://房贷计算器等
                fragment = new MortgageFragment();
                break;
            case Constant.FRAGMENT_ACCUMLATION_RATE://利率查询
                fragment = new AccumlationRateFragment();
                break;
            case Constant.FRAGMENT_BUSINESS_RATE:
                fragment = new BusinessRateFragment();
                break;
            case Constant.FRAGMENT_CALENDAR://日历
                fragment = new CalendarFragment();
                break;
            case Constant.FRAGMENT_ACCUMULATION_CALCULATION://公积金
                fragment = new AccumulationCalculationFragment();
                break;
            case Constant.FRAGMENT_CREDIT_REPORT://信用报告
                fragment = new CreditReportFragment();
                break;

            case Constant.FRAGMENT_CREDIT_REPORT_RESULT://信用报告结果

                fragment = new CreditReportResultFragment();
                break;
            case Constant.FRAGMENT_CASHOUT://cashout
                fragment = new CashOutFragment();
                break;
            case Constant.FRAGMENT_DEBIT_LIST://储蓄卡列表
                fragment = new DebitListFragment();
                break;
            case Constant.FRAGMENT_DEBIT_ADD://添加储蓄卡
                fragment = new DebitAddFragment();
                break;
            case Constant.FRAGMENT_BANK_LIST://选择银行卡类型
                fragment = new BankListFragment();
                break;
            case Constant.FRAGMENT_RECEIVABLES://应收账单
                fragment = new ReceivablesFragment();
                break;
            case Constant.FRAGMENT_IDCARD://身份证页面
                fragment = new IdcardFragment();
                break;
            case Constant.FRAGMENT_CREDIT_ADD://添加信用卡
                fragment = new CreditAddFragment();
                break;
            case Constant.FRAGMENT_CREDIT_LIST://信用卡列表
                fragment = new CreditListFragment();
                break;
            case Constant.FRAGMENT_CASHOUT_VERIFY://提现确认
                fragment = new CashoutVerifyFragment();
                break;
            case Constant.FRAGMENT_CASHOUT_RESULT://提现结果
                fragment = new CashoutResultFragment();
                break;
            case Constant.FRAGMENT_ACCOUNT://安全中心
                fragment = new AccountFragment();
                break;
            case Constant.FRAGMENT_CARD://信用卡推荐
                fragment = new CardFragment();
                break;
            case Constant.FRAGMENT_CARD_TYPE://信用卡推荐种类
                fragment = new CardTypeFragment();
                break;
            case Constant.FRAGMENT_PRODUCT_DETAIL://产品详情
                fragment = new ProductDetialFragment();
                break;
            case Constant.FRAGMENT_RECEIVABLES_DETAILS:
                fragment = new ReceivablesDetailsFragment();
                break;
            case Constant.FRAGMENT_WEBVIEW_RECOMMEND://推荐列表页面
                fragment = new RecommendWebView();
                break;
            case Constant.FRAGMENT_CARD_RAIDERS://信用卡攻略列表
                fragment = new CardRaidersFragment();
                break;
            case Constant.FRAGMENT_TOLOAN://去找贷款
                fragment = new ToLoanFragment();
                break;
            case Constant.FRAGMENT_MESSAGE://我得消息
                fragment = new MessageFragment();
                break;
            case Constant.FRAGMENT_LOAN_WEBVIEW://借款WebView
                fragment = new LoanWebViewFragment();
                break;
            case Constant.FRAGMENT_AUTHENTICATION://认证
                fragment = new AuthenticationFragment();
                break;
            case Constant.FRAGMENT_GAOTONGGUO://高通过
                fragment = new GaotongguoFragment();
                break;
        }
        return fragment;
    }

    private int[] getCustomAnimations() {
        // Ordered as setCustomAnimations expects, enter, exit, pop-enter, pop-exit: a new screen
        // slides in from the right while the old one leaves to the left, and popping plays the
        // reverse.
        return new int[]{R.anim.translation_right_enter_x, R.anim.translation_left_exit_x, R.anim.translation_left_enter_x, R.anim.translation_right_exit_x};
    }

    @Override
    public void setTargetFragment(BaseFragment fragment) {
        this.targetFragment = fragment;
    }

    /**
     * Creates a fresh fragment on every call, so arguments and target must be set before commit.
     * Only when isOld is true and the manager already holds fragments does it animate and add a
     * back-stack entry that onBack can pop; for example the first screen, with an empty manager,
     * replaces the container without an entry even when isOld is true. The commit is skipped while
     * finishing, and commitAllowingStateLoss lets it run after the state has been saved, at the
     * cost of that transaction not being restored.
     */
    protected void commitTransaction(int resId, int which, boolean isOld, Bundle bundle) {
        BaseFragment baseFragment = getFragment(which);
        if (bundle != null) {
            baseFragment.setArguments(bundle);
        }
        if (targetFragment != null) {
            baseFragment.setTargetFragment(targetFragment, 0);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isOld && fragmentManager.getFragments() != null && fragmentManager.getFragments().size() != 0) {
            int[] animArray = getCustomAnimations();
            if (animArray != null) {
                transaction.setCustomAnimations(animArray[0], animArray[1], animArray[2], animArray[3]);
            }
            transaction.addToBackStack(null);
        }
        transaction.replace(resId, baseFragment);
        if (!this.isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    protected void commitTransaction(int resId, int which) {
        // Shortcut with no arguments and no back-stack entry.
        commitTransaction(resId, which, null);
    }

    protected void commitTransaction(int resId, int which, Bundle bundle) {
        // Shortcut that never adds a back-stack entry.
        commitTransaction(resId, which, false, bundle);
    }

    /**
     * 获得当前正显示的Fragment
     */
    public Fragment getVisibleFragment() {
        // Returns the first non-null visible fragment in the manager's list order, or null when
        // none is visible; onBack uses it to offer the back press to the current screen.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    @Override
    public void getLocation(final boolean isJumpSet, final ActivityListener.LocationBack locationBack) {
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!networkProvider) {//无法访问network provider,判断是否能访问gps provider
            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // The GPS route is taken only when GPS is enabled and isJumpSet is true.
            if (gps_enabled && isJumpSet) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, myLocationListener = new MyLocationListener(locationBack));
                    if (!isJumpSet) {//发送定位超时消息
                        Message message = Message.obtain();
                        message.obj = locationBack;
                        message.what = LOCATION_MESSAGE_WHAT;
                        message.arg1 = (isJumpSet) ? 1 : 0;
                        handler.sendMessageDelayed(message, 10 * 1000);//设置超时时长
                    }
                } else {
                    if (!isJumpSet) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_gps_permisson_tip, Toast.LENGTH_SHORT).show();
                    }
                    locationBack.fail(2, getResources().getString(R.string.no_app_gps_permisson_tip));
                }
            } else {
                // With neither route available, the callback is told only when isJumpSet is false.
                if (!isJumpSet) {
                    locationBack.fail(1, "没有网络访问GPS权限");
                }
            }
        } else {
            // With the network provider enabled but no connection, only a toast is shown when
            // isJumpSet is false, and the callback receives neither success nor fail.
            if (NetworkUtils.isNetworkAvailable(this)) {//判断网路可用性
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Minimum time 0 and distance 0 ask for updates as often as the provider gives
                    // them; the listener is stored so the timeout handler can unregister it.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, myLocationListener = new MyLocationListener(locationBack));
                    if (!isJumpSet) {//发送定位超时消息
                        Message message = Message.obtain();
                        message.obj = locationBack;
                        message.what = LOCATION_MESSAGE_WHAT;
                        message.arg1 = (isJumpSet) ? 1 : 0;
                        // 10 * 1000 ms is 10 seconds; the message carries the callback in obj and
                        // arg1 0, because it is only posted when isJumpSet is false.
                        handler.sendMessageDelayed(message, 10 * 1000);//设置超时时长
                    }
                } else {
                    if (!isJumpSet) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_gps_permisson_tip, Toast.LENGTH_SHORT).show();
                    }
                    locationBack.fail(2, getResources().getString(R.string.no_app_gps_permisson_tip));
                }
            } else {
                if (!isJumpSet) {
                    Toast.makeText(getApplicationContext(), R.string.network_err, Toast.LENGTH_SHORT).show();//提示网络不可用
                }
            }
        }
    }

    @Override
    public void onExit() {
        DXEAppState.getInstance().exitActivity();
    }

    @Override
    public void onFinish() {
        this.finish();
    }

    private class MyLocationListener implements LocationListener {

        private ActivityListener.LocationBack locationBack;

        public MyLocationListener(ActivityListener.LocationBack locationBack) {
            this.locationBack = locationBack;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Removes the pending timeout first so fail is not also delivered after a success.
            handler.removeMessages(LOCATION_MESSAGE_WHAT);
            // Latitude and longitude are passed as decimal strings, for example 31.23 and 121.47.
            locationBack.success(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            // Unregisters only while a location permission is still held, the same check that
            // guards requestLocationUpdates.
            if (ActivityCompat.checkSelfPermission(BaseFragmentActivity.this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(BaseFragmentActivity.this.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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
     * Click handler for layout views whose tag is a numeric type; for example tag "12" opens
     * JumpActivity with type 12, which getFragment maps to ToolsFragment. A tag that is not an
     * integer throws NumberFormatException.
     */
    public void addClick(View view) {
        String tag = (String) view.getTag();
        int which = Integer.valueOf(tag);
        Bundle bundle = JumpFragmentModel(which);
        if (bundle != null) {
            this.startActivity(JumpActivity.class, bundle);
        }
    }

    public void addFunctsion(View view) {
        // The tag selects the action: "update" starts the app update, "exit" asks to log out, and
        // any other tag does nothing.
        String action = (String) view.getTag();
        if (action.equals("update")) {
            UpdateUtils.getInstance().updateApp();
        } else if (action.equals("exit")) {
            // The positive button is labelled cancel and does nothing; the negative button,
            // labelled determine, logs out.
            AlertDialog exitDialog = new AlertDialog.Builder(this).setTitle(R.string.reminder).setMessage(R.string.account_out).setPositiveButton(R.string.canncel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setNegativeButton(R.string.determine, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the session, refreshes views and finishes this activity before
                    // opening the login screen.
                    BaseFragmentActivity.this.clearUserState();
                    BaseFragmentActivity.this.onViewRefresh();
                    BaseFragmentActivity.this.finish();
                    BaseFragmentActivity.this.toLogin();
                }
            }).create();
            exitDialog.show();
            // Button colours are set after show, because the dialog's buttons are available only
            // once it is shown.
            exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Same tag parsing as addClick, but hands the type to JumpFragment so the subclass switches
     * screens in place.
     */
    public void addClickFragment(View view) {
        String tag = (String) view.getTag();
        int which = Integer.valueOf(tag);
        Bundle bundle = JumpFragmentModel(which);
        if (bundle != null) {
            this.JumpFragment(which, bundle);
        }
    }

    private Bundle JumpFragmentModel(int which) {
        // Always returns a new bundle holding only the type, so the null checks in both click
        // handlers always pass.
        Bundle bundle = new Bundle();
        bundle.putInt("type", which);
        return bundle;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity, the main thread, where toasts and callbacks may run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case LOCATION_MESSAGE_WHAT:
                    ActivityListener.LocationBack locationBack = (ActivityListener.LocationBack) msg.obj;
                    // With a permission held, it stops the stored network listener before
                    // reporting the timeout as fail code 2; without one it toasts only when arg1
                    // is 0 and still reports fail code 2.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationManager.removeUpdates(myLocationListener);
                        locationBack.fail(2, "定位时间超时");
                    } else {
                        if (msg.arg1 == 0) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_gps_permisson_tip, Toast.LENGTH_LONG).show();
                        }
                        locationBack.fail(2, "定位时间超时");
                    }
                    break;
            }
        }

    };

    @Override
    public void setBackInterFace(OnBackInterFace backInterFace) {
        this.backInterFace = backInterFace;
    }

    @Override
    public String getRecommendId(String flag) {
        return ShareDataUtils.getString(this, flag, "");
    }


    @Override
    public void saveRecommendId(String flag, String id) {
        // Empty ids are ignored, the first id is stored alone, and later ids are appended with a
        // comma; for example "4,7" plus "9" becomes "4,7,9". From 10 entries on, the oldest is
        // dropped as the new one is appended.
        if (!TextUtils.isEmpty(id)) {
            String old_id = ShareDataUtils.getString(this, flag, "");
            if (!TextUtils.isEmpty(old_id)) {
                String[] oldIds = old_id.split("\\,");
                if (oldIds.length < 10) {
                    old_id = old_id + "," + id;
                } else {
                    String recommend_id = oldIds[1];
                    for (int i = 0; i < oldIds.length; i++) {
                        if (i > 1) {
                            recommend_id = recommend_id + "," + oldIds[i];
                        }
                    }
                    old_id = recommend_id + "," + id;
                }
                ShareDataUtils.setString(this, flag, old_id);

            } else {
                ShareDataUtils.setString(this, flag, id);
            }
        }


    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

}
