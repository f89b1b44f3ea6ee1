/*
 * Shows the user's credit cards in a RecyclerView in one of two modes, chosen by the "select"
 * argument. In select mode, tapping a card opens the cash-out screen with that card's id, icon,
 * number and bank name; otherwise each card shows a delete button. The list is fetched again in
 * every onResume, and the "no" view replaces the list when the reply is empty or is not a list.
 * Deleting takes two steps: the delete button stores the item position in index and opens the
 * prompt, then the credit_modify click sends deleteCreditCard for that item and removes it from
 * the adapter on code 200.
 */
package com.zenvavex.daixiaoer.daixiaoer.cashout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

public class CreditListFragment extends BaseFragment{

    private RecyclerView recyclerView;
    private View prompt;
    private TextView title;
    private View no;
    private TextView noJump;
    private RecyclerAdapter adapter;
    /**
     * Comes from the "select" argument and chooses between picking a card for cash-out and
     * managing (deleting) cards.
     */
    private boolean select;
    /**
     * Id of the card to show as checked in select mode; it is -1 when the argument is absent.
     */
    private int id;
    /**
     * Position of the card awaiting delete confirmation. The delete button writes it, and the
     * credit_modify click reads it.
     */
    private int index;
    /**
     * Comes from "isReal"; when it is false, the add button opens the ID card screen instead of
     * the add form.
     */
    private boolean mIsReal=false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_credit_list,container,false);
        // An arguments Bundle must be set before this runs; keys that are missing fall back to
        // false and -1.
        select=getArguments().getBoolean("select",false);
        id=getArguments().getInt("id",-1);
        mIsReal=getArguments().getBoolean("isReal");
        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerView);
        prompt=view.findViewById(R.id.credit_prompt);
        title=(TextView)view.findViewById(R.id.credit_title);
        no=view.findViewById(R.id.credit_no);
        noJump=(TextView)view.findViewById(R.id.credit_no_jump);
        view.findViewById(R.id.credit_add).setOnClickListener(this);
        view.findViewById(R.id.credit_canncel).setOnClickListener(this);
        view.findViewById(R.id.credit_modify).setOnClickListener(this);
        // The adapter starts with an empty list, so it can be attached before any data arrives.
        adapter=new RecyclerAdapter(inflater);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        setContract();
    }

    /**
     * Turns the whole no-cards text into one underlined clickable span that opens the card-type
     * screen with an empty bundle. LinkMovementMethod is what lets the span receive taps.
     */
    private void setContract(){
        String contractText = "立即申请收款专属信用卡";
        SpannableString spString = new SpannableString(contractText);
        spString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Bundle bundle=new Bundle();
                listener.JumpFragment(Constant.FRAGMENT_CARD_TYPE,bundle);
            }

        }, 0, contractText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noJump.setText(spString);
        noJump.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so cards added on the add form show up when the
        // user comes back to this screen.
        listener.onLoding();
        RetrofitService.getInstance().getCreditCardList(new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                if (code == 200 && object instanceof ArrayList<?>) {
                    ArrayList<DebitCardBean> list = (ArrayList<DebitCardBean>) object;
                    // An empty list hides the RecyclerView but does not clear the adapter, which
                    // keeps its last data.
                    if (list == null || list.size() <= 0) {
                        no.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        no.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setDate(list);
                    }
                } else {
                    // Any other code or payload shows the empty view; code -1 also leaves this
                    // screen.
                    no.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    if (code == -1) {
                        listener.onBack();
                    }
                }
                listener.endLoding();
            }

            @Override
            public void onFailure(int code, String error) {
                // On failure the views keep their previous visibility and only the loading
                // indicator closes.
                listener.endLoding();
            }
        });
    }

    @Override
    public void onClickback(View view) {
        switch (view.getId()){
            case R.id.credit_add:
                // When mIsReal is false, the ID card screen comes before any add form.
                if(mIsReal) {
                    listener.JumpFragment(Constant.FRAGMENT_CREDIT_ADD,null);
                }else {
                    listener.JumpFragment(Constant.FRAGMENT_IDCARD,null);
                }
                break;
            case R.id.credit_canncel:
                prompt.setVisibility(View.GONE);
                break;
            case R.id.credit_modify:
                listener.onLoding();
                // index still holds the position set by the last delete tap. The prompt stays open
                // if the server answers with anything but 200.
                RetrofitService.getInstance().deleteCreditCard(adapter.getDateItem(index).getId(), new CallBack() {
                    @Override
                    public <T> void onSucess(int code, String msg, T object) {
                        if(code==200) {
                            // The row is removed only after the server confirms.
                            // notifyDataSetChanged rebinds every row, so the position tags match
                            // the shorter list.
                            adapter.removeDate(index);
                            prompt.setVisibility(View.GONE);
                        }
                        listener.endLoding();
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        listener.endLoding();
                    }
                });
                break;
        }
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        title.setText(R.string.credit_card);
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    @Override
    public void onViewRefresh() {

    }

    /**
     * Holds the cards for the RecyclerView. setDate swaps in the server list itself, while
     * removeDate and getDateItem address it by position.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter{

        private LayoutInflater inflater;
        private ArrayList<DebitCardBean> list;

        public RecyclerAdapter(LayoutInflater inflater){
            this.inflater=inflater;
            list=new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=inflater.inflate(R.layout.fragment_credit_list_item,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolder){
                DebitCardBean bean=list.get(position);
                final ViewHolder viewHolder=(ViewHolder)holder;
                ImageLoad.ImageDownload(CreditListFragment.this,bean.getBank_icon(),viewHolder.img);
                viewHolder.name.setText(bean.getBank_name());
                // Shows the first four digits and the first character of the real name through the
                // bank_number format. For example, "1234567890123456" and "Ana" give the arguments
                // "1234" and "A". A card number under four characters or an empty name makes
                // substring throw.
                viewHolder.number.setText(String.format(getString(R.string.bank_number),
                        bean.getCard_number().substring(0,4),bean.getReal_name().substring(0,1)));
                // Select mode shows the check icon and hides delete. The click uses the position
                // captured at bind time to send the card's id, icon, number and bank name to the
                // cash-out screen.
                if (select){
                    viewHolder.selected.setVisibility(View.VISIBLE);
                    viewHolder.delete.setVisibility(View.GONE);
                    viewHolder.selected.setTag(position);
                    viewHolder.selected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle=new Bundle();
                            bundle.putInt("credit_id",list.get(position).getId());
                            bundle.putString("credit_icon",list.get(position).getBank_icon());
                            bundle.putString("credit_number",list.get(position).getCard_number());
                            bundle.putString("credit_name",list.get(position).getBank_name());
                            listener.JumpFragment(Constant.FRAGMENT_CASHOUT,bundle);
                        }
                    });
                    // Only the card whose id equals the "id" argument is checked; with the default
                    // -1, no card is checked unless one has that id.
                    if(bean.getId()==id) {
                        viewHolder.selected.setImageResource(R.drawable.item_checked);
                    }else{
                        viewHolder.selected.setImageResource(R.drawable.item_uncheck);
                    }
                }else{
                    viewHolder.selected.setVisibility(View.GONE);
                    viewHolder.delete.setVisibility(View.VISIBLE);
                    // The position goes into the tag so the click can read it back into index for
                    // the later confirm.
                    viewHolder.delete.setTag(position);
                    viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            index=(int)view.getTag();
                            // The prompt names the last four digits: for the 16-digit
                            // "1234567890123456", substring(12) gives "3456".
                            title.setText(String.format("确定删除尾号为%s的%s信用卡？",list.get(index).getCard_number().substring(list.get(index).getCard_number().length() - 4),list.get(index).getBank_name()));
                            prompt.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void setDate(ArrayList<DebitCardBean> list){
            // Keeps the caller's list object, so removeDate later changes that same list.
            this.list=list;
            notifyDataSetChanged();
        }

        public void removeDate(int position){
            list.remove(position);
            notifyDataSetChanged();
        }

        public DebitCardBean getDateItem(int position){
            return list.get(position);
        }
    }

    /**
     * Caches the views of one item layout. Every row has both delete and selected, and the adapter
     * chooses which one is visible.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView img;
        private TextView name;
        private TextView number;
        private ImageView delete;
        private ImageView selected;

        public ViewHolder(View itemView) {
            super(itemView);
            img=(ImageView)itemView.findViewById(R.id.credit_list_img);
            name=(TextView)itemView.findViewById(R.id.credit_list_name);
            number=(TextView)itemView.findViewById(R.id.credit_list_number);
            delete=(ImageView)itemView.findViewById(R.id.credit_list_delete);
            selected=(ImageView)itemView.findViewById(R.id.credit_list_selected);
        }
    }
}
