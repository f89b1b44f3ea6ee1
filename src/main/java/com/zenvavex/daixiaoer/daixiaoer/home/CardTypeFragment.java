/*
 * Shows a list of credit cards that can be filtered by three dropdown headers: sort order, use and
 * card type. Each header opens the shared recyclerType list over a shadow view. That list is
 * filled with a title string followed by option beans. Tapping an option stores its id in order,
 * use or type, closes the dropdown and calls onViewRefresh, which fetches cards for those three
 * ids and refills recyclerView. Both lists share one adapterItemView, which picks a row layout by
 * the class of each item, and each header keeps its open state as a Boolean in its TextView tag.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.customview.MyRecyclerView;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.CardListBean;
import com.zenvavex.daixiaoer.network.bean.OrderBean;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;
import com.zenvavex.daixiaoer.network.bean.TypeBean;
import com.zenvavex.daixiaoer.network.bean.UseBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;

import java.util.ArrayList;
import java.util.HashMap;

public class CardTypeFragment extends BaseFragment {

    private MyRecyclerView recyclerView;
    private MyRecyclerView recyclerType;
    private View shadow;
    private TextView ty1, ty2, ty3;
    private Drawable check;
    private Drawable select_down;
    private Drawable select_up;
    /**
     * Options for the three dropdowns; initOrder, initUse and initType recreate them, and the use
     * and type lists are filled only from a successful card list response.
     */
    private ArrayList<OrderBean> orderList;
    private ArrayList<UseBean> useList;
    private ArrayList<TypeBean> typeList;
    /**
     * Current filter ids, sent with every card list request and compared with option ids to mark
     * the checked row; "sort" matches the id of the first order option built in initOrder.
     */
    private String type = "0";//类型
    private String use = "0";//用途
    private String order = "sort";//排序

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_type, container, false);
        recyclerView = (MyRecyclerView) view.findViewById(R.id.recyclerView);
        shadow = view.findViewById(R.id.type_shadow);
        recyclerType = (MyRecyclerView) view.findViewById(R.id.recyclerType);
        ty1 = (TextView) view.findViewById(R.id.type_tv_1);
        ty2 = (TextView) view.findViewById(R.id.type_tv_2);
        ty3 = (TextView) view.findViewById(R.id.type_tv_3);
        view.findViewById(R.id.type_1).setOnClickListener(this);
        view.findViewById(R.id.type_2).setOnClickListener(this);
        view.findViewById(R.id.type_3).setOnClickListener(this);
        // setCompoundDrawables draws with the drawable's existing bounds, so each drawable is
        // given its intrinsic size here; without setBounds they would have empty bounds and not
        // show.
        check = getResources().getDrawable(R.drawable.check);
        check.setBounds(0, 0, check.getIntrinsicWidth(), check.getIntrinsicHeight());
        select_down = getResources().getDrawable(R.drawable.select_down);
        select_down.setBounds(0, 0, select_down.getIntrinsicWidth(), select_down.getIntrinsicHeight());
        select_up = getResources().getDrawable(R.drawable.select_up);
        select_up.setBounds(0, 0, select_up.getIntrinsicWidth(), select_up.getIntrinsicHeight());
        // Sets every header's Boolean tag to false and hides the shadow; clickSelect casts that
        // tag to boolean, so this must run before any header can be clicked.
        initSelect();
        // Tapping the shadow around the dropdown closes it and resets all three headers.
        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSelect();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The option lists must exist before any header click, since onClickback adds them with
        // addAll.
        initOrder();
        initUse();
        initType();
        // The fragment must be created with an arguments Bundle: use and the second header's label
        // come from it, defaulting to "0" and the all-uses title.
        use = getArguments().getString("use", "0");
        String title = getArguments().getString("title", "全部用途");
        ty2.setText(title);
        // Both the card list and the dropdown list use the same adapterItemView, which tells rows
        // apart by the class of each item.
        recyclerView.setAdapterItemView(adapterItemView);
        recyclerType.setAdapterItemView(adapterItemView);
        recyclerView.setRefreshListener(new MyRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onViewRefresh();
            }
        });
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        title.setText("办卡");
        titleExt.setVisibility(View.VISIBLE);
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    @Override
    public void onClickback(View view) {
        // Builds the dropdown content: a String title first, bound as a TitleHolder row (view type
        // 0), then the option beans, bound as SortHolder rows; for the sort header that is the
        // title plus the two OrderBean entries from initOrder, three rows in all.
        ArrayList<Object> objects = new ArrayList<Object>();
        switch (view.getId()) {
            case R.id.type_1:
                objects.add("排序方式");
                objects.addAll(orderList);
                clickSelect(ty1, objects);
                break;
            case R.id.type_2:
                objects.add("卡片用途");
                objects.addAll(useList);
                clickSelect(ty2, objects);
                break;
            case R.id.type_3:
                objects.add("卡片类型");
                objects.addAll(typeList);
                clickSelect(ty3, objects);
                break;
        }
    }

    @Override
    public void onViewRefresh() {
        // The loading indicator is requested only when recyclerView is not already in its refresh
        // state.
        if (!recyclerView.isRefresh())
            listener.onLoding();
        RetrofitService.getInstance().getCardList(listener.getRecommendId("xinyongka"), type, use, order, new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                if (code == 200) {
                    // On a 200 response the option lists are rebuilt before being filled, so the
                    // use and type options are replaced by the response's lists rather than
                    // appended to older ones, and the order list goes back to its two fixed
                    // entries.
                    initOrder();
                    initUse();
                    initType();
                    CardListBean bean = (CardListBean) object;
                    ArrayList<Object> objects = new ArrayList<Object>();
                    // A missing or empty card list still reaches setData, as an empty list, which
                    // replaces the previous cards.
                    if (bean.getCardList() != null && bean.getCardList().size() > 0) {
                        objects.addAll(bean.getCardList());
                    }
                    if (bean.getUseList() != null && bean.getUseList().size() > 0) {
                        useList.addAll(bean.getUseList());
                    }
                    if (bean.getTypeList() != null && bean.getTypeList().size() > 0) {
                        typeList.addAll(bean.getTypeList());
                    }
                    recyclerView.setData(objects);
                }
                // Runs for any response code, so the refresh and loading indicators stop even when
                // the code is not 200, and the old cards then stay.
                recyclerView.endRefresh();
                listener.endLoding();
            }

            @Override
            public void onFailure(int code, String error) {
                // On failure only the indicators are stopped; lists and filter ids are left as
                // they were.
                recyclerView.endRefresh();
                listener.endLoding();
            }
        });
    }

    /**
     * Builds the two fixed sort options; their ids, "sort" and "apply_num", are the values that
     * order can take.
     */
    private void initOrder() {
        orderList = new ArrayList<OrderBean>();
        OrderBean bean = new OrderBean();
        bean.setName("综合排序");
        bean.setId("sort");
        orderList.add(bean);
        OrderBean bean1 = new OrderBean();
        bean1.setName("按申请人数");
        bean1.setId("apply_num");
        orderList.add(bean1);
    }

    private void initUse() {
        useList = new ArrayList<UseBean>();
    }

    private void initType() {
        typeList = new ArrayList<TypeBean>();
    }

    private void initSelect() {
        setSelect(ty1, false);
        setSelect(ty2, false);
        setSelect(ty3, false);
        shadow.setVisibility(View.GONE);
    }

    /**
     * Applies the open look (select_up, primary color) or the closed look (select_down, accent
     * text color) and stores the state as a Boolean tag, which clickSelect reads back.
     */
    private void setSelect(TextView view, boolean select) {
        if (select) {
            view.setCompoundDrawables(null, null, select_up, null);
            view.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            view.setCompoundDrawables(null, null, select_down, null);
            view.setTextColor(getResources().getColor(R.color.colorAccent_text));
        }
        view.setTag(select);
    }

    /**
     * Toggles one header: if its tag is true the dropdown closes; otherwise objects are loaded
     * into recyclerType and the shadow is shown. The other two headers are then reset to closed,
     * so at most one is open. Example: with ty2 open, tapping ty1 opens ty1 with the sort options,
     * sets ty2's tag to false and leaves the shadow visible.
     */
    private void clickSelect(TextView view, ArrayList<Object> objects) {
        boolean select = (boolean) view.getTag();
        if (select) {
            shadow.setVisibility(View.GONE);
            view.setTextColor(getResources().getColor(R.color.colorAccent_text));
            view.setCompoundDrawables(null, null, select_down, null);
        } else {
            recyclerType.setData(objects);
            shadow.setVisibility(View.VISIBLE);
            view.setTextColor(getResources().getColor(R.color.colorPrimary));
            view.setCompoundDrawables(null, null, select_up, null);
        }
        view.setTag(!select);
        if (view.getId() != ty1.getId()) setSelect(ty1, false);
        if (view.getId() != ty2.getId()) setSelect(ty2, false);
        if (view.getId() != ty3.getId()) setSelect(ty3, false);
    }

    /**
     * Row for one RecommendBean card in the main list.
     */
    private class RecommendHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private TextView name, remarks, number;
        private View top;
        private View view_ry_cardtype_background;

        public RecommendHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.type_img);
            name = (TextView) itemView.findViewById(R.id.type_name);
            remarks = (TextView) itemView.findViewById(R.id.type_remarks);
            number = (TextView) itemView.findViewById(R.id.type_number);
            top = itemView.findViewById(R.id.type_top);
            view_ry_cardtype_background = itemView.findViewById(R.id.view_ry_cardtype_background);
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {

        private TextView name;

        public TitleHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

    private class SortHolder extends RecyclerView.ViewHolder {

        private TextView sort;

        public SortHolder(View itemView) {
            super(itemView);
            sort = (TextView) itemView.findViewById(R.id.sort);
        }
    }

    /**
     * View type codes returned by getItemViewType; 0 is used for the String title row of a
     * dropdown.
     */
    private final int VIEW = 5;
    private final int SORT = 6;
    private MyRecyclerView.adapterItemView adapterItemView = new MyRecyclerView.adapterItemView() {
        @Override
        @Nullable
        public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            // Stays null for any view type other than VIEW, SORT and 0, and getItemViewType
            // produces only these three.
            RecyclerView.ViewHolder holder = null;
            if (viewType == VIEW) {
                View view = inflater.inflate(R.layout.fragment_card_type_item, parent, false);
                holder = new RecommendHolder(view);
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
        public boolean onBindViewHolder(RecyclerView.ViewHolder holder, final int position, Object o) {
            boolean bound = true;
            if (holder instanceof RecommendHolder) {
                RecommendHolder viewHolder = (RecommendHolder) holder;
                final RecommendBean bean = (RecommendBean) o;
                // The top marker is set both ways because holders are recycled and may still carry
                // the previous item's visibility.
                if (bean.getIs_top()) {
                    viewHolder.top.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.top.setVisibility(View.GONE);
                }
                // Only the first row shows the extra background view.
                if (position == 0) {
                    viewHolder.view_ry_cardtype_background.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.view_ry_cardtype_background.setVisibility(View.GONE);
                }
                viewHolder.name.setText(bean.getTitle());
                viewHolder.remarks.setText(bean.getDescribe());
                // apply_num goes into the text through %1$s, so a value of 120 shows as "120
                // 人已申请".
                viewHolder.number.setText(String.format("%1$s 人已申请", bean.getApply_num()));
                ImageLoad.ImageDownload(CardTypeFragment.this, bean.getImg_url(), viewHolder.img);
                // The bean is kept as the row's tag and read back in the click listener.
                viewHolder.itemView.setTag(bean);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecommendBean recommendBean = (RecommendBean) v.getTag();
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("title", bean.getTitle());
                        // Analytics event parameters are the card title and the row position; for
                        // example, position 3 gives "分类:3".
                        map.put("mode", "分类:" + position);
                        MobclickAgent.onEvent(getContext(), "信用卡推荐", map);
                        listener.openProduct(recommendBean, false);
                    }
                });
            } else {
                if (holder instanceof TitleHolder) {
                    TitleHolder titleHolder = (TitleHolder) holder;
                    titleHolder.name.setText((String) o);
                } else if (holder instanceof SortHolder) {
                    SortHolder sortHolder = (SortHolder) holder;
                    // A row is checked when its id equals the current filter id of its kind; for
                    // example, with order "sort" the first OrderBean row gets the check drawable
                    // and the primary color.
                    boolean checked = false;
                    if (o instanceof OrderBean) {
                        OrderBean bean = (OrderBean) o;
                        sortHolder.sort.setText(bean.getName());
                        if (order.equals(bean.getId())) checked = true;
                    } else if (o instanceof UseBean) {
                        UseBean bean = (UseBean) o;
                        sortHolder.sort.setText(bean.getName());
                        if (use.equals(bean.getId())) checked = true;
                    } else if (o instanceof TypeBean) {
                        TypeBean bean = (TypeBean) o;
                        sortHolder.sort.setText(bean.getName());
                        if (type.equals(bean.getId())) checked = true;
                    }
                    // The option bean is carried on the view tag so the click handler can tell
                    // which of the three filters it belongs to.
                    sortHolder.sort.setTag(o);
                    if (checked) {
                        sortHolder.sort.setCompoundDrawables(null, null, check, null);
                        sortHolder.sort.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        sortHolder.sort.setCompoundDrawables(null, null, null, null);
                        sortHolder.sort.setTextColor(getResources().getColor(R.color.colorPrimary_text));
                    }
                    sortHolder.sort.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores the chosen id in the matching filter field and shows the
                            // option name on its header, then closes all dropdowns and reloads the
                            // cards with the new filters.
                            if (v.getTag() instanceof OrderBean) {
                                OrderBean bean = (OrderBean) v.getTag();
                                order = bean.getId();
                                ty1.setText(bean.getName());
                            } else if (v.getTag() instanceof UseBean) {
                                UseBean bean = (UseBean) v.getTag();
                                use = bean.getId();
                                ty2.setText(bean.getName());
                            } else if (v.getTag() instanceof TypeBean) {
                                TypeBean bean = (TypeBean) v.getTag();
                                type = bean.getId();
                                ty3.setText(bean.getName());
                            }
                            initSelect();
                            onViewRefresh();
                        }
                    });
                }
                // Only card rows report true; title and option rows return false.
                bound = false;
            }
            return bound;
        }

        @Override
        public int getItemViewType(Object o, int position) {
            // RecommendBean maps to VIEW, any of the three option beans to SORT, and anything
            // else, such as the dropdown title String, to 0.
            return o instanceof RecommendBean ? VIEW : (o instanceof OrderBean || o instanceof UseBean || o instanceof TypeBean) ? SORT : 0;
        }
    };

}
