/*
 * Lists the user's receipt records followed by recommended credit cards, and opens the details
 * screen for a tapped record. onActivityCreated only wires the click handler and the adapter
 * callback. The data is loaded in onViewRefresh, which calls ReceivRecord and replaces the list
 * only on a 200 response carrying a ReceivablesBean. Tapping a record stores it in the supplied
 * Bundle under "record", the key ReceivablesDetailsFragment reads, and asks the listener to jump
 * to FRAGMENT_RECEIVABLES_DETAILS. Tapping a recommendation goes to listener.openProduct instead.
 */
package com.zenvavex.daixiaoer.daixiaoer.cashout;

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
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.customview.MyRecyclerView;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.ReceivablesBean;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;

import java.util.ArrayList;

public class ReceivablesFragment extends BaseFragment {
    /**
     * View-type ids handed to MyRecyclerView; RECEIVABLES marks record rows.
     */
    private final int TITLE = 4, RECEIVABLES = 5;
    private MyRecyclerView recyclerview;

    public ReceivablesFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receiveables, container, false);
        // Kept in a field because the adapter callbacks and onViewRefresh use it after the view
        // exists.
        recyclerview = (MyRecyclerView) view.findViewById(R.id.recyclerview);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerview.setOnItemOnClick(new MyRecyclerView.onItemOnClick() {
            @Override
            public void onClick(int position, Bundle bundle, Object data) {
                // The record goes to the details screen inside the Bundle given to this callback;
                // the key "record" must match the one ReceivablesDetailsFragment reads.
                if (data instanceof ReceivablesBean.Record) {
                    ReceivablesBean.Record recordBean = (ReceivablesBean.Record) data;
                    bundle.putSerializable("record", recordBean);
                    listener.JumpFragment(Constant.FRAGMENT_RECEIVABLES_DETAILS, bundle);
                } else if (data instanceof RecommendBean)
                    listener.openProduct((RecommendBean) data, false);
            }
        });

        recyclerview.setAdapterItemView(new MyRecyclerView.adapterItemView() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
                RecyclerView.ViewHolder holder = null;
                View view;
                // Types other than TITLE and RECEIVABLES match no case, so null is returned for
                // them.
                switch (type) {
                    case TITLE:
                        view = inflater.inflate(R.layout.fragment_receiveables_title, parent, false);
                        holder = new TitleHolder(view);
                        break;
                    case RECEIVABLES:
                        view = inflater.inflate(R.layout.fragment_receiveables_item, parent, false);
                        holder = new ReceiveablesHolder(view);
                        break;
                }
                return holder;
            }

            @Override
            public boolean onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object data) {
                // Returns true for both heading and record rows, unlike the details fragment,
                // which returns false for its record row.
                boolean flag = false;
                if (holder instanceof TitleHolder) {
                    flag = true;
                    TitleHolder viewHolder = (TitleHolder) holder;
                    String text = (String) data;
                    viewHolder.title.setText(text);
                } else if (holder instanceof ReceiveablesHolder) {
                    flag = true;
                    ReceiveablesHolder viewHolder = (ReceiveablesHolder) holder;
                    ReceivablesBean.Record bean = (ReceivablesBean.Record) data;
                    viewHolder.time.setText(bean.getAdd_time());
                    Constant.setStatus(getContext(), viewHolder.status, bean.getPay_status());
                    viewHolder.tv2.setText(bean.getRealAmount());
                    // Requires a non-empty real name; only its first character is shown, followed
                    // by "*".
                    String name = bean.getReal_name().substring(0, 1) + "*";
                    // Shows only the credit-card line; the bank name and bank card appear on the
                    // details screen instead.
                    viewHolder.tv3.setText(String.format("%1$s | 尾号%2$s %3$s", bean.getCreditName(), bean.getCreditCard(), name));

                    // The bound record is kept as the row's tag and handed to onTagClick together
                    // with the position captured at bind time, which leads to the click handler
                    // above.
                    viewHolder.itemView.setTag(bean);
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recyclerview.onTagClick(position, v.getTag());
                        }
                    });

                }
                return flag;
            }

            @Override
            public int getItemViewType(Object data, int position) {
                // Only records get RECEIVABLES; the heading and recommendations get type 0.
                return (data instanceof ReceivablesBean.Record) ? RECEIVABLES : 0;
            }
        });
    }

    @Override
    public void initTop(View fl_back, TextView tv_title, TextView tv_titleExt) {
        tv_title.setText(R.string.receivables_name);
    }

    @Override
    public void initPrompt(RelativeLayout fl_other, ImageView iv_prompt, TextView tv_prompt, RelativeLayout fl_promptClose) {

    }

    @Override
    public void onClickback(View view) {

    }

    @Override
    public void onViewRefresh() {
        // Loading starts here and is ended in both callbacks.
        listener.onLoding();
        RetrofitService.getInstance().ReceivRecord(listener.getRecommendId("xinyongka"), new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                // A non-200 code or a different object leaves the previous list on screen, and
                // only the loading indicator is ended.
                if (code == 200 && object instanceof ReceivablesBean) {
                    ReceivablesBean beans = (ReceivablesBean) object;
                    ArrayList<Object> datas = new ArrayList<>();
                    // Records come first, in server order; unlike getRecommend, getRecord is not
                    // null-checked before use.
                    datas.addAll(beans.getRecord());
                    if (beans.getRecommend() != null && beans.getRecommend().size() > 0) {
                        // The heading is added only when at least one recommendation exists, so an
                        // empty list adds neither the heading nor any items.
                        datas.add("热门信用卡推荐");
                        datas.addAll(beans.getRecommend());
                    }
                    recyclerview.setData(datas);
                }
                listener.endLoding();
            }

            @Override
            public void onFailure(int code, String error) {
                // The current list is kept unchanged on failure.
                listener.endLoding();
            }
        });
    }

    /**
     * Holder for the heading row, bound from a String item in the data list.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public TitleHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    /**
     * Holder for a record row, showing time, status, amount and the credit-card line.
     */
    private class ReceiveablesHolder extends RecyclerView.ViewHolder {
        private TextView time, status, tv2, tv3;

        public ReceiveablesHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.receiveables_time);
            status = (TextView) itemView.findViewById(R.id.receiveables_status);
            tv2 = (TextView) itemView.findViewById(R.id.receiveables_tv2);
            tv3 = (TextView) itemView.findViewById(R.id.receiveables_tv3);
        }
    }


}
