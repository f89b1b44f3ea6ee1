/*
 * Shows a list of loan products fetched from the server, with two dropdown headers for the sort
 * order and the amount range, whose options appear in a second list above a shadow overlay. The
 * order and money fields hold the chosen option ids, may be preset from the fragment arguments,
 * and are sent with every onViewRefresh request along with a stored "special_typestyle3" flag:
 * "10000" when the amount id is "2" or "3", and "0" otherwise. One adapterItemView serves both
 * lists and picks a row holder from the item's class. Tapping an option updates the filter and
 * header label, collapses the dropdown and reloads. A successful response can also show an ad
 * popup, at most once per calendar day.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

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
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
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

/**
 * 高通过率借款页面
 */

public class GaotongguoFragment extends BaseFragment{

    private TextView ext_title;
    private TextView ty1,ty2;

    private ArrayList<OrderBean> orderList;
    private ArrayList<MoneyBean> moneyList;
    private LinearLayout mTypeLayout;
    /**
     * Ids of the chosen amount range and sort order. The empty string means no filter, which
     * matches the ids of the first entries built in initMoney and initOrder, so those entries show
     * as checked by default.
     */
    private String money = "",order = "";
    /**
     * Shared drawables whose bounds are set once in onCreateView, because setCompoundDrawables
     * draws a drawable only once it has bounds.
     */
    private Drawable check,select_down,select_up;
    private MyRecyclerView recyclerType;
    private MyRecyclerView mProductList;
    private View shadow;
    /**
     * When false, the filter header is hidden, no list-shown event is sent in onResume, and
     * product clicks log a different analytics event name.
     */
    private boolean mIsTypeShow = true;
    private ImageView mAdView;
    private RelativeLayout mAdViewLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_toloan,container,false);
        shadow = view.findViewById(R.id.type_shadow);
        recyclerType = (MyRecyclerView) view.findViewById(R.id.product_type);
        mTypeLayout = (LinearLayout)view.findViewById(R.id.type_layout);
        ext_title = (TextView)view.findViewById(R.id.ext_title);
        ty1 = (TextView)view.findViewById(R.id.type_tv_1);
        ty2 = (TextView)view.findViewById(R.id.type_tv_2);
        view.findViewById(R.id.type_1).setOnClickListener(this);
        view.findViewById(R.id.type_2).setOnClickListener(this);
        mAdView = (ImageView)view.findViewById(R.id.ad_view);
        mAdViewLayout = (RelativeLayout)view.findViewById(R.id.ad_view_layout);
        view.findViewById(R.id.ad_close_button).setOnClickListener(this);
        mAdViewLayout.setOnClickListener(this);
        mAdView.setOnClickListener(this);

        // The bounds are needed because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, uses the drawable's own bounds, which start out empty.
        check = getResources().getDrawable(R.drawable.check);
        check.setBounds(0,0,check.getIntrinsicWidth(),check.getIntrinsicHeight());

        select_down = getResources().getDrawable(R.drawable.select_down);
        select_down.setBounds(0,0,select_down.getIntrinsicWidth(),select_down.getIntrinsicHeight());

        select_up = getResources().getDrawable(R.drawable.select_up);
        select_up.setBounds(0,0,select_up.getIntrinsicWidth(),select_up.getIntrinsicHeight());

        // initSelect gives ty1 and ty2 a Boolean false tag. clickSelect casts that tag to boolean,
        // so this must run before any header can be tapped.
        initSelect();

        // Tapping the shadow collapses whichever dropdown is open without changing the filters.
        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSelect();
            }
        });

        mProductList = (MyRecyclerView) view.findViewById(R.id.product_list);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments can preset both filters. A header label is replaced only when both its id and
        // its title are non-empty, so an id given without a title still filters but keeps the
        // layout's default label.
        Bundle bundle = getArguments();
        if (bundle!=null){
            order = bundle.getString("loan_order","");
            String orderName = bundle.getString("loan_order_title","");
            money = bundle.getString("loan_money","");
            String moneyName = bundle.getString("loan_money_title","");
            mIsTypeShow = bundle.getBoolean("is_top_show",true);
            top_title.setText(bundle.getString("title","急速借贷"));

            if (!TextUtils.isEmpty(orderName) &&!TextUtils.isEmpty(order)){
                ty1.setText(orderName);
            }

            if (!TextUtils.isEmpty(moneyName) &&!TextUtils.isEmpty(money)){
                ty2.setText(moneyName);
            }
        }


        if (!mIsTypeShow){
            mTypeLayout.setVisibility(View.GONE);
        }
        // The option lists must exist before a header is tapped, since onClickback copies them
        // into the dropdown.
        initOrder();
        initMoney();

        // The same adapter is used for both lists. Products get VIEW rows, and the dropdown's
        // String title and beans get title and SORT rows.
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
    public void initTop(View back, TextView title, TextView titleExt) {
        // Inside HomeActivity the back button is hidden. The line after the branch makes titleExt
        // visible in every case.
        if (getActivity() instanceof HomeActivity){
            back.setVisibility(View.GONE);
            titleExt.setVisibility(View.GONE);
        }else{
            back.setVisibility(View.VISIBLE);
            titleExt.setVisibility(View.VISIBLE);
        }
        titleExt.setVisibility(View.VISIBLE);
        title.setText("高通过率");
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    @Override
    public void onClickback(View view) {

        // The first element is a String, which getItemViewType maps to 0 (a TitleHolder), and the
        // beans after it map to SORT. For example, type_1 gives four rows: the title and three
        // sort options.
        ArrayList<Object> objects = new ArrayList<>();

        switch (view.getId()){
            case R.id.type_1:
                objects.add("排序方式");
                objects.addAll(orderList);
                clickSelect(ty1,objects);
                break;
            case R.id.type_2:
                objects.add("借款金额");
                objects.addAll(moneyList);
                clickSelect(ty2,objects);
                break;
            case R.id.ad_close_button:
                mAdViewLayout.setVisibility(View.GONE);
                break;
            case R.id.ad_view:
                mAdViewLayout.setVisibility(View.GONE);
                // The popup's target is the ad from the last successful response.
                // mProductListResultBean is set in onViewRefresh, which must succeed before the
                // popup can be shown.
                listener.openProduct(mProductListResultBean.getAd(),false);
                MobclickAgent.onEvent(getContext(),"借贷弹框点击");
                break;
        }
    }

    /**
     * The last successful product list response, which is null until the first one arrives.
     */
    ProductListResultBean mProductListResultBean;

    @Override
    public void onViewRefresh() {
        // The loading indicator is shown only for refreshes not started by a pull gesture, since a
        // pull already shows its own indicator.
        if (!mProductList.isRefresh()) {
            listener.onLoding();
        }

        // The request carries the stored amount flag, the current order and money ids, and the
        // recommend id that the listener returns for "type_loan".
        RetrofitService.getInstance().getProductList(ShareDataUtils.getString(getContext(),"special_typestyle3",""),true,order,money,"",listener.getRecommendId("type_loan"),"",new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {

                // If the code is not 200 or the object has another type, this list stays empty and
                // the product list is cleared.
                ArrayList<Object> objects = new ArrayList<>();

                if (code ==200){
                    if (object instanceof ProductListResultBean){
                        mProductListResultBean = (ProductListResultBean)object;
                        objects.addAll(mProductListResultBean.getData());

                        // The popup is shown only when the ad is open and the stored show time is
                        // not on the same day as now. The time is saved before the image loads, so
                        // later refreshes that day skip it. The default of 0 lets the first run
                        // show it.
                        if (mProductListResultBean.getAd().getOpen()){
                            if (!ShareDataUtils.isSameDay(ShareDataUtils.getLong(getContext(),"key_toloan_ad_show",0L))){
                                ShareDataUtils.setLong(getContext(),"key_toloan_ad_show",System.currentTimeMillis());
                                ImageLoad.ImageDownload(getContext(),mProductListResultBean.getAd().getImg_url(),mAdView);
                                mAdViewLayout.setVisibility(View.VISIBLE);
                                MobclickAgent.onEvent(getContext(),"借贷弹框展示");
                            }
                        }
                    }
                }


                mProductList.setData(objects);
                mProductList.endRefresh();
                listener.endLoding();
            }

            // On failure the existing rows stay as they are, and only the loading and refresh
            // indicators are stopped.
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
        if (mIsTypeShow)
            MobclickAgent.onEvent(getContext(),"借贷列表展示");
    }

    /**
     * The ids are sent as the sort parameter. The empty id of the first entry means the default
     * combined sort.
     */
    private void initOrder(){
        orderList = new ArrayList<>();
        OrderBean bean = new OrderBean();
        bean.setName("综合排序");
        bean.setId("");
        orderList.add(bean);

        OrderBean bean1 = new OrderBean();
        bean1.setName("通过率");
        bean1.setId("odds");
        orderList.add(bean1);

        OrderBean bean2 = new OrderBean();
        bean2.setName("申请人数");
        bean2.setId("apply_num");
        orderList.add(bean2);
    }
    /**
     * The ids are sent as the amount parameter, and ids "2" and "3" also set the
     * special_typestyle3 flag to "10000".
     */
    private void initMoney(){
        moneyList = new ArrayList<>();
        MoneyBean bean = new MoneyBean();
        bean.setName("金额不限");
        bean.setId("");
        moneyList.add(bean);

        MoneyBean bean1 = new MoneyBean();
        bean1.setName("5000以下");
        bean1.setId("1");
        moneyList.add(bean1);

        MoneyBean bean2 = new MoneyBean();
        bean2.setName("5000 ~ 2万");
        bean2.setId("2");
        moneyList.add(bean2);

        MoneyBean bean3 = new MoneyBean();
        bean3.setName("2万以上");
        bean3.setId("3");
        moneyList.add(bean3);
    }
    /**
     * Closes both headers and hides the shadow, which leaves the dropdown covered.
     */
    private void initSelect(){
        setSelect(ty1,false);
        setSelect(ty2,false);
        shadow.setVisibility(View.GONE);
    }
    private void setSelect(TextView view,boolean select){
        if (select){
            view.setCompoundDrawables(null,null,select_up,null);
            view.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else{
            view.setCompoundDrawables(null,null,select_down,null);
            view.setTextColor(getResources().getColor(R.color.colorAccent_text));
        }
        // The tag records whether this header's dropdown is open. clickSelect reads it back as a
        // boolean.
        view.setTag(select);
    }

    /**
     * Opens or closes one header's dropdown. The flag is rewritten from the money id current at
     * the time of the tap, before the toggle.
     */
    private void clickSelect(TextView view,ArrayList<Object> objects){
        boolean select = (boolean)view.getTag();

        if (money.equals("2")||money.equals("3")){
            ShareDataUtils.setString(getContext(),"special_typestyle3","10000");
        }else{
            ShareDataUtils.setString(getContext(),"special_typestyle3","0");
        }
        // If the header was open, only the overlay is closed. Otherwise the dropdown is filled
        // with this header's options and shown.
        if (select){
            shadow.setVisibility(View.GONE);
            view.setCompoundDrawables(null,null,select_down,null);
            view.setTextColor(getResources().getColor(R.color.colorAccent_text));
        }else{
            recyclerType.setData(objects);
            shadow.setVisibility(View.VISIBLE);
            view.setCompoundDrawables(null,null,select_up,null);
            view.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        // Flips this header's open state, then resets the other header. For example, tapping ty2
        // while ty1 is open marks ty1 closed and replaces the dropdown rows with amount options.
        view.setTag(!select);
        if (view.getId()!=ty1.getId()){
            setSelect(ty1,false);
        }
        if (view.getId() != ty2.getId()){
            setSelect(ty2,false);
        }
    }

    /**
     * Row view types. 0 is left for the String title row.
     */
    private final int VIEW = 5,SORT = 6;

    private MyRecyclerView.adapterItemView adapterItemView = new MyRecyclerView.adapterItemView(){

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {

            // Only 0, VIEW and SORT are handled, which are exactly the values getItemViewType
            // returns.
            RecyclerView.ViewHolder holder = null;

            if (viewType == VIEW){
                View view = inflater.inflate(R.layout.fragment_toloan_item,parent,false);
                holder = new ViewHolder(view);
            }else if (viewType == SORT){
                View view = inflater.inflate(R.layout.fragment_card_sort,parent,false);
                holder = new SortHolder(view);
            }else if (viewType == 0){
                View view = inflater.inflate(R.layout.fragment_card_sort_name,parent,false);
                holder = new TitleHolder(view);
            }
            return holder;
        }

        @Override
        public boolean onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object o) {

            // The result is true only when a product row was bound.
            boolean isViewType = false;

            if (holder instanceof ViewHolder){
                ViewHolder holder1 = (ViewHolder)holder;
                ProdectBean bean = (ProdectBean)o;

                ImageLoad.ImageDownload(GaotongguoFragment.this,bean.getImg_url(),holder1.img);
                holder1.name.setText(bean.getTitle());
                holder1.need.setText(bean.getApply_condition());
                String money;
                // Amounts under 10000 are shown as they are. Larger amounts are divided by 10000,
                // formatted with pattern "0" and given the 万 suffix, so 50000 is shown as 5
                // followed by 万.
                if (bean.getLoan_money_max()<10000){
                    money = DecimalFormatUtils.format("0",bean.getLoan_money_max());
                }else{
                    money = DecimalFormatUtils.format("0",bean.getLoan_money_max()/10000)+"万";
                }

                holder1.money.setText(money);
                holder1.term.setText(String.format("贷款期限 %1$s",bean.getLoan_term()));
                holder1.number.setText(String.format("申请人数 %1$s",bean.getApply_num()));
                holder1.odds.setText(String.format("通过率 %1$s",bean.getOdds() + "%"));

                if (bean.getIs_top()){
                    holder1.recommend.setVisibility(View.VISIBLE);
                }else{
                    holder1.recommend.setVisibility(View.GONE);
                }
                
                // The bean is kept in the tag so the click handler reads the bean now bound to
                // this recycled row.
                holder1.itemView.setTag(bean);
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginBean loginBean = DXEAppState.getInstance().getLoginBean();
                        // Users who are not logged in are sent to login. Logged-in users produce
                        // an analytics event, whose name depends on mIsTypeShow, and then the
                        // product opens.
                        if (loginBean.isLogin()){
                            ProdectBean bean = (ProdectBean)v.getTag();
                            if (mIsTypeShow){
                                HashMap<String,String> map =new HashMap<>();
                                map.put("title",bean.getTitle());
                                MobclickAgent.onEvent(getContext(),"借贷列表点击",map);
                            }else{
                                HashMap<String,String> map =new HashMap<>();
                                map.put("title",bean.getTitle());
                                MobclickAgent.onEvent(getContext(),"极速申请列表点击",map);
                            }
                            listener.openProduct(bean,false);
                        }else{
                            listener.toLogin();
                        }
                    }
                });
                
                // The background view is shown only on the first row.
                if (position==0){
                    holder1.view_ry_background.setVisibility(View.VISIBLE);
                }else{
                    holder1.view_ry_background.setVisibility(View.GONE);
                }

                isViewType = true;
            }

            else if (holder instanceof TitleHolder){

                TitleHolder titleHolder = (TitleHolder) holder;

                titleHolder.name.setText((String)o);

            }else if (holder instanceof SortHolder){

                SortHolder sortHolder = (SortHolder) holder;

                boolean isCheck = false;

                // An option is checked when its id equals the current order or money id, so after
                // a new choice the adapter's next bind moves the checkmark.
                if (o instanceof OrderBean){
                    OrderBean bean = (OrderBean)o;
                    sortHolder.sort.setText(bean.getName());

                    if (order.equals(bean.getId())){
                        isCheck = true;
                    }else{
                        isCheck = false;
                    }
                }else if (o instanceof MoneyBean){
                    MoneyBean bean = (MoneyBean)o;
                    sortHolder.sort.setText(bean.getName());

                    if (money.equals(bean.getId())){
                        isCheck = true;
                    }else{
                        isCheck = false;
                    }
                }

                // The tag carries the option bean for the click handler below.
                sortHolder.sort.setTag(o);
                if (isCheck){
                    sortHolder.sort.setCompoundDrawables(null,null,check,null);
                    sortHolder.sort.setTextColor(getResources().getColor(R.color.colorPrimary));
                }else{
                    sortHolder.sort.setCompoundDrawables(null,null,null,null);
                    sortHolder.sort.setTextColor(getResources().getColor(R.color.colorPrimary_text));
                }

                sortHolder.sort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing an option updates that filter and its header label, closes both
                        // dropdowns, and reloads the product list with the new ids.
                        if (v.getTag() instanceof OrderBean){
                            OrderBean bean = (OrderBean)v.getTag();
                            order = bean.getId();
                            ty1.setText(bean.getName());
                        }else if (v.getTag() instanceof MoneyBean){
                            MoneyBean bean = (MoneyBean)v.getTag();
                            money = bean.getId();
                            // the refresh below sends the flag of the amount just picked
                            ShareDataUtils.setString(getContext(),"special_typestyle3",money.equals("2")||money.equals("3") ? "10000" : "0");
                            ty2.setText(bean.getName());
                        }
                        initSelect();
                        onViewRefresh();
                    }
                });
            }

            return isViewType ;
        }

        @Override
        public int getItemViewType(Object o, int position) {

            // Any item that is neither a product nor an option bean, such as the String dropdown
            // title, becomes a title row.
            int viewType = 0;

            if (o instanceof ProdectBean){
                viewType = VIEW;
            }else if (o instanceof OrderBean||o instanceof MoneyBean){
                viewType = SORT;
            }

            return viewType;
        }
    };

    /**
     * Holds the views of one product row, looked up once per inflated item.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder{

        public View itemView;
        public ImageView img;
        public TextView name,need,money,term,number,odds,apply;
        public View recommend,view_ry_background;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            img = (ImageView)view.findViewById(R.id.img);
            name = (TextView)view.findViewById(R.id.name);
            need = (TextView)view.findViewById(R.id.need);
            money = (TextView)view.findViewById(R.id.money);
            term = (TextView)view.findViewById(R.id.term);
            number = (TextView)view.findViewById(R.id.number);
            odds = (TextView)view.findViewById(R.id.odds);
            apply = (TextView)view.findViewById(R.id.apply);
            recommend = view.findViewById(R.id.recommend);
            view_ry_background = view.findViewById(R.id.view_ry_background);
        }
    }

    private class SortHolder extends RecyclerView.ViewHolder{
        private TextView sort;
        public SortHolder(View itemView) {
            super(itemView);
            sort = (TextView)itemView.findViewById(R.id.sort);
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder{

        private TextView name;

        public TitleHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.name);
        }
    }
}
