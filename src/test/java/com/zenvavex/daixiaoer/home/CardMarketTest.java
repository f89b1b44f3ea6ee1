/*
 * Robolectric tests of the credit-card screens opened through Drive.open with type 32 (the card
 * page) and type 33 (the card list). They wait until the backend's data shows up in the text
 * Drive.texts gathers from the window. Then they tap texts and check which screen starts and how
 * the list reorders and filters. One test trims the backend's card_uses array in place and puts it
 * back in a finally block, so the change does not outlast that test.
 */
package com.zenvavex.daixiaoer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.network.bean.RecommendBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The credit-card market: the card page, the card list with its filters, and applying for a card. */
@RunWith(RobolectricTestRunner.class)
public class CardMarketTest {

    @Test
    public void cardPageRecommendsAndItsUseTileFiltersTheList() {
        Drive.backend();
        Activity cards = Drive.open(32, null);
        // The recommendation heading comes with the backend answer, so the test polls for it
        // rather than settling once.
        Drive.until(() -> shown(cards).contains("热门信用卡推荐"));
        String shown = shown(cards);
        for (String s : new String[]{"办卡", "星光白金信用卡", "贵宾厅", "乐享购物卡", "40561 人已申请"}) {
            assertTrue(s, shown.contains(s));
        }
        RecyclerView page = list(cards.getWindow().getDecorView());
        // The use tiles are in the last rows of the page's RecyclerView, which are only laid out
        // once scrolled to; settling lets that layout happen.
        page.scrollToPosition(page.getAdapter().getItemCount() - 1);
        Drive.settle();
        shown = shown(cards);
        for (String s : new String[]{"用途卡精选", "购物消费", "加油车主", "学生青年", "美食餐饮", "旅行出行"}) {
            assertTrue(s, shown.contains(s));
        }
        // A use tile starts the card list with that use already chosen: the header reads 信用卡 and
        // the second filter label reads 旅行出行.
        Drive.tap(cards, "旅行出行");
        Activity list = Drive.next(cards);
        Drive.until(() -> shown(list).contains("星光白金信用卡"));
        assertEquals("信用卡", ((TextView) list.findViewById(R.id.top_title)).getText().toString());
        assertEquals("旅行出行", ((TextView) list.findViewById(R.id.type_tv_2)).getText().toString());
        assertTrue(shown(list).contains("畅游旅行卡"));
        // A shopping card is missing, so the list is really filtered by the use and not only
        // labelled with it.
        assertFalse(shown(list).contains("乐享购物卡"));

        String ordered = shown(list);
        // In the default order 商务钛金卡 comes first; sorting by applicant count must put 畅游旅行卡 ahead
        // of it, and both must be present.
        assertTrue(ordered, ordered.indexOf("商务钛金卡") < ordered.indexOf("畅游旅行卡"));
        Drive.tap(list, "综合排序");
        Drive.tap(list, "按申请人数");
        ordered = shown(list);
        assertTrue(ordered, ordered.indexOf("畅游旅行卡") >= 0 && ordered.indexOf("畅游旅行卡") < ordered.indexOf("商务钛金卡"));
        // The card-type filter works on top of the use: 白金卡 keeps 商务钛金卡 and drops 畅游旅行卡.
        Drive.tap(list, "卡片类型");
        Drive.tap(list, "白金卡");
        assertEquals("白金卡", ((TextView) list.findViewById(R.id.type_tv_3)).getText().toString());
        assertTrue(shown(list).contains("商务钛金卡"));
        assertFalse(shown(list).contains("畅游旅行卡"));
    }

    @Test
    public void cardPageWithFewerThanFiveUsesLeavesTheUseRowOut() {
        // ReflectionHelpers reads the backend's private cat object; deepCopy keeps the full list
        // so it can be restored.
        JsonArray uses = ((JsonObject) ReflectionHelpers.getField(Drive.backend(), "cat")).getAsJsonArray("card_uses");
        JsonArray all = uses.deepCopy();
        // Removing at index 3 until three remain leaves fewer than five uses; five uses, for
        // example, become three.
        while (uses.size() > 3) {
            uses.remove(3);
        }
        try {
            Activity cards = Drive.open(32, null);
            Drive.until(() -> shown(cards).contains("热门信用卡推荐"));
            RecyclerView page = list(cards.getWindow().getDecorView());
            page.scrollToPosition(page.getAdapter().getItemCount() - 1);
            Drive.settle();
            assertFalse(shown(cards).contains("用途卡精选"));
        } finally {
            // Emptying and refilling the same JsonArray restores it in place, because this array
            // object is the one inside the backend's data.
            while (uses.size() > 0) {
                uses.remove(0);
            }
            uses.addAll(all);
        }
    }

    @Test
    public void applyingForACardNeedsALoginThenOpensItsPage() {
        Drive.backend();
        Activity list = Drive.open(33, null);
        Drive.until(() -> shown(list).contains("星光白金信用卡"));
        Drive.tap(list, "星光白金信用卡");
        // Without a login, tapping a card starts screen type 2, the same type that the home page's
        // gated shortcuts start, instead of the card's page.
        assertEquals(2, Drive.started(list).getIntExtra("type", 0));

        Drive.login(list, "13700000001");
        Drive.tap(list, "星光白金信用卡");
        Activity page = Drive.next(list);
        Drive.settle();
        // After login the card opens in NewwebviewAcitivity, which shows RecommendWebView loading
        // the card's page.
        assertEquals(RecommendWebView.class, ((NewwebviewAcitivity) page).getVisibleFragment().getClass());
        WebView web = page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/card-101"));
        assertEquals("星光白金信用卡", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
        // Back shows the recommend dialog; its first rate text fills in later, so the test waits
        // for 通过率95%.
        page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView rate = dialog.findViewById(R.id.recomen_one_rate);
        Drive.until(() -> rate.getText().toString().equals("通过率95%"));
        // cancel finishes the page, and its intent still carries the card as a RecommendBean with
        // id 101.
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(page.isFinishing());
        assertEquals(101, ((RecommendBean) page.getIntent().getSerializableExtra("recommend")).getId());
    }

    private static RecyclerView list(View view) {
        // Depth-first search that returns the first RecyclerView under view, or null if there is
        // none. A view that is not a ViewGroup fails the instanceof check, so the loop ends at
        // once for it.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String shown(Activity activity) {
        // Every assertion about what a screen shows goes through the text joined from its whole
        // window.
        return Drive.texts(activity.getWindow().getDecorView());
    }
}
