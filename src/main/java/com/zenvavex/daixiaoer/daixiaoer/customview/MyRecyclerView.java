/*
 * Wraps a vertical RecyclerView, optionally inside a SwipeRefreshLayout, and shows a mixed list in
 * which plain strings become title rows, the string "more" becomes a more-link row and
 * RecommendBean objects become recommendation cards. Callers pass the list through setData, get
 * taps through onItemOnClick, get pull-to-refresh through OnRefreshListener and end a refresh with
 * endRefresh. An adapterItemView hook can take over view-type choice, holder creation and binding
 * for a row before the built-in handling runs. The inner adapter reads the outer listener and hook
 * at bind time, so setting them after the data is loaded affects rows bound from then on.
 */
package com.zenvavex.daixiaoer.daixiaoer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;

import java.util.ArrayList;

public class MyRecyclerView extends FrameLayout {

    private RecyclerView recyclerView;

    private RecyclerAdapter adapter;

    private onItemOnClick onItemOnClick;

    private LayoutInflater inflater;

    private adapterItemView adapterItemView;

    private final int TITLE = 0;

    private final int MORE = 1;

    private final int RECOMMENDS = 2;

    /**
     * Read from the mrv_swiperefresh attribute with a default of true; init branches on it to
     * decide whether the list is wrapped in a SwipeRefreshLayout.
     */
    private boolean swiperefresh;

    private OnRefreshListener refreshListener;

