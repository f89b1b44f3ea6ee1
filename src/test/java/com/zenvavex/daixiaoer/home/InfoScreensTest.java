/*
 * Robolectric tests of screens reached from the page that Drive.myPage returns: the message
 * centre, help centre, feedback, about and card tool. The helper open taps a text, takes the
 * started activity and settles it. dotShown reads one row's new_point marker in message_list. Read
 * state is checked through the share_data preferences, read directly, where an absent key counts
 * as true.
 */
package com.zenvavex.daixiaoer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * The application context gives direct access to the preferences file the app writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the text and opens the screen it asked for. */
    private static Activity open(Activity from, String text) {
        Drive.tap(from, text);
        Activity next = Drive.next(from);
        Drive.settle();
        return next;
    }

    private static boolean dotShown(Activity messages, int row) {
        // row is a child index of the RecyclerView, so only rows already laid out can be read;
        // here rows 0 to 2 are the three messages.
        RecyclerView list = messages.findViewById(R.id.message_list);
        return list.getChildAt(row).findViewById(R.id.new_point).getVisibility() == View.VISIBLE;
    }

    @Test
    public void messageCentreKeepsWhatWasReadOnTheDevice() {
        HomeActivity home = Drive.myPage("13500135001");
        Activity messages = open(home, "消息中心");
        // Each row's texts are joined with newlines: title, then date, then body.
        assertTrue(Drive.texts(messages.getWindow().getDecorView()).contains("欢迎使用\n2023-11-14\n完成实名认证即可使用信用卡收款功能。"));
        // All three messages start unread.
        assertTrue(dotShown(messages, 0) && dotShown(messages, 1) && dotShown(messages, 2));

        // Opening message 2 loads its page and clears only that row's dot in the list that stays
        // open.
        Activity page = open(messages, "收款费率下调");
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/page/message-2"));
        assertFalse(dotShown(messages, 1));
        // key_has_new_message stays true while two messages are still unread.
        assertTrue(getBoolean("key_has_new_message"));

        // The same list opened again through 我的消息 shows the read state kept on the device: only
        // row 1 has no dot.
        messages = open(home, "我的消息");
        assertTrue(dotShown(messages, 0) && !dotShown(messages, 1) && dotShown(messages, 2));
        open(messages, "欢迎使用");
        open(messages, "新增产品上线");
        // Once all three have been opened, the flag turns false.
        assertFalse(getBoolean("key_has_new_message"));
        messages = open(home, "我的消息");
        assertFalse(dotShown(messages, 0) || dotShown(messages, 1) || dotShown(messages, 2));
    }

    private boolean getBoolean(String key) {
        return app.getSharedPreferences("share_data", 0).getBoolean(key, true);
    }

    @Test
    public void helpCentreListsArticlesAndOpensOne() {
        Activity help = open(Drive.myPage(null), "帮助中心");
        assertTrue(Drive.texts(help.getWindow().getDecorView()).contains("帮助中心\n如何实名认证？\n收款需要哪些卡？"));
        // Tapping a question fills details_title and details_content with that question and its
        // answer.
        Drive.tap(help, "收款金额有什么限制？");
        assertEquals("单笔收款金额不少于500元，且须为100的整数倍。",
                ((TextView) help.findViewById(R.id.details_content)).getText().toString());
        assertEquals("收款金额有什么限制？", ((TextView) help.findViewById(R.id.details_title)).getText().toString());
    }

    @Test
    public void feedbackRefusesNothingAndSendsTheText() {
        Activity feedback = open(Drive.myPage("13500135002"), "意见反馈");
        View root = feedback.getWindow().getDecorView();
        // An empty submit is refused with a toast, and the screen stays open.
        Drive.click(root, "提交");
        assertEquals("你输入的字数不足1位！", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("希望增加夜间模式");
        // The counter shows typed length over a 200 limit: 希望增加夜间模式 is 8 characters.
        assertEquals("8/200", ((TextView) feedback.findViewById(R.id.feedback_number)).getText().toString());
        // A successful submit shows 提交成功 and finishes the screen; the backend then holds exactly
        // this one text for the logged-in uid.
        Drive.click(root, "提交");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        int uid = DXEAppState.getInstance().getLoginBean().getUid();
        assertEquals(Collections.singletonList("希望增加夜间模式"), Drive.backend().feedback(uid));
    }

    @Test
    public void aboutDisclaimerAndCardToolPages() {
        HomeActivity home = Drive.myPage(null);
        Activity about = open(home, "关于我们");
        // The about screen's texts are joined with newlines, from its title down to the disclaimer
        // entry.
        assertTrue(Drive.texts(about.getWindow().getDecorView()).contains("关于我们\n借贷助手\n版本号 : v2.0.0\n免责声明"));
        Drive.tap(about, "免责声明");
        assertEquals("免责声明", ((TextView) about.findViewById(R.id.top_title)).getText().toString());
        // Both agreement and card-tool URLs end in &type=shaybk, the same type the find tab's post
        // body carries.
        assertEquals("https://www.loanapp.example/Api/Agreement/reg.html?&type=shaybk",
                shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());

        Activity tool = open(home, "卡工具");
        assertEquals("https://www.loanapp.example/ShopV2/Strategy/cardTool.html?&type=shaybk",
                shadowOf((WebView) tool.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
