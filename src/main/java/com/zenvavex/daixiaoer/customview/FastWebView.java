/*
 * WebView subclass that adds no behaviour: each constructor passes its arguments straight to
 * WebView, so it can be built in code or inflated from XML.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FastWebView extends WebView {

    public FastWebView(Context context) {
        super(context);
    }

    public FastWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