    /**
     * Set when the swipe gesture fires and cleared only by endRefresh, so callers can tell a
     * pull-to-refresh load from other loads.
     */
    private boolean isRefresh = false;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Code-only construction never reads attributes, so swiperefresh keeps its false default and
     * the RecyclerView is added with no pull-to-refresh.
     */
    public MyRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attribute has to be read before init, because init branches on swiperefresh.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyRecyclerView, defStyleAttr, 0);
        swiperefresh = typedArray.getBoolean(R.styleable.MyRecyclerView_mrv_swiperefresh, true);
        typedArray.recycle();

        init(context);
    }

    /**
     * The RecyclerView always gets a LinearLayoutManager and the adapter first, and is then added
     * either inside a new SwipeRefreshLayout or straight into this FrameLayout.
     */
    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        recyclerView = new RecyclerView(context);
        adapter = new RecyclerAdapter(inflater);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        if (swiperefresh) {
            swipeRefreshLayout = new SwipeRefreshLayout(context);
            swipeRefreshLayout.addView(recyclerView);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The flag is raised before the listener runs, so the listener already sees
                    // isRefresh() as true.
                    isRefresh = true;
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
            addView(swipeRefreshLayout);
        } else {
            addView(recyclerView);
        }
    }

    /**
     * Hands the caller's own list to the adapter, which keeps that reference and notifies; later
     * edits to the same list show only after notifyDataSetChanged.
     */
    public void setData(ArrayList<Object> objects) {
        adapter.setData(objects);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Forwards to the inner RecyclerView, so nested scrolling is switched on the list that
     * actually scrolls rather than on this wrapper.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        recyclerView.setNestedScrollingEnabled(enabled);
    }

    public void onTagClick(int index, Bundle bundle, Object object) {
        if (onItemOnClick != null) {
            onItemOnClick.onClick(index, bundle, object);
        }
    }

    /**
     * The two-argument form passes a fresh empty Bundle, while a recommendation tap uses the
     * three-argument form with a null bundle; listeners must handle both.
     */
    public void onTagClick(int index, Object object) {
        if (onItemOnClick != null) {
            Bundle bundle = new Bundle();
            onItemOnClick.onClick(index, bundle, object);
        }
    }

    public void setOnItemOnClick(onItemOnClick onItemOnClick) {
        this.onItemOnClick = onItemOnClick;
    }

    public interface onItemOnClick {
        void onClick(int index, Bundle bundle, Object object);
    }

    private class RecyclerAdapter extends RecyclerView.Adapter {
        private ArrayList<Object> objects;
        private LayoutInflater inflater;

        /**
         * Starts with an empty list, so getItemCount is 0 until setData is called.
         */
        public RecyclerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            objects = new ArrayList<>();

        }

        /**
         * The hook gets the first try for every view type and can defer by returning null; any
         * type other than RECOMMENDS or MORE, including an unknown custom one, then gets the title
         * layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (adapterItemView != null) {
                holder = adapterItemView.onCreateViewHolder(inflater, parent, viewType);
                if (holder != null) {
                    return holder;
                }
            }
            View view;
            switch (viewType) {
                case RECOMMENDS:
                    view = inflater.inflate(R.layout.recycler_recommend, parent, false);
                    holder = new RecommendHolder(view);
                    break;
                case MORE:
                    view = inflater.inflate(R.layout.recycler_more, parent, false);
                    holder = new MorHolder(view);
                    break;

                case TITLE:
                default:
                    view = inflater.inflate(R.layout.recycler_title, parent, false);
                    holder = new TitleHolder(view);
                    break;
            }

            return holder;
        }

        /**
         * If the hook returns true, the row counts as bound; otherwise the holder's class picks
         * the branch, so a custom holder that the hook leaves unbound shows no data.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (adapterItemView != null) {
                if (adapterItemView.onBindViewHolder(holder, position, objects.get(position))) {
                    return;
                }
            }
            if (holder instanceof RecommendHolder) {
                RecommendHolder recommendHolder = (RecommendHolder) holder;
                RecommendBean bean = (RecommendBean) objects.get(position);
                ImageLoad.ImageDownload(getContext(), bean.getImg_url(), recommendHolder.img);
                recommendHolder.name.setText(bean.getTitle());
                recommendHolder.remarks.setText(bean.getDescribe());
                recommendHolder.number.setText(String.format("%1$s 人已申请", bean.getApply_num()));
                String[] tags;

                // An empty tags string gives three null entries, which hides every tag view;
                // otherwise the string is split on commas.
                if (TextUtils.isEmpty(bean.getTags())) {
                    tags = new String[3];
                } else {
                    tags = bean.getTags().split("\\,");
                }
                // Walks the tag views, not the tags: with "a,,b" and three children, child 0 shows
                // a, child 1 is hidden because its entry is empty and child 2 shows b. Tags beyond
                // the child count are dropped, and INVISIBLE keeps each slot's space.
                for (int i = 0; i < recommendHolder.tags.getChildCount(); i++) {
                    TextView textView = (TextView) recommendHolder.tags.getChildAt(i);
                    if (i < tags.length && !TextUtils.isEmpty(tags[i])) {
                        textView.setVisibility(VISIBLE);
                        textView.setText(tags[i]);
                    } else {
                        textView.setVisibility(INVISIBLE);
                    }
                }
                // The bean is stored on the item view and read back in the click; the index
                // reported is the position at bind time.
                recommendHolder.itemView.setTag(bean);
                recommendHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RecommendBean bean = (RecommendBean) view.getTag();
                        onTagClick(position, null, bean);
                    }
                });

            } else if (holder instanceof TitleHolder) {
                TitleHolder titleHolder = (TitleHolder) holder;
                String s = (String) objects.get(position);
                titleHolder.title.setText(s);

            } else if (holder instanceof MorHolder) {
                MorHolder morHolder = (MorHolder) holder;
                // The tap reports the string "more" as the clicked object, together with the row
                // position.
                morHolder.more.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTagClick(position, "more");
                    }
                });
            }
        }

        /**
         * Maps the row object to a type: "more" to MORE (1), other strings to TITLE (0),
         * RecommendBean to RECOMMENDS (2) and anything else to TITLE.
         */
        @Override
        public int getItemViewType(int position) {
            int type = TITLE;
            Object object = objects.get(position);
            if (object instanceof String) {
                String s = (String) object;
                if (s.equals("more")) {
                    type = MORE;
                } else {
                    type = TITLE;
                }
            } else if (object instanceof RecommendBean) {
                type = RECOMMENDS;
            }
            // a non-zero type from the custom item view takes precedence
            if (adapterItemView != null) {
                // Since 0 means no override, the hook can only choose a non-zero type and cannot
                // force a row to TITLE.
                int type1 = adapterItemView.getItemViewType(object, position);
                if (type1 != 0) {
                    return type1;
                }
            }
            return type;
        }

        @Override
        public int getItemCount() {
            return objects.size();
        }

        public void setData(ArrayList<Object> objects) {
            this.objects = objects;
            notifyDataSetChanged();
        }
    }

    private class RecommendHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView name;
        private TextView remarks;
        private TextView number;
        private LinearLayout tags;

        public RecommendHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.recommend_img);
            name = (TextView) itemView.findViewById(R.id.recommend_name);
            remarks = (TextView) itemView.findViewById(R.id.recommend_remarks);
            number = (TextView) itemView.findViewById(R.id.recommend_number);
            tags = (LinearLayout) itemView.findViewById(R.id.recommend_tags);
        }
    }

    private class MorHolder extends RecyclerView.ViewHolder {
        private TextView more;

        public MorHolder(View itemView) {
            super(itemView);
            more = (TextView) itemView.findViewById(R.id.more);
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public void setAdapterItemView(MyRecyclerView.adapterItemView adapterItemView) {
        this.adapterItemView = adapterItemView;
    }

    /**
     * Hook for custom rows: getItemViewType returns non-zero to override, onCreateViewHolder
     * returns null to defer, and onBindViewHolder returns true once it has bound the row itself.
     */
    public interface adapterItemView {
        RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        boolean onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object object);

        int getItemViewType(Object object, int position);
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Clears the flag and stops the spinner; when there is no refresh layout, only the flag
     * changes.
     */
    public void endRefresh() {
        isRefresh = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
