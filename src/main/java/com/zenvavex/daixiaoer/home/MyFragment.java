/*
 * Runs the "my" page of the home screen. It inflates the layout, registers this fragment as click
 * listener on many views, and on refresh shows either a login prompt or the logged-in user's name
 * with a real-name badge fetched from the server. onClickback branches on the tapped view's id;
 * most branches check the shared login state in DXEAppState and call listener.toLogin() when
 * nobody is logged in. Navigation goes through listener.startActivity with JumpActivity and a
 * Bundle whose "type" int selects the screen. The real, name and card fields are written by the
 * identity request in onViewRefresh and read later when building bundles for tapped items.
 */
package com.zenvavex.daixiaoer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.customview.BtnItemLayout;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.IdcardBean;
import com.zenvavex.daixiaoer.network.bean.LoginBean;
import com.zenvavex.daixiaoer.utils.WebPathUtil;

import java.util.HashMap;

/**
 * 首页我的布局
 */
public class MyFragment extends BaseFragment {
    private View user_information;//用户信息
    private LinearLayout ll_my_come, ll_my_aboutus, ll_my_update;
    private ImageView iv_my_come, iv_my_aboutus, iv_my_update;
    /**
     * Only one of login and username is visible at a time; onViewRefresh swaps them based on the
     * login state.
     */
    private View login;
    private TextView username;
    private ImageView mIcTopMessage;

