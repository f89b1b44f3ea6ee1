/*
 * Builds and runs the home screen: a banner carousel, scrolling notices, a loan-amount entry with
 * an estimate, several product lists and grids, strategy articles, and a block of personal-center
 * shortcuts. onCreateView finds the views, registers the fragment as their click listener and
 * fires the three-section list request, and onClickback switches on the clicked id.
 * onActivityCreated then calls loadData; its config response flows through updateBanner(false) and
 * updateView, and its product response fills a capped list and may raise a once-a-day popup.
 * Navigation uses listener.startActivity with JumpActivity and a Bundle whose "type" picks the
 * page.
 */
package com.zenvavex.daixiaoer.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.customview.BtnItemLayout;
import com.zenvavex.daixiaoer.customview.MyRecyclerView;
import com.zenvavex.daixiaoer.customview.Mystyle6recycleView;
import com.zenvavex.daixiaoer.customview.RecommendLoanlistFirst;
import com.zenvavex.daixiaoer.customview.ScrollBanner;
import com.zenvavex.daixiaoer.customview.imagecycleview.ImageCycleView;
import com.zenvavex.daixiaoer.customview.rv.RvListener;
import com.zenvavex.daixiaoer.customview.rv.adapter.GonglveAdapter;
import com.zenvavex.daixiaoer.customview.rv.adapter.IndexRv1Adapter;
import com.zenvavex.daixiaoer.customview.rv.adapter.IndexRv2Adapter;
import com.zenvavex.daixiaoer.customview.rv.adapter.IndexRv3Adapter;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.AdBean;
import com.zenvavex.daixiaoer.network.bean.BannerBean;
import com.zenvavex.daixiaoer.network.bean.IndexConfigBean;
import com.zenvavex.daixiaoer.network.bean.LoginBean;
import com.zenvavex.daixiaoer.network.bean.MoneyBean;
import com.zenvavex.daixiaoer.network.bean.OrderBean;
import com.zenvavex.daixiaoer.network.bean.ProdectBean;
import com.zenvavex.daixiaoer.network.bean.ProductListResultBean;
import com.zenvavex.daixiaoer.utils.DecimalFormatUtils;
import com.zenvavex.daixiaoer.utils.ImageLoad;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;
import com.zenvavex.daixiaoer.utils.UpdateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields: view references found once in onCreateView, the latest config and product
 * responses, and lists that network callbacks refill and click handlers index into. Every response
 * handler writes straight into views, so those views must already be looked up before any callback
 * runs.
 */
