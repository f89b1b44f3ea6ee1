/*
 * Launcher of the inner program: shows its StartFragment (type 10), which asks for the start ad
 * and then either replaces itself with SplashFragment (type 11) through JumpFragment or opens
 * HomeActivity.
 */
package com.zenvavex.daixiaoer.daixiaoer.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenvavex.daixiaoer.R;

public class StartActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout);
        initView();
        commitTransaction(R.id.home_fragment, Constant.FRAGMENT_START);
    }

    @Override
    public void JumpFragment(int type, Bundle bundle) {
        commitTransaction(R.id.home_fragment, type, bundle);
    }
}
