/*
 * Shows the signed-in user's saved debit cards and lets them add a card, delete one or choose the
 * default card. Each onResume fetches the list from RetrofitService and hands it to the inner
 * adapter, which moves the default card to the top. Row clicks and the fragment's own click
 * handler share state: a row's delete button records its position in delete and opens the prompt
 * panel, and the debit_modify button later deletes the card at that position. The listener
 * inherited from BaseFragment drives the loading indicator and navigation.
 */
package com.zenvavex.daixiaoer.daixiaoer.cashout;

import android.graphics.drawable.Drawable;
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
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.DebitCardBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;

import java.util.ArrayList;

public class DebitListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    /**
     * Confirmation panel for deleting a card; it is opened by a row's delete button and hidden on
     * cancel or after a successful delete.
     */
    private View prompt;
    private TextView title;
    /**
     * Built once per view creation with bounds already set, because setCompoundDrawables draws a
     * drawable only at the bounds it already has.
     */
    private Drawable selected;
    private Drawable unselected;
    private View no;
    /**
     * Adapter position of the card awaiting deletion: written when a row's delete button is
     * tapped, read when the deletion is confirmed.
     */
    private int delete;
    /**
     * Picks the target of the add button: true opens the add-card fragment, false opens the ID
     * card fragment first.
     */
    private boolean mIsReal=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debit_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        prompt = view.findViewById(R.id.debit_prompt);
        title = (TextView) view.findViewById(R.id.debit_title);
        no = view.findViewById(R.id.debit_no);
        // The fragment must be created with an arguments Bundle; if the "isReal" key is missing,
        // getBoolean returns false.
        mIsReal =getArguments().getBoolean("isReal");

        view.findViewById(R.id.debit_add).setOnClickListener(this);
        view.findViewById(R.id.debit_canncel).setOnClickListener(this);
        view.findViewById(R.id.debit_modify).setOnClickListener(this);
        view.findViewById(R.id.debit_add).setOnClickListener(this);

        selected = getResources().getDrawable(R.drawable.item_checked);
        // The width comes from the intrinsic width and the height from the minimum height.
        selected.setBounds(0, 0, selected.getIntrinsicWidth(), selected.getMinimumHeight());

        unselected = getResources().getDrawable(R.drawable.item_uncheck);
        unselected.setBounds(0, 0, unselected.getIntrinsicWidth(), unselected.getMinimumHeight());
        // Created here but attached in onActivityCreated, after the layout manager is set.
        adapter = new RecyclerAdapter(inflater);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is refetched when the user comes back, for example
        // from adding a card.
        listener.onLoding();
        RetrofitService.getInstance().getDebitCardList(new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                // Only a 200 response whose payload is an ArrayList is shown. An empty list,
                // another code or another payload shows the empty view instead.
                if (code == 200 && object instanceof ArrayList) {
                    ArrayList<DebitCardBean> list = (ArrayList<DebitCardBean>) object;
                    if (list != null && list.size() > 0) {
                        no.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setDate(list);
                    } else {
                        no.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    }
                } else {
                    // A -1 code also makes the host navigate back, and the empty view is still
                    // shown.
                    if (code==-1){
                        listener.onBack();
                    }
                    no.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // Reached on every success path, so the indicator started in onResume always ends.
                listener.endLoding();
            }

            @Override
            public void onFailure(int code,String error) {
                listener.endLoding();

            }
        });
    }

    @Override
    public void onClickback(View view) {
        switch (view.getId()) {
            case R.id.debit_add:
                if (mIsReal) {
                    listener.JumpFragment(Constant.FRAGMENT_DEBIT_ADD, null);
                }else {
                    listener.JumpFragment(Constant.FRAGMENT_IDCARD,null);
                }
                break;
            case R.id.debit_canncel:
                // Hides the prompt without changing delete; the next delete tap overwrites it
                // anyway.
                prompt.setVisibility(View.GONE);
                break;
            case R.id.debit_modify:
                listener.onLoding();
                // Deletes the card at the position stored when the prompt opened. On a 200
                // response only that row is removed locally, with no refetch. On other codes the
                // prompt stays open.
                RetrofitService.getInstance().deleteDebitCard(adapter.getDateItem(delete).getId(), new CallBack() {
                    @Override
                    public <T> void onSucess(int code, String msg, T object) {
                        if (code == 200) {
                            adapter.removeDate(delete);
                            prompt.setVisibility(View.GONE);
                        }
                        listener.endLoding();
                    }

                    @Override
                    public void onFailure(int code,String error) {
                        listener.endLoding();
                    }
                });
                break;
        }
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        title.setText(R.string.debit_list_name);
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }


    @Override
    public void onViewRefresh() {

    }

    /**
     * Keeps the list currently shown. The setDate, removeDate and default-card handlers replace or
     * change it and then call notifyDataSetChanged.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter {
        private ArrayList<DebitCardBean> list;
        private LayoutInflater inflater;

        public RecyclerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            list = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.fragment_debit_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                final DebitCardBean bean = list.get(position);
                ViewHolder viewHolder = (ViewHolder) holder;

                ImageLoad.ImageDownload(DebitListFragment.this, bean.getBank_icon(), viewHolder.img);
                viewHolder.name.setText(bean.getBank_name());
                // Fills the bank_number string with the first four characters of the card number
                // and the first character of the real name. The card number needs at least four
                // characters and the name at least one, or substring throws.
                viewHolder.number.setText(String.format(getString(R.string.bank_number), bean.getCard_number().substring(0, 4), bean.getReal_name().substring(0, 1)));
                if (bean.getIs_default()) {
                    viewHolder.selected.setText("默认到账储蓄卡");
                    viewHolder.selected.setCompoundDrawables(selected, null, null, null);
                } else {
                    viewHolder.selected.setText("设为默认");
                    viewHolder.selected.setCompoundDrawables(unselected, null, null, null);
                }

                // The position is stored as a tag and read at click time. Every list change calls
                // notifyDataSetChanged, which rebinds all rows and renumbers the tags.
                viewHolder.delete.setTag(position);
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete = (int) v.getTag();
                        // The prompt title names the card number and bank of the tapped row. The
                        // actual request waits for the debit_modify button.
                        title.setText(String.format("确定删除%s的%s银行卡？", list.get(delete).getCard_number(), list.get(delete).getBank_name()));
                        prompt.setVisibility(View.VISIBLE);
                    }
                });

                viewHolder.selected.setTag(position);
                viewHolder.selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int p = (int) v.getTag();
                        listener.onLoding();
                        // After a 200 response, the tapped card p is marked "1" and every other
                        // card "0", and setDate reorders. Example: [A default, B, C], tap C at
                        // position 2, then C becomes "1" and A and B become "0", and setDate gives
                        // [C, A, B].
                        RetrofitService.getInstance().setDefaultDebitCard(list.get(p).getId(), new CallBack() {
                            @Override
                            public <T> void onSucess(int code, String msg, T object) {
                                if (code == 200) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (i == p) {
                                            list.get(i).setIs_default("1");
                                        } else {
                                            list.get(i).setIs_default("0");
                                        }
                                    }
                                    setDate(list);
                                }
                                listener.endLoding();
                            }

                            @Override
                            public void onFailure(int code,String error) {
                                listener.endLoding();
                            }
                        });
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Moves the first card reporting default to index 0 and keeps the others in order. It
         * changes the given list in place and keeps that same list as its data. If no card is
         * default, the order is unchanged.
         */
        public void setDate(ArrayList<DebitCardBean> list) {
            DebitCardBean bean = null;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIs_default()) {
                    bean = list.get(i);
                    list.remove(i);
                    break;
                }
            }
            if (bean != null) {
                list.add(0, bean);
            }
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Removes a row by adapter position, which is the position recorded in delete.
         */
        public void removeDate(int position) {
            list.remove(position);
            notifyDataSetChanged();
        }

        public DebitCardBean getDateItem(int position) {
            return list.get(position);
        }
    }

    /**
     * Holds the item views found once per inflated row, so binding does no view lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView name;
        private TextView number;
        private TextView selected;
        private TextView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.debit_list_img);
            name = (TextView) itemView.findViewById(R.id.debit_list_name);
            number = (TextView) itemView.findViewById(R.id.debit_list_number);
            selected = (TextView) itemView.findViewById(R.id.debit_list_selected);
            delete = (TextView) itemView.findViewById(R.id.debit_list_delete);
        }
    }
}
