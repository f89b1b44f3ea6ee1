/*
 * Hosts the cash-out fragments in R.id.home_fragment. On creation it shows the loading indicator
 * and fetches the user's ID-card record. If the record has both a real name and a card number, it
 * opens fragment type 21; otherwise it opens type 26. A non-200 code or a failed request closes
 * the activity.
 */
package com.zenvavex.daixiaoer.cashout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragmentActivity;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.IdcardBean;

public class CashoutActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout);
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
                // The object is cast before the code is checked. For code 200, a null bean counts
                // the same as a missing name or number and leads to type 26.
                IdcardBean infoBean = (IdcardBean) object;
                if(code == 200) {
                    if (infoBean != null && !TextUtils.isEmpty(infoBean.getReal_name()) && !TextUtils.isEmpty(infoBean.getCard_number())) {
                        JumpFragment(Constant.FRAGMENT_CASHOUT, true);
                    } else {
                        JumpFragment(Constant.FRAGMENT_IDCARD, true);
                    }
                }else{
                    finish();
                }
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
     * Overload used for the first fragment, with isTack set by the caller and no arguments. A
     * literal null second argument cannot bind to a boolean, so JumpFragment(tag, null) in
     * addClick resolves to the Bundle overload below.
     */
    public void JumpFragment(int type,boolean isTack) {
        commitTransaction(R.id.home_fragment,type,isTack,null);
    }
    @Override
    public void JumpFragment(int type, Bundle bundle) {
        super.JumpFragment(type, bundle);
        // Runs the base handling first, then commits the fragment with isTack always true and the
        // given bundle.
        commitTransaction(R.id.home_fragment,type,true,bundle);
    }

    @Override
    public void addClick(View view) {
        // Reads the view's tag as a decimal string, so a tag of "22" opens fragment type 22. The
        // tag must be a String that holds an integer.
        int tag = Integer.valueOf((String)view.getTag());
        JumpFragment(tag,null);
    }
}
