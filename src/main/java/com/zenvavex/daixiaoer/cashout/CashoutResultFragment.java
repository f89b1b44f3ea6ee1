/*
 * Shows the outcome of a cash-out request using the arguments set by
 * CashoutVerifyFragment.doCashOut: "isSuccess", "msg" and the serialized "cashout" bean. A failure
 * switches the icon and message and sets the button texts by the bean's message type. A list of
 * recommended cards follows a header, and tapping a card logs an analytics event and opens it. The
 * buttons and the back key behave differently for success and failure.
 */
package com.zenvavex.daixiaoer.cashout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.customview.MyRecyclerView;
import com.zenvavex.daixiaoer.network.bean.CashoutBean;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;

import java.util.ArrayList;
import java.util.HashMap;

public class CashoutResultFragment extends BaseFragment {

    private String mMessage;
    private boolean mIsSuccess = false;
    private CashoutBean cashoutBean;
    private MyRecyclerView recyclerView;
    private Button mCheckCashout;
    private Button mChangeMoney;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_cashout_result, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        mCheckCashout = view.findViewById(R.id.check_cashout_button);
        mCheckCashout.setOnClickListener(this);
        mChangeMoney = view.findViewById(R.id.change_money);
        mChangeMoney.setOnClickListener(this);
        Bundle bundle = getArguments();
        mIsSuccess = bundle.getBoolean("isSuccess");
        mMessage = bundle.getString("msg");
        cashoutBean = (CashoutBean) bundle.getSerializable("cashout");
        // The success layout is the default, so only the failure case changes the views here.
        if(!mIsSuccess){
            ((ImageView)view.findViewById(R.id.result_icon)).setImageResource(R.drawable.cash_out_err);
            ((TextView)view.findViewById(R.id.id_result_msg)).setText(mMessage);
            view.findViewById(R.id.id_result_tip).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.id_result_sub_tip).setVisibility(View.INVISIBLE);
            // Message type 3 shows the extra change-amount button and sets the main button to
            // "更换信用卡". Type 2 sets the same text without the extra button. Any other type sets the
            // text to "我知道了".
            if(cashoutBean.getMsgType()==3){
                mChangeMoney.setVisibility(View.VISIBLE);
                mCheckCashout.setText("更换信用卡");
            }else if(cashoutBean.getMsgType()==2){
                mCheckCashout.setText("更换信用卡");
            }else{
                mCheckCashout.setText("我知道了");
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list starts with a header string and then all of the bean's recommendations. This
        // step reads cashoutBean, so a bean must have arrived in the arguments even after a
        // failure.
        ArrayList<Object> objects = new ArrayList<>();
        objects.add("热门信用卡推荐");
        objects.addAll(cashoutBean.getRecommend());
        recyclerView.setOnItemOnClick(new MyRecyclerView.onItemOnClick() {
            @Override
            public void onClick(int position, Bundle bundle, Object product) {
                // Logs the tapped card's title and the result message type before opening the
                // product. The cast relies on the tapped item being a RecommendBean and not the
                // header string.
                HashMap<String, String> map = new HashMap<>();
                map.put("title", ((RecommendBean)product).getTitle());
                map.put("mode", "收款结果type:"+cashoutBean.getMsgType());
                MobclickAgent.onEvent(getContext(), "收款结果_信用卡", map);
                listener.openProduct((RecommendBean)product,false);
            }
        });
        recyclerView.setData(objects);
        recyclerView.notifyDataSetChanged();
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        title.setText(R.string.cashout_result_title);
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    @Override
    public void onClickback(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.check_cashout_button:
                // After success the main button goes to type 25. After failure it goes to type 21,
                // the same target as the change-amount button.
                if(mIsSuccess){
                    listener.JumpFragment(Constant.FRAGMENT_RECEIVABLES,null);
                }else{
                    listener.JumpFragment(Constant.FRAGMENT_CASHOUT,null);
                }
                break;
            case R.id.change_money:
                listener.JumpFragment(Constant.FRAGMENT_CASHOUT,null);
                break;

        }
    }

    @Override
    public void onViewRefresh() {

    }

    @Override
    public boolean onBackPress() {
        // After success, back closes the whole activity. After failure, it returns false so that
        // the press is not consumed here.
        if(mIsSuccess){
            getActivity().finish();
            return true;
        }
        return false;
    }
}
