/*
 * Runs the login screen: a phone field, an SMS-code field with its own send button, a picture-code
 * panel and a clickable agreement line. Tapping the send button validates the phone and calls
 * getCode, which shows the panel and fills number_code with text fetched from the server. The user
 * types that text, and confirm compares it before code.sendSms is called. Submit sends the phone
 * and SMS code to startLogin. On success, callBack stores the returned LoginBean in DXEAppState
 * and in ShareDataUtils, then navigates back through listener.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.customview.PhoneEdit;
import com.zenvavex.daixiaoer.customview.SmsEdit;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.LoginBean;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;
import com.zenvavex.daixiaoer.utils.WebPathUtil;

public class LoginFragment extends BaseFragment {

    private PhoneEdit phone;
    private SmsEdit code;
    private Button submit;
    private TextView contract;
    private EditText number_et;
    private TextView number_code;
    private View login_number_code;
    private ImageView background;
    private ImageView iv_loginbg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loginstyle10, container,false);
        phone = (PhoneEdit) view.findViewById(R.id.login_phone);
        iv_loginbg = (ImageView) view.findViewById(R.id.iv_loginbg);
        code = (SmsEdit) view.findViewById(R.id.login_code);
        submit = (Button) view.findViewById(R.id.submit_btn);
        contract = (TextView) view.findViewById(R.id.login_contract);
        login_number_code = view.findViewById(R.id.login_number_code);
        number_code = (TextView)view.findViewById(R.id.number_code);
        number_et = (EditText)view.findViewById(R.id.number_et);
        background = (ImageView)view.findViewById(R.id.background);

        // Glide loads the bundled login_bg drawable into the full-screen background view.
        Glide.with(getContext()).load(R.drawable.login_bg).into(background);
        setContract();
        // The send button only asks for a code when checkphone accepts the field; it never sends
        // the SMS directly.
        code.setOnButtonClick(new SmsEdit.onButtonClick() {
            @Override
            public void allowClick() {
                final String phoenNumb = checkphone(phone.getText().toString());
                if (TextUtils.isEmpty(phoenNumb)){
                    toast(R.string.no_phone_number,Toast.LENGTH_SHORT);
                }else {
                    getCode();
                }
            }
        });
        // The fragment itself is the click listener for these four buttons; the ids are handled by
        // the switch in onClickback.
        submit.setOnClickListener(this);
        view.findViewById(R.id.number_refresh).setOnClickListener(this);
        view.findViewById(R.id.number_cancel).setOnClickListener(this);
        view.findViewById(R.id.number_confirm).setOnClickListener(this);
        return view;
    }

    /**
     * 设置协议字符
     */
    private void setContract(){
        // Builds two whole-string clickable spans and appends them to whatever text login_contract
        // already holds. Each span opens the webview fragment with its own title and the web path
        // for index 0 or 1.
        String str = getResources().getString(R.string.register_contract);
        SpannableString spString = new SpannableString(str);
        spString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户注册协议");
                bundle.putString("redirect_url", WebPathUtil.getWebPath(0));
                listener.JumpFragment(Constant.FRAGMENT_WEBVIEW,bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The links are drawn white without underline, overriding the default link
                // styling.
                ds.setColor(getResources().getColor(R.color.white));
                ds.setUnderlineText(false);
            }
        },0,str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contract.append(spString);

        String privateContract = getResources().getString(R.string.user_private_contract);
        SpannableString priString = new SpannableString(privateContract);
        priString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.white));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户隐私协议");
                bundle.putString("redirect_url", WebPathUtil.getWebPath(1));
                listener.JumpFragment(Constant.FRAGMENT_WEBVIEW,bundle);
            }
        },0,privateContract.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contract.append(priString);
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpan; the transparent
        // highlight hides the pressed-state background.
        contract.setMovementMethod(LinkMovementMethod.getInstance());
        contract.setHighlightColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        back.setVisibility(View.GONE);
        title.setText("");
        // getView() is only non-null once onCreateView has returned, so this relies on initTop
        // being called after the view exists.
        getView().findViewById(R.id.home_top_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    @Override
    public void onClickback(View view) {
        switch (view.getId()){
            case R.id.submit_btn:
                // Only emptiness is checked here; the phone is sent as typed, not passed through
                // checkphone.
                if (TextUtils.isEmpty(phone.getText().toString()) || TextUtils.isEmpty(code.getText().toString())){
                    toast("请输入手机号和验证码",Toast.LENGTH_SHORT);
                }else {
                    // The loading indicator shown here is ended in callBack on success,
                    // non-success and failure alike.
                    listener.onLoding();
                    RetrofitService.getInstance().startLogin(getContext(),phone.getText().toString(),
                            code.getText().toString(),callBack);
                }
                break;

            case R.id.number_refresh:
                getCode();
                break;
            case R.id.number_cancel:
                login_number_code.setVisibility(View.GONE);
                break;
            case R.id.number_confirm:
                if (TextUtils.isEmpty(number_et.getText().toString())){
                    toast("请输入图形验证码",Toast.LENGTH_SHORT);
                }else if (!number_et.getText().toString().equals(number_code.getText().toString())){
                    toast("请输入正确的图形验证码",Toast.LENGTH_SHORT);
                }else {
                    final String phoenNumb = checkphone(phone.getText().toString());
                    // The phone is normalised to its last 11 digits before sendSms, and the typed
                    // picture code is passed along. The panel is then hidden.
                    code.sendSms(getActivity(),phoenNumb,number_et.getText().toString(),37);
                    login_number_code.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onViewRefresh() {

    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    private void getCode(){
        final String phoenNumb = checkphone(phone.getText().toString());
        if (TextUtils.isEmpty(phoenNumb)){
            toast("请输入手机号",Toast.LENGTH_SHORT);
        }else {
            // The panel becomes visible before the request returns, so it shows the previous code
            // (or none) until onSucess updates it.
            login_number_code.setVisibility(View.VISIBLE);
            listener.onLoding();
            RetrofitService.getInstance().getCode(phoenNumb, new CallBack() {
                @Override
                public <T> void onSucess(int code, String msg,T object) {
                    if (code == 200) {
                        // Only a 200 response replaces the displayed code, and the payload is cast
                        // to String; other codes leave the old text in place.
                        number_code.setText((String)object);
                    }
                    listener.endLoding();
                }

                @Override
                public void onFailure(int code, String error) {
                    listener.endLoding();
                }
            });
        }
    }

    /**
     * Strips every non-digit, keeps the last 11 digits and accepts them only if they start with
     * '1'; otherwise it returns null. For example, "+86 138-0013-8000" becomes "8613800138000", is
     * cut to "13800138000" and returned. "12345" has fewer than 11 digits and yields null, as do
     * null and empty input.
     */
    private String checkphone(String num){
        String result = null;
        if(!TextUtils.isEmpty(num)){
            num = num.replaceAll("[^0-9]", "");
            if(num.length()>=11){
                num = num.substring(num.length()-11,num.length());
                if('1'== num.charAt(0))
                    result = num;
            }
        }
        return result;
    }

    private CallBack callBack = new CallBack() {
        @Override
        public <T> void onSucess(int code, String msg, T object) {
            // Both a 200 code and a LoginBean payload are required; anything else just ends
            // loading.
            if (code == 200 && object instanceof LoginBean){
                LoginBean bean = (LoginBean) object;
                // The bean is flagged as logged in before it is stored in memory, so readers of
                // DXEAppState see it as a logged-in user.
                bean.setLogin(true);
                DXEAppState.getInstance().setLoginBean(bean);   //应用内存中保存用户信息
                // The saved user name is the raw field text, not the normalised number; uid and
                // token come from the bean.
                ShareDataUtils.setString(getContext(), "key_user_name",phone.getText().toString());
                ShareDataUtils.setInt(getContext(),"key_uid",bean.getUid());
                ShareDataUtils.setString(getContext(), "key_token",bean.getToken());
                listener.endLoding();
                listener.onBack();
            }else {
                listener.endLoding();
            }
            // The server message is shown whether or not login succeeded, but not on onFailure.
            toast(msg,Toast.LENGTH_SHORT);
        }

        @Override
        public void onFailure(int code, String error) {
            listener.endLoding();
        }
    };
}
