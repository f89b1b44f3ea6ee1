/*
 * Shows a list of help topics fetched from the server and opens a topic's details when its row is
 * tapped. On activity creation the fragment shows the loading indicator and requests the list, and
 * the callback hands the result to the adapter. Each bound row carries a Bundle with the topic
 * title and id, used by its click handler. Navigation depends on the host: inside HomeActivity a
 * new JumpActivity is started, otherwise the details fragment is swapped in through the listener.
 * The "number" argument is read at view creation and written back on pause.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.HelpContentBean;

import java.util.ArrayList;

public class HelpFragment extends BaseFragment {
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private RefreshRecylerAdapter adapter;
    /**
     * Replaced wholesale by the list from a successful response; the adapter holds the same list
     * object after setData.
     */
    private ArrayList<HelpContentBean> beans = new ArrayList<>();

    /**
     * Only carried between arguments reads and writes; no code shown changes it.
     */
    private int number;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Arguments are absent on first creation unless the caller set them, so number stays 0
        // then.
        if (getArguments() != null) {
            number = getArguments().getInt("number");
        }
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.help_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RefreshRecylerAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every path of the callback below calls endLoding, so the loading state opened here is
        // always closed.
        listener.onLoding();
        RetrofitService.getInstance().getHelpList(new CallBack() {
            @Override
            public <T> void onSucess(int code, String message, T t) {
                // The instanceof check guards the unchecked cast; a 200 reply with any other
                // payload leaves the list and adapter unchanged.
                if (code == 200&& t instanceof ArrayList) {
                    beans = (ArrayList<HelpContentBean>) t;
                    adapter.setData(beans);
                }
                listener.endLoding();
            }

            @Override
            public void onFailure(int code, String message) {
                listener.endLoding();
            }
        });
    }

    @Override
    public void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {

    }
    @Override
    public void initTop(View top_imgBack, TextView toptv_title, TextView title_ext) {
        // Inside HomeActivity this page is a root tab, so the back arrow is hidden; elsewhere it
        // is shown.
        if (getActivity() instanceof HomeActivity) {
            top_imgBack.setVisibility(View.GONE);
        } else {
            top_imgBack.setVisibility(View.VISIBLE);
        }
        toptv_title.setText(R.string.help_title);
    }

    @Override
    public void onViewRefresh() {

    }

    @Override
    public void onClickback(View v) {

    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores number back into the arguments so the next onCreateView reads the same value.
        Bundle bundle = new Bundle();
        bundle.putInt("number", number);
        setArguments(bundle);
    }

    private class RefreshRecylerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HelpContentBean> data;
        private LayoutInflater inflater;

        public RefreshRecylerAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            data = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.fragment_item_layout, parent, false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.title.setText(data.get(position).getTitle());
                // Built per bind and also set as the row's tag, so both click branches below use
                // the same Bundle object.
                final Bundle bundle = new Bundle();
                bundle.putString("details_title",data.get(position).getTitle());
                bundle.putInt("details_id",data.get(position).getId());
                viewHolder.itemView.setTag(bundle);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() instanceof HomeActivity) {
                            // Adds the destination type to the shared Bundle, so the tag's Bundle
                            // carries "type" too after this click.
                            bundle.putInt("type", Constant.FRAGMENT_HELP_DETAILS);
                            listener.startActivity(JumpActivity.class, bundle);
                        } else {
                            listener.JumpFragment(Constant.FRAGMENT_HELP_DETAILS, (Bundle) view.getTag());
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Keeps the given list by reference rather than copying it, then redraws every row.
         */
        public void setData(ArrayList<HelpContentBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_img);
            title = (TextView) itemView.findViewById(R.id.item_title);
            // Rows in this list never show the image, only the title.
            img.setVisibility(View.GONE);
        }
    }

}
