/*
 * Web page opened by openProduct with the extras title, redirect_url and recommend: a loan product
 * is shown by LoanWebViewFragment (type 40), any other item by RecommendWebView (type 36); both
 * offer recommended loans when the user leaves.
 */
package com.zenvavex.daixiaoer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragmentActivity;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.network.bean.ProdectBean;

public class NewwebviewAcitivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout);
        initView();
        Bundle extras = getIntent().getExtras();
        int type = extras.getSerializable("recommend") instanceof ProdectBean ? Constant.FRAGMENT_LOAN_WEBVIEW : Constant.FRAGMENT_WEBVIEW_RECOMMEND;
        commitTransaction(R.id.home_fragment, type, extras);
    }
}
