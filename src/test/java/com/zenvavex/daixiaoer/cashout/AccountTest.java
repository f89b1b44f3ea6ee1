/*
 * Tests the "my" page and the account-and-security screen. It checks the real-name badge and the
 * account rows before and after an ID upload, and which entries lead to login when no one is
 * logged in. It checks which screen type each entry opens after login, and that the log-out
 * confirmation clears the stored session. Screens are reached by tapping visible text and then
 * following the activity each tap starts.
 */
package com.zenvavex.daixiaoer.cashout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.home.HomeActivity;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.LoginBean;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * After log-out, the preferences are read from this application to check what was cleared.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fails unless the real-name badge is visible. It then returns the drawable resource the badge
     * was created from, so callers can compare it with real_name or real_name_no.
     */
    private static int badge(Activity home) {
        ImageView badge = home.findViewById(R.id.user_real);
        assertEquals(View.VISIBLE, badge.getVisibility());
        return shadowOf(badge.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myHeaderAndSecurityCentreShowTheRealNameState() {
        HomeActivity home = Drive.myPage("13600136001");
        assertNotNull(Drive.withText(home.getWindow().getDecorView(), "13600136001"));
        assertEquals(R.drawable.real_name_no, badge(home));
        Drive.tap(home.getWindow().getDecorView(), "账户与安全");
        View account = Drive.next(home).getWindow().getDecorView();
        Drive.settle();
        // The account screen's rows are compared as one text block. An unverified user sees the
        // not-verified prompt between the real-name label and the log-out row.
        assertTrue(Drive.texts(account).contains("账户信息\n手机号\n13600136001\n实名认证\n未认证，去认证 >\n退出登录"));

        LoginBean user = DXEAppState.getInstance().getLoginBean();
        boolean[] done = {false};
        MediaType jpeg = MediaType.parse("image/jpeg");
        // The ID upload goes straight through the service with one-byte front and back images.
        // Only code 200 marks it done, so a refused upload never ends the wait below.
        RetrofitService.getInstance().upIdcadInfo(user.getUid(), user.getToken(), "张三", "11010519491231002X",
                RequestBody.create(jpeg, new byte[]{1}), RequestBody.create(jpeg, new byte[]{2}), new CallBack() {
                    @Override
                    public <T> void onSucess(int code, String msg, T data) {
                        done[0] = code == 200;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
        Drive.until(() -> done[0]);
        // The page is opened again so the badge and the account rows are drawn for the
        // now-verified user.
        home = Drive.myPage(null);
        assertEquals(R.drawable.real_name, badge(home));
        Drive.tap(home.getWindow().getDecorView(), "账户与安全");
        account = Drive.next(home).getWindow().getDecorView();
        Drive.settle();
        assertTrue(Drive.texts(account).contains("实名认证\n张三\n11010519491231002X\n退出登录"));
    }

    @Test
    public void myEntriesOpenTheirScreensOrLogin() {
        String[] gated = {"账户与安全", "收款信用卡", "到账储蓄卡", "收款记录", "消息中心", "意见反馈", "我的消息",
                "信用卡精选", "到账卡管理", "投诉与建议"};
        // Expected screen types, by index into gated. Some entries share a type (39, 22 and 4 each
        // appear twice), so two menu rows can open the same screen.
        int[] types = {31, 28, 22, 25, 39, 4, 39, 33, 22, 4};
        HomeActivity home = Drive.myPage(null);
        for (String entry : gated) {
            Drive.tap(home.getWindow().getDecorView(), entry);
            // With no login, each gated entry starts type 2, the login screen.
            // getNextStartedActivity consumes each intent, so every tap is checked on its own, and
            // the message names the entry that failed.
            assertEquals(entry, 2, shadowOf(home).getNextStartedActivity().getIntExtra("type", 0));
        }
        String[] open = {"关于我们", "帮助中心", "卡工具"};
        // These three entries open types 6, 5 and 3 without a login.
        int[] openTypes = {6, 5, 3};
        for (int i = 0; i < open.length; i++) {
            Drive.tap(home.getWindow().getDecorView(), open[i]);
            assertEquals(open[i], openTypes[i], shadowOf(home).getNextStartedActivity().getIntExtra("type", 0));
        }

        home = Drive.myPage("13600136002");
        for (int i = 0; i < gated.length; i++) {
            Drive.tap(home.getWindow().getDecorView(), gated[i]);
            assertEquals(gated[i], types[i], shadowOf(home).getNextStartedActivity().getIntExtra("type", 0));
        }
    }

    @Test
    public void logOutAsksThenClearsTheSessionAndOpensLogin() {
        HomeActivity home = Drive.myPage("13600136003");
        Drive.tap(home.getWindow().getDecorView(), "账户与安全");
        Activity account = Drive.next(home);
        Drive.settle();
        Drive.tap(account.getWindow().getDecorView(), "退出登录");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Drive.texts(dialog.getWindow().getDecorView()).contains("确定要退出当前账号吗？"));
        // The positive button is the one labelled 取消 (cancel), so pressing it must keep both the
        // session and the account screen.
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Drive.settle();
        assertTrue(DXEAppState.getInstance().getLoginBean().isLogin());
        assertFalse(account.isFinishing());

        Drive.tap(account.getWindow().getDecorView(), "退出登录");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button confirms the log-out.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Drive.settle();
        assertFalse(DXEAppState.getInstance().getLoginBean().isLogin());
        // After log-out the keys still hold values: uid -1 and empty strings for the token and
        // user name. A deleted key would instead give the defaults 0 and null that are passed
        // here.
        assertEquals(-1, ShareDataUtils.getInt(app, "key_uid", 0));
        assertEquals("", ShareDataUtils.getString(app, "key_token", null));
        assertEquals("", ShareDataUtils.getString(app, "key_user_name", null));
        assertTrue(account.isFinishing());
        Intent login = shadowOf(account).getNextStartedActivity();
        // Besides finishing the account screen, log-out starts the login screen, type 2.
        assertEquals(2, login.getIntExtra("type", 0));
    }
}
