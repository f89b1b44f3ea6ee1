/*
 * Builds the credit-card screen from one network response. onViewRefresh fetches a CardBean,
 * flattens it into a mixed list of row objects and hands it to the MyRecyclerView. The item
 * factory set in onActivityCreated turns a list whose first element is a RecommendBean into a
 * ViewPager row backed by one shared ViewPagerAdapter, and a list of SelectedBean into a five-slot
 * use row. Clicks on rows and slots build a Bundle, log an analytics event and go through listener
 * to open a product or JumpActivity. The same response may also show an ad overlay once a day,
 * whose close and image clicks are handled in onClickback.
 */
package com.zenvavex.daixiaoer.home;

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
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.base.JumpActivity;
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

public class CardFragment extends BaseFragment{

    private MyRecyclerView recyclerView;

    private ViewPagerAdapter viewPagerAdapter;


    /**
     * View-type ids returned by getItemViewType; a row matching neither gets type 0, for which
     * onCreateViewHolder here returns a null holder.
     */
    private final int SELECTED = 4;
    private final int PAGER = 5;

    /**
     * Ad overlay views: only the daily check in onViewRefresh makes mAdViewLayout visible, and
     * both handled clicks in onClickback hide it again.
     */
    private ImageView mAdView;
    private RelativeLayout mAdViewLayout;

    /**
     * CardBean of the last successful load; onViewRefresh sets it before making the overlay
     * visible, and the ad image click reads its ad.
     */
    private CardBean mCardBean;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        recyclerView = (MyRecyclerView) view.findViewById(R.id.recyclerView);
        mAdView = (ImageView) view.findViewById(R.id.ad_view);
        mAdViewLayout = (RelativeLayout) view.findViewById(R.id.ad_view_layout);

        // onClickback below has cases for ad_close_button and ad_view but none for ad_view_layout,
        // so a tap on the layout around the image matches no case.
        view.findViewById(R.id.ad_close_button).setOnClickListener(this);
        mAdViewLayout.setOnClickListener(this);
        mAdView.setOnClickListener(this);

        // Created here, before any PagerHolder exists, because each PagerHolder attaches this
        // single adapter to its ViewPager in its constructor, so every pager row shows the same
        // list.
        viewPagerAdapter = new ViewPagerAdapter(inflater);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getItemViewType picks a row kind from the row object, onCreateViewHolder inflates the
        // matching holder, and onBindViewHolder fills it from that same object.
        recyclerView.setAdapterItemView(new MyRecyclerView.adapterItemView() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater mInflater, ViewGroup parent, int viewType) {
                // Stays null for type 0 rows, such as the two section header strings, each single
                // hot-list RecommendBean and the "more" row.
                RecyclerView.ViewHolder holder = null;
                if (viewType == SELECTED) {
                    View view = mInflater.inflate(R.layout.fragment_card_selected, parent, false);
                    holder = new SelectedHolder(view);
                } else if (viewType == PAGER) {
                    View view = mInflater.inflate(R.layout.fragment_pager, parent, false);
                    holder = new PagerHolder(view);
                }
                return holder;
            }

