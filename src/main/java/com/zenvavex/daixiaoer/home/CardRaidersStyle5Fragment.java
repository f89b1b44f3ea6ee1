/*
 * Shows a single-column list of guide entries (RaidersBean) fetched from the network, each row
 * with an image, title and description. onCreateView builds the adapter and onActivityCreated
 * attaches it, so the adapter exists before onViewRefresh can hand it data. A successful fetch
 * with code 200 replaces the adapter's list. Tapping a row logs an analytics event and asks the
 * host listener to open the web view fragment with that entry's title and redirect URL.
 */
package com.zenvavex.daixiaoer.home;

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
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.RaidersBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;

import java.util.ArrayList;
import java.util.HashMap;

public class CardRaidersStyle5Fragment extends BaseFragment {

    private RecyclerView recyclerView;
    private GridRecyclerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching to the container, which the fragment framework
        // requires. The adapter is created here with the same inflater, so it is ready before
        // onActivityCreated or a refresh uses it.
        View view = inflater.inflate(R.layout.fragment_raiders, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new GridRecyclerAdapter(inflater);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A span count of 1 makes the grid lay out as a plain vertical list, one entry per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        // The title is fixed and the back control is hidden, so this screen shows no back button
        // in its top bar.
        title.setText("攻略");
        back.setVisibility(View.GONE);
    }

    @Override
    public void initPrompt(RelativeLayout prompt_parent, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {

    }

    @Override
    public void onClickback(View view) {

    }

    @Override
    public void onViewRefresh() {
        // On code 200 the result object is cast to ArrayList<RaidersBean> and replaces the
        // adapter's list. Any other code leaves the current rows on screen.
        RetrofitService.getInstance().getloanRaiders(new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                if (code == 200) {
                    ArrayList<RaidersBean> list = (ArrayList<RaidersBean>) object;
                    adapter.setDate(list);
                }
                // This runs whatever the code is, so a non-200 response still dismisses the
                // loading indicator, just as onFailure does.
                listener.endLoding();
            }

            @Override
            public void onFailure(int code, String error) {
                listener.endLoding();
            }
        });
    }

    /**
     * Caches the image, title and description views of one row so binding does not search the
     * layout again.
     */
    private class GridHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private TextView title;
        private TextView desc;

        public GridHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.raiders_img);
            title = (TextView) itemView.findViewById(R.id.raiders_title);
            desc = (TextView) itemView.findViewById(R.id.raiders_desc);
        }
    }

    /**
     * Starts with an empty list, so getItemCount is 0 and nothing is drawn until setDate supplies
     * data.
     */
    private class GridRecyclerAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        private ArrayList<RaidersBean> list;

        public GridRecyclerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.list = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.fragment_raiders_item, parent, false);
            return new GridHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only ever creates GridHolder, so this check passes for every row.
            if (holder instanceof GridHolder) {
                GridHolder gridHolder = (GridHolder) holder;
                final RaidersBean bean = list.get(position);
                ImageLoad.ImageDownload(CardRaidersStyle5Fragment.this, bean.getImg_url(), gridHolder.img);
                gridHolder.title.setText(bean.getTitle());
                gridHolder.desc.setText(bean.getDescribe());
                // The bean is stored on the row view, and the click handler reads it back from the
                // tag rather than from the list position.
                gridHolder.itemView.setTag(bean);
                gridHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RaidersBean rdb = (RaidersBean) v.getTag();
                        HashMap<String,String> map=new HashMap<>();
                        map.put("title",rdb.getTitle());
                        // The analytics event carries the tapped entry's title under the key
                        // "title".
                        MobclickAgent.onEvent(getContext(),"借贷攻略页面",map);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", rdb.getTitle());
                        bundle.putString("redirect_url", rdb.getRedirect_url());
                        // The target fragment receives the entry's title and URL under the keys
                        // "title" and "redirect_url".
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
         * Keeps the passed list itself, not a copy, and redraws every row. The argument must not
         * be null, because getItemCount calls size on it.
         */
        public void setDate(ArrayList<RaidersBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

    }

}
