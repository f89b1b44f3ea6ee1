/*
 * Shows a recommended item's page in the inherited web view, and on back press first shows a
 * dialog of other products before letting the back press through. onActivityCreated reads the item
 * from the "recommend" argument, builds the dialog and fills its list from a product request.
 * Choosing a product in the list reports dwell time for the current item, switches to the chosen
 * one, reloads and hides the dialog. The back flag links the two paths: doLoad clears it so the
 * next back press shows the dialog, and dismiss sets it so the following one reaches the base
 * class.
 */
package com.zenvavex.daixiaoer.home;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.WebViewFragment;
import com.zenvavex.daixiaoer.customview.RecommendLoanlistFirst;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.ItemBean;
import com.zenvavex.daixiaoer.network.bean.ProdectBean;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class RecommendWebView extends WebViewFragment {
    /**
     * The item whose page is loaded, first from the fragment arguments and later from whichever
     * list entry was clicked.
     */
    private ItemBean itemBean;

    /**
     * List click handler: the view's tag holds the chosen product.
     */
    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProdectBean item = (ProdectBean) v.getTag();
            // Reports for the outgoing item before startTime is reset, so the 20-second check in
            // reportEv measures time spent on the old page.
            reportEv();
            startTime = System.currentTimeMillis();
            itemBean = item;
            doLoad();
            if (titleTextView != null) {
                titleTextView.setText(itemBean.getTitle());
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("title", itemBean.getTitle());
            map.put("position", item.getPosition());
            // Logs the click with title and list position, then a per-title click event.
            MobclickAgent.onEvent(getContext(), "贷款推荐点击", map);
            MobclickAgent.onEvent(getContext(), itemBean.getTitle() + "_click");
            dismiss();
        }
    };
    private RecommendLoanlistFirst mRecommendLoanList;
    private AlertDialog dialog;
    private View dialogView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.fragment_loanweb_dialog, container, false);
        mRecommendLoanList = (RecommendLoanlistFirst) dialogView.findViewById(R.id.id_recomend_list1);
        dialogView.findViewById(R.id.cancel).setOnClickListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Read before super.onActivityCreated so the item is already set when the inherited
            // setup runs.
            itemBean = (ItemBean) arguments.getSerializable("recommend");
        }
        super.onActivityCreated(savedInstanceState);
        if (arguments != null) {
            dialog = new AlertDialog.Builder(getActivity(), R.style.NoBackGroundDialog).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back or settings keys close the dialog and are consumed, which also sets the
                    // back flag.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_SETTINGS) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
            dialog.setView(dialogView);
            // Passes the last saved "type_loan" id along with the current item id, so the server
            // can return products related to both.
            String recommendId = listener.getRecommendId("type_loan");

            RetrofitService.getInstance().getProductList(
                    ShareDataUtils.getString(getContext(), "special_typestyle3", ""), false, "", "",
                    "3", recommendId, "" + itemBean.getId(), new CallBack() {
                        @Override
                        public <T> void onSucess(int code, String msg, T object) {
                            // Only a 200 response fills the list; endLoding runs on success of any
                            // code and on failure, so the loading state always ends.
                            if (code == 200) {
                                ArrayList<ProdectBean> productList = (ArrayList<ProdectBean>) object;

                                mRecommendLoanList.setData(productList, 0, mItemOnClickListener);
                            }
                            listener.endLoding();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            listener.endLoding();
                        }
                    });

        }
    }


    /**
     * True once the dialog has been dismissed; decides whether onBackPress shows the dialog or
     * defers to the base class.
     */
    private boolean back = false;

    @Override
    public void reportEv() {
        super.reportEv();
        // Only a stay longer than 20000 ms saves the item as the "type_loan" recommend id and
        // sends the motion event; shorter visits report only through the base method.
        if (System.currentTimeMillis() - startTime > 20000L) {
            listener.saveRecommendId("type_loan", String.valueOf(itemBean.getId()));
            RetrofitService.getInstance().onMotionEvent(String.valueOf(itemBean.getId()), 1, null);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Type 1 items log their per-title click event each time the fragment starts.
        if (itemBean.getType() == 1) {
            MobclickAgent.onEvent(getContext(), itemBean.getTitle() + "_click");
        }
    }

    @Override
    public void doLoad() {


        String url = itemBean.getRedirect_url();
        // Type 2 pages are opened with a form POST carrying uid, token, fixed source, api version
        // and type values, the device brand and a signature computed from uid and token; other
        // types are loaded with a plain GET.
        if (itemBean.getType() == 2) {
            StringBuilder postData = new StringBuilder();
            String sign = (String) RetrofitService.getInstance().getSign(
                    DXEAppState.getInstance().getLoginBean().getUid(),
                    DXEAppState.getInstance().getLoginBean().getToken()
            ).get("sign");
            postData.append("uid=").append(DXEAppState.getInstance().getLoginBean().getUid()).append("&")
                    .append("token=").append(DXEAppState.getInstance().getLoginBean().getToken()).append("&")
                    .append("source=").append("android").append("&")
                    .append("api_version=").append("9").append("&")
                    .append("mobile_brand=").append(Build.BRAND).append("&")
                    .append("type=").append("shaybk").append("&")
                    .append("sign=").append(sign);
            webView.postUrl(url, EncodingUtils.getBytes(postData.toString(), "UTF-8"));
            // Each load clears the flag so a back press on the new page shows the dialog again.
            back = false;
        } else {
            webView.loadUrl(url);
            back = false;
        }
    }

    @Override
    public void onClickback(View v) {
        super.onClickback(v);
        HashMap<String, String> map = new HashMap<>();
        switch (v.getId()) {
            // The dialog's close button logs the dismissal, hides the dialog and hands navigation
            // to the listener.
            case R.id.cancel:
                map.put("show", "点击叉号");
                MobclickAgent.onEvent(getContext(), "贷款推荐点击", map);
                dismiss();
                listener.onBack();
                break;
        }
    }

    private void dismiss() {

        back = true;
        dialog.dismiss();
    }

    @Override
    public boolean onBackPress() {
        // First back press on a page is consumed to show the recommendation dialog; after a
        // dismiss, the base class handles it.
        if (!back) {
            MobclickAgent.onEvent(getContext(), "贷款推荐展示");
            dialog.show();
            return true;
        } else {
            return super.onBackPress();
        }
    }
}
