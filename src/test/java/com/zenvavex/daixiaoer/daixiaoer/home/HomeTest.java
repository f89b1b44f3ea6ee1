/*
 * Follows the inner program's home screen. StartActivity hands over to HomeActivity, whose loan,
 * card and guide sections fill in. The quick-apply list narrows by amount, a recommended card
 * opens its page, and the drawer entry leads to login. A separate test checks that picking an
 * amount in the high-pass list stores that amount's flag before the list refreshes.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.daixiaoer.base.StartActivity;
import com.zenvavex.daixiaoer.utils.ShareDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void innerProgramStartsFromItsLauncherAndFillsItsHomePage() {
        Drive.backend();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // StartActivity moves on by starting HomeActivity. The wait lets that start be queued
        // before Drive.next reads it.
        Drive.until(() -> shadowOf(start).peekNextStartedActivity() != null);
        HomeActivity home = (HomeActivity) Drive.next(start);
        View root = home.getWindow().getDecorView();
        Drive.until(() -> Drive.texts(root).contains("热门信用卡推荐"));
        String shown = Drive.texts(root);
        // Each check pairs a section heading or a product with the line after it, so the texts
        // must come out adjacent and joined by a newline.
        assertTrue(shown, shown.contains("预计可借 200000 元"));
        assertTrue(shown, shown.contains("小鹿应急\n需18-55周岁有身份证"));
        assertTrue(shown, shown.contains("热门信用卡推荐\n星光白金信用卡"));
        assertTrue(shown, shown.contains("贷款/办卡攻略\n如何提高贷款通过率"));

        // 极速申请 opens the loan list with its filter bar; an amount narrows it through the stand-in
        home.findViewById(R.id.iv_scan_big).performClick();
        Activity list = Drive.next(home);
        View rows = list.getWindow().getDecorView();
        Drive.until(() -> Drive.texts(rows).contains("小鹿应急"));
        // type_2 opens the amount filter. Picking 2万以上 brings 星河信贷 into the list and drops 小鹿应急.
        list.findViewById(R.id.type_2).performClick();
        Drive.settle();
        Drive.click(rows, "2万以上");
        shown = Drive.texts(rows);
        assertTrue(shown, shown.contains("星河信贷") && !shown.contains("小鹿应急"));

        // a recommended card row opens that card's page
        Drive.login(home, "13900000031");
        Drive.tap(root, "星光白金信用卡");
        Intent page = Drive.started(home);
        // Type 36 is the card page, with the tapped row's card name as its title.
        assertEquals(36, page.getIntExtra("type", 0));
        assertEquals("星光白金信用卡", page.getStringExtra("title"));
    }

    @Test
    public void drawerLoginEntryLeadsToTheLoginScreen() {
        Drive.backend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Drive.settle();
        home.findViewById(R.id.user_login).performClick();
        // The drawer entry starts JumpActivity with type 2, the login screen.
        assertEquals(2, Drive.started(home).getIntExtra("type", 0));
    }

    @Test
    public void highPassListSendsTheFlagOfTheAmountJustPicked() {
        Drive.backend();
        // Type 42 opens the high-pass list directly, without going through home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class).putExtra("type", 42);
        Activity list = Robolectric.buildActivity(JumpActivity.class, intent).setup().get();
        View rows = list.getWindow().getDecorView();
        Drive.until(() -> Drive.texts(rows).contains("小鹿应急"));
        list.findViewById(R.id.type_2).performClick();
        Drive.settle();
        Drive.click(rows, "2万以上");
        // the refresh that the pick starts reads the flag of 2万以上, not that of no amount
        assertEquals("10000", ShareDataUtils.getString(list, "special_typestyle3", ""));
        assertTrue(Drive.texts(rows).contains("星河信贷"));
    }
}
