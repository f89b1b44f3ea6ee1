/*
 * Shows a list of loan products that can be filtered by sort order and by loan amount, with each
 * filter opened as a dropdown that reuses one RecyclerView above a shadow view. Arguments read in
 * onActivityCreated seed the chosen order and amount ids and their header labels. onViewRefresh
 * sends those ids, together with a value kept in ShareDataUtils under "special_typestyle3", to
 * fetch the products. A single adapterItemView serves both the product list and the dropdown, and
 * it picks each row layout from the type of the item. Picking a dropdown entry updates the shared
 * order or money field, closes the dropdown and reloads the list, and a response may also carry an
 * ad that is shown in a popup layout.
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
import java.util.Map;

public class GaotongguoFragment extends BaseFragment {
    private View shadow;
    private MyRecyclerView recyclerType;
    private MyRecyclerView mProductList;
    /**
     * Id of the chosen amount bucket: "" means no limit and "1" to "3" are the buckets built in
     * initMoney. The ids "2" and "3" also make "special_typestyle3" become "10000".
     */
    private String money = "";
    /**
     * Id of the chosen sort order sent to getProductList; "" is the default and matches the first
     * entry built in initOrder.
     */
    private String order = "";
    /**
     * False when the caller passes is_top_show false; this hides the filter bar and switches the
     * analytics event names used on resume and on product clicks.
     */
    private boolean mIsTypeShow = true;
    private RelativeLayout home_top_layout;
    private LinearLayout mTypeLayout;
    private TextView ext_title;
    private ImageView mAdView;
    private RelativeLayout mAdViewLayout;
    /**
     * Latest successful product response, kept so a click on the ad image can open its ad. A
     * failed reload does not clear it.
     */
    ProductListResultBean mProductListResultBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gaotongguo, container, false);
        shadow = v.findViewById(R.id.type_shadow);
        recyclerType = v.findViewById(R.id.product_type);
        home_top_layout = v.findViewById(R.id.home_top_layout);
        home_top_layout.setBackgroundResource(R.color.white);
        mTypeLayout = v.findViewById(R.id.type_layout);
        ext_title = v.findViewById(R.id.ext_title);
        ty1 = v.findViewById(R.id.type_tv_1);
        ty2 = v.findViewById(R.id.type_tv_2);
        v.findViewById(R.id.type_1).setOnClickListener(this);
        v.findViewById(R.id.type_2).setOnClickListener(this);

        mAdView = v.findViewById(R.id.ad_view);
        mAdViewLayout = v.findViewById(R.id.ad_view_layout);
        v.findViewById(R.id.ad_close_button).setOnClickListener(this);
        mAdViewLayout.setOnClickListener(this);
        mAdView.setOnClickListener(this);

        // Bounds are set on all three arrows because setCompoundDrawables draws nothing for a
        // drawable whose bounds were never set.
        check = getResources().getDrawable(R.drawable.check);
        check.setBounds(0, 0, check.getIntrinsicWidth(), check.getIntrinsicHeight());

        select_down = getResources().getDrawable(R.drawable.select_down);
        select_down.setBounds(0, 0, select_down.getIntrinsicWidth(), select_down.getIntrinsicHeight());

        select_up = getResources().getDrawable(R.drawable.select_up);
        select_up.setBounds(0, 0, select_up.getIntrinsicWidth(), select_up.getIntrinsicHeight());

        // Must run after ty1, ty2 and select_down are assigned. It gives each header a Boolean
        // tag, which clickSelect unboxes and would fail on if it were still null.
        initSelect();
        // Tapping the shadow closes the open dropdown and resets both headers.
        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSelect();
            }
        });

        mProductList = v.findViewById(R.id.product_list);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both labels stay null when there are no arguments, so the headers keep their layout
        // text.
        String orderName = null, moneyName = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            order = bundle.getString("loan_order", "");
            orderName = bundle.getString("loan_order_title", "");
            money = bundle.getString("loan_money", "");
            moneyName = bundle.getString("loan_money_title", "");
            mIsTypeShow = bundle.getBoolean("is_top_show", true);
        }
        top_title.setText(bundle != null ? bundle.getString("title", "急速借贷") : "急速借贷");
        // A label is applied only when both the label and its id are non-empty, so a label without
        // a matching filter value is ignored.
        if (!TextUtils.isEmpty(orderName) && !TextUtils.isEmpty(order)) {
            ty1.setText(orderName);
        }
        if (!TextUtils.isEmpty(moneyName) && !TextUtils.isEmpty(money)) {
            ty2.setText(moneyName);
        }
        if (!mIsTypeShow) {
            mTypeLayout.setVisibility(View.GONE);
        }
        initOrder();
        initMoney();
        // Both lists share the same adapter callbacks, and the view types keep product rows and
        // dropdown rows apart.
        mProductList.setAdapterItemView(adapterItemView);
        mProductList.setRefreshListener(new MyRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onViewRefresh();
            }
        });
        recyclerType.setAdapterItemView(adapterItemView);
    }


    @Override
    public void initTop(View left, TextView title, TextView ext_title) {
        // The back control is hidden when the host is HomeActivity; the extra title is hidden
        // afterwards whatever the host is.
        if (getActivity() instanceof HomeActivity) {
            left.setVisibility(View.GONE);
            ext_title.setVisibility(View.GONE);
        } else {
            left.setVisibility(View.VISIBLE);
            ext_title.setVisibility(View.VISIBLE);
        }
        ext_title.setVisibility(View.GONE);
        title.setText("高通过率");

    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {
    }

    @Override
    public void onClickback(View v) {
        // The first element is a plain String, which getItemViewType maps to type 0, so it renders
        // through TitleHolder as a header above the options.
        ArrayList<Object> list = new ArrayList<>();
        switch (v.getId()) {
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
            // Hides the popup, opens the ad from the last response through the host listener and
            // logs a click event.
            case R.id.ad_view:
                mAdViewLayout.setVisibility(View.GONE);
                listener.openProduct(mProductListResultBean.getAd(), false);
                MobclickAgent.onEvent(getContext(),"借贷弹框点击");
                break;
        }

    }

    @Override
    public void onViewRefresh() {
        // The host's loading view is shown only when the list is not already running its own
        // refresh.
        if (!mProductList.isRefresh()) {
            listener.onLoding();
        }

        // The first argument is read from preferences at call time, so code that changes the
        // amount filter must write "special_typestyle3" before calling this. The three trailing
        // empty strings are passed as they stand.
        RetrofitService.getInstance().getProductList(ShareDataUtils.getString(getContext(), "special_typestyle3", ""),
                true, order, money, "", "", "", new CallBack() {
                    @Override
                    public <T> void onSucess(int status, String msg, T data) {
                        // On a non-200 status or an unexpected payload, the list is replaced by an
                        // empty one rather than left unchanged.
                        ArrayList<Object> list = new ArrayList<>();
                        if (status == 200 && data instanceof ProductListResultBean) {
                            mProductListResultBean = (ProductListResultBean) data;
                            list.addAll(mProductListResultBean.getData());
                            // the ad popup is shown at most once per day
                            if(mProductListResultBean.getAd().getOpen()
                                    &&!ShareDataUtils.isSameDay(ShareDataUtils.getLong(getContext(),"key_toloan_ad_show",0))){
                                // The timestamp is stored before the popup is shown, so a later
                                // reload on the same day skips the popup even if the image fails
                                // to load.
                                ShareDataUtils.setLong(getContext(),"key_toloan_ad_show",System.currentTimeMillis());
                                ImageLoad.ImageDownload(getContext(),mProductListResultBean.getAd().getImg_url(),mAdView);
                                mAdViewLayout.setVisibility(View.VISIBLE);
                                MobclickAgent.onEvent(getContext(),"借贷弹框展示");
                            }
                        }
                        mProductList.setData(list);
                        mProductList.endRefresh();
                        listener.endLoding();

                    }

                    @Override
                    public void onFailure(int status, String error) {
                        // A failure keeps the current rows and only stops both loading indicators.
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
     * Header labels of the sort dropdown (ty1) and the amount dropdown (ty2). Each carries a
     * Boolean tag that records whether its dropdown is open.
     */
    private TextView ty1, ty2;
    private Drawable check;
    private Drawable select_up;
    private Drawable select_down;
    /**
     * Option lists built in onActivityCreated; onClickback copies one of them into the dropdown
     * after a header string.
     */
    private ArrayList<OrderBean> orderList;
    private ArrayList<MoneyBean> moneyList;

    /**
     * Ids are the values sent as order. Because order defaults to "", the "" id of the overall
     * sort makes the first entry start checked.
     */
    private void initOrder() {
        orderList = new ArrayList<>();
        OrderBean orderBean = new OrderBean();
        orderBean.setName("综合排序");
        orderBean.setId("");
        orderList.add(orderBean);

        orderBean = new OrderBean();
        orderBean.setName("通过率");
        orderBean.setId("odds");
        orderList.add(orderBean);

        orderBean = new OrderBean();
        orderBean.setName("申请人数");
        orderBean.setId("apply_num");
        orderList.add(orderBean);
    }

    /**
     * Ids "1" to "3" are the amount buckets sent as money, and "" means no limit, which matches
     * the default.
     */
    private void initMoney() {
        moneyList = new ArrayList<>();
        MoneyBean moneyBean = new MoneyBean();
        moneyBean.setName("金额不限");
        moneyBean.setId("");
        moneyList.add(moneyBean);

        moneyBean = new MoneyBean();
        moneyBean.setName("5000以下");
        moneyBean.setId("1");
        moneyList.add(moneyBean);

        moneyBean = new MoneyBean();
        moneyBean.setName("5000 ~ 2万");
        moneyBean.setId("2");
        moneyList.add(moneyBean);

        moneyBean = new MoneyBean();
        moneyBean.setName("2万以上");
        moneyBean.setId("3");
        moneyList.add(moneyBean);
    }

    /**
     * Closes any open dropdown: both headers get the down arrow and the normal colour, both tags
     * become false and the shadow is hidden.
     */
    private void initSelect() {
        setSelect(ty1, false);
        setSelect(ty2, false);
        shadow.setVisibility(View.GONE);
    }

    /**
     * The tag written here is the open state that clickSelect reads back and flips.
     */
    private void setSelect(TextView textView, boolean select) {
        if (select) {
            textView.setCompoundDrawables(null, null, select_up, null);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            textView.setCompoundDrawables(null, null, select_down, null);
            textView.setTextColor(getResources().getColor(R.color.colorAccent_text));
        }
        textView.setTag(select);
    }

    /**
     * Toggles the dropdown for one header. For example, if ty1 is closed (tag false), a click
     * fills recyclerType with list, shows the shadow, turns ty1's arrow up and sets its tag to
     * true; a second click hides the shadow and sets the tag back to false. The other header is
     * always reset to closed.
     */
    private void clickSelect(TextView textView, ArrayList<Object> list) {
        boolean isSelect = (boolean) textView.getTag();
        // The preference is re-derived from the current amount on every header click: the ids "2"
        // and "3" map to "10000", and any other id maps to "0".
        if (money.equals("2") || money.equals("3")) {
            ShareDataUtils.setString(getContext(), "special_typestyle3", "10000");
        } else {
            ShareDataUtils.setString(getContext(), "special_typestyle3", "0");
        }
        if (isSelect) {
            shadow.setVisibility(View.GONE);
            textView.setCompoundDrawables(null, null, select_down, null);
            textView.setTextColor(getResources().getColor(R.color.colorAccent_text));
        } else {
            // The dropdown rows are replaced only when opening; closing leaves the previous rows
            // in recyclerType.
            recyclerType.setData(list);


            shadow.setVisibility(View.VISIBLE);
            textView.setCompoundDrawables(null, null, select_up, null);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        textView.setTag(!isSelect);
        // Comparing view ids resets only the header that was not clicked, because resetting the
        // clicked one would undo the toggle above.
        if (textView.getId() != ty1.getId()) {
            setSelect(ty1, false);
        }
        if (textView.getId() != ty2.getId()) {
            setSelect(ty2, false);
        }
    }

    private class SortHolder extends RecyclerView.ViewHolder {
        private TextView sort;

        public SortHolder(View itemView) {
            super(itemView);
            sort = itemView.findViewById(R.id.sort);
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public TitleHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }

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
            img = view.findViewById(R.id.img);
            name = view.findViewById(R.id.name);
            need = view.findViewById(R.id.need);
            money = view.findViewById(R.id.money);
            term = view.findViewById(R.id.term);
            number = view.findViewById(R.id.number);
            odds = view.findViewById(R.id.odds);
            apply = view.findViewById(R.id.apply);
            recommend = view.findViewById(R.id.recommend);
            view_ry_background = view.findViewById(R.id.view_ry_background);
        }
    }

    /**
     * View types returned by getItemViewType. Any other item, such as the header String, gets type
     * 0.
     */
    private final int VIEW = 5;
    private final int SORT = 6;

    /**
     * Shared by both lists: getItemViewType picks the type, onCreateViewHolder inflates the
     * matching layout and onBindViewHolder dispatches on the holder class.
     */
    private MyRecyclerView.adapterItemView adapterItemView = new MyRecyclerView.adapterItemView() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater from, ViewGroup parent, int type) {
            if (type == VIEW) {
                View v = from.inflate(R.layout.fragment_toloan_item, parent, false);
                return new ViewHolder(v);
            } else if (type == SORT) {
                View v = from.inflate(R.layout.fragment_card_sort, parent, false);
                return new SortHolder(v);
            } else if (type == 0) {
                View v = from.inflate(R.layout.fragment_card_sort_name, parent, false);
                return new TitleHolder(v);
            }
            return null;
        }

        @Override
        public boolean onBindViewHolder(RecyclerView.ViewHolder hd, int pos, Object obj) {
            // Product rows return true from this method, and title and option rows fall through to
            // return false.
            if (hd instanceof GaotongguoFragment.ViewHolder) {
                GaotongguoFragment.ViewHolder holder = (GaotongguoFragment.ViewHolder) hd;
                ProdectBean bean = (ProdectBean) obj;
                ImageLoad.ImageDownload(GaotongguoFragment.this, bean.getImg_url(), holder.img);
                holder.name.setText(bean.getTitle());
                holder.need.setText(bean.getApply_condition());
                String money = "";
                // Amounts under 10000 show as a whole number, and larger ones are divided by 10000
                // and given the 万 suffix; for example, 8000 shows as 8000 and 30000 as 3万.
                if (bean.getLoan_money_max() < 10000) {
                    money = DecimalFormatUtils.format("0", bean.getLoan_money_max());
                } else {
                    money = DecimalFormatUtils.format("0", bean.getLoan_money_max() / 10000) + "万";
                }
                holder.money.setText(money);
                holder.term.setText(String.format("贷款期限 %1$s", bean.getLoan_term()));
                holder.number.setText(String.format("申请人数 %1$s", bean.getApply_num()));
                // The odds value gets a percent sign appended before it goes into the label.
                holder.odds.setText(String.format("通过率 %1$s", (bean.getOdds() + "%")));
                if (bean.getIs_top()) {
                    holder.recommend.setVisibility(View.VISIBLE);
                } else {
                    holder.recommend.setVisibility(View.GONE);
                }
                // The click handler reads the bean back from this tag rather than from the bound
                // position.
                holder.itemView.setTag(bean);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginBean loginBean = DXEAppState.getInstance().getLoginBean();
                        // A user who is not logged in is sent to login instead of opening the
                        // product.
                        if (loginBean.isLogin()) {
                            ProdectBean bean = (ProdectBean) v.getTag();
                            // The event name differs between the filterable list and the mode
                            // opened with is_top_show false.
                            if (mIsTypeShow) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", bean.getTitle());
                                MobclickAgent.onEvent(getContext(), "借贷列表点击", map);
                            } else {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("title", bean.getTitle());
                                MobclickAgent.onEvent(getContext(), "极速申请列表点击", map);
                            }
                            listener.openProduct(bean, false);
                        } else {
                            listener.toLogin();
                        }
                    }
                });
                // The background view is shown only on the first row.
                if (pos == 0) {
                    holder.view_ry_background.setVisibility(View.VISIBLE);
                } else {
                    holder.view_ry_background.setVisibility(View.GONE);
                }
                return true;
            } else if (hd instanceof GaotongguoFragment.TitleHolder) {
                GaotongguoFragment.TitleHolder holder = (GaotongguoFragment.TitleHolder) hd;
                holder.name.setText((String) obj);
            } else if (hd instanceof GaotongguoFragment.SortHolder) {
                GaotongguoFragment.SortHolder holder = (GaotongguoFragment.SortHolder) hd;
                boolean checked = false;
                if (obj instanceof OrderBean) {
                    OrderBean bean = (OrderBean) obj;
                    holder.sort.setText(bean.getName());
                    // An option is checked when its id equals the current filter value, so with
                    // the defaults the "" entries of both lists are checked.
                    checked = order.equals(bean.getId());
                } else if (obj instanceof MoneyBean) {
                    MoneyBean bean = (MoneyBean) obj;
                    holder.sort.setText(bean.getName());
                    checked = money.equals(bean.getId());
                }
                // The tag carries the option bean so the click handler can tell an order option
                // from an amount option.
                holder.sort.setTag(obj);
                if (checked) {
                    holder.sort.setCompoundDrawables(null, null, check, null);
                    holder.sort.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    holder.sort.setCompoundDrawables(null, null, null, null);
                    holder.sort.setTextColor(getResources().getColor(R.color.colorPrimary_text));
                }
                holder.sort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof OrderBean) {
                            OrderBean bean = (OrderBean) v.getTag();
                            order = bean.getId();
                            ty1.setText(bean.getName());
                        } else if (v.getTag() instanceof MoneyBean) {
                            MoneyBean bean = (MoneyBean) v.getTag();
                            money = bean.getId();
                            // The preference is written before onViewRefresh below reads it, so
                            // the reload uses the value for the new amount.
                            ShareDataUtils.setString(getContext(), "special_typestyle3", money.equals("2") || money.equals("3") ? "10000" : "0");
                            ty2.setText(bean.getName());
                        }
                        // The dropdown is closed and both headers are reset before the reload
                        // starts.
                        initSelect();
                        onViewRefresh();
                    }
                });
            }
            return false;
        }

        @Override
        public int getItemViewType(Object data, int position) {
            // Defaulting to 0 makes any other object, such as the String header, a title row.
            int vt = 0;
            if (data instanceof ProdectBean) {
                vt = VIEW;
            } else if (data instanceof OrderBean || data instanceof MoneyBean) {
                vt = SORT;
            }
            return vt;
        }
    };
}
