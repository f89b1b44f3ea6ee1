/*
 * Robolectric tests drive the phone-login screen reached from the home screen's tab tagged "1".
 * They type a phone number, ask for an SMS code through a four-digit image-code panel, and sign
 * in. loginScreen builds HomeActivity and follows the "登录/注册" entry to the activity it starts,
 * while type and askCode fill the phone field and press "获取验证码" inside R.id.login_code. Outcomes
 * are read from the latest toast, view visibility, DXEAppState's login bean and values saved
 * through ShareDataUtils, and sent messages are read back through Drive.backend().lastSms.
 */
package com.zenvavex.daixiaoer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragmentActivity;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Home, tab "我的", "登录/注册": the login screen the app opens. */
    private static Activity loginScreen() {
        // Called before HomeActivity is built; later steps read the messages the app sends through
        // Drive.backend().lastSms.
        Drive.backend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Drive.settle();
        // The tab is picked by its view tag rather than by index, and settle follows each click so
        // the tab's content holding "登录/注册" is in place before it is searched.
        home.findViewById(R.id.tab).findViewWithTag("1").performClick();
        Drive.settle();
        Drive.click(home.getWindow().getDecorView(), "登录/注册");
        return Drive.next(home);
    }

    private static void type(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
    }

    private static void askCode(Activity login) {
        Drive.click(login.findViewById(R.id.login_code), "获取验证码");
    }

    @Test
    public void logsInWithImageAndSmsCode() {
        Activity login = loginScreen();
        View root = login.getWindow().getDecorView();
        // The number carries a +86 prefix, a space and dashes, yet the message is later looked up
        // under 13800138123, so the app strips these before sending, while key_user_name keeps the
        // text exactly as typed.
        type(login, "+86 138-0013-8123");
        askCode(login);
        TextView shown = login.findViewById(R.id.number_code);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_number_code).getVisibility());
        // The image code is plain text in R.id.number_code, so the test can read it and requires
        // exactly four digits.
        assertTrue(shown.getText().toString().matches("\\d{4}"));

        ((EditText) login.findViewById(R.id.number_et)).setText(shown.getText() + "9");
        // The field holds the shown code with an extra 9 appended, e.g. 4821 becomes 48219, so the
        // image-code check must reject it.
        Drive.click(root, "确定");
        assertEquals("请输入正确的图形验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.number_et)).setText(shown.getText());
        Drive.click(root, "确定");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // With the exact code the SMS is requested and the image-code panel closes.
        assertEquals(View.GONE, login.findViewById(R.id.login_number_code).getVisibility());

        // The greedy ^.* backtracks to the last "为" that is followed by digits, so the replacement
        // leaves just that run of digits; the lookup uses the bare eleven-digit number.
        String sms = Drive.backend().lastSms("13800138123").replaceAll("^.*为(\\d+).*$", "$1");
        ((EditText) ((ViewGroup) login.findViewById(R.id.login_code)).getChildAt(0)).setText(sms);
        // The SMS code field is the first child of R.id.login_code, the same container as the
        // "获取验证码" button; a successful login finishes the activity, marks the bean logged in, and
        // stores uid and token under key_uid and key_token equal to the bean's values.
        Drive.click(root, "登录");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertTrue(DXEAppState.getInstance().getLoginBean().isLogin());
        assertEquals("+86 138-0013-8123", ShareDataUtils.getString(login, "key_user_name", ""));
        assertEquals(DXEAppState.getInstance().getLoginBean().getUid(), ShareDataUtils.getInt(login, "key_uid", -1));
        assertEquals(DXEAppState.getInstance().getLoginBean().getToken(), ShareDataUtils.getString(login, "key_token", ""));
    }

    @Test
    public void phoneRuleAndImageCodePanel() {
        Activity login = loginScreen();
        View root = login.getWindow().getDecorView();
        View panel = login.findViewById(R.id.login_number_code);
        // Each wrong number is refused before the panel appears: empty, eleven digits not starting
        // with 1, only ten digits, and a +86 number whose national part starts with 2; the message
        // argument names the failing input.
        for (String wrong : new String[]{"", "23800138000", "1380013800", "+86 2380-013-8000"}) {
            type(login, wrong);
            askCode(login);
            assertEquals(wrong, "请输入手机号", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, panel.getVisibility());
        }

        // A 0086 prefix is accepted too, and the SMS is later found under 13800138124.
        type(login, "0086 13800138124");
        askCode(login);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Cancel hides the panel; asking again reopens it, and confirming with an empty field
        // gives "请输入图形验证码" rather than the wrong-code toast.
        Drive.click(root, "取消");
        assertEquals(View.GONE, panel.getVisibility());
        askCode(login);
        Drive.click(root, "确定");
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        TextView shown = login.findViewById(R.id.number_code);
        // shown is read only after "换一张", so the code typed next is the refreshed one.
        Drive.click(root, "换一张");
        ((EditText) login.findViewById(R.id.number_et)).setText(shown.getText());
        Drive.click(root, "确定");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(Drive.backend().lastSms("13800138124").contains("登录验证码"));

        // Logging in with the SMS field empty is refused although a code was sent; a wrong
        // six-digit code keeps the screen open and the bean logged out.
        Drive.click(root, "登录");
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) ((ViewGroup) login.findViewById(R.id.login_code)).getChildAt(0)).setText("000000");
        Drive.click(root, "登录");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(DXEAppState.getInstance().getLoginBean().isLogin());
    }

    @Test
    public void agreementsOpenAsWebPages() {
        Activity login = loginScreen();
        TextView contract = login.findViewById(R.id.login_contract);
        Spanned text = (Spanned) contract.getText();
        // Spans are collected over the whole text; exactly two are expected, in the same order as
        // pages.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[][] pages = {{"用户注册协议", "https://www.loanapp.example/Api/Agreement/reg.html?&type=shaybk"},
                {"用户隐私协议", "https://www.loanapp.example/Api/Agreement/privacy.html?&type=shaybk"}};
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            // Each span's onClick is called directly with the contract view; the screen then shows
            // the page title in R.id.top_title and the address loaded into R.id.webview, read
            // through Robolectric's WebView shadow.
            links[i].onClick(contract);
            Drive.settle();
            assertEquals(pages[i][0], ((TextView) login.findViewById(R.id.top_title)).getText().toString());
            assertEquals(pages[i][1], shadowOf((WebView) login.findViewById(R.id.webview)).getLastLoadedUrl());
            ((BaseFragmentActivity) login).onBack();
            Drive.settle();
        }
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_contract).getVisibility());
    }
}
