/*
 * Account screen fragment. onCreateView inflates the layout and registers this fragment on its
 * rows and icons. onViewRefresh reads the global login state and, when logged in, asks
 * RetrofitService for the user's ID-card record. onClickback turns each tap into a Bundle for a
 * screen hosted by JumpActivity. The identity fields real, name and card are written by the
 * ID-card callbacks and read later by the click handlers, so a tap passes on whatever the latest
 * response left. onCreateView has to run before onViewRefresh, since the refresh writes into views
 * it looks up.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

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
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.customview.BtnItemLayout;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.IdcardBean;
import com.zenvavex.daixiaoer.network.bean.LoginBean;
import com.zenvavex.daixiaoer.utils.WebPathUtil;

import java.util.HashMap;

public class MyFragment extends BaseFragment {

    /**
     * Login button, shown only while logged out. onViewRefresh shows it or username, never both at
     * once.
     */
    private View login;
    private View user_information;
    private ImageView realName;
    private ImageView mIcTopMessage;
    private TextView username;
    /**
     * Set by the ID-card callbacks. It is true only after a 200 response whose IdcardBean has a
     * non-empty card number. The account screen receives it under "real" and the card lists under
     * "isReal".
     */
    private boolean real;
    /**
     * Real name and card number from the last verified response. They stay null until one arrives,
     * and onFailure sets both back to null.
     */
    private String name;
    private String card;
    /**
     * Rows and icons looked up in onCreateView. Of these, only ll_my_come and iv_my_come get click
     * handling, and both lead to the debit-card list.
     */
    private LinearLayout ll_my_come;
    private ImageView iv_my_come;
    private LinearLayout ll_my_aboutus;
    private ImageView iv_my_aboutus;
    private LinearLayout ll_my_update;
    private ImageView iv_my_update;
    private BtnItemLayout my_message;
    private BtnItemLayout my_info;

    @Override
    public void onClickback(View view) {
        Bundle b = new Bundle();
        HashMap<String, String> map = new HashMap<>();
        switch (view.getId()) {
            case R.id.user_login:
                listener.toLogin();
                break;
            // The account screen gets the phone as the text currently in username, which
            // onViewRefresh last set. name and card are null unless a verified record has arrived.
            // The iv_jiantou case below builds an identical bundle.
            case R.id.user_head:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "个人中心");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    b.putBoolean("real", real);
                    b.putInt("type", Constant.FRAGMENT_ACCOUNT);
                    b.putString("phone", username.getText().toString());
                    b.putString("name", name);
                    b.putString("card", card);
                    listener.startActivity(JumpActivity.class, b);
                } else {
                    listener.toLogin();
                }
                break;
            // The card-list screens read the verification flag under the key "isReal", unlike the
            // account screen, which reads "real".
            case R.id.my_credit_list:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "收款信用卡");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    b.putInt("type", Constant.FRAGMENT_CREDIT_LIST);
                    b.putBoolean("isReal", real);
                    listener.startActivity(JumpActivity.class, b);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.my_debit_list:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "到账储蓄卡");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    b.putBoolean("isReal", real);
                    b.putInt("type", Constant.FRAGMENT_DEBIT_LIST);
                    listener.startActivity(JumpActivity.class, b);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.my_info:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "个人中心");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    b.putInt("type", Constant.FRAGMENT_DEBIT_LIST);
                    listener.startActivity(JumpActivity.class, b);
                } else {
                    listener.toLogin();
                }
                break;
            // The message-center cases start the screen first and then log an event without a mode
            // map. my_message and my_message1 repeat this exact case.
            case R.id.ic_top_message:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    b.putInt("type", Constant.FRAGMENT_MESSAGE);
                    listener.startActivity(JumpActivity.class, b);
                    MobclickAgent.onEvent(getContext(), "首页消息中心点击");
                } else {
                    listener.toLogin();
                }

                break;
            case R.id.yijianfankui:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    b.putInt("type", Constant.FRAGMENT_FEEDBACK);
                    listener.startActivity(JumpActivity.class, b);
                    MobclickAgent.onEvent(getContext(), "意见反馈点击");
                } else {
                    listener.toLogin();
                }

                break;
            case R.id.my_receivables:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "收款记录");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    b.putInt("type", Constant.FRAGMENT_RECEIVABLES);
                    listener.startActivity(JumpActivity.class, b);
                } else {
                    listener.toLogin();
                }
                break;
            // This is the only case with no login check. It opens the web view at
            // WebPathUtil.getWebPath(2), passed under "redirect_url".
            case R.id.my_tool:
                map.put("mode", "卡工具");
                MobclickAgent.onEvent(getContext(), "我的点击", map);
                b.putInt("type", Constant.FRAGMENT_WEBVIEW);
                b.putString("redirect_url", WebPathUtil.getWebPath(2));
                listener.startActivity(JumpActivity.class, b);
                break;
            // ll_my_come, iv_my_come, my_debit_list and my_debit_list1 all build the same
            // debit-list bundle, so a change to one of them should be copied to the others.
            case R.id.ll_my_come:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "到账储蓄卡");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    b.putBoolean("isReal", real);
                    b.putInt("type", Constant.FRAGMENT_DEBIT_LIST);
                    listener.startActivity(JumpActivity.class, b);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.iv_my_come:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "到账储蓄卡");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    b.putBoolean("isReal", real);
                    b.putInt("type", Constant.FRAGMENT_DEBIT_LIST);
                    listener.startActivity(JumpActivity.class, b);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.iv_jiantou:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "个人中心");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    b.putBoolean("real", real);
                    b.putInt("type", Constant.FRAGMENT_ACCOUNT);
                    b.putString("phone", username.getText().toString());
                    b.putString("name", name);
                    b.putString("card", card);
                    listener.startActivity(JumpActivity.class, b);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.my_message:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    b.putInt("type", Constant.FRAGMENT_MESSAGE);
                    listener.startActivity(JumpActivity.class, b);
                    MobclickAgent.onEvent(getContext(), "首页消息中心点击");
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.my_message1:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    b.putInt("type", Constant.FRAGMENT_MESSAGE);
                    listener.startActivity(JumpActivity.class, b);
                    MobclickAgent.onEvent(getContext(), "首页消息中心点击");
                } else {
                    listener.toLogin();
                }
                break;
            // my_info1 and jingxuan both open the FRAGMENT_CARD_TYPE screen while logging the
            // "个人中心" mode.
            case R.id.my_info1:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "个人中心");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    b.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                    listener.startActivity(JumpActivity.class, b);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.my_debit_list1:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "到账储蓄卡");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    b.putBoolean("isReal", real);
                    b.putInt("type", Constant.FRAGMENT_DEBIT_LIST);
                    listener.startActivity(JumpActivity.class, b);
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.yijianfankui1:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    b.putInt("type", Constant.FRAGMENT_FEEDBACK);
                    listener.startActivity(JumpActivity.class, b);
                    MobclickAgent.onEvent(getContext(), "意见反馈点击");
                } else {
                    listener.toLogin();
                }
                break;
            case R.id.jingxuan:
                if (DXEAppState.getInstance().getLoginBean().isLogin()) {
                    map.put("mode", "个人中心");
                    MobclickAgent.onEvent(getContext(), "我的点击", map);
                    b.putInt("type", Constant.FRAGMENT_CARD_TYPE);
                    listener.startActivity(JumpActivity.class, b);
                } else {
                    listener.toLogin();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_my_style5, container, false);
        user_information = view.findViewById(R.id.user_layout);
        ll_my_come = (LinearLayout) view.findViewById(R.id.ll_my_come);
        iv_my_come = (ImageView) view.findViewById(R.id.iv_my_come);
        ll_my_aboutus = (LinearLayout) view.findViewById(R.id.ll_my_aboutus);
        iv_my_aboutus = (ImageView) view.findViewById(R.id.iv_my_aboutus);
        ll_my_update = (LinearLayout) view.findViewById(R.id.ll_my_update);
        iv_my_update = (ImageView) view.findViewById(R.id.iv_my_update);
        my_info = (BtnItemLayout) view.findViewById(R.id.my_info);
        my_message = (BtnItemLayout) view.findViewById(R.id.my_message);
        // Every clickable view gets this fragment as its listener. The switch in onClickback has
        // no default, so an id without a case is ignored.
        my_message.setOnClickListener(this);
        my_info.setOnClickListener(this);
        ll_my_come.setOnClickListener(this);
        iv_my_come.setOnClickListener(this);
        user_information.setOnClickListener(this);
        // login, username and realName must be assigned here before onViewRefresh runs, because it
        // dereferences all three.
        login = view.findViewById(R.id.user_login);
        login.setOnClickListener(this);
        username = (TextView) view.findViewById(R.id.user_name);
        mIcTopMessage = (ImageView) view.findViewById(R.id.ic_top_message);
        mIcTopMessage.setOnClickListener(this);
        view.findViewById(R.id.my_credit_list).setOnClickListener(this);
        view.findViewById(R.id.my_debit_list).setOnClickListener(this);
        view.findViewById(R.id.iv_jiantou).setOnClickListener(this);
        // realName is the verification badge. Its image and visibility are set only by
        // onViewRefresh and its callbacks.
        realName = (ImageView) view.findViewById(R.id.user_real);
        view.findViewById(R.id.user_head).setOnClickListener(this);
        view.findViewById(R.id.my_info).setOnClickListener(this);
        view.findViewById(R.id.yijianfankui).setOnClickListener(this);             //意见反馈
        view.findViewById(R.id.my_receivables).setOnClickListener(this);           //收款记录
        view.findViewById(R.id.my_tool).setOnClickListener(this);                  //卡工具
        view.findViewById(R.id.my_message1).setOnClickListener(this);
        view.findViewById(R.id.my_debit_list1).setOnClickListener(this);
        view.findViewById(R.id.my_info1).setOnClickListener(this);
        view.findViewById(R.id.yijianfankui1).setOnClickListener(this);
        view.findViewById(R.id.jingxuan).setOnClickListener(this);
        return view;
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        // No back control is shown on this screen; the title text comes from R.string.my_title.
        back.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.my_title);
    }

    @Override
    public void initPrompt(RelativeLayout prompt, ImageView icon, TextView msg, RelativeLayout promptClose) {

    }

    @Override
    public void onStart() {
        // The "我的展示" event is sent on every onStart, so each return to the screen is counted
        // again.
        super.onStart();
        MobclickAgent.onEvent(getContext(), "我的展示");
    }

    @Override
    public void onViewRefresh() {
        LoginBean bean = DXEAppState.getInstance().getLoginBean();
        if (bean.isLogin()) {
            login.setVisibility(View.GONE);
            username.setVisibility(View.VISIBLE);
            username.setText(bean.getUsername());
            // Each callback path below calls listener.endLoding() once, so the loading state
            // opened here is closed on success, on any other status, and on failure.
            listener.onLoding();
            RetrofitService.getInstance().getIdcard(new CallBack() {
                @Override
                public <T> void onSucess(int status, String msg, T object) {
                    // Example: status 200 with an IdcardBean whose card number is "" takes the
                    // unverified branch just below. Status 500, or a result that is not an
                    // IdcardBean, falls to the outer else.
                    if (status == 200 && object instanceof IdcardBean) {
                        IdcardBean bean = (IdcardBean) object;
                        // An empty or null card number counts as unverified. In that case name and
                        // card keep whatever values they held before.
                        if (TextUtils.isEmpty(bean.getCard_number())) {//未实名
                            real = false;
                            realName.setVisibility(View.VISIBLE);
                            realName.setImageResource(R.drawable.real_name_no);
                        } else {
                            name = bean.getReal_name();
                            card = bean.getCard_number();
                            real = true;
                            realName.setVisibility(View.VISIBLE);
                            realName.setImageResource(R.drawable.real_name);
                        }
                        listener.endLoding();
                    } else {//未实名
                        real = false;
                        realName.setImageResource(R.drawable.real_name_no);
                        listener.endLoding();
                    }
                }

                @Override
                public void onFailure(int status, String msg) {
                    // as for an answer without the ID: no earlier account's identity stays
                    real = false;
                    name = null;
                    card = null;
                    realName.setImageResource(R.drawable.real_name_no);
                    listener.endLoding();
                }
            });
        } else {//未登陆
            // Logged out: the badge is hidden and reset to the unverified image. real, name and
            // card are not touched here.
            login.setVisibility(View.VISIBLE);
            username.setVisibility(View.GONE);
            realName.setVisibility(View.GONE);
            realName.setImageResource(R.drawable.real_name_no);
        }
    }

    @Override
    public boolean onBackPress() {
        return false;
    }
}
