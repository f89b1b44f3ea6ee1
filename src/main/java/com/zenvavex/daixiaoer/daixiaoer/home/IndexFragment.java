/*
 * Runs the home screen of a loan and credit-card app. onCreateView binds the layout and wires most
 * clickable views to this fragment, and both onActivityCreated and pull-to-refresh call loadData,
 * which fires two independent requests. The index-config response is kept in mIndexConfigBean and
 * shared through DXEAppState. It then feeds the banner, estimate texts, broadcast ticker, two
 * recommended loan lists, the credit-card list, four strategy tiles and a once-a-day interstitial
 * ad. The product-list response fills a fixed-height list of up to ten products through the
 * adapterItemView callbacks and may show its own daily ad, so mShownAd holds whichever ad was set
 * last; onClickback turns view ids into screens opened through listener, many of them only after a
 * login check.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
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
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.customview.BtnItemLayout;
import com.zenvavex.daixiaoer.customview.MyRecyclerView;
import com.zenvavex.daixiaoer.customview.Mystyle6recycleView;
import com.zenvavex.daixiaoer.daixiaoer.customview.RecommendLoanListStyle5;
import com.zenvavex.daixiaoer.customview.ScrollBanner;
import com.zenvavex.daixiaoer.customview.imagecycleview.ImageCycleView;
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
import com.zenvavex.daixiaoer.network.bean.RecommendBean;
import com.zenvavex.daixiaoer.utils.DecimalFormatUtils;
import com.zenvavex.daixiaoer.utils.ImageLoad;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;
import com.zenvavex.daixiaoer.utils.UpdateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Navigation, login and recommendation ids all go through listener, a field inherited from
 * BaseFragment. The click handlers and network callbacks below call it without a null check, so it
 * must be set before loadData or any click runs.
 */
