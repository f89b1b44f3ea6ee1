/*
 * A fragment that shows a shop web page inside the home screen, with a cash-out entry above it.
 * loadUrl POSTs the user's uid, token and a sign to the start page and installs a WebViewClient.
 * That client shows the cash-out entry only on the start page, sends the user to login when the
 * login page is reached, and re-posts when the start page comes back. onPageFinished records the
 * current URL, and onBackPress uses it to decide whether back moves through web history.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.daixiaoer.base.WebViewFragment;
import com.zenvavex.daixiaoer.daixiaoer.cashout.CashoutActivity;
import com.zenvavex.daixiaoer.customview.FastWebView;
import com.zenvavex.daixiaoer.network.RetrofitService;

import org.apache.http.util.EncodingUtils;

public class FindFragment extends WebViewFragment {
    RelativeLayout mCashOutItem;
    private String mCurrentUrl;
    private boolean loaded = true;

    @Override
    public void initTop(View btnLeft, TextView titleView, TextView titleRightView) {
        super.initTop(btnLeft, titleView, titleRightView);
        // The fragment hides the left title button and only sets the title.
        btnLeft.setVisibility(View.GONE);
        titleView.setText(R.string.find_title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        webView = (FastWebView) view.findViewById(R.id.webview);
        //提现
        mCashOutItem = (RelativeLayout) view.findViewById(R.id.cash_out_item);
        // A tap logs an analytics event, then opens CashoutActivity through the host listener.
        mCashOutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(),"find_cash");
                listener.startActivity(CashoutActivity.class, null);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The event is logged on every resume, not just on the first display.
        MobclickAgent.onEvent(getContext(), "find_show");
    }

    @Override
    public void onClickback(View v) {
        super.onClickback(v);
        switch (v.getId()) {
        }
    }


    @Override
    protected void loadUrl() {
        // Setting loaded to true marks the POST below as fresh, so the first onPageStarted for the
        // start page does not post again.
        loaded = true;
        String url = "https://www.shop.example/Shop/Recommend/creditCard";

        StringBuilder bodyData = new StringBuilder();
        // The sign is computed from the same uid and token that go into the body, so it is rebuilt
        // on every post.
        String sign = (String) RetrofitService.getInstance().getSign(DXEAppState.getInstance().getLoginBean().getUid(), DXEAppState.getInstance().getLoginBean().getToken()).get("sign");
        bodyData.append("uid=")
                .append(DXEAppState.getInstance().getLoginBean().getUid())
                .append("&")
                .append("token=")
                .append(DXEAppState.getInstance().getLoginBean().getToken())
                .append("&")
                .append("source=")
                .append("android")
                .append("&")
                .append("api_version=")
                .append("9")
                .append("&")
                .append("mobile_brand=")
                .append(Build.BRAND)
                .append("&")
                .append("type=")
                .append("shaybk")
                .append("&")
                .append("sign=")
                .append(sign);
        String result = bodyData.toString();
        webView.postUrl(url, EncodingUtils.getBytes(result, "UTF-8"));
        final String startUrl = url;

        // The client is built after postUrl, so it reads startUrl and loaded through this closure.
        mWebViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The login page is checked first, so reaching it only calls listener.toLogin()
                // and leaves the cash-out entry as it was.
                if (url.contains("www.shop.example/Shop/Recommend/login")) {//未登录
                    listener.toLogin();
                } else if (url.contains(startUrl)) {
                    mCashOutItem.setVisibility(View.VISIBLE);
                    // Example: post, then start, so loaded becomes false. The user goes to another
                    // page and back to the start page, so loaded is false and loadUrl posts again.
                    // That resets loaded to true, and the next start sets it false again.
                    if (!loaded) {
                        loadUrl();
                    } else {
                        loaded = false;
                    }
                } else {
                    mCashOutItem.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                listener.endLoding();
                // The recorded URL is what onBackPress checks.
                mCurrentUrl = url;
                // Image loading is turned on here when it is off, so image loading does not depend
                // on how the settings began.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                listener.endLoding();
                // The failed page is replaced with a red inline message.
                view.loadDataWithBaseURL(null, "<span style=\"color:#FF0000\">网页加载失败</span>", "text/html", "utf-8", null);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load whenever a certificate error occurs.
                handler.cancel();//拒绝无效证书
            }
        };
    }


    @Override
    public boolean onBackPress() {
        // Before the first page finishes, mCurrentUrl is null and back is not consumed. On the
        // start page, back also falls through to the host, even if there is web history.
        if (mCurrentUrl != null && webView.canGoBack() && !mCurrentUrl.contains("https://www.shop.example/Shop/Recommend/creditCard")) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
