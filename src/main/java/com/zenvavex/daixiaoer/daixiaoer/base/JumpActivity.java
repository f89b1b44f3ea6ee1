/*
 * Generic host of the inner program that opens any of its screen types: the "type" extra picks
 * the fragment through getFragment, and all extras are handed to it as its arguments.
 * JumpFragment moves on to another screen inside this activity, with a back-stack entry that
 * onBack pops.
 */
package com.zenvavex.daixiaoer.daixiaoer.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenvavex.daixiaoer.R;

public class JumpActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout);
        initView();
        Bundle extras = getIntent().getExtras();
        commitTransaction(R.id.home_fragment, extras.getInt("type"), extras);
    }

    @Override
    public void JumpFragment(int type, Bundle bundle) {
        commitTransaction(R.id.home_fragment, type, true, bundle);
    }
}
