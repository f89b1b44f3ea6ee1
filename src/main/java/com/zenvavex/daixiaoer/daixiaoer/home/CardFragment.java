/*
 * Builds the card-application screen: a pull-to-refresh MyRecyclerView whose rows come from one
 * CardBean fetched in onViewRefresh, plus a daily ad overlay. onViewRefresh flattens the response
 * into a mixed list of row objects (a recommend list, header strings, hot items, a use list and
 * the "more" sentinel). The adapterItemView set in onActivityCreated maps each entry to a view
 * type from its runtime class. A single ViewPagerAdapter, created in onCreateView and shared by
 * every PagerHolder, pages through the recommend list at 80% page width. Clicks funnel into the
 * item click listener, which logs analytics events and opens JumpActivity or a product through the
 * base fragment's listener.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.customview.MyRecyclerView;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.CardBean;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;
import com.zenvavex.daixiaoer.network.bean.SelectedBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import java.util.ArrayList;
import java.util.HashMap;

//功能 办卡
public class CardFragment extends BaseFragment {
    private MyRecyclerView recyclerView;
    /**
     * Last successfully loaded response; replaced on each refresh with code 200 and read by
     * onClickback to open the ad's product.
     */
    private CardBean mCardBean;
    /**
     * The ad image and its overlay stay hidden until onViewRefresh shows them, at most once per
     * day.
     */
    private ImageView mAdView;
    private RelativeLayout mAdViewLayout;
    /**
     * One adapter instance for the whole fragment; every PagerHolder attaches this same object, so
     * setDate on it updates whichever pager row is bound.
     */
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * View type codes returned by getItemViewType; entries matching neither, such as header
     * strings and hot items, get type 0.
     */
    private final int SELECTED = 4;
    private final int PAGER = 5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        recyclerView = (MyRecyclerView) view.findViewById(R.id.recyclerView);

        mAdView = (ImageView) view.findViewById(R.id.ad_view);
        mAdViewLayout = (RelativeLayout) view.findViewById(R.id.ad_view_layout);
        // The close button, the overlay and the image all use the fragment itself as their click
        // listener; onClickback handles only the image and close-button ids.
        view.findViewById(R.id.ad_close_button).setOnClickListener(this);
        mAdViewLayout.setOnClickListener(this);
        mAdView.setOnClickListener(this);


        // Must exist before any PagerHolder is built, because that constructor attaches it;
        // onCreateView runs before onActivityCreated registers the holders, so it is ready.
        viewPagerAdapter = new ViewPagerAdapter(inflater);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The item callbacks here cover only the two list-shaped rows; other entries get a null
        // holder from this callback and false from its bind.
        recyclerView.setAdapterItemView(new MyRecyclerView.adapterItemView() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder = null;
                if (viewType == SELECTED) {
                    View view = inflater.inflate(R.layout.fragment_card_selected, parent, false);
                    holder = new SelectedHolder(view);
                } else if (viewType == PAGER) {
                    View view = inflater.inflate(R.layout.fragment_pager, parent, false);
                    holder = new PagerHolder(view);
                }
                // Stays null for any view type other than SELECTED or PAGER.
                return holder;
            }

            @Override
            public boolean onBindViewHolder(RecyclerView.ViewHolder holder, int position, final Object date) {
                if (holder instanceof SelectedHolder) {
                    SelectedHolder selectedHolder = (SelectedHolder) holder;
                    // Safe cast only because getItemViewType gave SELECTED after checking that the
                    // first element is a SelectedBean.
                    final ArrayList<SelectedBean> beens = (ArrayList<SelectedBean>) date;

                    // Tiles take list entries in the order 1, 2, 4, 3, 0, so tile 1 shows entry 1
                    // and tile 5 shows entry 0; onViewRefresh adds this row only when the list has
                    // at least five entries.
                    int number = 1;
                    selectedHolder.name1.setText(beens.get(number).getTitle());
                    selectedHolder.desc1.setText(beens.get(number).getDescribe());
                    ImageLoad.ImageDownload(CardFragment.this, beens.get(number).getIcon(), selectedHolder.img1);
                    selectedHolder.layout1.setTag(beens.get(number));
                    // Copied into a final local so the anonymous click listeners can capture the
                    // adapter position.
                    final int position2 = position;
                    selectedHolder.layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectedBean bean = (SelectedBean) v.getTag();
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("mode", bean.getTitle());
                            MobclickAgent.onEvent(getContext(), "办卡用途点击", map);

                            Bundle bundle = new Bundle();
                            bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                            bundle.putString("title", bean.getTitle());
                            bundle.putString("use", String.valueOf(bean.getId()));
                            // Passes the tile's SelectedBean as the object; the SelectedBean
                            // branch of the item click listener below opens JumpActivity with this
                            // bundle unchanged.
                            recyclerView.onTagClick(position2, bundle, v.getTag());
                        }
                    });
                    number = 2;
                    selectedHolder.name2.setText(beens.get(number).getTitle());
                    selectedHolder.desc2.setText(beens.get(number).getDescribe());
                    ImageLoad.ImageDownload(CardFragment.this, beens.get(number).getIcon(), selectedHolder.img2);
                    selectedHolder.layout2.setTag(beens.get(number));
                    selectedHolder.layout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectedBean bean = (SelectedBean) v.getTag();
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("mode", bean.getTitle());
                            MobclickAgent.onEvent(getContext(), "办卡用途点击", map);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                            bundle.putString("title", bean.getTitle());
                            bundle.putString("use", String.valueOf(bean.getId()));
                            recyclerView.onTagClick(position2, bundle, v.getTag());
                        }
                    });
                    // Entries 4 and 3 go to tiles 3 and 4 in that swapped order; keep it if the
                    // layout's tile order matters.
                    number = 4;
                    selectedHolder.name3.setText(beens.get(number).getTitle());
                    selectedHolder.desc3.setText(beens.get(number).getDescribe());
                    ImageLoad.ImageDownload(CardFragment.this, beens.get(number).getIcon(), selectedHolder.img3);
                    selectedHolder.layout3.setTag(beens.get(number));
                    selectedHolder.layout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectedBean bean = (SelectedBean) v.getTag();
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("mode", bean.getTitle());
                            MobclickAgent.onEvent(getContext(), "办卡用途点击", map);

                            Bundle bundle = new Bundle();
                            bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                            bundle.putString("title", bean.getTitle());
                            bundle.putString("use", String.valueOf(bean.getId()));
                            recyclerView.onTagClick(position2, bundle, v.getTag());
                        }
                    });
                    number = 3;
                    selectedHolder.name4.setText(beens.get(number).getTitle());
                    selectedHolder.desc4.setText(beens.get(number).getDescribe());
                    ImageLoad.ImageDownload(CardFragment.this, beens.get(number).getIcon(), selectedHolder.img4);
                    selectedHolder.layout4.setTag(beens.get(number));
                    selectedHolder.layout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectedBean bean = (SelectedBean) v.getTag();
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("mode", bean.getTitle());
                            MobclickAgent.onEvent(getContext(), "办卡用途点击", map);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                            bundle.putString("title", bean.getTitle());
                            bundle.putString("use", String.valueOf(bean.getId()));
                            recyclerView.onTagClick(position2, bundle, v.getTag());
                        }
                    });
                    number = 0;
                    selectedHolder.name5.setText(beens.get(number).getTitle());
                    selectedHolder.desc5.setText(beens.get(number).getDescribe());
                    ImageLoad.ImageDownload(CardFragment.this, beens.get(number).getIcon(), selectedHolder.img5);
                    selectedHolder.layout5.setTag(beens.get(number));
                    selectedHolder.layout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectedBean bean = (SelectedBean) v.getTag();
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("mode", bean.getTitle());
                            MobclickAgent.onEvent(getContext(), "办卡用途点击", map);

                            Bundle bundle = new Bundle();
                            bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                            bundle.putString("title", bean.getTitle());
                            bundle.putString("use", String.valueOf(bean.getId()));
                            recyclerView.onTagClick(position2, bundle, v.getTag());
                        }
                    });
                    // Only the selected row returns true; the pager row and every other holder
                    // fall through to false.
                    return true;

                } else if (holder instanceof PagerHolder) {
                    ArrayList<RecommendBean> beens = (ArrayList<RecommendBean>) date;
                    // The pager row only hands its list to the shared adapter; its pages are built
                    // by instantiateItem.
                    viewPagerAdapter.setDate(beens);
                }

                return false;
            }

            @Override
            public int getItemViewType(Object date, int position) {
                // Chooses the type from the first element of a list entry. For example, the
                // recommend list yields PAGER (5), the use list yields SELECTED (4), and a header
                // string or single hot item yields 0.
                int type = 0;
                ArrayList o = null;
                if (date instanceof ArrayList) {
                    o = (ArrayList) date;
                    // Reads index 0 without a size check; onViewRefresh adds the recommend list
                    // only when it is non-empty and the use list only with five or more entries,
                    // so get(0) always has an element.
                    Object obj = o.get(0);
                    if (obj instanceof SelectedBean) {
                        type = SELECTED;
                    } else if (obj instanceof RecommendBean) {
                        type = PAGER;
                    }
                }
                return type;
            }
        });

        // Dispatches on the clicked object's class: a SelectedBean opens JumpActivity, a
        // RecommendBean logs its position and opens the product, and the string "more" opens
        // JumpActivity with only the card type set.
        recyclerView.setOnItemOnClick(new MyRecyclerView.onItemOnClick() {
            @Override
            public void onClick(int position, Bundle bundle, Object object) {
                if (object instanceof SelectedBean) {
                    listener.startActivity(JumpActivity.class, bundle);

                } else if (object instanceof RecommendBean) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("position", "" + position);
                    MobclickAgent.onEvent(getContext(), "办卡热门推荐", map);

                    listener.openProduct((RecommendBean) object, false);//热门推荐

                } else if (object instanceof String && object.equals("more")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("mode", "查看更多");
                    MobclickAgent.onEvent(getContext(), "办卡用途点击", map);
                    // Adds the card type to the bundle supplied by the recycler view before
                    // starting JumpActivity.
                    bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                    listener.startActivity(JumpActivity.class, bundle);
                }
            }
        });


        recyclerView.setRefreshListener(new MyRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh reuses the same load path; onViewRefresh then skips the
                // full-screen loading view because isRefresh reports a pull in progress.
                CardFragment.this.onViewRefresh();
            }
        });
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        // Shows the back button and the extra title view, and sets the title text to the card
        // screen name.
        back.setVisibility(View.VISIBLE);
        title.setText("办卡");
        titleExt.setVisibility(View.VISIBLE);
    }

    /**
     * No prompt bar content is set up for this screen.
     */
    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    @Override
    public void onClickback(View view) {
        // The ad_view case has no break, so tapping the ad opens its product, logs the event, and
        // then falls through to hide the overlay, as the close button does. Any other id,
        // including the overlay layout registered in onCreateView, matches no case.
        switch (view.getId()) {
            case R.id.ad_view:
                listener.openProduct(mCardBean.getAd(), false);
                MobclickAgent.onEvent(getContext(), "办卡弹框点击");
            case R.id.ad_close_button:
                mAdViewLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs a display event each time the fragment starts, not only on the first load.
        MobclickAgent.onEvent(getContext(), "办卡展示");
    }

    @Override
    public void onViewRefresh() {
        // During a pull refresh the recycler shows its own indicator, so the full-screen loading
        // view appears only for other loads.
        if (!recyclerView.isRefresh()) {
            listener.onLoding();
        }

        // Requests the card index using the recommend id that the listener returns for the key
        // "xinyongka".
        RetrofitService.getInstance().getCardIndex(listener.getRecommendId("xinyongka"), new CallBack() {

            @Override
            public <T> void onSucess(int code, String msg, T object) {
                // Any other code or body type leaves the current rows and mCardBean as they are,
                // but still ends both loading indicators below.
                if ((code == 200) && (object instanceof CardBean)) {
                    mCardBean = (CardBean) object;
                    // Example: 3 recommends, 2 hot items and 5 uses give [recommendList, hot
                    // header, hot0, hot1, use header, useList, "more"], 7 entries with view types
                    // 5, 0, 0, 0, 0, 4, 0.
                    ArrayList<Object> beens = new ArrayList<>();
                    if ((mCardBean.getRecommendList() != null) && (mCardBean.getRecommendList().size() > 0)) {
                        // Added as one element so the whole recommend list becomes a single pager
                        // row, unlike the hot list, whose items are added one per row.
                        beens.add(mCardBean.getRecommendList());
                    }
                    if ((mCardBean.getHotList() != null) && (mCardBean.getHotList().size() > 0)) {
                        beens.add("热门信用卡推荐");
                        beens.addAll(mCardBean.getHotList());
                    }
                    // the selected row binds five tiles, entries 0 to 4 of the use list
                    if ((mCardBean.getUseList() != null) && (mCardBean.getUseList().size() >= 5)) {
                        beens.add("用途卡精选");
                        beens.add(mCardBean.getUseList());
                    }

                    beens.add("more");

                    recyclerView.setData(beens);

                    // Shows the ad only when the response marks it open and the stored last-shown
                    // time fails ShareDataUtils.isSameDay; a value never stored reads as 0L.
                    if (mCardBean.getAd().getOpen()) {
                        // The new timestamp is saved before the image loads, so later refreshes on
                        // the same day skip the overlay.
                        if (!ShareDataUtils.isSameDay(ShareDataUtils.getLong(getContext(), "key_card_ad_show", 0L))) {
                            ShareDataUtils.setLong(getContext(), "key_card_ad_show", System.currentTimeMillis());
                            ImageLoad.ImageDownload(getContext(), mCardBean.getAd().getImg_url(), mAdView);
                            mAdViewLayout.setVisibility(View.VISIBLE);
                            MobclickAgent.onEvent(getContext(), "办卡弹框展示");
                        }
                    }
                }
                // Runs after both the 200 and non-200 paths, so neither indicator is left
                // spinning.
                recyclerView.endRefresh();
                listener.endLoding();
            }

            @Override
            public void onFailure(int code, String error) {
                // Failure ends both indicators and keeps whatever rows were shown before.
                listener.endLoding();
                recyclerView.endRefresh();
            }
        });
    }

    /**
     * Pager adapter whose page objects are the inflated views themselves, which is why
     * isViewFromObject compares by identity and destroyItem removes the object directly.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private ArrayList<RecommendBean> list;

        public ViewPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            list = new ArrayList<>();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public float getPageWidth(int position) {
            // Each page fills 80% of the pager width, so part of the next card stays visible.
            return 0.8f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.fragment_card_viewpager, container, false);
            GalleryHolder holder = new GalleryHolder(view);
            RecommendBean bean = list.get(position);
            ImageLoad.ImageDownload(CardFragment.this, bean.getImg_url(), holder.img);
            holder.name.setText(bean.getTitle());
            holder.desc.setText(bean.getDescribe());
            String[] split;
            if (TextUtils.isEmpty(bean.getTags())) {
                // With no tags, an array of three nulls makes every tag view fail the isEmpty
                // check below and be hidden.
                split = new String[3];
            } else {
                // Tags are comma-separated; for example "a,b" with three tag views shows "a" and
                // "b" and hides the third.
                split = bean.getTags().split("\\,");
            }
            // Each child of the tags layout is cast to TextView, so that container must hold only
            // TextViews. Children beyond the split count, or with an empty part, become INVISIBLE,
            // which keeps their space in the row.
            for (int i = 0; i < holder.tags.getChildCount(); i++) {
                TextView text = (TextView) holder.tags.getChildAt(i);
                if ((i < split.length) && !TextUtils.isEmpty(split[i])) {
                    text.setVisibility(View.VISIBLE);
                    text.setText(split[i]);
                } else {
                    text.setVisibility(View.INVISIBLE);
                }
            }

            // The bean is stored as the tag so the shared listener reads it back from the clicked
            // view.
            holder.layout.setTag(bean);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendBean bean2 = (RecommendBean) v.getTag();

                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", bean2.getTitle());
                    MobclickAgent.onEvent(getContext(), "办卡轮播点击", map);

                    listener.openProduct(bean2, false);
                }
            });


            // The page has to be added to the container here; the returned view is also the key
            // that isViewFromObject and destroyItem receive.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Stores the caller's list reference rather than a copy, then tells the pager the data
         * changed.
         */
        public void setDate(ArrayList<RecommendBean> beens) {
            this.list = beens;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the ViewPager for the recommend row and attaches the fragment's shared adapter when
     * the holder is created.
     */
    private class PagerHolder extends RecyclerView.ViewHolder {

        private ViewPager viewpager;

        public PagerHolder(View itemView) {
            super(itemView);
            viewpager = (ViewPager) itemView.findViewById(R.id.viewpager);
            viewpager.setAdapter(viewPagerAdapter);
        }
    }

    /**
     * Holds the five tiles of the selected row, each a clickable layout with a name, description
     * and icon.
     */
    private class SelectedHolder extends RecyclerView.ViewHolder {
        private TextView name1;
        private TextView desc1;
        private ImageView img1;
        private TextView name2;
        private TextView desc2;
        private ImageView img2;
        private TextView name3;
        private TextView desc3;
        private ImageView img3;
        private TextView name4;
        private TextView desc4;
        private ImageView img4;

        private TextView name5;
        private TextView desc5;
        private ImageView img5;
        private View layout1;
        private View layout2;
        private View layout3;
        private View layout4;
        private View layout5;

        /**
         * Looks up each tile's views by their numbered ids, selected_*_1 through selected_*_5,
         * matching the name1 to name5 fields.
         */
        public SelectedHolder(View itemView) {
            super(itemView);
            layout1 = itemView.findViewById(R.id.selected_layout_1);
            name1 = (TextView) itemView.findViewById(R.id.selected_name_1);
            desc1 = (TextView) itemView.findViewById(R.id.selected_desc_1);
            img1 = (ImageView) itemView.findViewById(R.id.selected_img_1);

            layout2 = itemView.findViewById(R.id.selected_layout_2);
            name2 = (TextView) itemView.findViewById(R.id.selected_name_2);
            desc2 = (TextView) itemView.findViewById(R.id.selected_desc_2);
            img2 = (ImageView) itemView.findViewById(R.id.selected_img_2);

            layout3 = itemView.findViewById(R.id.selected_layout_3);
            name3 = (TextView) itemView.findViewById(R.id.selected_name_3);
            desc3 = (TextView) itemView.findViewById(R.id.selected_desc_3);
            img3 = (ImageView) itemView.findViewById(R.id.selected_img_3);

            layout4 = itemView.findViewById(R.id.selected_layout_4);
            name4 = (TextView) itemView.findViewById(R.id.selected_name_4);
            desc4 = (TextView) itemView.findViewById(R.id.selected_desc_4);
            img4 = (ImageView) itemView.findViewById(R.id.selected_img_4);

            layout5 = itemView.findViewById(R.id.selected_layout_5);
            name5 = (TextView) itemView.findViewById(R.id.selected_name_5);
            desc5 = (TextView) itemView.findViewById(R.id.selected_desc_5);
            img5 = (ImageView) itemView.findViewById(R.id.selected_img_5);
        }
    }

    /**
     * Plain view lookup for one pager page, created fresh in each instantiateItem call, not a
     * RecyclerView holder.
     */
    private class GalleryHolder {
        private View layout;
        private ImageView img;
        private TextView name;
        private TextView desc;
        private LinearLayout tags;

        public GalleryHolder(View itemView) {
            layout = itemView.findViewById(R.id.gallery_layout);
            img = (ImageView) itemView.findViewById(R.id.gallery_img);
            name = (TextView) itemView.findViewById(R.id.gallery_name);
            desc = (TextView) itemView.findViewById(R.id.gallery_desc);
            tags = (LinearLayout) itemView.findViewById(R.id.gallery_tags);
        }
    }

}
