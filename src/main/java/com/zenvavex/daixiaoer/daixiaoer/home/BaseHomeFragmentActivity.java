/*
 * Base activity for the home screens. After the parent's onCreate, it registers each new instance
 * with the UpdateUtils singleton as that helper's current activity.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragmentActivity;
import com.zenvavex.daixiaoer.utils.UpdateUtils;

/**
 * Description : 首页基类
 */

public class BaseHomeFragmentActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateUtils.getInstance().setActivity(this);
    }
}
