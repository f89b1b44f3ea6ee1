/*
 * Shows a partner web page in the WebView and signs the user in by posting their uid, token and a
 * signature as the form body. loadUrl sends that post and then builds a WebViewClient. The client
 * shows the cash-out row only on the start page and hands off to the login flow when the site
 * redirects to its login page. When the user comes back to the start page, it posts again. Back
 * presses move through web history except on the start page. Tapping the cash-out row logs an
 * analytics event and opens CashoutActivity.
 */
package com.zenvavex.daixiaoer.home;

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
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.WebViewFragment;
import com.zenvavex.daixiaoer.cashout.CashoutActivity;
import com.zenvavex.daixiaoer.customview.FastWebView;
import com.zenvavex.daixiaoer.network.RetrofitService;

import org.apache.http.util.EncodingUtils;

import java.util.Map;

public class FindFragment extends WebViewFragment {
    RelativeLayout mCashOutItem;
    /**
     * Holds the last page that finished loading. It stays null until the first page finishes, and
     * onBackPress reads it.
     */
    private String mCurrentUrl;
    /**
     * Tells the start page loaded by a fresh post apart from a return to it. loadUrl sets it to
     * true. The first start of the start page then only clears it. A later start of the start page
     * sees false and calls loadUrl again, which sets it back to true, so the reposted page clears
     * it without starting another loop.
     */
    private boolean loaded = true;

    @Override
    public void initTop(View titleBack, TextView title, TextView titleR) {
        super.initTop(titleBack, title, titleR);
        titleBack.setVisibility(View.GONE);
        title.setText(R.string.find_title);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedIns) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        webView = (FastWebView) view.findViewById(R.id.webview);
        mCashOutItem = (RelativeLayout) view.findViewById(R.id.cash_out_item);
        mCashOutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "find_cash");
                listener.startActivity(CashoutActivity.class, null);

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getContext(), "find_show");
    }

    @Override
    public void onClickback(View view) {
        super.onClickback(view);

    }

    @Override
    protected void loadUrl() {
        loaded = true;
        String startUrl = "https://www.partner-shop.example/Shop/Recommend/creditCard";

        StringBuilder sb = new StringBuilder();
        // The signature is built from the same uid and token that go into the body. Only the
        // "sign" entry of the returned map is used.
        Map<String, ?> params = RetrofitService.getInstance().getSign(DXEAppState.getInstance().getLoginBean().getUid(), DXEAppState.getInstance().getLoginBean().getToken());
        String sign = (String) params.get("sign");
        sb.append("uid=" + DXEAppState.getInstance().getLoginBean().getUid() + "&");
        sb.append("token=" + DXEAppState.getInstance().getLoginBean().getToken() + "&");
        sb.append("source=" + "android" + "&");
        sb.append("api_version=" + "9" + "&");
        sb.append("mobile_brand=" + Build.BRAND + "&");
        sb.append("type=" + "shaybk" + "&");
        sb.append("sign=" + sign);

        String postData = sb.toString();

        // The body is sent as the POST payload, encoded as UTF-8 bytes.
        webView.postUrl(startUrl, EncodingUtils.getBytes(postData, "UTF-8"));

        // A new client is built every time loadUrl runs and stored in the inherited mWebViewClient
        // field. Its callbacks capture this call's startUrl.
        mWebViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The site sends users without a valid session to its login page. Seeing that page
                // start loading hands off to the app's login flow.
                if (url.contains("www.partner-shop.example/Shop/Recommend/login")) {
                    listener.toLogin();
                } else if (url.contains(startUrl)) {
                    mCashOutItem.setVisibility(View.VISIBLE);
                    // returning to the start page reloads it with fresh post data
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
                mCurrentUrl = url;
                // Automatic image loading is turned back on, if it was off, once any page has
                // finished.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                listener.endLoding();
                // Replaces the failed page with a short inline error message in red.
                view.loadDataWithBaseURL(null, "<span style=\"color:#FF0000\">网页加载失败</span>", "text/html", "utf-8", null);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, so the page is not shown.
                handler.cancel();
            }
        };


    }


    @Override
    public boolean onBackPress() {
        // Goes back in web history only after a page has finished loading and while the current
        // page is not the start page. Returning false leaves the back press to the caller.
        if (mCurrentUrl != null && webView.canGoBack() && !mCurrentUrl.contains("https://www.partner-shop.example/Shop/Recommend/creditCard")) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }
}
