/*
 * Web screen (type 3): shows the "title" argument in the title bar and loads "redirect_url" in a
 * FastWebView. Subclasses change what is loaded through loadUrl / doLoad and may replace
 * mWebViewClient inside loadUrl, since the client is set only after loadUrl has run. startTime
 * marks when the current page became visible, for reportEv. A page's file input is answered by
 * FileChooserClient, on EventBus while the view exists.
 */
package com.zenvavex.daixiaoer.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.customview.FastWebView;

import org.greenrobot.eventbus.EventBus;

public class WebViewFragment extends BaseFragment {
    protected FastWebView webView;
    protected TextView titleTextView;
    protected long startTime;
    private FileChooserClient fileChooserClient;
    protected WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            listener.endLoding();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = (FastWebView) view.findViewById(R.id.webview);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        loadUrl();
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(fileChooserClient = new FileChooserClient(getActivity()));
        EventBus.getDefault().register(fileChooserClient);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(fileChooserClient);
    }

    protected void loadUrl() {
        doLoad();
    }

    public void doLoad() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("redirect_url") != null) {
            webView.loadUrl(bundle.getString("redirect_url"));
        }
    }

    /**
     * Called when the user leaves the current page; subclasses count how long it was read.
     */
    public void reportEv() {
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        reportEv();
    }

    @Override
    public void initTop(View top_back, TextView top_title, TextView title_ext) {
        titleTextView = top_title;
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("title") != null) {
            top_title.setText(bundle.getString("title"));
        }
    }

    @Override
    public void initPrompt(RelativeLayout prompt_layout, ImageView prompt_img, TextView prompt_title, RelativeLayout prompt_close) {
    }

    @Override
    public void onClickback(View view) {
    }

    @Override
    public void onViewRefresh() {
    }

    @Override
    public boolean onBackPress() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPress();
    }
}
