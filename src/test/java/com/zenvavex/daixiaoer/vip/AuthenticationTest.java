/*
 * Opens the app from StartActivity and waits until it starts the next screen. From there it clicks
 * the loan entry and checks the verification screen: its texts list identity verification,
 * completing information and binding a bank card, only the first step is fully opaque, and the
 * other two are at alpha 0.5.
 */
package com.zenvavex.daixiaoer.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    @Test
    public void loanVerificationShowsItsThreeStepsTheLaterOnesDimmed() {
        Drive.backend();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // StartActivity moves on asynchronously, so the test waits. peek leaves the intent in
        // place, so Drive.next can still use it.
        Drive.until(() -> shadowOf(start).peekNextStartedActivity() != null);
        Activity home = Drive.next(start);
        home.findViewById(R.id.rl_loan).performClick();
        Activity steps = Drive.next(home);
        String texts = Drive.texts(steps.getWindow().getDecorView());
        assertTrue(texts, texts.contains("认证\n") && texts.contains("身份认证") && texts.contains("信息完善")
                && texts.contains("绑定银行卡"));
        assertEquals(1f, steps.findViewById(R.id.ll_auth_num1).getAlpha(), 0);
        assertEquals(0.5f, steps.findViewById(R.id.ll_auth_num2).getAlpha(), 0);
        assertEquals(0.5f, steps.findViewById(R.id.ll_auth_num3).getAlpha(), 0);
    }
}
