/*
 * Host activity of the cash-out flow. On creation it sets the layout and asks RetrofitService for
 * the user's ID card info. On code 200 it opens fragment 26 when the real name or card number is
 * missing and fragment 21 otherwise, both pushed onto the back stack in R.id.home_fragment. Any
 * other code, or a failed call, finishes the activity. Fragments navigate through the Bundle
 * overload of JumpFragment, which always adds the transaction to the back stack.
 */
package com.zenvavex.daixiaoer.daixiaoer.cashout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragmentActivity;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.IdcardBean;

public class CashoutActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout);
        // initView runs before initDate, which shows the loading state and starts the request.
        initView();
        initDate();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void initDate() {
        super.initDate();
        onLoding();
        RetrofitService.getInstance().getIdcard(new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                // The cast happens before the code check; the null test below covers a missing
                // body on code 200.
                IdcardBean infoBean = (IdcardBean) object;
                if (code == 200) {
                    if (infoBean == null || TextUtils.isEmpty(infoBean.getReal_name()) ||
                            TextUtils.isEmpty(infoBean.getCard_number())){
                        JumpFragment(Constant.FRAGMENT_IDCARD,true);
                    }else {
                        JumpFragment(Constant.FRAGMENT_CASHOUT,true);
                    }
                }else {
                    finish();
                }
                // On success, loading ends after the jump or finish; in onFailure it ends before
                // finishing.
                endLoding();
            }

            @Override
            public void onFailure(int code, String error) {
                endLoding();
                finish();
            }
        });
    }

    /**
     * fragment跳转
     *
     * @param fragmentID 跳转到的fragment
     * @param isTack     是否入栈
     */
    public void JumpFragment(int fragmentID, boolean isTack) {
        // isTack decides whether the transaction joins the back stack; no arguments are passed.
        commitTransaction(R.id.home_fragment, fragmentID, isTack, null);
    }
    @Override
    public void JumpFragment(int fragmentID, Bundle args) {
        // Runs the base implementation first, then commits with the back stack always on.
        super.JumpFragment(fragmentID, args);
        commitTransaction(R.id.home_fragment, fragmentID, true, args);
    }

    @Override
    public void addClick(View view) {
        // The clicked view's tag must hold the target fragment id as a decimal string; for
        // example, a tag "22" opens fragment 22 with no arguments.
        String tag = (String) view.getTag();
        int fragmentID = Integer.valueOf(tag);
        JumpFragment(fragmentID,null);
    }

}