    /**
     * Verification badge: it is hidden when logged out, and once the identity request answers it
     * is shown with either the real_name or the real_name_no drawable.
     */
    private ImageView realName;
    private BtnItemLayout my_message, my_info;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because onCreateView must return the unattached view, and the
        // fragment manager adds it to the container itself.
        View view = inflater.inflate(R.layout.fragment_my_style18, container, false);
        user_information = view.findViewById(R.id.user_layout);
        ll_my_come = (LinearLayout) view.findViewById(R.id.ll_my_come);
        iv_my_come = (ImageView) view.findViewById(R.id.iv_my_come);
        ll_my_aboutus = (LinearLayout) view.findViewById(R.id.ll_my_aboutus);
        iv_my_aboutus = (ImageView) view.findViewById(R.id.iv_my_aboutus);
        ll_my_update = (LinearLayout) view.findViewById(R.id.ll_my_update);
        iv_my_update = (ImageView) view.findViewById(R.id.iv_my_update);
        my_info = (BtnItemLayout) view.findViewById(R.id.my_info);
        my_message = (BtnItemLayout) view.findViewById(R.id.my_message);
        // Each view registered with this gets handled by id in onClickback; an id without a
        // matching case there produces no action on tap.
        my_message.setOnClickListener(this);
        my_info.setOnClickListener(this);
        ll_my_come.setOnClickListener(this);
        iv_my_come.setOnClickListener(this);
        user_information.setOnClickListener(this);
        login = view.findViewById(R.id.user_login);
        login.setOnClickListener(this);
        username = (TextView) view.findViewById(R.id.user_name);
        mIcTopMessage = (ImageView) view.findViewById(R.id.ic_top_message);
        mIcTopMessage.setOnClickListener(this);
        // Views found only to attach the listener are not kept in fields, since their ids are all
        // that onClickback needs.
        view.findViewById(R.id.my_credit_list).setOnClickListener(this);
        view.findViewById(R.id.my_debit_list).setOnClickListener(this);
        view.findViewById(R.id.iv_jiantou).setOnClickListener(this);
        // Kept in a field because onViewRefresh and its callbacks change this image and its
        // visibility.
        realName = (ImageView) view.findViewById(R.id.user_real);
        view.findViewById(R.id.user_head).setOnClickListener(this);
        view.findViewById(R.id.my_info).setOnClickListener(this);
        view.findViewById(R.id.yijianfankui).setOnClickListener(this);
        view.findViewById(R.id.my_receivables).setOnClickListener(this);
        view.findViewById(R.id.my_tool).setOnClickListener(this);
        view.findViewById(R.id.my_message1).setOnClickListener(this);
        view.findViewById(R.id.my_debit_list1).setOnClickListener(this);
        view.findViewById(R.id.my_info1).setOnClickListener(this);
        view.findViewById(R.id.yijianfankui1).setOnClickListener(this);
        view.findViewById(R.id.jingxuan).setOnClickListener(this);
        view.findViewById(R.id.ic_daozhang).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClickback(View v) {
        // A fresh Bundle and map are built on every tap, so extras and the "mode" analytics
        // attribute never carry over from an earlier tap.
        Bundle bundle = new Bundle();
        HashMap<String, String> map = new HashMap<>();
        // There is no default branch, so a click from any view not listed below is ignored.
        switch (v.getId()) {
            case R.id.ic_top_message:
                // When logged out, no analytics event is sent and the user is sent to login
                // instead of the message screen.
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_MESSAGE);
                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(), "首页消息中心点击");
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.user_head:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "个人中心");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    // real, name and card hold what the last identity reply set; before any reply
                    // they are false, null and null. phone is whatever text the username view
                    // currently shows, which onViewRefresh set to the login bean's username.
                    bundle.putBoolean("real", real);
                    bundle.putInt("type", Constant.FRAGMENT_ACCOUNT);
                    bundle.putString("phone", username.getText().toString());
                    bundle.putString("name", name);
                    bundle.putString("card", card);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            // No login check is needed here, because onViewRefresh shows this view only when
            // logged out.
            case R.id.user_login:
                listener.toLogin();
                break;
            // This branch opens the debit list screen with no "isReal" extra, unlike the other
            // debit list branches.
            case R.id.my_info:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "个人中心");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    bundle.putInt("type", Constant.FRAGMENT_DEBIT_LIST);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            // Builds the same account bundle and event as the user_head branch.
            case R.id.jingxuan:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "个人中心");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    bundle.putBoolean("real", real);
                    bundle.putInt("type", Constant.FRAGMENT_ACCOUNT);
                    bundle.putString("phone", username.getText().toString());
                    bundle.putString("name", name);
                    bundle.putString("card", card);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.my_message:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_MESSAGE);
                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(), "首页消息中心点击");
                } else {
                    listener.toLogin();
                }

                break;
            case R.id.yijianfankui:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_FEEDBACK);
                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(), "意见反馈点击");
                } else {
                    listener.toLogin();
                }
                break;
            // The credit and debit list screens receive the verification flag under "isReal",
            // while the account screen gets it under "real"; each receiving screen reads its own
            // key.
            case R.id.my_credit_list:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "收款信用卡");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    bundle.putInt("type", Constant.FRAGMENT_CREDIT_LIST);
                    bundle.putBoolean("isReal", real);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.my_debit_list:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "到账储蓄卡");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    bundle.putBoolean("isReal", real);
                    bundle.putInt("type", Constant.FRAGMENT_DEBIT_LIST);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.my_receivables:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "收款记录");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    bundle.putInt("type", Constant.FRAGMENT_RECEIVABLES);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            // This item works without login: it logs the event and opens the web view at the path
            // WebPathUtil.getWebPath(2) returns.
            case R.id.my_tool:
                map.put("mode", "卡工具");
                MobclickAgent.onEvent(getContext(), "我的点击", map);
                bundle.putInt("type", Constant.FRAGMENT_WEBVIEW);
                bundle.putString("redirect_url", WebPathUtil.getWebPath(2));
                listener.startActivity(JumpActivity.class, bundle);
                break;
            // ll_my_come, iv_my_come, my_debit_list, my_debit_list1 and ic_daozhang all send the
            // same event and open the debit list with the same extras, so a change to one usually
            // needs to be made in all of them.
            case R.id.ll_my_come:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "到账储蓄卡");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    bundle.putBoolean("isReal", real);
                    bundle.putInt("type", Constant.FRAGMENT_DEBIT_LIST);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.iv_my_come:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "到账储蓄卡");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    bundle.putBoolean("isReal", real);
                    bundle.putInt("type", Constant.FRAGMENT_DEBIT_LIST);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.iv_jiantou:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "个人中心");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    bundle.putBoolean("real", real);
                    bundle.putInt("type", Constant.FRAGMENT_ACCOUNT);
                    bundle.putString("phone", username.getText().toString());
                    bundle.putString("name", name);
                    bundle.putString("card", card);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            // The ids ending in "1" repeat the behaviour of their counterparts without the suffix,
            // except my_info1, which opens a different screen.
            case R.id.my_message1:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_MESSAGE);
                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(), "首页消息中心点击");
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.my_debit_list1:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "到账储蓄卡");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    bundle.putBoolean("isReal", real);
                    bundle.putInt("type", Constant.FRAGMENT_DEBIT_LIST);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.my_info1:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "个人中心");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    // Unlike my_info, which opens the debit list, this opens FRAGMENT_CARD_TYPE.
                    bundle.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.yijianfankui1:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    bundle.putInt("type", Constant.FRAGMENT_FEEDBACK);
                    listener.startActivity(JumpActivity.class, bundle);
                    MobclickAgent.onEvent(getContext(), "意见反馈点击");
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.ic_daozhang:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "到账储蓄卡");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    bundle.putBoolean("isReal", real);
                    bundle.putInt("type", Constant.FRAGMENT_DEBIT_LIST);
                    listener.startActivity(JumpActivity.class, bundle);
                } else {
                    listener.toLogin();
                }
                break;
        }
    }

    /**
     * Returns false on every back press without checking any state.
     */
    @Override
    public boolean onBackPress() {
        return false;
    }

    /**
     * Shows the back arrow and the my_title string; a tap on the arrow is handed to
     * listener.onBack().
     */
    @Override
    public void initTop(View iv_back, TextView tv_title, TextView tv_extend) {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.my_title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBack();
            }
        });
    }

    /**
     * Intentionally empty: the prompt views passed in are left unchanged on this page.
     */
    @Override
    public void initPrompt(RelativeLayout rl_prompt_bg, ImageView iv_prompt, TextView tv_prompt, RelativeLayout rl_prompt_close) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes started again, so this display event is
        // counted on every return to the page, not only on first creation.
        MobclickAgent.onEvent(getContext(), "我的展示");
    }

    /**
     * Brings the header in line with the current login state. When logged in it starts the loading
     * indicator before the identity request, and every callback path (valid reply, other reply,
     * failure) calls endLoding so the indicator is always closed.
     */
    @Override
    public void onViewRefresh() {
        LoginBean loginBean = DXEAppState.getInstance().getLoginBean();
        if (loginBean.isLogin()) {
            login.setVisibility(View.GONE);
            username.setVisibility(View.VISIBLE);
            username.setText(loginBean.getUsername());
            listener.onLoding();
            RetrofitService.getInstance().getIdcard(new CallBack() {
                @Override
                public <T> void onSucess(int code, String message, T bean) {
                    // Both conditions must hold: for example, code 200 with a body of another type
                    // falls into the else branch and shows the unverified badge.
                    if (code == 200 && bean instanceof IdcardBean) {
                        IdcardBean idcard = (IdcardBean) bean;
                        // TextUtils.isEmpty is true for both null and "", so a missing card number
                        // counts as unverified.
                        if (TextUtils.isEmpty(idcard.getCard_number())) {
                            real = false;
                            realName.setVisibility(View.VISIBLE);
                            realName.setImageResource(R.drawable.real_name_no);
                        } else {
                            // Saved so the account screen bundle built in onClickback can pass the
                            // verified name and card number.
                            name = idcard.getReal_name();
                            card = idcard.getCard_number();
                            real = true;
                            realName.setVisibility(View.VISIBLE);
                            realName.setImageResource(R.drawable.real_name);
                        }
                        listener.endLoding();
                    } else {
                        // For any code other than 200, or any other body type, the user is shown
                        // as unverified and the loading indicator is closed.
                        real = false;
                        realName.setVisibility(View.VISIBLE);
                        realName.setImageResource(R.drawable.real_name_no);
                        listener.endLoding();
                    }
                }

                @Override
                public void onFailure(int code, String desc) {
                    // as for an answer without the ID: no earlier account's identity stays
                    real = false;
                    name = null;
                    card = null;
                    realName.setVisibility(View.VISIBLE);
                    realName.setImageResource(R.drawable.real_name_no);
                    listener.endLoding();
                }
            });
        } else {
            // When logged out, the badge is hidden and reset to the unverified image, so a later
            // login shows no earlier verified badge before the new reply arrives.
            login.setVisibility(View.VISIBLE);
            username.setVisibility(View.GONE);
            realName.setVisibility(View.GONE);
            realName.setImageResource(R.drawable.real_name_no);
        }
    }

    /**
     * Identity state shared between the request callbacks in onViewRefresh and the click branches;
     * it defaults to false and null until the first reply comes back.
     */
    private boolean real;
    private String card;
    private String name;
}
