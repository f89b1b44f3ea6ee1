/*
 * Base activity for the home screens: after the inherited onCreate setup, each instance registers
 * itself with the shared UpdateUtils instance through setActivity.
 */
package com.zenvavex.daixiaoer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenvavex.daixiaoer.base.BaseFragmentActivity;
import com.zenvavex.daixiaoer.utils.UpdateUtils;

/**
 * @description : 主是页面下的 fragmentActivity
 */
public class BaseHomeFragmentActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateUtils.getInstance().setActivity(this);
    }
}
