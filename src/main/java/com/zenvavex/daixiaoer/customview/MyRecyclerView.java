/*
 * Shows a vertical list of mixed plain objects in a RecyclerView, which can sit inside a
 * SwipeRefreshLayout. Strings become title rows, the string "more" becomes a tappable more row,
 * and RecommendBean items become cards with an image, texts and tag labels. An optional
 * adapterItemView can take over view typing, holder creation and binding for any item before the
 * built-in handling runs. Taps on cards and on the more row go through onTagClick to the
 * onItemOnClick listener. A pull gesture sets isRefresh and calls OnRefreshListener, and the host
 * clears it with endRefresh.
 */
package com.zenvavex.daixiaoer.customview;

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

    private LayoutInflater inflater;
    private RecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Decides in init whether the list is wrapped for pull-to-refresh; it stays false with the
     * context-only constructor, since only the attribute constructor reads it.
     */
    private boolean swiperefresh ;
    private SwipeRefreshLayout swipeRefreshLayout;
    private onItemOnClick onItemOnClick;
    private OnRefreshListener refreshListener;
    /**
     * Built-in view type codes; 0 is also the value by which adapterItemView.getItemViewType asks
     * for the built-in type.
     */
    private final int TITLE=0;
    private final int MORE=1;
    private final int RECOMMENDS=2;
    private adapterItemView adapterItemView;
    /**
     * True from a pull gesture until endRefresh is called; setData does not touch it.
     */
    private boolean isRefresh = false;

    /**
     * No attributes here, so swiperefresh keeps its default false and the RecyclerView is added
     * without a SwipeRefreshLayout.
     */
    public MyRecyclerView(Context context) {
        super(context);
        init(context);
    }


    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute defaults to true and must be read before init, because init branches on
        // it.
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.MyRecyclerView,defStyleAttr,0);
        swiperefresh=a.getBoolean(R.styleable.MyRecyclerView_mrv_swiperefresh,true);
        a.recycle();
        init(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        this(context,attrs,0);

    }

    /**
     * Builds the adapter and a vertical LinearLayoutManager, then adds either the
     * SwipeRefreshLayout holding the RecyclerView or the bare RecyclerView as the only child of
     * this frame.
     */
    private void init(Context context){
        inflater=LayoutInflater.from(context);
        recyclerView=new RecyclerView(context);
        adapter=new RecyclerAdapter(inflater);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        if (swiperefresh){
            swipeRefreshLayout=new SwipeRefreshLayout(context);
            swipeRefreshLayout.addView(recyclerView);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Set before the listener runs, so a listener that checks isRefresh already
                    // sees true.
                    isRefresh = true;
                    if (refreshListener!=null){
                        refreshListener.onRefresh();
                    }
                }
            });
            addView(swipeRefreshLayout);
        }else{
            addView(recyclerView);
        }

    }

    /**
     * The adapter keeps this very list object, so later edits by the caller appear after
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<Object> list){
        adapter.setData(list);

    }

    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Goes to the inner RecyclerView rather than this frame, because the inner list is what
     * scrolls.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        recyclerView.setNestedScrollingEnabled(enabled);
    }

    /**
     * Card taps come here with a null bundle; nothing happens without a listener.
     */
    public void onTagClick(int position,Bundle bundle,Object o){
        if (onItemOnClick!=null){
            onItemOnClick.onClick(position,bundle,o);
        }
    }
    /**
     * The more row comes here with a new empty Bundle and the string "more" as the object.
     */
    public void onTagClick(int position,Object o){
        if (onItemOnClick!=null){
            Bundle bundle=new Bundle();
            onItemOnClick.onClick(position,bundle,o);
        }
    }

    /**
     * Picks each row's type from the runtime class of its list entry, and gives adapterItemView
     * the first word in creating, binding and typing rows.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter{
        private LayoutInflater inflater;
        private ArrayList<Object> objects;


        public RecyclerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            objects=new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder=null;
            View view=null;
            // A non-null holder from the hook is used as is; null falls through to the built-in
            // layouts, where any unknown type gets a title row.
            if (adapterItemView!=null){
                holder=adapterItemView.onCreateViewHolder(inflater,parent,viewType);
                if (holder!=null){
                    return holder;
                }
            }
            switch (viewType){
                case RECOMMENDS:
                    view=inflater.inflate(R.layout.recycler_recommend,parent,false);
                    holder=new RecommendHolder(view);
                    break;
                case MORE:
                    view=inflater.inflate(R.layout.recycler_more,parent,false);
                    holder=new MorHolder(view);
                    break;
                default:
                    view=inflater.inflate(R.layout.recycler_title,parent,false);
                    holder=new TitleHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // A hook that returns true has bound the row itself, and the built-in binding is
            // skipped.
            if (adapterItemView==null||!adapterItemView.onBindViewHolder(holder,position,objects.get(position))){
                if (holder instanceof RecommendHolder){
                    RecommendHolder holder1= (RecommendHolder) holder;
                    RecommendBean bean= (RecommendBean) objects.get(position);
                    ImageLoad.ImageDownload(getContext(),bean.getImg_url(),holder1.img);
                    holder1.name.setText(bean.getTitle());
                    holder1.remarks.setText(bean.getDescribe());
                    holder1.number.setText(String.format("%1$s 人已申请",bean.getApply_num()));
                    String[] s;
                    // Empty or null tags give three null slots, so every tag view is hidden;
                    // otherwise the text is split on commas, e.g. "a,b" with three tag views shows
                    // two and hides the third.
                    if (TextUtils.isEmpty(bean.getTags())){
                        s=new String[3];
                    }else{
                        s=bean.getTags().split("\\,");
                    }

                    for (int i =0;i<holder1.tags.getChildCount();i++){
                        TextView textView= (TextView) holder1.tags.getChildAt(i);
                        if (i<s.length&&!TextUtils.isEmpty(s[i])){
                            textView.setVisibility(VISIBLE);
                            textView.setText(s[i]);
                        }else{
                            // INVISIBLE keeps the tag's layout space, unlike GONE.
                            textView.setVisibility(INVISIBLE);
                        }
                    }
                    // The bean travels on the item view and is read back inside the listener.
                    holder1.itemView.setTag(bean);
                    holder1.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RecommendBean bean= (RecommendBean) view.getTag();
                            onTagClick(position,null,bean);
                        }
                    });

                }else if (holder instanceof TitleHolder){
                    // Title rows need a String entry; an object that is neither a String nor a
                    // RecommendBean also maps here and needs the hook to bind it, or this cast
                    // throws.
                    TitleHolder holder1= (TitleHolder) holder;
                    String s= (String) objects.get(position);
                    holder1.title.setText(s);
                }else if (holder instanceof MorHolder){
                    MorHolder holder1= (MorHolder) holder;
                    // The listener is replaced on each bind and captures the position this holder
                    // was bound at.
                    holder1.more.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onTagClick(position,"more");
                        }
                    });
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Starts from TITLE, which covers any String other than "more" and any object that is
            // neither a String nor a RecommendBean.
            Object o=objects.get(position);
            int type=TITLE;
            if (o instanceof String){
                if (((String) o).equals("more")){
                    type=MORE;
                }
            }else if (o instanceof RecommendBean){
                type=RECOMMENDS;
            }
            // The hook is asked after the built-in type is found and wins only with a non-zero
            // answer.
            if (adapterItemView!=null){
                int type1=adapterItemView.getItemViewType(o,position);
                if (type1!=0){
                    return type1;
                }
            }
            return type;
        }

        @Override
        public int getItemCount() {
            return objects.size();
        }

        /**
         * Swaps the list reference and redraws every row.
         */
        public void setData(ArrayList<Object> list){
            objects=list;
            notifyDataSetChanged();
        }
    }

    private class RecommendHolder extends RecyclerView.ViewHolder
    {
        private ImageView img;
        private TextView name;
        private TextView remarks;
        private TextView number;
        private LinearLayout tags;

        public RecommendHolder(View itemView) {
            super(itemView);
            img= (ImageView) itemView.findViewById(R.id.recommend_img);
            name= (TextView) itemView.findViewById(R.id.recommend_name);
            remarks= (TextView) itemView.findViewById(R.id.recommend_remarks);
            number= (TextView) itemView.findViewById(R.id.recommend_number);
            tags= (LinearLayout) itemView.findViewById(R.id.recommend_tags);
        }
    }
    private class TitleHolder extends RecyclerView.ViewHolder
    {
        private TextView title;
        public TitleHolder(View itemView) {
            super(itemView);
            title= (TextView) itemView.findViewById(R.id.title);
        }
    }
    private class MorHolder extends RecyclerView.ViewHolder
    {
        private TextView more;

        public MorHolder(View itemView) {
            super(itemView);
            more= (TextView) itemView.findViewById(R.id.more);

        }
    }

    /**
     * Receives the adapter position, a Bundle (null for cards, empty for the more row) and the
     * tapped item.
     */
    public interface  onItemOnClick{
        void onClick(int index, Bundle bundle, Object o);
    }

    public void setOnItemOnClick(onItemOnClick onItemOnClick) {
        this.onItemOnClick = onItemOnClick;
    }
    /**
     * Optional per-item hooks; returning 0, false or null from a method keeps the built-in
     * behaviour for that step.
     */
    public interface adapterItemView{
        int getItemViewType(Object o,int position);
        boolean onBindViewHolder(RecyclerView.ViewHolder holder, int position,Object o);
        RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);
    }

    public void setAdapterItemView(MyRecyclerView.adapterItemView adapterItemView) {
        this.adapterItemView = adapterItemView;
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    /**
     * Clears the flag and stops the spinner; without a SwipeRefreshLayout only the flag changes.
     */
    public void endRefresh(){
        isRefresh = false;
        if (swipeRefreshLayout!=null){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public interface OnRefreshListener{
        void onRefresh();
    }
}
