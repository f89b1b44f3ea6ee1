/*
 * Robolectric smoke test: once the backend is up, StartActivity starts a HomeActivity, which fills
 * its index with 成功借款, and the tab tagged 12 shows ToolsFragment. shadowNext only peeks at the
 * started intent, leaving it queued so that Drive.next can still find it after the wait.
 */
package com.zenvavex.daixiaoer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void appStartsAndReachesTheFilledHomePage() {
        Drive.backend();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Drive.until polls until StartActivity has started some activity.
        Drive.until(() -> shadowNext(start));
        HomeActivity home = (HomeActivity) Drive.next(start);
        Drive.until(() -> Drive.texts(home.getWindow().getDecorView()).contains("成功借款"));
        String shown = Drive.texts(home.getWindow().getDecorView());
        System.out.println(shown);
        home.findViewById(R.id.tab).findViewWithTag("12").performClick();
        Drive.settle();
        Fragment visible = home.getVisibleFragment();
        // The tab's fragment is compared by exact class, not by instanceof.
        assertEquals(ToolsFragment.class, visible.getClass());
    }

    private static boolean shadowNext(Activity a) {
        return org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null;
    }
}
