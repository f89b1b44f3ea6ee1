/*
 * Runs a login from the home screen's top message icon through both codes. The image code shown on
 * screen must be typed back exactly before the SMS code is sent. That SMS code, read from the
 * backend's last message to the number, logs the user in and closes the screen.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void logsInWithTheImageCodeFromGetCodeAndTheSmsCode() {
        Drive.backend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Drive.settle();
        home.findViewById(R.id.ic_top_message).performClick();
        Activity login = Drive.next(home);
        View root = login.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.phone_edit)).setText("138 0013 8111");
        Drive.click(root, "获取验证码");
        String imageCode = ((TextView) root.findViewById(R.id.number_code)).getText().toString();
        EditText typed = root.findViewById(R.id.number_et);
        // One extra digit makes the image code wrong, and it is refused with the image-code
        // prompt.
        typed.setText(imageCode + "1");
        Drive.click(root, "确定");
        assertEquals("请输入正确的图形验证码", ShadowToast.getTextOfLatestToast());
        typed.setText(imageCode);
        Drive.click(root, "确定");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The regex keeps the run of digits after 为 and drops the rest of the message.
        String sms = Drive.backend().lastSms("13800138111").replaceAll("^.*为(\\d+).*$", "$1");
        ((EditText) ((ViewGroup) root.findViewById(R.id.login_code)).getChildAt(0)).setText(sms);
        Drive.click(root, "登录");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(DXEAppState.getInstance().getLoginBean().isLogin());
        assertTrue(login.isFinishing());
    }
}
