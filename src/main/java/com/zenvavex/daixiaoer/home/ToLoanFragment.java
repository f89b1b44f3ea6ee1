/*
 * Shows a refreshable list of loan products from the server, filtered by a sort key and a
 * loan-amount bucket that the user picks from two drop-down headers. Tapping a header fills
 * recyclerType with a title string plus the options built by initOrder or initMoney, and shows a
 * shadow overlay. Picking an option stores its id in order or money, collapses both headers
 * through initSelect and calls onViewRefresh. Both lists share one adapterItemView, which chooses
 * the row layout from the bound object's class. onViewRefresh sends the filters to getProductList
 * and may show an ad overlay at most once a day.
 */
package com.zenvavex.daixiaoer.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.customview.MyRecyclerView;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.LoginBean;
import com.zenvavex.daixiaoer.network.bean.MoneyBean;
import com.zenvavex.daixiaoer.network.bean.OrderBean;
import com.zenvavex.daixiaoer.network.bean.ProdectBean;
import com.zenvavex.daixiaoer.network.bean.ProductListResultBean;
import com.zenvavex.daixiaoer.utils.DecimalFormatUtils;
import com.zenvavex.daixiaoer.utils.ImageLoad;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ToLoanFragment extends BaseFragment{
    /**
     * Ids of the current sort and amount choices, sent with each product request; the empty string
     * is the id of the first option in both option lists, so the defaults match "no filter".
     */
    private String money = "", order = "";
    private TextView ty1, ty2;
    private MyRecyclerView mProductList, recyclerType;
    private View shadow;
    /**
     * Set from the is_top_show argument; false hides the filter header, switches the analytics
     * event a product click logs, and stops onResume from logging a list view.
     */
    private boolean mIsTypeShow = true;
    private LinearLayout mTypeLayout;
    private ImageView mAdView;
    private RelativeLayout mAdViewLayout;
    private Drawable check, select_down, select_up;
    private TextView ext_title;
    /**
     * View types returned by getItemViewType; any object that is neither a product nor an option
     * gets type 0 and a title row.
     */
    private final int VIEW = 5, SORT = 6;
    private ArrayList<OrderBean> orderList;
    private ArrayList<MoneyBean> moneyList;
    /**
     * Shared by mProductList and recyclerType, so product rows, option rows and the drop-down's
     * title string all pass through here; a change affects both lists.
     */
    private MyRecyclerView.adapterItemView adapterItemView = new MyRecyclerView.adapterItemView() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // Stays null for any view type other than 5, 6 or 0, but getItemViewType only returns
            // those three.
            RecyclerView.ViewHolder holder = null;
            if (viewType == VIEW) {
                View view = inflater.inflate(R.layout.fragment_toloan_item, parent, false);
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

        // Returns true only for product rows. Option rows are drawn checked, with the check icon
        // and primary colour, when their id equals the stored order or money.
        @Override
        public boolean onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object obj) {
            boolean isViewHolder = false;
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                ProdectBean bean = (ProdectBean) obj;
                ImageLoad.ImageDownload(ToLoanFragment.this, bean.getImg_url(), viewHolder.img);
                viewHolder.name.setText(bean.getTitle());
                viewHolder.need.setText(bean.getApply_condition());
                String money;
                // Below 10000 the maximum is shown as a whole number; from 10000 up it is divided
                // by 10000 and given the ten-thousand suffix, so 50000 shows as 5 with that
                // suffix.
                if (bean.getLoan_money_max() < 10000) {
                    money = DecimalFormatUtils.format("0", bean.getLoan_money_max());
                } else {
                    money = DecimalFormatUtils.format("0", bean.getLoan_money_max() / 10000) + "万";
                }
                viewHolder.money.setText(money);
                viewHolder.term.setText(String.format("贷款期限 %1$s", bean.getLoan_term()));
                viewHolder.number.setText(String.format("申请人数 %1$s", bean.getApply_num()));
                viewHolder.odds.setText(String.format("通过率 %1$s", bean.getOdds() + "%"));

                if (bean.getIs_top()) {
                    viewHolder.recommend.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.recommend.setVisibility(View.GONE);
                }
                // The bean is kept as the tag so the click reads the product currently bound to
                // this holder, not one captured when the listener was first made.
                viewHolder.itemView.setTag(bean);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginBean loginBean = DXEAppState.getInstance().getLoginBean();
                        // Logged-out users are sent to login instead of opening the product.
                        if (loginBean.isLogin()) {
                            ProdectBean bean = (ProdectBean) v.getTag();
                            // Both branches log the product title; only the event name differs,
                            // telling the header-shown list apart from the header-hidden one.
                            if (mIsTypeShow) {
                                final HashMap<String, String> map = new HashMap<String, String>();
                                map.put("title", bean.getTitle());
                                MobclickAgent.onEvent(getContext(), "借贷列表点击", map);
                            } else {
                                final HashMap<String, String> map = new HashMap<String, String>();
                                map.put("title", bean.getTitle());
                                MobclickAgent.onEvent(getContext(), "极速申请列表点击", map);
                            }
                            listener.openProduct(bean, false);
                        } else {
                            listener.toLogin();
                        }
                    }
                });

                // Only the row at position 0 shows the background view.
                if (position == 0) {
                    viewHolder.view_ry_background.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.view_ry_background.setVisibility(View.GONE);
                }
                isViewHolder = true;
            } else if (holder instanceof TitleHolder) {
                TitleHolder titleHolder = (TitleHolder) holder;
                titleHolder.name.setText((String) obj);
            } else if (holder instanceof SortHolder) {
                SortHolder sortHolder = (SortHolder) holder;
                boolean checked = false;

                if (obj instanceof OrderBean) {
                    OrderBean bean = (OrderBean) obj;
                    sortHolder.sort.setText(bean.getName());
                    if (order.equals(bean.getId())) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                } else if (obj instanceof MoneyBean) {
                    MoneyBean bean = (MoneyBean) obj;
                    sortHolder.sort.setText(bean.getName());
                    if (money.equals(bean.getId())) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                }
                // The click listener reads the option back from this tag to know which filter it
                // changes.
                sortHolder.sort.setTag(obj);

                if (checked) {
                    sortHolder.sort.setCompoundDrawables(null, null, check, null);
                    sortHolder.sort.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    sortHolder.sort.setCompoundDrawables(null, null, null, null);
                    sortHolder.sort.setTextColor(getResources().getColor(R.color.colorPrimary_text));
                }

                // Stores the picked id, shows the option name on its header, collapses the
                // drop-down and reloads the products with the new filter.
                sortHolder.sort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getTag() instanceof OrderBean) {
                            OrderBean bean = (OrderBean) view.getTag();
                            order = bean.getId();
                            ty1.setText(bean.getName());
                        } else if (view.getTag() instanceof MoneyBean) {
                            MoneyBean bean = (MoneyBean) view.getTag();
                            money = bean.getId();
                            // Money ids 2 and 3 store 10000 under special_typestyle3 and any other
                            // id stores 0; onViewRefresh sends this stored value as the first
                            // argument of getProductList.
                            ShareDataUtils.setString(getContext(), "special_typestyle3", money.equals("2") || money.equals("3") ? "10000" : "0");
                            ty2.setText(bean.getName());
                        }
                        initSelect();
                        onViewRefresh();
                    }
                });

            }
            return isViewHolder;
        }

        @Override
        public int getItemViewType(Object obj, int position) {
            // The header string that onClickback puts first in the option list is neither a
            // product nor an option, so it maps to 0 and binds as a TitleHolder.
            return obj instanceof ProdectBean ? VIEW : (obj instanceof OrderBean || obj instanceof MoneyBean) ? SORT : 0;
        }
    };

    /**
     * The fragment itself is the click listener for both headers and the ad views; those clicks
     * land in onClickback, whose switch handles these ids.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_toloan, container, false);
        shadow = view.findViewById(R.id.type_shadow);
        recyclerType = (MyRecyclerView) view.findViewById(R.id.product_type);

        mTypeLayout = (LinearLayout) view.findViewById(R.id.type_layout);

        ext_title = (TextView) view.findViewById(R.id.ext_title);
        ty1 = (TextView) view.findViewById(R.id.type_tv_1);
        ty2 = (TextView) view.findViewById(R.id.type_tv_2);
        view.findViewById(R.id.type_1).setOnClickListener(this);
        view.findViewById(R.id.type_2).setOnClickListener(this);

        mAdView = (ImageView) view.findViewById(R.id.ad_view);
        mAdViewLayout = (RelativeLayout) view.findViewById(R.id.ad_view_layout);
        view.findViewById(R.id.ad_close_button).setOnClickListener(this);
        mAdViewLayout.setOnClickListener(this);
        mAdView.setOnClickListener(this);

        // setCompoundDrawables draws each icon using its bounds, so bounds are set once here to
        // the intrinsic size.
        check = getResources().getDrawable(R.drawable.check);
        check.setBounds(0, 0, check.getIntrinsicWidth(), check.getIntrinsicHeight());

        select_down = getResources().getDrawable(R.drawable.select_down);
        select_down.setBounds(0, 0, select_down.getIntrinsicWidth(), select_down.getIntrinsicHeight());

        select_up = getResources().getDrawable(R.drawable.select_up);
        select_up.setBounds(0, 0, select_up.getIntrinsicWidth(), select_up.getIntrinsicHeight());
        // Starts with both headers collapsed; this also sets each header's Boolean tag, which
        // clickSelect casts and so needs in place before the first tap.
        initSelect();

        // Tapping the overlay closes the drop-down without changing any filter.
        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSelect();
            }
        });

        mProductList = (MyRecyclerView) view.findViewById(R.id.product_list);

        return view;
    }

    /**
     * A header title from the arguments is applied only when both the title and its id are
     * non-empty, so a preset of "no filter" keeps the layout's header text. The option lists must
     * exist before a header tap, because onClickback adds them to the drop-down.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        String loan_order_title = null, loan_money_title = null;
        if (bundle != null) {
            order = bundle.getString("loan_order", "");
            loan_order_title = bundle.getString("loan_order_title", "");
            money = bundle.getString("loan_money", "");
            loan_money_title = bundle.getString("loan_money_title", "");
            mIsTypeShow = bundle.getBoolean("is_top_show", true);
        }

        if (!TextUtils.isEmpty(loan_order_title) && !TextUtils.isEmpty(order)) {
            ty1.setText(loan_order_title);
        }
        if (!TextUtils.isEmpty(loan_money_title) && !TextUtils.isEmpty(money)) {
            ty2.setText(loan_money_title);
        }

        if (!mIsTypeShow) {
            mTypeLayout.setVisibility(View.GONE);
        }

        initOrder();
        initMoney();

        mProductList.setAdapterItemView(adapterItemView);
        // Pull-to-refresh reloads with whatever filters are currently stored.
        mProductList.setRefreshListener(new MyRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onViewRefresh();
            }
        });

        recyclerType.setAdapterItemView(adapterItemView);
    }

    /**
     * The back button is hidden inside HomeActivity and shown elsewhere; the extra title view is
     * shown in both cases.
     */
    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        if (getActivity() instanceof HomeActivity) {
            back.setVisibility(View.GONE);
            titleExt.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.VISIBLE);
            titleExt.setVisibility(View.VISIBLE);
        }
        title.setText("极速借贷");
        titleExt.setVisibility(View.VISIBLE);
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    /**
     * Each header tap builds a new list headed by a title string, followed by that header's
     * options, and clickSelect decides whether to open or close it. The ad image closes the
     * overlay and opens the ad product from the last successful response.
     */
    @Override
    public void onClickback(View view) {
        ArrayList<Object> list = new ArrayList<>();
        switch (view.getId()) {
            case R.id.type_1:
                list.add("排序方式");
                list.addAll(orderList);
                clickSelect(ty1, list);
                break;
            case R.id.type_2:
                list.add("借款金额");
                list.addAll(moneyList);
                clickSelect(ty2, list);
                break;
            case R.id.ad_close_button:
                mAdViewLayout.setVisibility(View.GONE);
                break;
            case R.id.ad_view:
                mAdViewLayout.setVisibility(View.GONE);
                listener.openProduct(mProductListResultBean.getAd(), false);
                MobclickAgent.onEvent(getContext(), "借贷弹框点击");
                break;
        }
    }

    /**
     * Last successful product-list response, kept so an ad tap can open its ad product.
     */
    ProductListResultBean mProductListResultBean;

    /**
     * The host's loading indicator is shown only when the list is not already in its own refresh
     * state.
     */
    @Override
    public void onViewRefresh() {
        if (!mProductList.isRefresh()) {
            listener.onLoding();
        }

        RetrofitService.getInstance().getProductList(ShareDataUtils.getString(getContext(),"special_typestyle3",""), true, order, money, "", "", "", new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                // A non-200 code or another result type still replaces the list, with an empty
                // one.
                ArrayList<Object> list = new ArrayList<>();
                if (code == 200 && object instanceof ProductListResultBean) {
                    mProductListResultBean = (ProductListResultBean) object;
                    list.addAll(mProductListResultBean.getData());

                    // The ad shows at most once per day: the stored show time, which defaults to
                    // 0, is checked with isSameDay and overwritten with the current time before
                    // the ad is displayed.
                    if (mProductListResultBean.getAd().getOpen()
                            && !ShareDataUtils.isSameDay(ShareDataUtils.getLong(getContext(), "key_toloan_ad_show", 0))) {
                        ShareDataUtils.setLong(getContext(), "key_toloan_ad_show", System.currentTimeMillis());
                        ImageLoad.ImageDownload(getContext(), mProductListResultBean.getAd().getImg_url(), mAdView);
                        mAdViewLayout.setVisibility(View.VISIBLE);
                        MobclickAgent.onEvent(getContext(), "借贷弹框展示");
                    }
                }
                // Refresh and loading are ended on both paths so neither indicator stays up.
                mProductList.setData(list);
                mProductList.endRefresh();
                listener.endLoding();
            }

            @Override
            public void onFailure(int code, String error) {
                listener.endLoding();
                mProductList.endRefresh();
            }
        });
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsTypeShow) {
            MobclickAgent.onEvent(getContext(), "借贷列表展示");
        }
    }

    /**
     * Sort options; the empty id is the default, and the other ids are sent as the order
     * parameter.
     */
    private void initOrder() {
        orderList = new ArrayList<>();

        OrderBean bean = new OrderBean();
        bean.setName("综合排序");
        bean.setId("");
        orderList.add(bean);

        bean = new OrderBean();
        bean.setName("通过率");
        bean.setId("odds");
        orderList.add(bean);

        bean = new OrderBean();
        bean.setName("申请人数");
        bean.setId("apply_num");
        orderList.add(bean);
    }

    /**
     * Amount buckets; ids 2 and 3 are the ones that set the 10000 flag under special_typestyle3.
     */
    private void initMoney() {
        moneyList = new ArrayList<>();

        MoneyBean bean = new MoneyBean();
        bean.setName("金额不限");
        bean.setId("");
        moneyList.add(bean);

        bean = new MoneyBean();
        bean.setName("5000以下");
        bean.setId("1");
        moneyList.add(bean);

        bean = new MoneyBean();
        bean.setName("5000 ~ 2万");
        bean.setId("2");
        moneyList.add(bean);

        bean = new MoneyBean();
        bean.setName("2万以上");
        bean.setId("3");
        moneyList.add(bean);
    }

    /**
     * Collapses both headers and hides the overlay; runs at start, after an option is picked and
     * when the overlay is tapped.
     */
    private void initSelect() {
        setSelect(ty1, false);
        setSelect(ty2, false);
        shadow.setVisibility(View.GONE);
    }

    /**
     * The Boolean tag records whether the header is open, and clickSelect flips it.
     */
    private void setSelect(TextView view, boolean is_up) {
        if (is_up) {
            view.setCompoundDrawables(null, null, select_up, null);
            view.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            view.setCompoundDrawables(null, null, select_down, null);
            view.setTextColor(getResources().getColor(R.color.colorAccent_text));
        }

        view.setTag(is_up);
    }

    /**
     * Toggles the tapped header: opening it shows its options in recyclerType and the overlay,
     * while closing it hides the overlay. The other header is then set closed, so at most one is
     * open. For example, with ty1 open, tapping ty2 loads the amount options, marks ty2 up and
     * resets ty1 to down.
     */
    private void clickSelect(TextView view, ArrayList<Object> list) {
        boolean isUp = (boolean) view.getTag();

        // Rewrites the amount flag from money with the same rule as an option click, so the stored
        // value matches the current bucket.
        if (money.equals("2") || money.equals("3")) {
            ShareDataUtils.setString(getContext(), "special_typestyle3", "10000");
        } else {
            ShareDataUtils.setString(getContext(), "special_typestyle3", "0");
        }

        if (isUp) {
            shadow.setVisibility(View.GONE);
            view.setCompoundDrawables(null, null, select_down, null);
            view.setTextColor(getResources().getColor(R.color.colorAccent_text));
        } else {
            recyclerType.setData(list);
            shadow.setVisibility(View.VISIBLE);
            view.setCompoundDrawables(null, null, select_up, null);
            view.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        view.setTag(!isUp);

        // Compared by view id, so only the header that was not tapped is reset.
        if (view.getId() != ty1.getId()) {
            setSelect(ty1, false);
        }
        if (view.getId() != ty2.getId()) {
            setSelect(ty2, false);
        }
    }

    /**
     * Row for the drop-down's title string.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public TitleHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * Row for one sort or amount option.
     */
    private class SortHolder extends RecyclerView.ViewHolder {
        private TextView sort;

        public SortHolder(View itemView) {
            super(itemView);
            this.sort = (TextView) itemView.findViewById(R.id.sort);
        }
    }

    /**
     * Holds a product row's views, looked up once when the row is inflated.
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
            this.itemView = view;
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
