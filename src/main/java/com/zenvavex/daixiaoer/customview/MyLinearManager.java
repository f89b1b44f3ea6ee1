/*
 * LinearLayoutManager subclass that only forwards the context to the default vertical constructor.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class MyLinearManager extends LinearLayoutManager {

    public MyLinearManager(Context context) {
        super(context);
    }
}
