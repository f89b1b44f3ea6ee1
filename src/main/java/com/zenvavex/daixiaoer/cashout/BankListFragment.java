/*
 * Lets the user pick a bank: a header shows the current choice, and a list below shows banks
 * fetched from the server. The initial choice comes from the "bankname" argument and may be null.
 * onActivityCreated attaches the adapter, shows that choice, starts the loading indicator and
 * requests the bank list. A successful reply fills the adapter and, when nothing was chosen,
 * preselects the first bank; the loading indicator ends on success and failure alike. Tapping a
 * row updates the choice and calls the listener's onBack, and onBackPress hands the current choice
 * back through sendResult.
 */
package com.zenvavex.daixiaoer.cashout;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.BankName;
import com.zenvavex.daixiaoer.utils.ImageLoad;

import java.util.ArrayList;

public class BankListFragment extends BaseFragment {

    private ImageView img;
    private TextView name;
    private View selected;
    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    /**
     * Current choice. It is set from the argument, changed afterwards only by setSelectedBank with
     * a bank that has a name, and returned on back press.
     */
    private BankName bankName;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banklist, container, false);
        // Null when the argument is absent, which leaves the header hidden until a list arrives.
        bankName = (BankName) getArguments().getSerializable("bankname");
        img = (ImageView) view.findViewById(R.id.banklist_img);
        name = (TextView) view.findViewById(R.id.banklist_name);
        selected = view.findViewById(R.id.banklist_selected);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new RecyclerAdapter(inflater);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        setSelectedBank(bankName);
        listener.onLoding();
        RetrofitService.getInstance().getBankName(new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                // Any other code or payload leaves the list empty and the choice unchanged.
                if(code == 200 && object instanceof ArrayList){
                    // Unchecked cast: the list elements are assumed to be BankName.
                    ArrayList<BankName> bankNames = (ArrayList<BankName>) object;
                    // Nothing chosen yet: preselect the first bank, when there is one
                    if(bankName == null && !bankNames.isEmpty()) {
                        setSelectedBank(bankNames.get(0));
                    }
                    adapter.setDate(bankNames);
                }
                listener.endLoding();
            }

            @Override
            public void onFailure(int code, String error) {
                listener.endLoding();
            }
        });
    }

    @Override
    public void onClickback(View v) {

    }

    @Override
    public void onViewRefresh() {

    }


    @Override
    public void initTop(View top, TextView titleCenter, TextView titleRight) {
        titleCenter.setText(R.string.bank_list_name);
    }

    @Override
    public void initPrompt(RelativeLayout isindex, ImageView prompt, TextView promptMess, RelativeLayout close) {

    }

    /**
     * A null bank, or one with an empty name, hides the header and keeps the previous choice, so
     * back press still returns that choice. For example, a null argument hides the header until
     * the first fetched bank is chosen.
     */
    private void setSelectedBank(BankName bankName){
        if(bankName == null || TextUtils.isEmpty(bankName.getBank_name())) {
            selected.setVisibility(View.GONE);
        }else{
            selected.setVisibility(View.VISIBLE);
            ImageLoad.ImageDownload(this, bankName.getBank_icon(), img);
            name.setText(bankName.getBank_name());
            // The parameter shadows the field, so this explicit assignment is what records the
            // choice.
            this.bankName = bankName;
        }
    }
    @Override
    public boolean onBackPress() {
        Intent intent=new Intent();
        // The extra may be null when nothing was ever chosen.
        intent.putExtra("bankname",bankName);
        sendResult(intent);
        return false;
    }

    /**
     * Reads the field directly, so it requires a non-null choice.
     */
    private void setSelectedBank() {
        ImageLoad.ImageDownload(this, bankName.getBank_icon(), img);
        name.setText(bankName.getBank_name());
    }

    private class RecyclerAdapter extends RecyclerView.Adapter{
        private LayoutInflater inflater;
         /**
          * Starts empty, so getItemCount is 0 until setDate supplies the fetched list.
          */
         ArrayList<BankName> bankNames;

        public RecyclerAdapter(LayoutInflater inflater){
            this.inflater = inflater;
            bankNames = new ArrayList<>();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.fragment_banklist_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if(holder instanceof ViewHolder){
                ViewHolder viewHolder = (ViewHolder) holder;
                ImageLoad.ImageDownload(BankListFragment.this, bankNames.get(position).getBank_icon(), viewHolder.img);

                viewHolder.name.setText(bankNames.get(position).getBank_name());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time to look up the bank in the
                        // current list.
                        setSelectedBank(bankNames.get(position));
                        listener.onBack();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return bankNames.size();
        }

        public void setDate(ArrayList<BankName> bankNames){
            // The list reference itself is kept, not copied, and every row is redrawn.
            this.bankNames = bankNames ;
            notifyDataSetChanged();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView img;
        private TextView name;
        /**
         * Each row's image and name views are looked up once here and reused on every rebind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
