/*
 * Shows the outcome of a cash-out. The isSuccess, msg and serializable "cashout" arguments decide
 * the icon, message and button labels. onActivityCreated lists the bean's recommendations under a
 * heading row; tapping one logs a MobclickAgent event with its title and message type, then opens
 * it through listener.openProduct. The main button leads to fragment 25 after success or 21 after
 * failure, and back closes the activity only after success.
 */
package com.zenvavex.daixiaoer.daixiaoer.cashout;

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
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.customview.MyRecyclerView;
import com.zenvavex.daixiaoer.network.bean.CashoutBean;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 提现结果
 */

public class CashoutResultFragment extends BaseFragment {
    private Button mChangeMoney;
    private Button mCheckCashout;
    private MyRecyclerView recyclerView;
    private CashoutBean cashoutBean;
    private String mMessage;
    /**
     * Read from the arguments in onCreateView; it drives the button target and back handling.
     */
    private boolean mIsSuccess = false;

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
        // On success the layout's default icon and tips stay as they are. On failure the error
        // icon is set, msg is shown, both tip lines are hidden, and labels are chosen by
        // getMsgType.
        if (!mIsSuccess) {

            ImageView img = view.findViewById(R.id.result_icon);
            img.setImageResource(R.drawable.cash_out_err);

            TextView msg = view.findViewById(R.id.id_result_msg);
            msg.setText(mMessage);

            view.findViewById(R.id.id_result_tip).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.id_result_sub_tip).setVisibility(View.INVISIBLE);

            // Type 3 also reveals the change-money button, and types 3 and 2 relabel the main
            // button 更换信用卡; any other type gets 我知道了. On failure the main button opens fragment 21
            // whatever its label.
            if (cashoutBean.getMsgType() == 3) {
                mChangeMoney.setVisibility(View.VISIBLE);
                mCheckCashout.setText("更换信用卡");
            } else if (cashoutBean.getMsgType() == 2) {
                mCheckCashout.setText("更换信用卡");
            } else {
                mCheckCashout.setText("我知道了");
            }

        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list holds a heading string at position 0, followed by the RecommendBean items, and
        // MyRecyclerView receives this mixed list.
        ArrayList<Object> dataSource = new ArrayList<>();
        dataSource.add("热门信用卡推荐");
        dataSource.addAll(cashoutBean.getRecommend());
        recyclerView.setOnItemOnClick(new MyRecyclerView.onItemOnClick() {
            @Override
            public void onClick(int position, Bundle bundle, Object obj) {
                HashMap<String,String> map = new HashMap<>();
                // The event attributes are the item title and a mode text with the message type,
                // for example "收款结果type:3".
                map.put("title", ((RecommendBean) obj).getTitle());
                map.put("mode","收款结果type:"+cashoutBean.getMsgType());
                MobclickAgent.onEvent(getContext(), "收款结果_信用卡", map);
                listener.openProduct((RecommendBean) obj, false);
            }
        });
        // The data is set first and then a refresh is signalled, so the list draws the new items.
        recyclerView.setData(dataSource);
        recyclerView.notifyDataSetChanged();
    }

    @Override
    public void onViewRefresh() {

    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        title.setText(R.string.cashout_result_title);
    }

    @Override
    public void initPrompt(RelativeLayout content, ImageView img, TextView msg, RelativeLayout close) {

    }


    @Override
    public void onClickback(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.change_money:
                // The change-money button opens fragment 21, the same target as the main button
                // after failure.
                listener.JumpFragment(Constant.FRAGMENT_CASHOUT, null);
                break;
            case R.id.check_cashout_button:
                if (mIsSuccess) {   //收款成功
                    listener.JumpFragment(Constant.FRAGMENT_RECEIVABLES, null);
                } else {
                    listener.JumpFragment(Constant.FRAGMENT_CASHOUT, null);
                }
                break;
        }
    }

    @Override
    public boolean onBackPress() {
        // After failure it returns false, leaving back handling to the caller; after success it
        // finishes the activity and returns true.
        boolean isBack = false;
        if (mIsSuccess) {
            getActivity().finish();
            isBack = true;
        }

        return isBack;
    }
}
