/*
 * Shows one receivables record, handed in under the "record" argument, above a list of recommended
 * credit cards fetched from the server. onActivityCreated reads the record, sets MyRecyclerView's
 * click and binding callbacks, then sends the request. The callback always puts the record first.
 * It adds a heading and the recommendations only for a 200 answer that carries some, and it ends
 * the loading state in every case.
 */
package com.zenvavex.daixiaoer.cashout;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.customview.MyRecyclerView;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.ReceivablesBean;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;

import java.util.ArrayList;

public class ReceivablesDetailsFragment extends BaseFragment{
    /**
     * View-type ids that onCreateViewHolder switches on to pick a row layout; getItemViewType maps
     * a record to DETAILS.
     */
    private final int DETAILS=4;
    private final int TITLE=5;
    private  MyRecyclerView recyclerview;
    /**
     * The record whose details are shown; set from the arguments in onActivityCreated and placed
     * first in the list on each response.
     */
    private ReceivablesBean.Record record;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_receiveables_details,container,false);
        recyclerview= (MyRecyclerView) view.findViewById(R.id.recyclerview);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the record that ReceivablesFragment puts under the "record" key before jumping
        // here, so the arguments must be set and hold that key.
        record= (ReceivablesBean.Record) getArguments().getSerializable("record");
        // Only recommendation rows react to a tap, opening their product; taps on the record or
        // the heading do nothing here.
        recyclerview.setOnItemOnClick(new MyRecyclerView.onItemOnClick() {
            @Override
            public void onClick(int id, Bundle bundle, Object object) {
                if(object instanceof RecommendBean){
                    listener.openProduct(((RecommendBean)object),false);
                }
            }
        });
        recyclerview.setAdapterItemView(new MyRecyclerView.adapterItemView() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder=null;
                // Any view type other than these two ids leaves holder null.
                switch (viewType){
                    case DETAILS:
                        View view1=inflater.inflate(R.layout.fragment_receiveables_details_item,parent,false);
                        holder=new DetailsHolder(view1);
                        break;
                    case TITLE:
                        View view2=inflater.inflate(R.layout.fragment_receiveables_title,parent,false);
                        holder=new TitleHolder(view2);
                        break;
                }
                return holder;
            }

            @Override
            public boolean onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object datas) {
                // Title rows set the result to true; detail rows leave it false.
                boolean b=false;
                if(holder instanceof TitleHolder){
                    TitleHolder titleHolder= (TitleHolder) holder;
                    String title= (String) datas;
                    titleHolder.title.setText(title);
                    b=true;
                }else if(holder instanceof DetailsHolder){
                    DetailsHolder viewHolder= (DetailsHolder) holder;
                    ReceivablesBean.Record bean= (ReceivablesBean.Record) datas;
                    viewHolder.time.setText(bean.getAdd_time());
                    Constant.setStatus(getContext(),viewHolder.status,bean.getPay_status());
                    viewHolder.tv1.setText(bean.getBankName());
                    viewHolder.tv2.setText(bean.getRealAmount());
                    // Masks the holder's name to its first character plus an asterisk, so a
                    // three-character name shows as that first character followed by "*".
                    String name=bean.getReal_name().substring(0,1)+"*";
                    // tv3 and tv4 share one pattern: name, then the card's tail digits, then the
                    // masked name; tv3 describes the credit card and tv4 the bank card.
                    viewHolder.tv3.setText(String.format("%1$s | 尾号%2$s %3$s",bean.getCreditName(),bean.getCreditCard(),name));
                    viewHolder.tv4.setText(String.format("%1$s | 尾号%2$s %3$s",bean.getBankName(),bean.getBankCard(),name));
                    // Hiding the error line when there is no description also clears it on a
                    // recycled row that showed an error before.
                    if(TextUtils.isEmpty(bean.getErrorDesc())){
                        viewHolder.error.setVisibility(View.GONE);
                    }else{
                        viewHolder.error.setVisibility(View.VISIBLE);
                        viewHolder.error.setText(bean.getErrorDesc());

                    }
                }
                return  b;
            }

            @Override
            public int getItemViewType(Object datas, int position) {
                // Anything that is not a record, such as the heading string or a recommendation,
                // yields 0.
                int type=0;
                if(datas instanceof ReceivablesBean.Record){
                    type=DETAILS;
                }
                return  type;
            }
        });
        // The loading state opened here is closed in onSucess, which the failure path also
        // reaches.
        listener.onLoding();
        // Only the recommendations of this response are used; the record itself comes from the
        // arguments, not from the server.
        RetrofitService.getInstance().ReceivRecord(listener.getRecommendId("xinyongka"), new CallBack() {
            @Override
            public <T> void onSucess(int status, String message, T obj) {
                // A fresh list is built on each answer with the passed record first, so the record
                // shows even without recommendations; a 200 answer with three recommendations
                // gives five items: the record, the heading and three cards.
                ArrayList<Object> list=new ArrayList<>();
                list.add(record);
                if(status==200 && obj instanceof ReceivablesBean){
                    ReceivablesBean beans= (ReceivablesBean) obj;
                    if(beans.getRecommend()!=null && beans.getRecommend().size()>0){
                        // Heading row, bound by the title branch of onBindViewHolder as a String.
                        list.add("热门信用卡推荐");
                        list.addAll(beans.getRecommend());
                    }
                }
                recyclerview.setData(list);
                listener.endLoding();
            }

            @Override
            public void onFailure(int status, String error) {
                // the record is shown without recommendations, as for an answer other than 200
                onSucess(status, error, null);
            }
        });
    }

    /**
     * Left empty, so the screen is not reloaded here; its data is requested once in
     * onActivityCreated.
     */
    @Override
    public void onViewRefresh() {

    }

    @Override
    public void initTop(View topback_rel, TextView topback_title, TextView topback_title_ext) {
        // Title text is a literal here, while the list screen uses a string resource.
        topback_title.setText("收款详情");
    }

    //点击事件 返回按钮
    @Override
    public void onClickback(View v) {

    }

    @Override
    public void initPrompt(RelativeLayout hintBg, ImageView close, TextView hintText, RelativeLayout hintLl) {

    }

    /**
     * Holds the seven text views of the detail row, looked up once per inflated row so binding
     * only sets text.
     */
    private class DetailsHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView status;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tv4;
        private TextView error;
        public DetailsHolder(View itemView) {
            super(itemView);
            time= (TextView) itemView.findViewById(R.id.details_time);
            status= (TextView) itemView.findViewById(R.id.details_status);
            tv1= (TextView) itemView.findViewById(R.id.details_tv1);
            tv2= (TextView) itemView.findViewById(R.id.details_tv2);
            tv3= (TextView) itemView.findViewById(R.id.details_tv3);
            tv4= (TextView) itemView.findViewById(R.id.details_tv4);
            error= (TextView) itemView.findViewById(R.id.details_error);
        }
    }
    private class TitleHolder extends RecyclerView.ViewHolder{
        private TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            title= (TextView) itemView.findViewById(R.id.title);
        }
    }
}