public class IndexFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Banner entries for cycleView. onCreateView appends one entry backed by a local drawable so
     * the carousel has content before any response. A successful config load replaces the whole
     * list with the server's banner list. The banner click handler reads this field by position at
     * click time, so it always indexes the list that was set last.
     */
    private ArrayList<BannerBean> infos = new ArrayList<>();

    private View login;

    private RelativeLayout nav_view;
    private RecyclerView rv_gonglve;
    private RecyclerView rv_wuqianyixia;
    private RecyclerView  rv_wuqianliangwan;
    private RecyclerView  rv_liangwanyishang;
    private ImageView realName;
    /**
     * Its text is sent as "phone" in the Bundle opened by the avatar click.
     */
    private TextView username;
    /**
     * card, name and real are copied into the account-page Bundle under the keys "card", "name"
     * and "real" when a logged-in user taps the avatar.
     */
    private String card;
    private String name;
    private boolean real;

    private ScrollBanner mScrollBanner;
    private View mScrollBannerMask;
    private View mTitleBigMask;
    private View mTitleSmallMask;
    private RelativeLayout mLoanTitle;
    private ImageCycleView cycleView;
    private NestedScrollView mAllScrollVIew;
    private ImageView mIcTopMessage;
    private RelativeLayout mAdViewLayout;
    private ImageView mAdView;
    private RelativeLayout mNewFunctionLayout;
    private TextView mEstimateMoney;
    private TextView mEstimateRage;
    private MyRecyclerView mIdRecomendCardList;
    private BtnItemLayout mIdHighpass;
    private RecommendLoanlistFirst mIdHighpassList;
    private BtnItemLayout mIdChosen;
    private RecommendLoanlistFirst mIdChosenList;
    /**
     * Amount field. updateView prefills it from the config's expected money, the quick-apply
     * button reads and validates it, and both the edit button and a failed validation focus it and
     * raise the soft keyboard.
     */
    private EditText mLoanValue;
    /**
     * Product list filled by loadData. Its rows are created and bound by adapterItemView, and its
     * height is set by hand to 90dp per item rather than measured.
     */
    private Mystyle6recycleView mProductList;
    private int mMaskColor;

    /**
     * Latest product-list response; besides its products, its ad field decides whether the product
     * popup appears.
     */
    ProductListResultBean mProductListResultBean;
    /**
     * Latest config response, also published through DXEAppState. It stays null until the first
     * successful config load, which is why updateView checks it before use.
     */
    IndexConfigBean mIndexConfigBean;
    /**
     * Pull-to-refresh wrapper. A pull reruns loadData, and the config callback stops the spinner
     * on both success and failure. updateView disables it while the config popup is showing, and
     * the popup's close button turns it back on.
     */
    private PullRefreshLayout mSwipeRefreshLayout;
    /**
     * Root coordinator; onResume asks it for focus each time the page returns.
     */
    private CoordinatorLayout coor;

    private ImageView ic_top_message2;

    private TextView mIntroductionMoreTitle;

    private ImageView mIntroductionOneImage;

    private TextView mIntroductionOneTitle;

    private TextView mIntroductionOneDesc;

    private ImageView mIntroductionTwoImage;

    private TextView mIntroductionTwoTitle;

    private TextView mIntroductionTwoDesc;

    private ImageView mIntroductionThreeImage;

    private TextView mIntroductionThreeTitle;

    private TextView mIntroductionThreeDesc;

    private ImageView mIntroductionFourImage;

    private TextView mIntroductionFourTitle;

    private TextView mIntroductionFourDesc;
    private TextView title;

    /**
     * Inflates the layout, caches view references, registers click targets, styles the amount hint
     * and shows the default banner before any data arrives. The config and product loads start
     * later in onActivityCreated; only the three-section list request starts here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // views创建
        View rootView = inflater.inflate(R.layout.fragment_index_text, container, false);
        login=rootView.findViewById(R.id.user_login);
        nav_view=(RelativeLayout)rootView.findViewById(R.id.nav_view);
        // The callback of this request writes into fields that are looked up further down this
        // method (the three grids and both recommend lists). Those lookups must stay in
        // onCreateView so the fields are set before the response is handled.
        getIndexThree();//页面3个列表信息
        getResources().getDisplayMetrics();
        username = (TextView)rootView.findViewById(R.id.user_name);
        realName = (ImageView)rootView.findViewById(R.id.user_real);

        // The avatar opens the account page for a logged-in user and the login flow otherwise.
        rootView.findViewById(R.id.user_head).setOnClickListener(this);
        //点击转跳到借款主页面
        mLoanTitle = (RelativeLayout) rootView.findViewById(R.id.rl_loan);
        mLoanTitle.setOnClickListener(this);
        mScrollBannerMask = rootView.findViewById(R.id.v_toolbar_search_mask);
        mTitleBigMask = rootView.findViewById(R.id.v_title_big_mask);
        mTitleSmallMask = rootView.findViewById(R.id.v_toolbar_small_mask);
        cycleView = (ImageCycleView) rootView.findViewById(R.id.cycle_view);
        mAllScrollVIew = (NestedScrollView) rootView.findViewById(R.id.all_scroll_view);
        //弹出层
        mAdView = (ImageView) rootView.findViewById(R.id.ad_view);
        mAdViewLayout = (RelativeLayout) rootView.findViewById(R.id.ad_view_layout);
        rootView.findViewById(R.id.ad_close_button).setOnClickListener(this);
        //轮播
        mScrollBanner = (ScrollBanner) rootView.findViewById(R.id.scroll_banner);
        //消息中心
        mIcTopMessage = (ImageView) rootView.findViewById(R.id.ic_top_message);
        mIcTopMessage.setOnClickListener(this);
        //提示窗口
        mNewFunctionLayout = (RelativeLayout) rootView.findViewById(R.id.new_function_layout);
        rootView.findViewById(R.id.new_function_close_button).setOnClickListener(this);

        mAdViewLayout.setOnClickListener(this);
        //刷新
        mSwipeRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        //预估值
        mEstimateMoney = (TextView) rootView.findViewById(R.id.estimate_money);
        mEstimateRage = (TextView) rootView.findViewById(R.id.estimate_rage);
        rootView.findViewById(R.id.loan_edit_button).setOnClickListener(this);
        //点击转跳高通过列表
        mIdHighpass = (BtnItemLayout) rootView.findViewById(R.id.id_highpass);
        rv_liangwanyishang=(RecyclerView)rootView.findViewById(R.id.rv_liangwanyishang);
        rv_wuqianyixia=(RecyclerView)rootView.findViewById(R.id.rv_wuqianyixia);
        rv_wuqianliangwan=(RecyclerView)rootView.findViewById(R.id.rv_wuqianliangwan);
        mIdHighpass.setOnClickListener(this);
        //高通过推荐列表
        mIdHighpassList = (RecommendLoanlistFirst) rootView.findViewById(R.id.id_highpass_list);
        //点击转跳精选列表
        mIdChosen = (BtnItemLayout) rootView.findViewById(R.id.id_chosen);
        //精选
        mIdChosenList = (RecommendLoanlistFirst) rootView.findViewById(R.id.id_chosen_list);
        title=(TextView) rootView.findViewById(R.id.title);
        rv_gonglve=(RecyclerView) rootView.findViewById(R.id.rv_gonglve);

        //借款攻略列表
        mIntroductionOneImage = (ImageView) rootView.findViewById(R.id.introduction_one_image);
        mIntroductionOneTitle = (TextView) rootView.findViewById(R.id.introduction_one_title);
        mIntroductionOneDesc = (TextView) rootView.findViewById(R.id.introduction_one_desc);
        mIntroductionTwoImage = (ImageView) rootView.findViewById(R.id.introduction_two_image);
        mIntroductionTwoTitle = (TextView) rootView.findViewById(R.id.introduction_two_title);
        mIntroductionTwoDesc = (TextView) rootView.findViewById(R.id.introduction_two_desc);
        mIntroductionThreeImage = (ImageView) rootView.findViewById(R.id.introduction_three_image);
        mIntroductionThreeTitle = (TextView) rootView.findViewById(R.id.introduction_three_title);
        mIntroductionThreeDesc = (TextView) rootView.findViewById(R.id.introduction_three_desc);
        mIntroductionFourImage = (ImageView) rootView.findViewById(R.id.introduction_four_image);
        mIntroductionFourTitle = (TextView) rootView.findViewById(R.id.introduction_four_title);
        mIntroductionFourDesc = (TextView) rootView.findViewById(R.id.introduction_four_desc);
        mLoanValue = (EditText) rootView.findViewById(R.id.loan_value);
        coor = (CoordinatorLayout) rootView.findViewById(R.id.coor);
        mProductList = (Mystyle6recycleView) rootView.findViewById(R.id.product_list);
        // Row creation and binding are delegated to adapterItemView. That field is initialised
        // when the fragment is constructed, so it is ready here, before loadData first calls
        // setData.
        mProductList.setAdapterItemView(adapterItemView);
        SpannableString ss = new SpannableString("请输入贷款金额");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //第一个参数是字符大小对象，第二个参数是起始位置，第三个参数是结束位置，第四个参数表示前后的文字输入的时候是否把新的字算在内，详见JavaDoc
        // Wrapping the span in a SpannedString makes only the hint render at 16sp; text the user
        // types keeps the EditText's own size.
        mLoanValue.setHint(new SpannedString(ss));

        // 首页点击事件
        rootView.findViewById(R.id.iv_1).setOnClickListener(this);
        rootView.findViewById(R.id.iv_2).setOnClickListener(this);
        rootView.findViewById(R.id.iv_icon_1).setOnClickListener(this);
        rootView.findViewById(R.id.iv_icon_2).setOnClickListener(this);
        rootView.findViewById(R.id.iv_icon_3).setOnClickListener(this);
        rootView.findViewById(R.id.iv_icon_4).setOnClickListener(this);
        rootView.findViewById(R.id.iv_icon_5).setOnClickListener(this);
        rootView.findViewById(R.id.iv_icon_6).setOnClickListener(this);
        rootView.findViewById(R.id.jisujiedai).setOnClickListener(this);
        rootView.findViewById(R.id.nav_view).setOnClickListener(this);
        //转跳我的
        rootView.findViewById(R.id.index_my).setOnClickListener(this);
        rootView.findViewById(R.id.iv_icon_11).setOnClickListener(this);
        rootView.findViewById(R.id.iv_icon_12).setOnClickListener(this);
        rootView.findViewById(R.id.iv_icon_13).setOnClickListener(this);
        rootView.findViewById(R.id.iv_icon_14).setOnClickListener(this);
        rootView.findViewById(R.id.iv_icon_15).setOnClickListener(this);
        rootView.findViewById(R.id.id_wuqianyixia).setOnClickListener(this);
        rootView.findViewById(R.id.id_wuqianliangwan).setOnClickListener(this);
        rootView.findViewById(R.id.id_liangwanyishang).setOnClickListener(this);
        rootView.findViewById(R.id.iv_scan_big).setOnClickListener(this);
        rootView.findViewById(R.id.iv_pay_big).setOnClickListener(this);
        rootView.findViewById(R.id.iv_charge_big).setOnClickListener(this);
        rootView.findViewById(R.id.estimeate_up).setOnClickListener(this);
        rootView.findViewById(R.id.estimeate_speed).setOnClickListener(this);
        rootView.findViewById(R.id.introduction_more_title).setOnClickListener(this);
        rootView.findViewById(R.id.fl_pay_big).setOnClickListener(this);
        rootView.findViewById(R.id.tv_jisu).setOnClickListener(this);
        rootView.findViewById(R.id.ic_top_message2).setOnClickListener(this);
        //个人中心
        rootView.findViewById(R.id.top_back1).setOnClickListener(this);
        rootView.findViewById(R.id.my_info).setOnClickListener(this);//完善个人信息
        rootView.findViewById(R.id.jingxuan).setOnClickListener(this);//精选贷款
        rootView.findViewById(R.id.my_message).setOnClickListener(this);
        rootView.findViewById(R.id.yijianfankui).setOnClickListener(this);//意见反馈
        rootView.findViewById(R.id.about).setOnClickListener(this);
        rootView.findViewById(R.id.check).setOnClickListener(this);
        rootView.findViewById(R.id.id_gonglve).setOnClickListener(this);


        // A pull reruns only loadData, meaning the config and the product list. The three-section
        // lists loaded by getIndexThree are not requested again.
        mSwipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                    loadData();
            }
        });

        mAdView.setOnClickListener(this);
        // Shows the local default banner immediately. The server banners replace it later through
        // updateBanner(false) in the config callback.
        updateBanner(true);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
        // High-approval "more": opens the list page ordered by "odds". The map built here is never
        // passed on; the event is sent without attributes.
        mIdHighpass.getComingsoon().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() instanceof HomeActivity) {
                    //umeng添加高通过点击计数统计
                    Map<String, String> map = new HashMap<>();
                    map.put("title","更多");
                    MobclickAgent.onEvent(getContext(),"首页高通过");

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_top_show", false);
                    bundle.putString("loan_order", "odds");
                    bundle.putString("title", "高通过率");
                    bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                    listener.startActivity(JumpActivity.class, bundle);
                }
            }
        });
        // Featured "more": same page type as the high-approval link. Only the order key
        // ("apply_num") and the title differ.
        mIdChosen.getComingsoon().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() instanceof HomeActivity) {
                    Map<String, String> map = new HashMap<>();
                    map.put("title","更多");
                    MobclickAgent.onEvent(getContext(),"精选热门贷款");

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_top_show", false);
                    bundle.putString("loan_order", "apply_num");
                    bundle.putString("title", "热门精选");
                    bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                    listener.startActivity(JumpActivity.class, bundle);
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        MobclickAgent.onEvent(getContext(),"首页展示");

    }

    @Override
    public void onStop() {
        super.onStop();

        mScrollBanner.stopScroll();
        if (cycleView.getVisibility() == View.VISIBLE) {
            cycleView.pushImageCycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mScrollBanner.startScroll();
        if (cycleView.getVisibility() == View.VISIBLE) {
            cycleView.startImageCycle();
        }
        // Moves focus onto the coordinator, so the amount field does not keep focus, and with it
        // the keyboard, when the page comes back.
        coor.requestFocus();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cycleView.getVisibility() == View.VISIBLE) {
            cycleView.pushImageCycle();
        }
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {

    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, final RelativeLayout close) {
    }


    @Override
    public void onClickback(View view) {
        int id = view.getId();
        Bundle bundle = new Bundle();
        //umeng统计
       Map<String, String> map = new HashMap<>();

        switch (id) {
            // The popup image opens the AdBean stored in the layout's tag. Because the product
            // popup and the config popup share one layout, the tag belongs to whichever popup was
            // set last.
            case R.id.ad_view:
                mAdViewLayout.setVisibility(View.GONE);
                listener.openProduct((AdBean) mAdViewLayout.getTag(), false);
                  MobclickAgent.onEvent(getContext(),"首页弹框点击");
                break;
            // Closing the popup also re-enables pull-to-refresh, which updateView turns off while
            // the config popup is shown.
            case R.id.ad_close_button:
                mAdViewLayout.setVisibility(View.GONE);
                mSwipeRefreshLayout.setEnabled(true);
                break;
            // A "loan_money" of "1", "2" or "3" selects the under-5000, 5000-to-20000 and
            // over-20000 ranges of the same list page. iv_icon_5, iv_icon_13 to 15 and the id_*
            // blocks further down repeat these same routes.
            case R.id.iv_icon_1:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "1");
                bundle.putString("title", "5000以内");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_icon_2:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "2");
                bundle.putString("title", "5000~2万");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_icon_3:
                // "apply_num" orders the list by application count, and "odds" (used by iv_1 and
                // iv_icon_11) orders it by approval rate.
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_order", "apply_num");
                bundle.putString("title", "热门精选");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_icon_4:
                // The card-type page opens only when the host is HomeActivity; in any other host
                // the click is ignored.
                if (getActivity() instanceof HomeActivity) {
                    bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                    listener.startActivity(JumpActivity.class, bundle);
                }
                break;
            case R.id.iv_icon_5:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "2");
                bundle.putString("title", "5000~2万");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_icon_6:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "3");
                bundle.putString("title", "2万以上");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_1://speed
                MobclickAgent.onEvent(getContext(),"首页极速借贷");
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_order", "odds");
                bundle.putString("title", "高通过率");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_2:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_order", "apply_num");
                bundle.putString("title", "热门精选");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            // Same destination and analytics event as introduction_more_title at the end of the
            // switch.
            case R.id.id_gonglve:
                map.put("mode","查看全部");
                MobclickAgent.onEvent(getContext(),"首页借贷攻略",map);
                bundle.putInt("type", Constant.FRAGMENT_CARD_RAIDERS);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.rl_loan:
                bundle.putInt("type", Constant.FRAGMENT_AUTHENTICATION);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            // Both message icons behave alike: logged in, they open the message center and log the
            // click; otherwise they start the login flow.
            case R.id.ic_top_message:
                LoginBean loginbean = DXEAppState.getInstance().getLoginBean();
                if (loginbean.isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_MESSAGE);
                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(),"首页消息中心点击");
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.ic_top_message2:
                LoginBean loginbean1 = DXEAppState.getInstance().getLoginBean();
                if (loginbean1.isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_MESSAGE);
                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(),"首页消息中心点击");
                } else {
                    listener.toLogin();
                }
                break;
            // estimeate_up and tv_jisu both open the quick-loan page without the top area and log
            // the same event. jisujiedai opens that page with its own "loan_order_title" instead.
            case R.id.estimeate_up:
                MobclickAgent.onEvent(getContext(),"首页极速申请");
                bundle.putBoolean("is_top_show", false);
                bundle.putInt("type", Constant.FRAGMENT_TOLOAN);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.jisujiedai:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_order_title", "急速借贷，秒批");
                bundle.putInt("type", Constant.FRAGMENT_TOLOAN);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            //点击修改金额
            case R.id.loan_edit_button:
                // Turning on both focus flags is needed before requestFocus can move focus into
                // the field. showSoftInput then raises the keyboard on it.
                mLoanValue.setFocusable(true);
                mLoanValue.setFocusableInTouchMode(true);
                mLoanValue.requestFocus();
                InputMethodManager imm = (InputMethodManager) mLoanValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mLoanValue,0);
                break;
            case R.id.estimeate_speed://极速申请
                // Quick apply. It needs a login, then an amount that, once stripped of every
                // non-digit, is a non-empty run of digits worth at least 1000.
                LoginBean loginfind = DXEAppState.getInstance().getLoginBean();
                if (loginfind.isLogin()) {
                    // The check for "0" compares the raw text, while the numeric test uses the
                    // digits-only form. For example "5,000元" becomes "5000" and passes, "abc"
                    // becomes "" and fails, and "0" fails before stripping.
                    if (!mLoanValue.getText().toString().equals("0") && mLoanValue.getText() != null&& !mLoanValue.getText().toString().equals("")&& isNumeric(mLoanValue.getText().toString().replaceAll("[^0-9]", ""))) {
                        // For example "800" shows the at-least-1000 toast and stays on the page. A
                        // digit run longer than an int can hold makes Integer.parseInt throw
                        // NumberFormatException, and nothing here catches it.
                        if (Integer.parseInt(mLoanValue.getText().toString().replaceAll("[^0-9]", "")) < 1000) {
                            Toast.makeText(getContext(),"输入金额不小于1000",Toast.LENGTH_LONG).show();
                    }else {
                            MobclickAgent.onEvent(getContext(), "首页完善信息");
                            bundle.putInt("type", Constant.FRAGMENT_PRODUCT_DETAIL);
                            // The raw text goes to the next page and to "except_money". The
                            // digits-only amount goes to "special_typestyle3", which loadData
                            // sends with both requests, so every later load is filtered by this
                            // amount.
                            bundle.putString("expect_money", mLoanValue.getText().toString());
                            ShareDataUtils.setString(getContext(), "special_typestyle3", mLoanValue.getText().toString().replaceAll("[^0-9]", ""));
                            ShareDataUtils.setString(getContext(), "except_money", mLoanValue.getText().toString());
                            listener.startActivity(JumpActivity.class, bundle);
                        }
                    } else {
                        Toast.makeText(getContext(), "请输入金额",Toast.LENGTH_LONG).show();
                        mLoanValue.setFocusable(true);
                        mLoanValue.setFocusableInTouchMode(true);
                        mLoanValue.requestFocus();
                        InputMethodManager im = (InputMethodManager) mLoanValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.showSoftInput(mLoanValue,0);
                    }
                } else {
                    listener.toLogin();
                }
                break;
            // Hides the new-feature prompt; updateView sets the stored flag so that it appears
            // only once.
            case R.id.new_function_close_button:
                mNewFunctionLayout.setVisibility(View.GONE);
                break;
            case R.id.index_my:
                bundle.putInt("type", Constant.FRAGMENT_MY);
                listener.startActivity(JumpActivity.class,bundle);
                break;
            case R.id.iv_icon_11:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_order", "odds");
                bundle.putString("title", "高通过率");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_icon_12:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_order", "apply_num");
                bundle.putString("title", "热门精选");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_icon_13:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "1");
                bundle.putString("title", "5000以内");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_icon_14:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "2");
                bundle.putString("title", "5000~2万");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_icon_15:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "3");
                bundle.putString("title", "2万以上");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.id_liangwanyishang:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "3");
                bundle.putString("title", "2万以上");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.id_wuqianliangwan:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "2");
                bundle.putString("title", "5000~2万");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.id_wuqianyixia:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "1");
                bundle.putString("title", "5000以内");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;

            // For a logged-in user, opens the account page carrying the shown phone text and the
            // card, name and real fields.
            case R.id.user_head:
                LoginBean loginfind1 = DXEAppState.getInstance().getLoginBean();
                if (loginfind1.isLogin()) {
                    map.put("mode","个人中心");
                    MobclickAgent.onEvent(getContext(),"我的点击",map);
                    bundle.putBoolean("real",real);
                    bundle.putInt("type", Constant.FRAGMENT_ACCOUNT);
                    bundle.putString("phone",username.getText().toString());
                    bundle.putString("name",name);
                    bundle.putString("card",card);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            // Goes straight to login whatever the current login state.
            case R.id.user_login:
                listener.toLogin();

                break;

            /******************************** 以下是个人中心 ************************************/

            case R.id.my_info:
                // From here to "about", each personal-center entry checks login first, then opens
                // its page and logs an event.
                LoginBean loginbean2 = DXEAppState.getInstance().getLoginBean();
                if (loginbean2.isLogin()) {
                    map.put("mode","个人中心");
                    MobclickAgent.onEvent(getContext(),"我的点击",map);
                    bundle.putInt("type", Constant.FRAGMENT_DEBIT_LIST);

                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.jingxuan:
                LoginBean loginfind2 = DXEAppState.getInstance().getLoginBean();
                if (loginfind2.isLogin()) {
                    map.put("mode","个人中心");
                    MobclickAgent.onEvent(getContext(),"我的点击",map);
                    bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                    listener.startActivity(JumpActivity.class,bundle);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.my_message:
                LoginBean loginbean3 = DXEAppState.getInstance().getLoginBean();
                if (loginbean3.isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_MESSAGE);

                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(),"首页消息中心点击");
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.yijianfankui:
                LoginBean loginbean4 = DXEAppState.getInstance().getLoginBean();
                if (loginbean4.isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_FEEDBACK);

                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(),"意见反馈点击");
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.about:
                LoginBean loginbean6 = DXEAppState.getInstance().getLoginBean();
                if (loginbean6.isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_ABOUT);
                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(),"关于我们");
                } else {
                    listener.toLogin();
                }

                break;
            // Starts the update check through UpdateUtils directly; it needs no login and opens no
            // page.
            case R.id.check:
                UpdateUtils.getInstance().updateApp();

                break;
            /******************************** 极速申请 ************************************/

            case R.id.iv_scan_big:
                MobclickAgent.onEvent(getContext(),"首页极速借贷");
                if (getActivity() instanceof HomeActivity) {
                    bundle.putBoolean("is_top_show", true);
                    bundle.putInt("type", Constant.FRAGMENT_TOLOAN);
                    listener.startActivity(JumpActivity.class, bundle);
                }
                break;

            /******************************** 信用卡 ************************************/

            case R.id.iv_pay_big:
            // The large and small pay icons share this case: a logged-in user reaches the cash-out
            // page, anyone else is sent to login, and the event is logged either way.
            case R.id.iv_pay:
                MobclickAgent.onEvent(getContext(),"首页信用卡收款");
                LoginBean loginbean5 = DXEAppState.getInstance().getLoginBean();
                if (loginbean5.isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_CASHOUT);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.iv_charge_big:
            // The large and small card icons share this case. The card page opens only under
            // HomeActivity, while the event is logged either way.
            case R.id.iv_charge:
                MobclickAgent.onEvent(getContext(),"首页办信用卡");
                if (getActivity() instanceof HomeActivity) {
                    bundle.putInt("type", Constant.FRAGMENT_CARD);
                    listener.startActivity(JumpActivity.class, bundle);
                }
                break;
            case R.id.tv_jisu:
                MobclickAgent.onEvent(getContext(),"首页极速申请");
                bundle.putBoolean("is_top_show", false);
                bundle.putInt("type", Constant.FRAGMENT_TOLOAN);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.introduction_more_title:
                map.put("mode","查看全部");
                MobclickAgent.onEvent(getContext(),"首页借贷攻略",map);
                bundle.putInt("type", Constant.FRAGMENT_CARD_RAIDERS);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            // Ids registered in onCreateView without a case here, such as iv_2's siblings handled
            // above or unmatched ones, end here with no effect.
            default:
                break;
        }
    }
    /**
     * 根据手机分辨率从dp转成px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    public void onViewRefresh() {

    }
    /**
     * Fires two independent requests, one for the home configuration and one for the product list.
     * Each callback updates its own part of the page without waiting for the other. Both requests
     * send the stored "special_typestyle3" amount, or "" before any quick apply has stored one.
     */
    public void loadData(){
        //首页配置信息
        RetrofitService.getInstance().getIndexConfig(ShareDataUtils.getString(getContext(), "special_typestyle3", ""),
                listener.getRecommendId("type_loan"), listener.getRecommendId("xinyongka"),
                new CallBack() {
                    @Override
                    public <T> void onSucess(int code, String msg, T object) {
                        // Stops the pull spinner first, so it ends even if the later steps throw.
                        mSwipeRefreshLayout.setRefreshing(false);
                        UpdateUtils updateUtils = UpdateUtils.getInstance();
                        // Hands the response code to the update helper before any view is touched.
                        updateUtils.updateApp(code);
                        mIndexConfigBean = (IndexConfigBean) object;
                        // Stores the bean in DXEAppState so other screens can reuse the same
                        // response.
                        DXEAppState.getInstance().setIndexConfigBean(mIndexConfigBean);
                        // The banner is updated before updateView. updateBanner(false) reads
                        // mIndexConfigBean, so it must run after the assignment above.
                        updateBanner(false);
                        updateView();
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        // On failure only the spinner stops. The banner, estimate and lists keep
                        // whatever they last showed.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

        //产品列表
        RetrofitService.getInstance().getProductList(ShareDataUtils.getString(getContext(), "special_typestyle3", ""), true, "", "", "", "", "",
                new CallBack() {
                    @Override
                    public <T> void onSucess(int code, String msg, T object) {
                        // The list starts empty on every response. A non-200 code or an unexpected
                        // object therefore reaches setData as an empty list and clears the rows,
                        // while the height set by an earlier success stays as it was.
                        ArrayList<Object> objects = new ArrayList<>();
                        if (code == 200 && object instanceof ProductListResultBean) {
                            mProductListResultBean = (ProductListResultBean) object;
                            ArrayList<Object> objects1 = new ArrayList<>();
                            // 最多取前10个产品
                            for (int i = 0; i < 10 && i < mProductListResultBean.getData().size(); i++) {
                                objects1.add(mProductListResultBean.getData().get(i));
                            }
                            objects.addAll(objects1);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mProductList.getLayoutParams();
                            // The list is sized by hand at 90dp per row. For example 10 rows at
                            // density 3.0 gives 270 * 10 = 2700 pixels.
                            layoutParams.height = dp2px(getContext(), 90) * objects.size();
                            mProductList.setLayoutParams(layoutParams);

                            //弹窗
                            if (mProductListResultBean.getAd().getOpen() && !ShareDataUtils.isSameDay(ShareDataUtils.getLong(getContext(), "key_toloan_ad_show", 0))) {
                                ShareDataUtils.setLong(getContext(), "key_toloan_ad_show", System.currentTimeMillis());
                                ImageLoad.ImageDownload(getContext(), mProductListResultBean.getAd().getImg_url(), mAdView);
                                // The tag is what the ad_view click opens. Unlike the config
                                // popup, this one leaves pull-to-refresh enabled.
                                mAdViewLayout.setTag(mProductListResultBean.getAd());
                                mAdViewLayout.setVisibility(View.VISIBLE);
                                MobclickAgent.onEvent(getContext(),"借贷弹框展示");
                            }
                        }
                        mProductList.setData(objects);
                    }

                    @Override
                    public void onFailure(int code, String error) {

                    }
                });
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    /**
     * 首页配置数据展示
     */
    @SuppressLint("StringFormatInvalid")
    private void updateView() {
        if (mIndexConfigBean != null) {
            String rage = getString(R.string.estimate_rage);
            // The string resources are format patterns. The odds value gets "%" appended before
            // being inserted, so an odds of 85 is inserted as "85%".
            rage = String.format(rage, mIndexConfigBean.getEstimate().getOdds() + "%");
            String money = getString(R.string.estimate_money);
            money = String.format(money, mIndexConfigBean.getEstimate().getMoney());
            mEstimateMoney.setText(money);
            mEstimateRage.setText(rage);
            // The amount is changed only when the config sends a non-empty value. "0" clears the
            // field, any other value replaces the text and puts the cursor after it, and an empty
            // value leaves what the user typed.
            if (!TextUtils.isEmpty(mIndexConfigBean.getEstimate().getExpect_money())){
                if (!mIndexConfigBean.getEstimate().getExpect_money().equals("0") && !mIndexConfigBean.getEstimate().getExpect_money().equals("") ){
                    mLoanValue.setText(mIndexConfigBean.getEstimate().getExpect_money());
                    mLoanValue.setSelection(mIndexConfigBean.getEstimate().getExpect_money().length());
                }else{
                    mLoanValue.setText("");
                }
            }
            //公告、轮播图赋值

            mScrollBanner.setList(mIndexConfigBean.getBroadcast());
            mScrollBanner.startScroll();

            // Removes the entry at index 3 from the bean's own strategy list, so the adapter and
            // its click handler both see the shortened list. This needs at least four entries, or
            // List.remove throws IndexOutOfBoundsException.
            mIndexConfigBean.getStrategy().remove(3);
            // Tapping a strategy opens its redirect_url in the web-view page, titled with the
            // entry's title. The event records that title and the position, for example "首页2" for
            // the third item.
            GonglveAdapter normalAdapter3 = new GonglveAdapter(getContext(), mIndexConfigBean.getStrategy(), new RvListener() {
                @Override
                public void onItemClick(int id, int position) {
                    Bundle bundle = new Bundle();
                    //umeng统计
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title",mIndexConfigBean.getStrategy().get(position).getTitle());
                    map.put("mode", "首页" + position);//位置
                    MobclickAgent.onEvent(getContext(), "首页贷款攻略", map);
                    bundle.putString("title", mIndexConfigBean.getStrategy().get(position).getTitle());
                    bundle.putString("redirect_url", mIndexConfigBean.getStrategy().get(position).getRedirect_url());
                    bundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                    listener.startActivity(JumpActivity.class, bundle);
                }
            });
            rv_gonglve.setLayoutManager(new LinearLayoutManager(getContext()));
            rv_gonglve.setAdapter(normalAdapter3);

            // The new-feature prompt shows only when the stored flag has been set to false. The
            // default is true, so it never shows by default, and it is reset to true after
            // showing. Because of the else below, the config popup cannot appear on the same load
            // as this prompt.
            if (!ShareDataUtils.getBoolean(getContext(), "key_new_funciton_show", true)) {
                mNewFunctionLayout.setVisibility(View.VISIBLE);
                ShareDataUtils.setBoolean(getContext(), "key_new_funciton_show", true);
            }
            //弹窗展示操作
            else if (mIndexConfigBean.getAd().getOpen() && !ShareDataUtils.isSameDay(ShareDataUtils.getLong(getContext(), "key_index_ad_show", 0))) {
                ShareDataUtils.setLong(getContext(), "key_index_ad_show",System.currentTimeMillis());
                ImageLoad.ImageDownload(getContext(), mIndexConfigBean.getAd().getImg_url(), mAdView);
                mAdViewLayout.setTag(mIndexConfigBean.getAd());
                MobclickAgent.onEvent(getContext(),"首页弹框展示");
                mAdViewLayout.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(getContext(),"Interstitial_show");
                // Pull-to-refresh stays off while this popup is up, and the close button turns it
                // back on.
                mSwipeRefreshLayout.setEnabled(false);
            }
            // The flag defaults to true, so the new-message icon is shown until something stores
            // false.
            if (ShareDataUtils.getBoolean(getContext(), "key_has_new_message", true)) {
                mIcTopMessage.setImageResource(R.drawable.ic_top_new_message);
            } else {
                mIcTopMessage.setImageResource(R.drawable.ic_top_message);

            }
        }
    }
    /**
     * 借贷攻略
     */
    private void updateIntroduction(){
        title.setText("贷款/办卡攻略");
        // Each card's click builds the same Bundle as the strategy list adapter, but with a fixed
        // index instead of a position.
        ImageLoad.ImageDownload(getContext(),mIndexConfigBean.getStrategy().get(0).getImg_url(),mIntroductionOneImage);
        mIntroductionOneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                //umeng统计
                HashMap<String, String> map = new HashMap<>();
                map.put("title",mIndexConfigBean.getStrategy().get(0).getTitle());
                map.put("mode", "首页" + 0);//位置
                MobclickAgent.onEvent(getContext(), "首页贷款攻略", map);
                bundle.putString("title", mIndexConfigBean.getStrategy().get(0).getTitle());
                bundle.putString("redirect_url", mIndexConfigBean.getStrategy().get(0).getRedirect_url());
                bundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                listener.startActivity(JumpActivity.class, bundle);
            }
        });
        ImageLoad.ImageDownload(getContext(),mIndexConfigBean.getStrategy().get(1).getImg_url(),mIntroductionTwoImage);
        mIntroductionTwoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                //umeng统计
                HashMap<String, String> map = new HashMap<>();
                map.put("title",mIndexConfigBean.getStrategy().get(1).getTitle());
                map.put("mode", "首页" + 1);//位置
                MobclickAgent.onEvent(getContext(), "首页贷款攻略", map);
                bundle.putString("title", mIndexConfigBean.getStrategy().get(1).getTitle());
                bundle.putString("redirect_url", mIndexConfigBean.getStrategy().get(1).getRedirect_url());
                bundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                listener.startActivity(JumpActivity.class, bundle);
            }
        });
        ImageLoad.ImageDownload(getContext(),mIndexConfigBean.getStrategy().get(2).getImg_url(),mIntroductionThreeImage);
        mIntroductionThreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                //umeng统计
                HashMap<String, String> map = new HashMap<>();
                map.put("title",mIndexConfigBean.getStrategy().get(2).getTitle());
                map.put("mode", "首页" + 2);//位置
                MobclickAgent.onEvent(getContext(), "首页贷款攻略", map);
                bundle.putString("title", mIndexConfigBean.getStrategy().get(2).getTitle());
                bundle.putString("redirect_url", mIndexConfigBean.getStrategy().get(2).getRedirect_url());
                bundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                listener.startActivity(JumpActivity.class, bundle);
            }
        });
        ImageLoad.ImageDownload(getContext(),mIndexConfigBean.getStrategy().get(3).getImg_url(),mIntroductionFourImage);
        mIntroductionFourImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                //umeng统计
                HashMap<String, String> map = new HashMap<>();
                map.put("title",mIndexConfigBean.getStrategy().get(3).getTitle());
                map.put("mode", "首页" + 3);//位置
                MobclickAgent.onEvent(getContext(), "首页贷款攻略", map);
                bundle.putString("title", mIndexConfigBean.getStrategy().get(3).getTitle());
                bundle.putString("redirect_url", mIndexConfigBean.getStrategy().get(3).getRedirect_url());
                bundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                listener.startActivity(JumpActivity.class, bundle);
            }
        });
        // Titles and descriptions map index 0 to 3 onto cards One to Four in order.
        mIntroductionOneTitle.setText(mIndexConfigBean.getStrategy().get(0).getTitle());
        mIntroductionTwoTitle.setText(mIndexConfigBean.getStrategy().get(1).getTitle());
        mIntroductionThreeTitle.setText(mIndexConfigBean.getStrategy().get(2).getTitle());
        mIntroductionFourTitle.setText(mIndexConfigBean.getStrategy().get(3).getTitle());
        mIntroductionOneDesc.setText(mIndexConfigBean.getStrategy().get(0).getDescribe());
        mIntroductionTwoDesc.setText(mIndexConfigBean.getStrategy().get(1).getDescribe());
        mIntroductionThreeDesc.setText(mIndexConfigBean.getStrategy().get(2).getDescribe());
        mIntroductionFourDesc.setText(mIndexConfigBean.getStrategy().get(3).getDescribe());
    }
    /**
     * Fills the carousel. With isDefault true it appends one local drawable entry to the current
     * list. With false it replaces the list with the config's banner list, or hides the carousel
     * and returns when that list is null.
     */
    public void updateBanner(boolean isDefault) {
        if (isDefault) {
            BannerBean info1 = new BannerBean();
            info1.setDrawableId(R.drawable.banner_default);
            infos.add(info1);
        } else {
            // Needs mIndexConfigBean to be set, which is why it is called only from the config
            // success callback.
            infos = mIndexConfigBean.getBanner();
            if (infos == null) {
                cycleView.setVisibility(View.GONE);
                return;
            }
        }
        // Only a visible carousel is resized and filled. Once hidden by a null banner list,
        // nothing in this method makes it visible again.
        if (cycleView.getVisibility() == View.VISIBLE) {
            WindowManager wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cycleView.getLayoutParams());
            // Height is two fifths of the display width in pixels. For example a width of 1080
            // gives 2160 / 5 = 432.
            layoutParams.height = ((width * 2) / 5);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            cycleView.setLayoutParams(layoutParams);

            cycleView.setImageResources(infos, new ImageCycleView.ImageCycleViewListener() {
                @Override
                public void onImageClick(BannerBean info, int position, View imageView) {
                    if (getActivity() instanceof HomeActivity) {
                        //umeng添加统计
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", infos.get(position).getTitle());

                        MobclickAgent.onEvent(getContext(), "banner", map);

                        listener.openProduct(infos.get(position), false);

                        MobclickAgent.onEvent(getContext(),"首页banner点击");
                    }
                }

                @Override
                public void displayImage(String imageURL, ImageView imageView) {
                    ImageLoad.ImageDownload(getContext(), imageURL, imageView);
                }
            });
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }
    /*判断输入的金额是不是为数字*/
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }
    /**
     * get请求，根据类别赋予本地值实现
     */
    private ArrayList<ProdectBean> apply = new ArrayList<>();
    private ArrayList<ProdectBean> odds = new ArrayList<>();
    /**
     * Requests the home list data and parses the raw JSON by hand. Inside "data" it reads
     * products4 into the featured block, products5 into the high-approval block, then products1 to
     * 3 into three three-column grids. Every list item opens a product for logged-in users and
     * sends everyone else to login.
     */
    private void getIndexThree() {
        RetrofitService.getInstance().getIndexList(new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                // The response object's toString must be the JSON text of the whole body, with a
                // top-level "data" object holding the five product arrays.
                String json=object.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String data = jsonObject.getString("data");
                    JSONObject jsonObjectData = new JSONObject(data);
                    // Every field read here uses getString or getInt, so a missing key throws
                    // JSONException. The catch below then skips every section after the failing
                    // one, while sections already filled stay filled.
                    String products4 = jsonObjectData.getString("products4");
                    JSONArray jsonArray4 = new JSONArray(products4);
                    apply.clear();
                    for (int i = 0; i < jsonArray4.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray4.get(i);
                        ProdectBean prodectBean = new ProdectBean();
                        prodectBean.setImg_url(jsonObject1.getString("img_url"));
                        prodectBean.setLoan_money_max(jsonObject1.getInt("loan_money_max"));
                        prodectBean.setOdds(jsonObject1.getString("odds"));
                        prodectBean.setApply_num(jsonObject1.getString("apply_num"));
                        prodectBean.setId(jsonObject1.getInt("id"));
                        prodectBean.setType(jsonObject1.getInt("type"));
                        prodectBean.setRedirect_url(jsonObject1.getString("redirect_url"));
                        apply.add(prodectBean);
                    }
                    // Mode 1 for the featured block. Each item view carries its ProdectBean as
                    // tag, and the click reads the bean back from that tag.
                    mIdChosenList.setData(apply, 1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginBean loginbean = DXEAppState.getInstance().getLoginBean();
                            if (loginbean.isLogin()) {
                                ProdectBean bean = (ProdectBean) v.getTag();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("position", bean.getPosition());
                                map.put("title", bean.getTitle());
                                MobclickAgent.onEvent(getContext(), "首页精选大额", map);
                                listener.openProduct(bean, false);
                            } else {
                                listener.toLogin();
                            }

                        }
                    });
                    // Unlike products1 to 3, the products4 and products5 entries are parsed
                    // without reading a "title" field.
                    String products5 = jsonObjectData.getString("products5");
                    JSONArray jsonArray5 = new JSONArray(products5);
                    odds.clear();
                    for (int i = 0; i < jsonArray5.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray5.get(i);
                        ProdectBean prodectBean = new ProdectBean();
                        prodectBean.setImg_url(jsonObject1.getString("img_url"));
                        prodectBean.setLoan_money_max(jsonObject1.getInt("loan_money_max"));
                        prodectBean.setOdds(jsonObject1.getString("odds"));
                        prodectBean.setApply_num(jsonObject1.getString("apply_num"));
                        prodectBean.setId(jsonObject1.getInt("id"));
                        prodectBean.setType(jsonObject1.getInt("type"));
                        prodectBean.setRedirect_url(jsonObject1.getString("redirect_url"));
                        odds.add(prodectBean);
                    }
                    // Mode 0 for the high-approval block, with the same tag-based click handling
                    // as the featured block.
                    mIdHighpassList.setData(odds, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginBean loginbean = DXEAppState.getInstance().getLoginBean();
                            if (loginbean.isLogin()) {
                                ProdectBean bean = (ProdectBean) v.getTag();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("position", bean.getPosition());
                                map.put("title", bean.getTitle());
                                MobclickAgent.onEvent(getContext(), "首页高通过", map);
                                listener.openProduct(bean, false);
                            } else {
                                listener.toLogin();
                            }
                        }
                    });
                    // products1, 2 and 3 feed the under-5000, 5000-to-20000 and over-20000 grids
                    // in that order.
                    String products1 = jsonObjectData.getString("products1");
                    JSONArray jsonArray = new JSONArray(products1);
                    listIndex1.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                        ProdectBean prodectBean = new ProdectBean();
                        prodectBean.setImg_url(jsonObject1.getString("img_url"));
                        prodectBean.setLoan_money_max(jsonObject1.getInt("loan_money_max"));
                        prodectBean.setOdds(jsonObject1.getString("odds"));
                        prodectBean.setApply_num(jsonObject1.getString("apply_num"));
                        prodectBean.setId(jsonObject1.getInt("id"));
                        prodectBean.setType(jsonObject1.getInt("type"));
                        prodectBean.setRedirect_url(jsonObject1.getString("redirect_url"));
                        prodectBean.setTitle(jsonObject1.getString("title"));
                        listIndex1.add(prodectBean);
                    }
                    // Grid clicks look up the bean by position in listIndex1. That list is cleared
                    // and refilled in place on each response, so the adapter and the click handler
                    // always share the same entries.
                    IndexRv1Adapter normalAdapter = new IndexRv1Adapter(getContext(), listIndex1,new RvListener() {
                        @Override
                        public void onItemClick(int id, int position) {
                            LoginBean loginbean = DXEAppState.getInstance().getLoginBean();
                            if (loginbean.isLogin()) {
                                ProdectBean bean = listIndex1.get(position);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("position", bean.getPosition());
                                map.put("title", bean.getTitle());
                                MobclickAgent.onEvent(getContext(), "首页高通过", map);
                                listener.openProduct(bean, false);
                            } else {
                                listener.toLogin();
                            }
                        }
                    });
                    // Three columns; the grid's row count follows from the list size, for example
                    // 7 items give 3 rows.
                    rv_wuqianyixia.setLayoutManager(new GridLayoutManager(getContext(), 3));

                    rv_wuqianyixia.setAdapter(normalAdapter);

                    // Parsed and bound in the same way as products1, but into listIndex2 and the
                    // 5000-to-20000 grid.
                    String products2 = jsonObjectData.getString("products2");
                    JSONArray jsonArray2 = new JSONArray(products2);
                    listIndex2.clear();
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray2.get(i);
                        ProdectBean prodectBean = new ProdectBean();
                        prodectBean.setImg_url(jsonObject1.getString("img_url"));
                        prodectBean.setLoan_money_max(jsonObject1.getInt("loan_money_max"));
                        prodectBean.setOdds(jsonObject1.getString("odds"));
                        prodectBean.setApply_num(jsonObject1.getString("apply_num"));
                        prodectBean.setId(jsonObject1.getInt("id"));
                        prodectBean.setType(jsonObject1.getInt("type"));
                        prodectBean.setRedirect_url(jsonObject1.getString("redirect_url"));
                        prodectBean.setTitle(jsonObject1.getString("title"));
                        listIndex2.add(prodectBean);
                    }
                    IndexRv2Adapter normalAdapter2 = new IndexRv2Adapter(getContext(),listIndex2, new RvListener() {
                        @Override
                        public void onItemClick(int id, int position) {
                            LoginBean loginbean = DXEAppState.getInstance().getLoginBean();
                            if (loginbean.isLogin()) {
                                ProdectBean bean = listIndex2.get(position);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("position", bean.getPosition());
                                map.put("title", bean.getTitle());
                                MobclickAgent.onEvent(getContext(), "首页高通过", map);
                                listener.openProduct(bean, false);
                            } else {
                                listener.toLogin();
                            }
                        }
                    });
                    rv_wuqianliangwan.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    rv_wuqianliangwan.setAdapter(normalAdapter2);
                    // Parsed and bound in the same way as products1, but into listIndex3 and the
                    // over-20000 grid.
                    String products3 = jsonObjectData.getString("products3");
                    JSONArray jsonArray3 = new JSONArray(products3);
                    listIndex3.clear();
                    for (int i = 0; i < jsonArray3.length(); i++) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray3.get(i);
                        ProdectBean prodectBean = new ProdectBean();
                        prodectBean.setImg_url(jsonObject1.getString("img_url"));
                        prodectBean.setLoan_money_max(jsonObject1.getInt("loan_money_max"));
                        prodectBean.setOdds(jsonObject1.getString("odds"));
                        prodectBean.setApply_num(jsonObject1.getString("apply_num"));
                        prodectBean.setId(jsonObject1.getInt("id"));
                        prodectBean.setType(jsonObject1.getInt("type"));
                        prodectBean.setRedirect_url(jsonObject1.getString("redirect_url"));
                        prodectBean.setTitle(jsonObject1.getString("title"));
                        listIndex3.add(prodectBean);
                    }
                    IndexRv3Adapter normalAdapter3 = new IndexRv3Adapter(getContext(),listIndex3, new RvListener() {
                        @Override
                        public void onItemClick(int id, int position) {
                            LoginBean loginbean = DXEAppState.getInstance().getLoginBean();
                            if (loginbean.isLogin()) {
                                ProdectBean bean = listIndex3.get(position);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("position", bean.getPosition());
                                map.put("title", bean.getTitle());
                                MobclickAgent.onEvent(getContext(), "首页高通过", map);
                                listener.openProduct(bean, false);
                            } else {
                                listener.toLogin();
                            }
                        }
                    });
                    rv_liangwanyishang.setLayoutManager(new GridLayoutManager(getContext(), 3));
                    rv_liangwanyishang.setAdapter(normalAdapter3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });

    }
    /**
     * View-type codes for adapterItemView: VIEW marks product rows and SORT marks sort chips,
     * while 0 is used for title rows.
     */
    private final int VIEW = 5, SORT = 6;
    /**
     * Row factory for mProductList. getItemViewType picks a type from the class of the data item,
     * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by holder
     * class.
     */
    private Mystyle6recycleView.adapterItemView adapterItemView = new Mystyle6recycleView.adapterItemView() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            if(viewType == VIEW) {
                View view =  inflater.inflate(R.layout.fragment_toloanstyle6, parent, false);
                return new ViewHolder(view);
            }
            else if(viewType == SORT){
                View view =  inflater.inflate(R.layout.fragment_card_sort, parent, false);
                return new SortHolder(view);
            }
            else if (viewType == 0){
                View view =  inflater.inflate(R.layout.fragment_card_sort_name, parent, false);
                return new TitleHolder(view);
            }
            return null;
        }

        @Override
        public boolean onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object data) {
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                ProdectBean bean = (ProdectBean) data;

                ImageLoad.ImageDownload(IndexFragment.this, bean.getImg_url(), viewHolder.img);
                viewHolder.name.setText(bean.getTitle());
                // The row background view is always hidden in this list.
                viewHolder.view_ry_background.setVisibility(View.GONE);
                viewHolder.need.setText(bean.getApply_condition());
                // Amounts below 10000 are shown as whole numbers, larger ones in units of 万. For
                // example 8000 shows "8000" and 50000 shows "5万".
                viewHolder.money.setText(bean.getLoan_money_max() < 10000 ? DecimalFormatUtils.format("0", bean.getLoan_money_max()) : DecimalFormatUtils.format("0", bean.getLoan_money_max() / 10000) + "万");
                // The term is inserted into the fixed "贷款期限" label through a positional format
                // argument.
                viewHolder.term.setText(String.format("贷款期限 %1$s", bean.getLoan_term()));
                viewHolder.number.setText(bean.getApply_num());
                viewHolder.odds.setText(bean.getOdds()+"%");

                // The recommend badge is set in both branches, so a recycled row never keeps the
                // badge of a previous bean.
                if (bean.getIs_top()) {
                    viewHolder.recommend.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.recommend.setVisibility(View.GONE);
                }

                // The bean is stored as the item view's tag on every bind, so a recycled row's
                // click opens the bean it currently shows.
                viewHolder.itemView.setTag(bean);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginBean loginbean = DXEAppState.getInstance().getLoginBean();
                        if (loginbean.isLogin()) {
                            ProdectBean bean = (ProdectBean) v.getTag();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("title", bean.getTitle());
                            MobclickAgent.onEvent(getContext(), "极速申请列表点击", map);
                            listener.openProduct(bean, false);
                        } else {
                            listener.toLogin();
                        }
                    }
                });
                return true;
            }else if(holder instanceof TitleHolder){
                TitleHolder titleHolder = (TitleHolder) holder;
                titleHolder.name.setText((String) data);
            }else if (holder instanceof SortHolder){
                SortHolder sortHolder = (SortHolder) holder;
                boolean uncheck = false;
                if(data instanceof OrderBean){
                    OrderBean list = (OrderBean) data;
                    sortHolder.sort.setText(list.getName());
                }else if(data instanceof MoneyBean){
                    MoneyBean list = (MoneyBean) data;
                    sortHolder.sort.setText(list.getName());
                }
                sortHolder.sort.setTag(data);
                if(uncheck){
                    sortHolder.sort.setTextColor(getResources().getColor(R.color.colorPrimary));

                }else{
                    sortHolder.sort.setCompoundDrawables(null, null, null, null);
                    sortHolder.sort.setTextColor(getResources().getColor(R.color.colorPrimary_text));
                }

                // The chip's click reads its tag by type and then calls onViewRefresh.
                sortHolder.sort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.getTag() instanceof OrderBean){
                            OrderBean tag = (OrderBean) v.getTag();
                        }else if(v.getTag() instanceof MoneyBean){
                            MoneyBean tag = (MoneyBean) v.getTag();
                        }
                        onViewRefresh();
                    }
                });
            }
            return false;
        }

        @Override
        public int getItemViewType(Object data, int position) {
            if(data instanceof ProdectBean){
                return VIEW;
            }else if(data instanceof OrderBean || data instanceof MoneyBean){
                return SORT;
            }else {
                return 0;
            }
        }
    };
    /**
     * Holds the product-row views. Its itemView field shadows RecyclerView.ViewHolder's field of
     * the same name, and the constructor sets both to the same view.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public ImageView img;
        public TextView name;
        public TextView need;
        public TextView money;
        public TextView term;
        public TextView  number;
        public TextView odds;
        public TextView apply;
        public View recommend;
        public View view_ry_background;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            img = (ImageView) view.findViewById(R.id.img);
            name = (TextView) view.findViewById(R.id.name);
            need = (TextView) view.findViewById(R.id.need);
            money = (TextView) view.findViewById(R.id.money);
            term = (TextView) view.findViewById(R.id.term);
            number = (TextView) view.findViewById(R.id.number);
            odds = (TextView) view.findViewById(R.id.odds);
            apply = (TextView) view.findViewById(R.id.apply);
            recommend = view.findViewById(R.id.recommend);
            view_ry_background = view.findViewById(R.id.view_ry_background);
        }
    }
    /**
     * Holder for sort chips; only the single TextView the binder changes is kept.
     */
    private class SortHolder extends RecyclerView.ViewHolder {
        private TextView sort;
        public SortHolder(View itemView) {
            super(itemView);
            sort = (TextView)itemView.findViewById(R.id.sort);
        }
    }
    /**
     * Holder for section titles; onBindViewHolder sets its text from a String item.
     */
    private class TitleHolder extends RecyclerView.ViewHolder{
        private TextView name;
        public TitleHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.name);
        }
    }
    /**
     * Backing lists for the three grids. getIndexThree clears and refills them in place, and the
     * grid click handlers index into them by position.
     */
    private List<ProdectBean> listIndex1 = new ArrayList<>();
    private List<ProdectBean> listIndex2 = new ArrayList<>();
    private List<ProdectBean> listIndex3 = new ArrayList<>();
}