            @Override
            public boolean onBindViewHolder(RecyclerView.ViewHolder holder, final int position, Object object) {
                boolean bound = false;
                // Slots are filled from fixed indices, so the list must hold at least five
                // SelectedBean entries. Slot order is not list order: slots 1 to 5 take indices 1,
                // 2, 4, 3 and 0, so a list [A, B, C, D, E] reads B, C, E, D, A across the slots.
                if (holder instanceof SelectedHolder) {
                    SelectedHolder mHolder = (SelectedHolder) holder;
                    ArrayList<SelectedBean> list = (ArrayList<SelectedBean>) object;
                    mHolder.name1.setText(list.get(1).getTitle());
                    mHolder.desc1.setText(list.get(1).getDescribe());
                    ImageLoad.ImageDownload(CardFragment.this, list.get(1).getIcon(),mHolder.img1);
                    // Each layout carries its bean as the tag, so its click handler reads the bean
                    // back from the clicked view; the five handlers differ only in the layout they
                    // are set on.
                    mHolder.layout1.setTag(list.get(1));
                    mHolder.layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectedBean sb = (SelectedBean) v.getTag();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("mode", sb.getTitle());
                            MobclickAgent.onEvent(getContext(), "办卡用途点击", map);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                            bundle.putString("title", sb.getTitle());
                            bundle.putString("use", String.valueOf(sb.getId()));
                            // Passes the row position, a Bundle with the card type, title and the
                            // use id as a string, and the tagged SelectedBean; the
                            // setOnItemOnClick handler below sends a SelectedBean with its bundle
                            // to JumpActivity.
                            recyclerView.onTagClick(position, bundle, v.getTag());
                        }
                    });

                    mHolder.name2.setText(list.get(2).getTitle());
                    mHolder.desc2.setText(list.get(2).getDescribe());
                    ImageLoad.ImageDownload(CardFragment.this, list.get(2).getIcon(),mHolder.img2);
                    mHolder.layout2.setTag(list.get(2));
                    mHolder.layout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectedBean sb = (SelectedBean) v.getTag();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("mode", sb.getTitle());
                            MobclickAgent.onEvent(getContext(), "办卡用途点击", map);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                            bundle.putString("title", sb.getTitle());
                            bundle.putString("use", String.valueOf(sb.getId()));
                            recyclerView.onTagClick(position, bundle, v.getTag());
                        }
                    });

                    mHolder.name3.setText(list.get(4).getTitle());
                    mHolder.desc3.setText(list.get(4).getDescribe());
                    ImageLoad.ImageDownload(CardFragment.this, list.get(4).getIcon(),mHolder.img3);
                    mHolder.layout3.setTag(list.get(4));
                    mHolder.layout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectedBean sb = (SelectedBean) v.getTag();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("mode", sb.getTitle());
                            MobclickAgent.onEvent(getContext(), "办卡用途点击", map);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                            bundle.putString("title", sb.getTitle());
                            bundle.putString("use", String.valueOf(sb.getId()));
                            recyclerView.onTagClick(position, bundle, v.getTag());
                        }
                    });

                    mHolder.name4.setText(list.get(3).getTitle());
                    mHolder.desc4.setText(list.get(3).getDescribe());
                    ImageLoad.ImageDownload(CardFragment.this, list.get(3).getIcon(),mHolder.img4);
                    mHolder.layout4.setTag(list.get(3));
                    mHolder.layout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectedBean sb = (SelectedBean) v.getTag();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("mode", sb.getTitle());
                            MobclickAgent.onEvent(getContext(), "办卡用途点击", map);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                            bundle.putString("title", sb.getTitle());
                            bundle.putString("use", String.valueOf(sb.getId()));
                            recyclerView.onTagClick(position, bundle, v.getTag());
                        }
                    });

                    mHolder.name5.setText(list.get(0).getTitle());
                    mHolder.desc5.setText(list.get(0).getDescribe());
                    ImageLoad.ImageDownload(CardFragment.this, list.get(0).getIcon(),mHolder.img5);
                    mHolder.layout5.setTag(list.get(0));
                    mHolder.layout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectedBean sb = (SelectedBean) v.getTag();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("mode", sb.getTitle());
                            MobclickAgent.onEvent(getContext(), "办卡用途点击", map);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                            bundle.putString("title", sb.getTitle());
                            bundle.putString("use", String.valueOf(sb.getId()));
                            recyclerView.onTagClick(position, bundle, v.getTag());
                        }
                    });
                    // Only this branch reports the holder as bound; the PagerHolder branch and any
                    // other holder return false.
                    bound = true;
                } else if (holder instanceof PagerHolder) {
                    ArrayList<RecommendBean> list = (ArrayList<RecommendBean>) object;
                    // The pager row's data goes to the shared adapter rather than to the holder,
                    // replacing its list and notifying every ViewPager attached to it.
                    viewPagerAdapter.setDate(list);
                }
                return bound;
            }

            @Override
            public int getItemViewType(Object object, int position) {
                int type = 0;
                // Only the first element is checked, so a list is typed by what it starts with; an
                // empty ArrayList would throw here, and onViewRefresh adds only non-empty lists.
                if (object instanceof ArrayList) {
                    ArrayList<Object> list = (ArrayList<Object>) object;
                    if (list.get(0) instanceof SelectedBean) {
                        type = SELECTED;
                    } else if (list.get(0) instanceof RecommendBean) {
                        type = PAGER;
                    }
                }
                return type;
            }
        });
        recyclerView.setOnItemOnClick(new MyRecyclerView.onItemOnClick() {
            @Override
            public void onClick(int position, Bundle bundle, Object obj) {
                // Routes by the clicked object: a SelectedBean opens JumpActivity with the bundle
                // its slot built, a RecommendBean logs its position and opens the product, and the
                // "more" string adds the card type to the supplied bundle before opening
                // JumpActivity.
                if (obj instanceof SelectedBean) {
                    listener.startActivity(JumpActivity.class, bundle);
                } else if (obj instanceof RecommendBean) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("position", position + "");
                    MobclickAgent.onEvent(getContext(), "办卡热门推荐", map);
                    listener.openProduct((RecommendBean) obj, false);
                }else if(obj instanceof String&&obj.equals("more")){
                    HashMap<String, String> map = new HashMap<>();
                    map.put("mode", "查看更多");
                    MobclickAgent.onEvent(getContext(), "办卡用途点击", map);
                    bundle.putInt("type",Constant.FRAGMENT_CARD_TYPE);
                    listener.startActivity(JumpActivity.class, bundle);
                }
            }
        });
        // A refresh request from the list reloads the whole screen through onViewRefresh.
        recyclerView.setRefreshListener(new MyRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onViewRefresh();
            }
        });
    }


    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        back.setVisibility(View.VISIBLE);
        title.setText("办卡");
        titleExt.setVisibility(View.VISIBLE);
    }

    @Override
    public void initPrompt(RelativeLayout prompt, ImageView img, TextView desc, RelativeLayout close) {

    }

    @Override
    public void onClickback(View view) {
       switch (view.getId()){
           case R.id.ad_close_button:
               mAdViewLayout.setVisibility(View.GONE);
               break;
           case R.id.ad_view:
               // The ad is opened from the response that made the overlay visible, then the click
               // is logged and the overlay hidden.
               listener.openProduct(mCardBean.getAd(),false);
               MobclickAgent.onEvent(getContext(),"办卡弹框点击");
               mAdViewLayout.setVisibility(View.GONE);
               break;
       }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every onStart, so each return to this screen counts as another display.
        MobclickAgent.onEvent(getContext(), "办卡展示");
    }

    @Override
    public void onViewRefresh() {
        // When the list is not in its own refresh state, the screen-wide loading indicator is
        // shown instead; both callbacks below end both indicators so neither stays on.
        if (!recyclerView.isRefresh()) {
            listener.onLoding();
        }
        // Requests the card index with the recommend id that listener returns for the key
        // "xinyongka"; the response is only used when code is 200 and obj is a CardBean.
        RetrofitService.getInstance().getCardIndex(listener.getRecommendId("xinyongka"), new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T obj) {
                if (code == 200) {
                    if (obj instanceof CardBean) {
                        mCardBean = (CardBean)obj;
                        // Rows go in a fixed order: the recommend list as one pager row, a hot
                        // header plus each hot card as its own row, a use header plus the whole
                        // use list as one row, then "more". For example 2 recommends, 3 hot cards
                        // and 5 uses give 8 rows: [recommends, header, h1, h2, h3, header, uses,
                        // "more"]; with no hot or use data only [recommends, "more"] remain.
                        ArrayList<Object> list = new ArrayList<>();
                        if (mCardBean.getRecommendList() != null && mCardBean.getRecommendList().size() > 0) {
                            list.add(mCardBean.getRecommendList());
                        }
                        if (mCardBean.getHotList() != null && mCardBean.getHotList().size() > 0) {
                            list.add("热门信用卡推荐");
                            list.addAll(mCardBean.getHotList());
                        }
                        // the use row binds five entries (SelectedHolder), so a shorter list is left out
                        if (mCardBean.getUseList() != null && mCardBean.getUseList().size() >= 5) {
                            list.add("用途卡精选");
                            list.add(mCardBean.getUseList());
                        }
                        list.add("more");
                        recyclerView.setData(list);

                        // The ad popup is shown at most once per day
                        if (mCardBean.getAd().getOpen()
                                && !ShareDataUtils.isSameDay(ShareDataUtils.getLong(getContext(), "key_card_ad_show", 0))) {
                            // The time is stored before the image loads, so the day counts as
                            // shown even if the image download fails.
                            ShareDataUtils.setLong(getContext(), "key_card_ad_show",System.currentTimeMillis());
                            ImageLoad.ImageDownload(getContext(), mCardBean.getAd().getImg_url(),mAdView);
                            mAdViewLayout.setVisibility(View.VISIBLE);
                            MobclickAgent.onEvent(getContext(),"办卡弹框展示");
                        }
                    }
                }
                // Reached on every successful callback, including non-200 codes and non-CardBean
                // payloads, which leave the list and the overlay unchanged.
                recyclerView.endRefresh();
                listener.endLoding();
            }

            @Override
            public void onFailure(int code, String error) {
                listener.endLoding();
                recyclerView.endRefresh();
            }
        });
    }

    /**
     * Holds the five slots of the use row; the field numbers follow the layout ids, not the list
     * indices that fill them in onBindViewHolder.
     */
    private class SelectedHolder extends RecyclerView.ViewHolder {

        private View layout1, layout2, layout3, layout4, layout5;
        private TextView name1, desc1, name2, desc2, name3, desc3, name4, desc4, name5, desc5;
        private ImageView img1, img2, img3, img4,img5;

        public SelectedHolder(View convertView) {
            super(convertView);
            layout1 = convertView.findViewById(R.id.selected_layout_1);
            name1 = (TextView) convertView.findViewById(R.id.selected_name_1);
            desc1 = (TextView) convertView.findViewById(R.id.selected_desc_1);
            img1 = (ImageView) convertView.findViewById(R.id.selected_img_1);

            layout2 = convertView.findViewById(R.id.selected_layout_2);
            name2 = (TextView) convertView.findViewById(R.id.selected_name_2);
            desc2 = (TextView) convertView.findViewById(R.id.selected_desc_2);
            img2 = (ImageView) convertView.findViewById(R.id.selected_img_2);

            layout3 = convertView.findViewById(R.id.selected_layout_3);
            name3 = (TextView) convertView.findViewById(R.id.selected_name_3);
            desc3 = (TextView) convertView.findViewById(R.id.selected_desc_3);
            img3 = (ImageView) convertView.findViewById(R.id.selected_img_3);

            layout4 = convertView.findViewById(R.id.selected_layout_4);
            name4 = (TextView) convertView.findViewById(R.id.selected_name_4);
            desc4 = (TextView) convertView.findViewById(R.id.selected_desc_4);
            img4 = (ImageView) convertView.findViewById(R.id.selected_img_4);

            layout5 = convertView.findViewById(R.id.selected_layout_5);
            name5 = (TextView) convertView.findViewById(R.id.selected_name_5);
            desc5 = (TextView) convertView.findViewById(R.id.selected_desc_5);
            img5 = (ImageView) convertView.findViewById(R.id.selected_img_5);
        }
    }

    /**
     * Plain view lookup for one pager page, created anew in each instantiateItem call and not
     * reused between pages.
     */
    private class GalleryHolder {
        private View layout;
        private ImageView img;
        private TextView name, desc;
        private LinearLayout tags;

        public GalleryHolder(View convertView) {
            layout = convertView.findViewById(R.id.gallery_layout);
            img = (ImageView) convertView.findViewById(R.id.gallery_img);
            name = (TextView) convertView.findViewById(R.id.gallery_name);
            desc = (TextView) convertView.findViewById(R.id.gallery_desc);
            tags = (LinearLayout) convertView.findViewById(R.id.gallery_tags);
        }
    }

    /**
     * Attaches the shared viewPagerAdapter as soon as the holder is built, so the adapter must
     * already exist, which onCreateView ensures.
     */
    private class PagerHolder extends RecyclerView.ViewHolder {

        private ViewPager viewpager;

        public PagerHolder(View convertView) {
            super(convertView);
            viewpager = (ViewPager) convertView.findViewById(R.id.viewpager);
            viewpager.setAdapter(viewPagerAdapter);
        }
    }

    /**
     * Feeds the recommend pager: pages are inflated on demand and removed on destroy, and the page
     * View itself serves as the key object.
     */
    class ViewPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private ArrayList<RecommendBean> list;

        public ViewPagerAdapter(LayoutInflater inflater) {
            super();
            this.inflater = inflater;
            list = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // The list starts empty, so a pager shown before setDate has no pages.
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


        @Override
        public float getPageWidth(int position) {
            // Each page takes 80% of the pager width, leaving 20% of the next page visible beside
            // it.
            return 0.8f;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.fragment_card_viewpager, container, false);
            GalleryHolder holder = new GalleryHolder(view);
            RecommendBean rb = list.get(position);
            ImageLoad.ImageDownload(CardFragment.this, rb.getImg_url(),holder.img);
            holder.name.setText(rb.getTitle());
            holder.desc.setText(rb.getDescribe());

            // Tags arrive as one comma-separated string; with no tags a three-element array of
            // nulls is used, so every tag view is hidden.
            String[] strings;
            if (TextUtils.isEmpty(rb.getTags())) {
                strings = new String[3];
            } else {
                strings = rb.getTags().split("\\,");
            }
            // Walks the tag TextViews in the layout, not the tags: "A,B" with three children shows
            // A and B and hides the third, and tags beyond the child count are dropped. INVISIBLE
            // keeps each hidden view's space.
            for (int i = 0; i < holder.tags.getChildCount(); i++) {
                TextView textView = (TextView) holder.tags.getChildAt(i);
                if (i < strings.length && !TextUtils.isEmpty(strings[i])) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(strings[i]);
                } else {
                    textView.setVisibility(View.INVISIBLE);
                }
            }

            holder.layout.setTag(rb);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendBean rb = (RecommendBean) v.getTag();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", rb.getTitle());
                    // Logs the page's title before opening the product.
                    MobclickAgent.onEvent(getContext(), "办卡轮播点击", map);
                    listener.openProduct(rb,false);
                }
            });

            // The page must be added to the container here, and returning that same view gives
            // isViewFromObject its match.
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        /**
         * Keeps the passed list reference and tells every ViewPager using this adapter to rebuild
         * its pages.
         */
        public void setDate(ArrayList<RecommendBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }
    }
}