public class IndexFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    private TextView title;
    private int mMaskColor;

    private ImageCycleView cycleView;
    private TextView mEstimateMoney;
    private TextView mEstimateRage;
    private LinearLayout ll_belowbanner;

    /**
     * Stays null until the first successful index-config response. updateView checks for null, but
     * updateBanner(false) and updateIntroduction do not; they only run from that success callback,
     * after the field has been assigned.
     */
    IndexConfigBean mIndexConfigBean;
    private RecommendLoanListStyle5 mIdHighpassList;
    private RecommendLoanListStyle5 mIdChosenList;
    private Mystyle6recycleView mProductList;
    private BtnItemLayout mIdHighpass;
    private BtnItemLayout mIdChosen;
    private NestedScrollView mAllScrollVIew;
    private MyRecyclerView mIdRecomendCardList;
    private ScrollBanner mScrollBanner;
    private ImageView mIcTopMessage;
    private PullRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mAdViewLayout;
    private ImageView mAdView;
    private AdBean mShownAd; // the ad that mAdView shows, the config's or the product list's
    private RelativeLayout mNewFunctionLayout;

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
    private TextView mIntroductionMoreTitle;
    private EditText mLoanValue;

    private View mScrollBannerMask;
    private View mTitleBigMask;
    private View mTitleSmallMask;
    private CoordinatorLayout coor;

    private RelativeLayout mLoanTitle;

    private ImageView ic_top_message2;
    private View login;

    //侧拉
    private RelativeLayout nav_view;
    private ImageView realName;
    private TextView username;
    private String card;
    private boolean real;
    private String name;

    /**
     * Banner items for cycleView. The list starts empty and gets one bundled default item from
     * updateBanner(true). Each successful config load replaces it with the server list, and banner
     * clicks read from it by position at click time.
     */
    private ArrayList<BannerBean> infos = new ArrayList<BannerBean>();

    /**
     * View-type codes returned by getItemViewType, with 0 as a third code for title rows. The
     * three values must stay distinct, or onCreateViewHolder would inflate the wrong layout for an
     * item.
     */
    private final int VIEW = 5;
    private final int SORT = 6;
    /**
     * Row callbacks for mProductList. getItemViewType picks a code from the item's class,
     * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills a row
     * after checking the holder's class. Item class, view-type code and holder class must stay in
     * step across all three methods.
     */
    private Mystyle6recycleView.adapterItemView adapterItemView = new Mystyle6recycleView.adapterItemView() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // The holder stays null for any code other than 5, 6 and 0. getItemViewType only
            // returns those three, so a null holder could only come from a new code that is added
            // there but not here.
            RecyclerView.ViewHolder holder = null;
            if (viewType == VIEW) {
                View view = inflater.inflate(R.layout.fragment_toloanstyle6, parent, false);
                holder = new ViewHolder(view);
            } else if (viewType == SORT) {
                View view = inflater.inflate(R.layout.fragment_card_sort, parent, false);
                holder = new SortHolder(view);
            } else if (viewType == 0) {
                View view = inflater.inflate(R.layout.fragment_card_sort_name, parent, false);
                holder = new TitleHolder(view);
            }
            return holder;
        }

        @Override
        public boolean onBindViewHolder(RecyclerView.ViewHolder viewHolder1, int i, Object o) {
            // The result is true only when a product row was bound; title and sort rows leave it
            // false.
            boolean bound = false;
            if (viewHolder1 instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) viewHolder1;
                final ProdectBean bean = (ProdectBean) o;
                ImageLoad.ImageDownload(IndexFragment.this, bean.getImg_url(), holder.img);
                holder.name.setText(bean.getTitle());
                holder.view_ry_background.setVisibility(View.GONE);
                holder.need.setText(bean.getApply_condition());
                String money;
                // Amounts under 10000 are shown as they are. Larger ones are divided by 10000 and
                // get the 万 (ten-thousand) suffix, so a maximum of 50000 shows as 5万.
                if (bean.getLoan_money_max() < 10000) {
                    money = DecimalFormatUtils.format("0", bean.getLoan_money_max());
                } else {
                    money = DecimalFormatUtils.format("0", bean.getLoan_money_max() / 10000) + "万";
                }
                holder.money.setText(money);
                // The loan term fills the %1$s slot of a fixed label, and the odds value gets a
                // percent sign appended.
                holder.term.setText(String.format("贷款期限 %1$s", bean.getLoan_term()));
                holder.number.setText(bean.getApply_num());
                holder.odds.setText(bean.getOdds() + "%");
                // The badge is set in both directions on every bind because holders are recycled.
                // Without the GONE branch, a reused row could keep the badge from an earlier top
                // product.
                if (bean.getIs_top()) {
                    holder.recommend.setVisibility(View.VISIBLE);
                } else {
                    holder.recommend.setVisibility(View.GONE);
                }
                // The tag carries the bound product to the click listener, which reads it back
                // from the clicked view.
                holder.itemView.setTag(bean);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login state is read at click time, not at bind time, so a user who logs
                        // in after the list was drawn can open the product right away. A
                        // logged-out click goes to the login flow and logs no event.
                        LoginBean bean1 = DXEAppState.getInstance().getLoginBean();
                        if (bean1.isLogin()) {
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
                bound = true;
            } else if (viewHolder1 instanceof TitleHolder) {
                TitleHolder holder = (TitleHolder) viewHolder1;
                // Any item that is neither a product nor a sort option gets view type 0 and lands
                // here. It must therefore be a String, or this cast throws.
                String s = (String) o;
                holder.name.setText(s);
            } else if (viewHolder1 instanceof SortHolder) {
                SortHolder holder = (SortHolder) viewHolder1;
                boolean uncheck = false;
                if (o instanceof OrderBean) {
                    OrderBean list = (OrderBean) o;
                    holder.sort.setText(list.getName());
                } else if (o instanceof MoneyBean) {
                    MoneyBean list = (MoneyBean) o;
                    holder.sort.setText(list.getName());
                }
                // The tag keeps the OrderBean or MoneyBean so the click handler can tell which
                // kind of option was tapped.
                holder.sort.setTag(o);
                if (uncheck) {
                    holder.sort.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    holder.sort.setCompoundDrawables(null, null, null, null);
                    holder.sort.setTextColor(getResources().getColor(R.color.colorPrimary_text));
                }
                holder.sort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof OrderBean) {
                            OrderBean tag = (OrderBean) v.getTag();
                        } else if (v.getTag() instanceof MoneyBean) {
                            MoneyBean tag = (MoneyBean) v.getTag();
                        }
                        onViewRefresh();
                    }
                });
            }
            return bound;
        }

        @Override
        public int getItemViewType(Object o, int i) {
            if (o instanceof ProdectBean) {
                return VIEW;
            } else if (o instanceof OrderBean || o instanceof MoneyBean) {
                return SORT;
            } else {
                return 0;
            }
        }
    };
    /**
     * The last product-list response with code 200. Both the list contents and the product-list ad
     * are taken from it.
     */
    ProductListResultBean mProductListResultBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only binds views and listeners here and shows the default banner. Real data arrives
        // later from loadData, which first runs in onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_index_text_style5, container, false);

        login = view.findViewById(R.id.user_login);
        login.setOnClickListener(this);

        //侧拉滑
        nav_view = (RelativeLayout) view.findViewById(R.id.nav_view);
        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) nav_view.getLayoutParams();
        // The drawer width is three fifths of the screen width; a 1080-pixel-wide screen gives a
        // 648-pixel drawer.
        layoutParams.width = dm2.widthPixels * 3 / 5;
        nav_view.setLayoutParams(layoutParams);

        username = (TextView) view.findViewById(R.id.user_name);
        realName = (ImageView) view.findViewById(R.id.user_real);

        view.findViewById(R.id.user_head).setOnClickListener(this);
        mLoanTitle = (RelativeLayout) view.findViewById(R.id.rl_loan);

        mLoanTitle.setOnClickListener(this);

        mScrollBannerMask = view.findViewById(R.id.v_toolbar_search_mask);
        mTitleBigMask = view.findViewById(R.id.v_title_big_mask);
        mTitleSmallMask = view.findViewById(R.id.v_toolbar_small_mask);
        cycleView = (ImageCycleView) view.findViewById(R.id.cycle_view);
        ll_belowbanner = (LinearLayout) view.findViewById(R.id.ll_belowbanner);

        mAllScrollVIew = (NestedScrollView) view.findViewById(R.id.all_scroll_view);
        mAdView = (ImageView) view.findViewById(R.id.ad_view);
        mAdViewLayout = (RelativeLayout) view.findViewById(R.id.ad_view_layout);
        view.findViewById(R.id.ad_close_button).setOnClickListener(this);
        mScrollBanner = (ScrollBanner) view.findViewById(R.id.scroll_banner);
        mIcTopMessage = (ImageView) view.findViewById(R.id.ic_top_message);
        mIcTopMessage.setOnClickListener(this);
        mNewFunctionLayout = (RelativeLayout) view.findViewById(R.id.new_function_layout);
        view.findViewById(R.id.new_function_close_button).setOnClickListener(this);
        // The overlay gets a click listener although onClickback has no case for its id. Being
        // clickable, it takes taps that would otherwise reach the views behind it while the ad is
        // shown.
        mAdViewLayout.setOnClickListener(this);
        mSwipeRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout);
        mEstimateMoney = (TextView) view.findViewById(R.id.estimate_money);
        mEstimateRage = (TextView) view.findViewById(R.id.estimate_rage);
        view.findViewById(R.id.loan_edit_button).setOnClickListener(this);
        mIdHighpass = (BtnItemLayout) view.findViewById(R.id.id_highpass);
        mIdHighpass.setOnClickListener(this);
        mIdHighpassList = (RecommendLoanListStyle5) view.findViewById(R.id.id_highpass_list);
        mIdChosen = (BtnItemLayout) view.findViewById(R.id.id_chosen);
        mIdChosenList = (RecommendLoanListStyle5) view.findViewById(R.id.id_chosen_list);
        mIdRecomendCardList = (MyRecyclerView) view.findViewById(R.id.id_recomend_card_list);
        title = (TextView) view.findViewById(R.id.title);
        mIntroductionOneImage = (ImageView) view.findViewById(R.id.introduction_one_image);
        mIntroductionOneTitle = (TextView) view.findViewById(R.id.introduction_one_title);
        mIntroductionOneDesc = (TextView) view.findViewById(R.id.introduction_one_desc);
        mIntroductionTwoImage = (ImageView) view.findViewById(R.id.introduction_two_image);
        mIntroductionTwoTitle = (TextView) view.findViewById(R.id.introduction_two_title);
        mIntroductionTwoDesc = (TextView) view.findViewById(R.id.introduction_two_desc);
        mIntroductionThreeImage = (ImageView) view.findViewById(R.id.introduction_three_image);
        mIntroductionThreeTitle = (TextView) view.findViewById(R.id.introduction_three_title);
        mIntroductionThreeDesc = (TextView) view.findViewById(R.id.introduction_three_desc);
        mIntroductionFourImage = (ImageView) view.findViewById(R.id.introduction_four_image);
        mIntroductionFourTitle = (TextView) view.findViewById(R.id.introduction_four_title);
        mIntroductionFourDesc = (TextView) view.findViewById(R.id.introduction_four_desc);
        mLoanValue = (EditText) view.findViewById(R.id.loan_value);
        coor = (CoordinatorLayout) view.findViewById(R.id.coor);
        mProductList = (Mystyle6recycleView) view.findViewById(R.id.product_list);
        mProductList.setAdapterItemView(adapterItemView);

        // The hint is built as a span so it can have its own size, independent of the text size
        // the field uses for typed amounts. The span covers the hint's full length.
        SpannableString ss = new SpannableString("请输入贷款金额");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mLoanValue.setHint(new SpannedString(ss));
        // A click on any of these ids only does something if onClickback has a case for it.
        view.findViewById(R.id.iv_1).setOnClickListener(this);
        view.findViewById(R.id.iv_2).setOnClickListener(this);
        view.findViewById(R.id.iv_icon_1).setOnClickListener(this);
        view.findViewById(R.id.iv_icon_2).setOnClickListener(this);
        view.findViewById(R.id.iv_icon_3).setOnClickListener(this);
        view.findViewById(R.id.iv_icon_4).setOnClickListener(this);
        view.findViewById(R.id.iv_icon_5).setOnClickListener(this);
        view.findViewById(R.id.iv_icon_6).setOnClickListener(this);
        view.findViewById(R.id.jisujiedai).setOnClickListener(this);
        // nav_view has no case in onClickback either. Being clickable, it keeps taps on empty
        // drawer space from falling through to the page underneath.
        view.findViewById(R.id.nav_view).setOnClickListener(this);
        view.findViewById(R.id.iv_scan_big).setOnClickListener(this);
        view.findViewById(R.id.iv_pay_big).setOnClickListener(this);
        view.findViewById(R.id.iv_charge_big).setOnClickListener(this);
        view.findViewById(R.id.estimeate_up).setOnClickListener(this);
        view.findViewById(R.id.estimeate_speed).setOnClickListener(this);
        view.findViewById(R.id.introduction_more_title).setOnClickListener(this);
        view.findViewById(R.id.fl_pay_big).setOnClickListener(this);
        view.findViewById(R.id.tv_jisu).setOnClickListener(this);
        view.findViewById(R.id.ic_top_message2).setOnClickListener(this);
        view.findViewById(R.id.top_back1).setOnClickListener(this);
        view.findViewById(R.id.my_info).setOnClickListener(this);
        view.findViewById(R.id.jingxuan).setOnClickListener(this);
        view.findViewById(R.id.my_message).setOnClickListener(this);
        view.findViewById(R.id.yijianfankui).setOnClickListener(this);
        view.findViewById(R.id.about).setOnClickListener(this);
        view.findViewById(R.id.check).setOnClickListener(this);
        // Pull-to-refresh reruns both requests. Only the index-config callback turns the spinner
        // off, so the spinner does not wait on the product-list request.
        mSwipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        mAdView.setOnClickListener(this);
        // The clicked object is cast to RecommendBean. This callback must therefore only be given
        // card items, never the leading title string that updateView puts first in the list.
        mIdRecomendCardList.setOnItemOnClick(new MyRecyclerView.onItemOnClick() {
            @Override
            public void onClick(int position, Bundle bundle, Object object) {
                listener.openProduct((RecommendBean) object, false);
            }
        });
        // Shows the single bundled banner image so the header has content before the network
        // answers. It also sizes the banner from the screen width.
        updateBanner(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here rather than in onCreateView. The requests use getContext and
        // listener.getRecommendId to build their arguments.
        loadData();
        // The "more" link of the high-pass section opens the loan list sorted by odds, with its
        // top bar shown. It does this only when the fragment is hosted by HomeActivity.
        mIdHighpass.getComingsoon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof HomeActivity) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", "更多");
                    MobclickAgent.onEvent(getContext(), "首页高通过");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_top_show", true);
                    bundle.putString("loan_order", "odds");
                    bundle.putString("loan_order_title", "通过率");
                    bundle.putInt("type", Constant.FRAGMENT_TOLOAN);
                    listener.startActivity(JumpActivity.class, bundle);
                }
            }
        });
        // Same as above for the large-amount section: the list is opened with loan_money band 3,
        // titled as the above-20,000 range.
        mIdChosen.getComingsoon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof HomeActivity) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", "更多");
                    MobclickAgent.onEvent(getContext(), "首页精选大额");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_top_show", true);
                    bundle.putString("loan_money", "3");
                    bundle.putString("loan_money_title", "2万以上");
                    bundle.putInt("type", Constant.FRAGMENT_TOLOAN);
                    listener.startActivity(JumpActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // This event is logged on every onStart, so returning to the screen counts as another
        // showing.
        MobclickAgent.onEvent(getContext(), "首页展示");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the ticker and banner cycling while the screen is not visible. onResume restarts
        // both, so these calls must stay paired with those.
        mScrollBanner.stopScroll();
        // Image cycling is paused only when the cycle view is visible, which matches onResume. A
        // banner that updateBanner has hidden is neither started nor paused.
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
        // Moves focus to the coordinator layout each time the screen resumes, rather than leaving
        // it on a child such as the loan amount field.
        coor.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Repeats the onStop pause when the view is torn down, again only if the banner is
        // visible.
        if (cycleView.getVisibility() == View.VISIBLE) {
            cycleView.pushImageCycle();
        }
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    /**
     * Branches on the clicked view's id. Each branch fills bundle with a "type" constant that
     * picks the target screen, plus that screen's arguments, and passes it to
     * listener.startActivity with JumpActivity. Branches that need an account check the login
     * state first and call listener.toLogin when logged out. Both bundle and map are created fresh
     * on each click.
     */
    @Override
    public void onClickback(View view) {
        int id = view.getId();
        Bundle bundle = new Bundle();
        Map<String, String> map = new HashMap<>();
        switch (id) {
            case R.id.ic_top_message2:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_MESSAGE);
                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(), "首页消息中心点击");
                } else
                    listener.toLogin();
                break;
            // Hides the overlay and opens mShownAd, which is whichever ad was set last, from the
            // config or from the product list.
            case R.id.ad_view:
                mAdViewLayout.setVisibility(View.GONE);
                listener.openProduct(mShownAd, false);
                MobclickAgent.onEvent(getContext(), "首页弹框点击");
                break;
            // Closing the ad turns pull-to-refresh back on; updateView turns it off while the
            // index ad covers the screen.
            case R.id.ad_close_button:
                mAdViewLayout.setVisibility(View.GONE);
                mSwipeRefreshLayout.setEnabled(true);
                break;
            // Icons 1 to 5 open the same list screen with different preset filters. Icon 1 sorts
            // by odds and icon 2 by apply_num. Icons 3, 4 and 5 use loan_money bands 1, 2 and 3,
            // titled up to 5000, 5000 to 20,000, and above 20,000.
            case R.id.iv_icon_1:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_order", "odds");
                bundle.putString("title", "高通过率");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_icon_2:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_order", "apply_num");
                bundle.putString("title", "热门精选");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_icon_3:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "1");
                bundle.putString("title", "5000以内");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_icon_4:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "2");
                bundle.putString("title", "5000~2万");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_icon_5:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "3");
                bundle.putString("title", "2万以上");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.iv_icon_6:
                if (getActivity() instanceof HomeActivity) {
                    bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                    listener.startActivity(JumpActivity.class, bundle);
                }
                break;
            // Opens the same odds-sorted list as icon 1 but also logs an analytics event.
            case R.id.iv_1:
                MobclickAgent.onEvent(getContext(), "首页极速借贷");
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_order", "odds");
                bundle.putString("title", "高通过率");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            // Same target and filter as icon 5, with no event logged.
            case R.id.iv_2:
                bundle.putBoolean("is_top_show", false);
                bundle.putString("loan_money", "3");
                bundle.putString("title", "2万以上");
                bundle.putInt("type", Constant.FRAGMENT_GAOTONGGUO);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.rl_loan:
                bundle.putInt("type", Constant.FRAGMENT_AUTHENTICATION);
                listener.startActivity(JumpActivity.class, bundle);
                break;

            // Same behaviour as the ic_top_message2 case: the message centre for logged-in users,
            // otherwise login.
            case R.id.ic_top_message:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_MESSAGE);
                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(), "首页消息中心点击");
                } else
                    listener.toLogin();
                break;
            case R.id.estimeate_up:
                MobclickAgent.onEvent(getContext(), "首页极速申请");
                bundle.putBoolean("is_top_show", false);
                bundle.putInt("type", Constant.FRAGMENT_TOLOAN);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.jisujiedai:
                bundle.putBoolean("is_top_show", false);
                bundle.putInt("type", Constant.FRAGMENT_TOLOAN);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            case R.id.loan_edit_button:
                // Only asks the input method to show the keyboard for the amount field. Unlike the
                // validation branch below, it does not set focus on the field first.
                InputMethodManager imm = (InputMethodManager) mLoanValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mLoanValue, 0);
                break;
            case R.id.estimeate_speed:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    // The amount counts as missing when the text is exactly "0" or empty. The
                    // third check runs isNumeric on the text after every non-digit has been
                    // stripped. On a failed check the toast appears and the field gets focus and
                    // the keyboard, so the user can type straight away.
                    if (mLoanValue.getText().toString().equals("0") || mLoanValue.getText() == null ||
                            mLoanValue.getText().toString().equals("") || !isNumeric(mLoanValue.getText().toString().replaceAll("[^0-9]", ""))) {
                        Toast.makeText(getContext(), "请输入金额", Toast.LENGTH_LONG).show();
                        mLoanValue.setFocusable(true);
                        mLoanValue.setFocusableInTouchMode(true);
                        mLoanValue.requestFocus();
                        InputMethodManager im = (InputMethodManager) mLoanValue.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.showSoftInput(mLoanValue, 0);
                    } else {
                        // Only digits are parsed, so a text of 1,500 becomes 1500 and passes,
                        // while 800 gets the minimum-amount toast. A text of 00 passes the "0"
                        // check but parses to 0, so it also gets the minimum-amount toast.
                        if (Integer.parseInt(mLoanValue.getText().toString().replaceAll("[^0-9]", "")) < 1000) {
                            Toast.makeText(getContext(), "输入金额不小于1000", Toast.LENGTH_LONG).show();
                        } else {
                            MobclickAgent.onEvent(getContext(), "首页完善信息");
                            bundle.putInt("type", Constant.FRAGMENT_PRODUCT_DETAIL);
                            // The bundle and "except_money" keep the raw text, while
                            // "special_typestyle3" stores digits only. loadData sends that
                            // digits-only value with both requests, so an accepted amount shapes
                            // later index and product results.
                            bundle.putString("expect_money", mLoanValue.getText().toString());
                            ShareDataUtils.setString(getContext(), "special_typestyle3", mLoanValue.getText().toString().replaceAll("[^0-9]", ""));
                            ShareDataUtils.setString(getContext(), "except_money", mLoanValue.getText().toString());
                            listener.startActivity(JumpActivity.class, bundle);
                        }
                    }
                } else
                    listener.toLogin();
                break;
            case R.id.new_function_close_button:
                // Only hides the layout. The "key_new_funciton_show" flag was already set to true
                // when updateView showed it.
                mNewFunctionLayout.setVisibility(View.GONE);
                break;
            case R.id.user_head:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "个人中心");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    // The account screen receives the real-name flag, the phone text shown in the
                    // drawer, and the name and card fields of this fragment.
                    bundle.putBoolean("real", real);
                    bundle.putInt("type", Constant.FRAGMENT_ACCOUNT);
                    bundle.putString("phone", username.getText().toString());
                    bundle.putString("name", name);
                    bundle.putString("card", card);
                    listener.startActivity(JumpActivity.class, bundle);
                } else
                    listener.toLogin();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            // Always goes to login, with no state check.
            case R.id.user_login:
                listener.toLogin();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case R.id.my_info:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "个人中心");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    bundle.putInt("type", Constant.FRAGMENT_DEBIT_LIST);
                    listener.startActivity(JumpActivity.class, bundle);
                } else
                    listener.toLogin();
                break;
            // Opens the same card-type screen as icon 6, but only for logged-in users and with an
            // analytics event.
            case R.id.jingxuan:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "个人中心");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                    listener.startActivity(JumpActivity.class, bundle);
                } else
                    listener.toLogin();
                break;
            case R.id.my_message:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_MESSAGE);
                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(), "首页消息中心点击");
                } else
                    listener.toLogin();
                break;
            case R.id.yijianfankui:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_FEEDBACK);
                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(), "意见反馈点击");
                } else
                    listener.toLogin();
                break;
            case R.id.about:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_ABOUT);
                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(), "关于我们");
                } else
                    listener.toLogin();
                break;
            case R.id.check:
                // Asks UpdateUtils to check for an app update, with no login check.
                UpdateUtils.getInstance().updateApp();
                break;

            // Opens the quick-loan list with its top bar shown; unlike jisujiedai, this only
            // happens under HomeActivity.
            case R.id.iv_scan_big:
                MobclickAgent.onEvent(getContext(), "首页极速借贷");
                if (getActivity() instanceof HomeActivity) {
                    bundle.putBoolean("is_top_show", true);
                    bundle.putInt("type", Constant.FRAGMENT_TOLOAN);
                    listener.startActivity(JumpActivity.class, bundle);
                }
                break;
            // Both ids open the cash-out screen for logged-in users. The event is logged before
            // the login check, so logged-out taps are counted too.
            case R.id.iv_pay_big:
            case R.id.iv_pay:
                MobclickAgent.onEvent(getContext(), "首页信用卡收款");
                LoginBean bean = DXEAppState.getInstance().getLoginBean();
                if (bean.isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_CASHOUT);
                    listener.startActivity(JumpActivity.class, bundle);
                } else
                    listener.toLogin();
                break;
            // Opens the credit-card screen only when the host is HomeActivity, with no login
            // check.
            case R.id.iv_charge_big:
            case R.id.iv_charge:
                MobclickAgent.onEvent(getContext(), "首页办信用卡");
                if (getActivity() instanceof HomeActivity) {
                    bundle.putInt("type", Constant.FRAGMENT_CARD);
                    listener.startActivity(JumpActivity.class, bundle);
                }
                break;
            case R.id.tv_jisu:
                MobclickAgent.onEvent(getContext(), "首页极速申请");
                bundle.putBoolean("is_top_show", false);
                bundle.putInt("type", Constant.FRAGMENT_TOLOAN);
                listener.startActivity(JumpActivity.class, bundle);
                break;
            // There is no break here, so execution falls into default. default only breaks, so the
            // result is the same.
            case R.id.introduction_more_title:
                map.put("mode", "查看全部");
                MobclickAgent.onEvent(getContext(), "首页借贷攻略", map);
                bundle.putInt("type", Constant.FRAGMENT_CARD_RAIDERS);
                listener.startActivity(JumpActivity.class, bundle);
            default:
                break;
        }
    }

    /**
     * Converts dp to whole pixels with rounding; with a density of 3.0, 90dp gives 270.5, which
     * truncates to 270.
     */
    public static int dp2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);

    }

    @Override
    public void onViewRefresh() {
    }

    public void loadData() {
        // The stored digits-only amount from the estimate branch, or an empty string if none was
        // saved, goes with both requests, together with the "type_loan" recommend id.
        RetrofitService.getInstance().getIndexConfig(ShareDataUtils.getString(getContext(),
                        "special_typestyle3", ""), listener.getRecommendId("type_loan")
                , listener.getRecommendId("xinyongka")
                , new CallBack() {
                    @Override
                    public <T> void onSucess(int code, String msg, T object) {
                        // The spinner is stopped before anything else, so it stops on success and
                        // failure alike.
                        mSwipeRefreshLayout.setRefreshing(false);
                        UpdateUtils.getInstance().updateApp(code);
                        // The config is stored before the views are updated. updateBanner(false)
                        // and updateView both read mIndexConfigBean, so this assignment must come
                        // first.
                        mIndexConfigBean = (IndexConfigBean) object;
                        DXEAppState.getInstance().setIndexConfigBean(mIndexConfigBean);
                        updateBanner(false);
                        updateView();
                    }

                    @Override
                    public void onFailure(int code, String error) {

                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

        // Runs alongside the config request, and the two callbacks may arrive in either order.
        // Both can set mShownAd, so the ad from the later response is the one the ad view opens.
        RetrofitService.getInstance().getProductList
                (ShareDataUtils.getString(getContext(), "special_typestyle3", ""),
                        true, "", "", "",
                        listener.getRecommendId("type_loan"), "", new CallBack() {
                            @Override
                            public <T> void onSucess(int code, String msg, T object) {

                                ArrayList<Object> objects = new ArrayList<>();

                                // Any other code or result type leaves objects empty, so the list
                                // is cleared and its height left as it was.
                                if (code == 200 && object instanceof ProductListResultBean) {
                                    mProductListResultBean = (ProductListResultBean) object;
                                    ArrayList<Object> objects1 = new ArrayList<>();
                                    // at most the first 10 products
                                    for (int i = 0; i < 10 && i < mProductListResultBean.getData().size(); i++)
                                        objects1.add(mProductListResultBean.getData().get(i));
                                    // The list holds at most ten products, taken from the start of
                                    // the response data.
                                    objects.addAll(objects1);
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mProductList
                                            .getLayoutParams();
                                    // The list is given a fixed height of 90dp per row instead of
                                    // wrapping its content; at density 3.0, ten rows make 2700
                                    // pixels.
                                    layoutParams.height = dp2px(getContext(), 90) * objects.size();
                                    mProductList.setLayoutParams(layoutParams);

                                    // The ad is shown only when the server marks it open and the
                                    // stored show time is not from the same day. Saving the
                                    // current time at once limits it to one showing per day.
                                    // Unlike the index ad, it leaves pull-to-refresh enabled.
                                    if (mProductListResultBean.getAd().getOpen() &&
                                            !ShareDataUtils.isSameDay(ShareDataUtils.getLong(getContext(), "key_toloan_ad_show", 0))) {
                                        ShareDataUtils.setLong(getContext(), "key_toloan_ad_show", System.currentTimeMillis());
                                        ImageLoad.ImageDownload(getContext(), mProductListResultBean.getAd().getImg_url(), mAdView);
                                        mShownAd = mProductListResultBean.getAd();
                                        mAdViewLayout.setVisibility(View.VISIBLE);
                                        MobclickAgent.onEvent(getContext(), "借贷弹框展示");
                                    }
                                }
                                // Runs for every successful callback, passing an empty list when
                                // the code was not 200.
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
     * Pushes the current config into the views. It does nothing while mIndexConfigBean is null.
     */
    private void updateView() {
        if (mIndexConfigBean != null) {
            String rage = getString(R.string.estimate_rage);
            // Each format string comes from resources with one slot; an odds value of 90 is
            // inserted as "90%".
            rage = String.format(rage, mIndexConfigBean.getEstimate().getOdds() + "%");
            String money = getString(R.string.estimate_money);
            money = String.format(money, mIndexConfigBean.getEstimate().getMoney());
            mEstimateMoney.setText(money);
            mEstimateRage.setText(rage);
            // An empty or null expected amount leaves whatever the user typed. "0" clears the
            // field. Any other value fills it and moves the cursor to the end, so further typing
            // appends.
            if (!TextUtils.isEmpty(mIndexConfigBean.getEstimate().getExpect_money())) {
                if (mIndexConfigBean.getEstimate().getExpect_money().equals("0") ||
                        mIndexConfigBean.getEstimate().getExpect_money().equals(""))
                    mLoanValue.setText("");
                else {
                    mLoanValue.setText(mIndexConfigBean.getEstimate().getExpect_money());
                    mLoanValue.setSelection(mIndexConfigBean.getEstimate().getExpect_money().length());
                }
            }
            // The ticker is restarted after every new list, not only in onResume.
            mScrollBanner.setList(mIndexConfigBean.getBroadcast());
            mScrollBanner.startScroll();

            // The high-pass list gets index 0 and the chosen list index 1. Both click handlers
            // read the product from the view tag and log its position and title before opening it,
            // and both require login.
            mIdHighpassList.setData(mIndexConfigBean.getOdds(), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginBean bean = DXEAppState.getInstance().getLoginBean();
                    if (bean.isLogin()) {
                        ProdectBean bean1 = (ProdectBean) v.getTag();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("position", bean1.getPosition());
                        map.put("title", bean1.getTitle());
                        MobclickAgent.onEvent(getContext(), "首页高通过", map);
                        listener.openProduct(bean1, false);
                    } else {
                        listener.toLogin();
                    }
                }
            });

            mIdChosenList.setData(mIndexConfigBean.getApply(), 1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginBean bean = DXEAppState.getInstance().getLoginBean();
                    if (bean.isLogin()) {
                        ProdectBean bean1 = (ProdectBean) v.getTag();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("position", bean1.getPosition());
                        map.put("title", bean1.getTitle());
                        MobclickAgent.onEvent(getContext(), "首页精选大额", map);
                        listener.openProduct(bean1, false);
                    } else {
                        listener.toLogin();
                    }
                }
            });


            // The title string goes first, so the card list mixes one String with the credit
            // entries.
            ArrayList<Object> cards = new ArrayList<>();
            cards.add("热门信用卡推荐");
            cards.addAll(mIndexConfigBean.getCredit());
            mIdRecomendCardList.setData(cards);

            updateIntroduction();

            // The new-function panel shows only when the flag was stored as false, and the flag is
            // set back to true right away, so it shows once. On that load the index ad is skipped
            // entirely.
            if (!ShareDataUtils.getBoolean(getContext(), "key_new_funciton_show", true)) {
                mNewFunctionLayout.setVisibility(View.VISIBLE);
                ShareDataUtils.setBoolean(getContext(), "key_new_funciton_show", true);
            } else {
                // The index ad follows the same once-a-day rule as the product-list ad, with its
                // own key. While it covers the screen, pull-to-refresh is off until the close
                // button turns it back on.
                if (mIndexConfigBean.getAd().getOpen() &&
                        !ShareDataUtils.isSameDay(ShareDataUtils.getLong(getContext(), "key_index_ad_show", 0))) {
                    ShareDataUtils.setLong(getContext(), "key_index_ad_show", System.currentTimeMillis());
                    ImageLoad.ImageDownload(getContext(), mIndexConfigBean.getAd().getImg_url(), mAdView);
                    mShownAd = mIndexConfigBean.getAd();
                    MobclickAgent.onEvent(getContext(), "首页弹框展示");
                    mAdViewLayout.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(getContext(), "Interstitial_show");
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
            // With no stored value, the new-message icon is shown.
            if (ShareDataUtils.getBoolean(getContext(), "key_has_new_message", true))
                mIcTopMessage.setImageResource(R.drawable.ic_top_new_message);
            else
                mIcTopMessage.setImageResource(R.drawable.ic_top_message);
        }
    }

    /**
     * Needs at least four strategy entries; fewer makes get(3) or an earlier index throw. The tile
     * click handlers read mIndexConfigBean when clicked, so after a refresh they open the new
     * entries.
     */
    private void updateIntroduction() {
        title.setText("贷款/办卡攻略");
        ImageLoad.ImageDownload(getContext(), mIndexConfigBean.getStrategy().get(0).getImg_url(), mIntroductionOneImage);
        mIntroductionOneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                HashMap<String, String> map = new HashMap<>();
                map.put("title", mIndexConfigBean.getStrategy().get(0).getTitle());
                map.put("mode", "首页0");
                MobclickAgent.onEvent(getContext(), "首页贷款攻略", map);
                bundle.putString("title", mIndexConfigBean.getStrategy().get(0).getTitle());
                bundle.putString("redirect_url", mIndexConfigBean.getStrategy().get(0).getRedirect_url());
                bundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                listener.startActivity(JumpActivity.class, bundle);
            }
        });
        ImageLoad.ImageDownload(getContext(), mIndexConfigBean.getStrategy().get(1).getImg_url(), mIntroductionTwoImage);
        mIntroductionTwoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                HashMap<String, String> map = new HashMap<>();
                map.put("title", mIndexConfigBean.getStrategy().get(1).getTitle());
                map.put("mode", "首页1");
                MobclickAgent.onEvent(getContext(), "首页贷款攻略", map);
                bundle.putString("title", mIndexConfigBean.getStrategy().get(1).getTitle());
                bundle.putString("redirect_url", mIndexConfigBean.getStrategy().get(1).getRedirect_url());
                bundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                listener.startActivity(JumpActivity.class, bundle);
            }
        });
        ImageLoad.ImageDownload(getContext(), mIndexConfigBean.getStrategy().get(2).getImg_url(), mIntroductionThreeImage);
        mIntroductionThreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                HashMap<String, String> map = new HashMap<>();
                map.put("title", mIndexConfigBean.getStrategy().get(2).getTitle());
                map.put("mode", "首页2");
                MobclickAgent.onEvent(getContext(), "首页贷款攻略", map);
                bundle.putString("title", mIndexConfigBean.getStrategy().get(2).getTitle());
                bundle.putString("redirect_url", mIndexConfigBean.getStrategy().get(2).getRedirect_url());
                bundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                listener.startActivity(JumpActivity.class, bundle);
            }
        });
        ImageLoad.ImageDownload(getContext(), mIndexConfigBean.getStrategy().get(3).getImg_url(), mIntroductionFourImage);
        mIntroductionFourImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                HashMap<String, String> map = new HashMap<>();
                map.put("title", mIndexConfigBean.getStrategy().get(3).getTitle());
                map.put("mode", "首页3");
                MobclickAgent.onEvent(getContext(), "首页贷款攻略", map);
                bundle.putString("title", mIndexConfigBean.getStrategy().get(3).getTitle());
                bundle.putString("redirect_url", mIndexConfigBean.getStrategy().get(3).getRedirect_url());
                bundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                listener.startActivity(JumpActivity.class, bundle);
            }
        });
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
     * 更新轮播图
     *
     * @param isDefault true 使用默认图片, false 从网络获取
     */
    public void updateBanner(boolean isDefault) {
        // Each call with true appends another default item to infos rather than replacing the
        // list.
        if (isDefault) {
            BannerBean info = new BannerBean();
            info.setDrawableId(R.drawable.banner_default);
            infos.add(info);
        } else {
            // A missing server banner list hides the cycle view and stops here. The rest of this
            // method only runs while the view is visible.
            infos = mIndexConfigBean.getBanner();
            if (infos == null) {
                cycleView.setVisibility(View.GONE);
                return;
            }
        }
        if (cycleView.getVisibility() == View.VISIBLE) {
            // 按屏幕宽度设定轮播图高度
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cycleView.getLayoutParams());
            // The banner height is 80/200 of the screen width; a 1080-pixel screen gives 432
            // pixels.
            layoutParams.height = width * 80 / 200;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cycleView.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ll_belowbanner.getLayoutParams());
            // The top margin is two fifths of the width minus 10, so 422 on a 1080-pixel screen.
            // The content below therefore starts 10 pixels above the banner's lower edge.
            layoutParams1.setMargins(0, width * 2 / 5 - 10, 0, 0);
            ll_belowbanner.setLayoutParams(layoutParams1);
            cycleView.setImageResources(infos, new ImageCycleView.ImageCycleViewListener() {
                @Override
                public void onImageClick(BannerBean info, int position, View imageView) {
                    // Clicks work only under HomeActivity and open infos.get(position). That is
                    // the item at that index in the current list, which a later load may have
                    // replaced.
                    if (getActivity() instanceof HomeActivity) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("name", infos.get(position).getTitle());
                        MobclickAgent.onEvent(getContext(), "banner", map);
                        listener.openProduct(infos.get(position), false);
                        MobclickAgent.onEvent(getContext(), "首页banner点击");
                    }
                }

                @Override
                public void displayImage(String imageURL, ImageView imageView) {
                    ImageLoad.ImageDownload(getContext(), imageURL, imageView);
                }
            });
        }
    }

    /**
     * Holder for string title rows; it keeps only the name text view.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public TitleHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * Holder for sort-option rows; it keeps only the sort text view.
     */
    private class SortHolder extends RecyclerView.ViewHolder {
        private TextView sort;

        public SortHolder(View itemView) {
            super(itemView);
            sort = (TextView) itemView.findViewById(R.id.sort);
        }
    }

    /**
     * Matches zero or more digits, so the empty string also counts as numeric.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Holder for product rows. Its public itemView field hides the itemView inherited from
     * RecyclerView.ViewHolder, and the constructor sets it to the same view.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView img;
        public TextView name;
        public TextView need;
        public TextView money;
        public TextView term;
        public TextView number;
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
}
