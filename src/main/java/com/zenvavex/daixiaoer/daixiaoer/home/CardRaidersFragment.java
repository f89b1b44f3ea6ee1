/*
 * Shows a single-column list of guide entries loaded through getloanRaiders, each row with an
 * image, title and description. onCreateView inflates the layout and builds an adapter with an
 * empty list, onActivityCreated attaches the two, and onViewRefresh swaps in the server's list.
 * Tapping a row logs an analytics event through MobclickAgent and asks the inherited listener to
 * open the web-view fragment with that entry's title and redirect URL.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.RaidersBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;

import java.util.ArrayList;
import java.util.HashMap;

public class CardRaidersFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Built in onCreateView with an empty list, so the RecyclerView shows zero rows until
     * onViewRefresh delivers data.
     */
    private GridRecyclerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_raiders, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new GridRecyclerAdapter(inflater);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A span count of 1 turns the grid into a single column, so each item spans the full
        // width.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // Attaching here depends on onCreateView having already set both recyclerView and adapter.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        title.setText("攻略");
        // The back control is hidden only when the host activity is HomeActivity; any other host
        // shows it.
        if (getActivity() instanceof HomeActivity) {
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    @Override
    public void onClickback(View view) {

    }

    @Override
    public void onViewRefresh() {
        // Results come back through one of the two callback methods below.
        RetrofitService.getInstance().getloanRaiders(new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                // Only code 200 replaces the data; any other code, such as 500, leaves the
                // previously shown list untouched.
                if (code == 200) {
                    ArrayList<RaidersBean> list = (ArrayList<RaidersBean>) object;
                    adapter.setDate(list);
                }
                // endLoding is reached on every outcome, whether a success with any code or a
                // failure, so the loading state always ends.
                listener.endLoding();
            }

            @Override
            public void onFailure(int code, String error) {
                listener.endLoding();
            }
        });
    }


    /**
     * Binds RaidersBean entries to rows inflated from fragment_raiders_item; there is one view
     * type, so every holder it creates is a GridHolder.
     */
    private class GridRecyclerAdapter extends RecyclerView.Adapter {

        private ArrayList<RaidersBean> list;
        private LayoutInflater inflater;

        public GridRecyclerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            list = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.fragment_raiders_item, parent, false);
            return new GridHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only returns GridHolder, so this check always passes in the shown
            // code.
            if (holder instanceof GridHolder) {
                GridHolder gridHolder = (GridHolder) holder;
                RaidersBean bean = list.get(position);
                // The fragment itself is passed to the image loader, tying the load to this
                // fragment rather than to a bare context.
                ImageLoad.ImageDownload(CardRaidersFragment.this, bean.getImg_url(), gridHolder.img);
                gridHolder.title.setText(bean.getTitle());
                gridHolder.desc.setText(bean.getDescribe());
                // Storing the bean as the row's tag lets the click handler read whichever bean was
                // bound to that row most recently, even after recycling.
                gridHolder.itemView.setTag(bean);
                gridHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RaidersBean rdb = (RaidersBean) view.getTag();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("title", rdb.getTitle());
                        // The tapped entry's title is sent as the only event attribute, under the
                        // key title.
                        MobclickAgent.onEvent(getContext(), "借贷攻略页面", map);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", rdb.getTitle());
                        bundle.putString("redirect_url", rdb.getRedirect_url());
                        // The target fragment receives the entry through the title and
                        // redirect_url keys of this bundle.
                        listener.JumpFragment(Constant.FRAGMENT_WEBVIEW, bundle);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Replaces the list reference rather than copying items, then redraws every row; later
         * positions index into the new list.
         */
        public void setDate(ArrayList<RaidersBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

    }

    /**
     * Holds the three child views of one row so binding skips repeated findViewById lookups.
     */
    private class GridHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView title;
        private TextView desc;

        public GridHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.raiders_img);
            title = itemView.findViewById(R.id.raiders_title);
            desc = itemView.findViewById(R.id.raiders_desc);
        }
    }

}
