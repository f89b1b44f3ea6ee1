/*
 * Robolectric test that a loan product tapped on the home page, and a credit card picked from the
 * card list, each open inside JumpActivity as a web screen loading the backend's page URL for that
 * item. It also covers the back-key dialog, whose chosen product replaces the loan in the same
 * activity. A third part covers JumpActivity.saveRecommendId, which keeps a comma-separated list
 * under a preference key.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Test
    public void productAndCardOpenAsInAppWebScreensOfTheInnerJumpActivity() {
        // The base URL is kept so that loaded URLs can be compared in full, for example site +
        // page/product-1.
        String site = Drive.backend().baseUrl();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Drive.login(home, "13800138222");
        Drive.settle();
        Drive.tap(home.getWindow().getDecorView(), "云朵周转");
        Activity loan = Drive.next(home);
        assertEquals(JumpActivity.class, loan.getClass());
        assertEquals("云朵周转", title(loan));
        // Back on the loan screen does not close it here; it shows a dialog, fetched as the latest
        // one from ShadowDialog.
        loan.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the dialog's products are asked for when the screen opens; they may still be on the way
        Drive.until(() -> Drive.withText(dialog.getWindow().getDecorView(), "通过率95%") != null);
        Drive.tap(dialog.getWindow().getDecorView(), "通过率95%");
        // Picking a product closes the dialog and switches the same activity to that product: the
        // title becomes 小鹿应急 and the URL becomes product-1.
        assertFalse(dialog.isShowing());
        assertEquals("小鹿应急", title(loan));
        assertEquals(site + "page/product-1", shadowOf((WebView) loan.findViewById(R.id.webview)).getLastLoadedUrl());
        // the remembered list keeps the last ten
        for (int id = 1; id <= 11; id++) {
            ((JumpActivity) loan).saveRecommendId("type_loan", String.valueOf(100 + id));
        }
        // Eleven saves, 101 through 111, leave ten entries: the oldest, 101, is dropped from the
        // front and the newest stays at the end.
        assertEquals("102,103,104,105,106,107,108,109,110,111", ShareDataUtils.getString(loan, "type_loan", ""));

        // iv_charge_big opens the card list; settling lets its rows arrive before the tap.
        home.findViewById(R.id.iv_charge_big).performClick();
        Activity cards = Drive.next(home);
        Drive.settle();
        Drive.tap(cards.getWindow().getDecorView(), "星光白金信用卡");
        Activity card = Drive.next(cards);
        assertEquals(JumpActivity.class, card.getClass());
        assertEquals("星光白金信用卡", title(card));
        assertEquals(site + "page/card-101", shadowOf((WebView) card.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static String title(Activity activity) {
        // Both screens show their title in the same top_title view.
        return ((TextView) activity.findViewById(R.id.top_title)).getText().toString();
    }
}
