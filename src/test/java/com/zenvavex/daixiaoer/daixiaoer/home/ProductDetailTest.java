/*
 * Robolectric tests that the loading overlay (view loding) goes away when the quick-apply form or
 * a product detail page gets an answer it cannot use. Each test first calls Drive.backend, then
 * builds a HomeActivity and logs in a phone number. From there it drives clicks and follows the
 * started screen. The helper quickApply types an amount on a home page whose views are already set
 * up, clicks 极速申请 and returns the activity that click started.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    /** The quick-apply form that the home page's 极速申请 opens for an amount of 5000. */
    private static Activity quickApply(HomeActivity home) {
        ((EditText) home.findViewById(R.id.loan_value)).setText("5000");
        // 5000 passes the amount checks that HomePageTest goes through (empty, 0, non-numeric and
        // below 1000 are refused), so this click does start the form.
        home.findViewById(R.id.estimeate_speed).performClick();
        Activity form = Drive.next(home);
        // Settling after taking the started activity lets the form's opening requests answer
        // before callers look at its overlay.
        Drive.settle();
        return form;
    }

    @Test
    public void quickApplyFormEndsItsLoadingOnAMissingIdAndOnAnUnknownSession() {
        Drive.backend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Drive.login(home, "13900000034");
        Drive.settle();
        Activity form = quickApply(home);
        // No name or ID number has been typed on this form, so the profile check stops the submit
        // with a toast.
        Drive.click(form.getWindow().getDecorView(), "急速借贷");
        assertEquals("请先填写身份证信息", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.loding).getVisibility());

        // a kept session that the server no longer knows: its answer is not 200
        Context app = RuntimeEnvironment.getApplication();
        // Writing a user name, uid and token straight into preferences gives the next HomeActivity
        // a kept session without a login call; the token is one the backend does not know.
        ShareDataUtils.setString(app, "key_user_name", "13900000035");
        ShareDataUtils.setInt(app, "key_uid", 4243);
        ShareDataUtils.setString(app, "key_token", "expired");
        // A fresh HomeActivity is built so that it reads the session written just above.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Drive.settle();
        assertEquals(View.GONE, quickApply(again).findViewById(R.id.loding).getVisibility());
    }

    @Test
    public void detailOfAProductNoLongerListedEndsItsLoading() {
        Drive.backend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Drive.login(home, "13900000036");
        // Type 34 with id 999 asks JumpActivity for the detail of a product that the backend does
        // not list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class)
                .putExtra("type", 34).putExtra("id", 999).putExtra("title", "已下架产品");
        Activity detail = Robolectric.buildActivity(JumpActivity.class, intent).setup().get();
        Drive.settle();
        // The overlay must be hidden once the failed detail answer is in, not left showing.
        assertEquals(View.GONE, detail.findViewById(R.id.loding).getVisibility());
    }
}
