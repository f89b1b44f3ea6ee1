/*
 * Lists receivables records followed by recommended credit cards, and opens the detail screen for
 * a tapped record. onActivityCreated only sets up MyRecyclerView's click and binding callbacks;
 * onViewRefresh fetches the data and replaces the list. A tapped record goes into the click bundle
 * under "record" and is passed to JumpFragment for ReceivablesDetailsFragment, which reads it back
 * from its arguments. A tapped recommendation opens its product instead.
 */
package com.zenvavex.daixiaoer.cashout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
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

public class ReceivablesFragment extends BaseFragment{
    /**
     * View-type ids for onCreateViewHolder; their values differ from the detail fragment's but
     * only matter inside this adapter.
     */
    private final int TITLE=4;
    private final int RECEIVABLES=5;
    private MyRecyclerView recyclerview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_receiveables,container,false);
        recyclerview= (MyRecyclerView) view.findViewById(R.id.recyclerview);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerview.setOnItemOnClick(new MyRecyclerView.onItemOnClick() {
            @Override
            public void onClick(int id, Bundle bundle, Object object) {
                if(object instanceof ReceivablesBean.Record){
                    ReceivablesBean.Record recordBean= (ReceivablesBean.Record) object;
                    // The "record" key must match what ReceivablesDetailsFragment reads from its
                    // arguments, or the detail screen gets no record.
                    bundle.putSerializable("record",recordBean);
                    listener.JumpFragment(Constant.FRAGMENT_RECEIVABLES_DETAILS,bundle);
                }else if(object instanceof RecommendBean){
                    listener.openProduct(((RecommendBean)object),false);
                }
            }
        });
        recyclerview.setAdapterItemView(new MyRecyclerView.adapterItemView() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder=null;
                switch (viewType){
                    case TITLE:
                        View view2=inflater.inflate(R.layout.fragment_receiveables_title,parent,false);
                        holder=new TitleHolder(view2);
                        break;
                    case RECEIVABLES:
                        View view1=inflater.inflate(R.layout.fragment_receiveables_item,parent,false);
                        holder=new ReceiveablesHolder(view1);
                        break;
                }
                return holder;
            }

            @Override
            public boolean onBindViewHolder(RecyclerView.ViewHolder holder, final int position, Object datas) {
                boolean b=false;
                if(holder instanceof TitleHolder){
                    TitleHolder titleHolder= (TitleHolder) holder;
                    // Title rows must carry a String, or this cast throws.
                    String title= (String) datas;
                    titleHolder.title.setText(title);
                    b=true;
                }else if(holder instanceof ReceiveablesHolder){
                    ReceiveablesHolder viewHolder= (ReceiveablesHolder) holder;
                    ReceivablesBean.Record bean= (ReceivablesBean.Record) datas;
                    viewHolder.time.setText(bean.getAdd_time());
                    Constant.setStatus(getContext(),viewHolder.status,bean.getPay_status());
                    viewHolder.tv2.setText(bean.getRealAmount());
                    // Same masking as the detail row: only the first character of the name is
                    // kept, followed by "*".
                    String name=bean.getReal_name().substring(0,1)+"*";
                    viewHolder.tv3.setText(String.format("%1$s | 尾号%2$s %3$s",bean.getCreditName(),bean.getCreditCard(),name));
                    // The bound record is kept as the row's tag, so the click below hands back
                    // exactly that record; position is captured when the row is bound.
                    viewHolder.itemView.setTag(bean);
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recyclerview.onTagClick(position,v.getTag());
                        }
                    });
                    b=true;
                }
                return  b;
            }

            @Override
            public int getItemViewType(Object datas, int position) {
                // Records map to RECEIVABLES; every other item gives 0.
                int type=0;
                if(datas instanceof ReceivablesBean.Record){
                    type=RECEIVABLES;
                }
                return  type;
            }
        });
    }

    @Override
    public void onViewRefresh() {
        // The loading state opened here is closed in every outcome: a 200 answer, any other
        // answer, and failure.
        listener.onLoding();
        RetrofitService.getInstance().ReceivRecord(listener.getRecommendId("xinyongka"), new CallBack() {
            @Override
            public <T> void onSucess(int status, String message, T obj) {
                // Only a 200 answer carrying a ReceivablesBean rebuilds the list; otherwise the
                // previous rows stay. Two records and three recommendations give six items: two
                // records, the heading and three cards; with no recommendations, only the two
                // records and no heading.
                if(status==200 && obj instanceof ReceivablesBean){
                    ReceivablesBean beans= (ReceivablesBean) obj;
                    ArrayList<Object> list=new ArrayList<>();
                    list.addAll(beans.getRecord());
                    if(beans.getRecommend()!=null && beans.getRecommend().size()>0){
                        list.add("热门信用卡推荐");
                        list.addAll(beans.getRecommend());
                    }
                    recyclerview.setData(list);
                }
                listener.endLoding();
            }

            @Override
            public void onFailure(int status, String error) {
                // On failure the current list is kept and only the loading state ends.
                listener.endLoding();
            }
        });
    }

    @Override
    public void initTop(View topback_rel, TextView topback_title, TextView topback_title_ext) {
        topback_title.setText(R.string.receivables_name);
    }

    //点击事件 返回按钮
    @Override
    public void onClickback(View v) {

    }

    @Override
    public void initPrompt(RelativeLayout hintBg, ImageView close, TextView hintText, RelativeLayout hintLl) {

    }

    /**
     * Row holder for a record in the list: time, status, amount and credit card line, fewer fields
     * than the detail row.
     */
    private class ReceiveablesHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView status;
        private TextView tv2;
        private TextView tv3;
        public ReceiveablesHolder(View itemView) {
            super(itemView);
            time= (TextView) itemView.findViewById(R.id.receiveables_time);
            status= (TextView) itemView.findViewById(R.id.receiveables_status);
            tv2= (TextView) itemView.findViewById(R.id.receiveables_tv2);
            tv3= (TextView) itemView.findViewById(R.id.receiveables_tv3);
        }
    }
    /**
     * Heading row holder, using the same title layout as the detail screen.
     */
    private class TitleHolder extends RecyclerView.ViewHolder{
        private TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            title= (TextView) itemView.findViewById(R.id.title);
        }
    }
}
