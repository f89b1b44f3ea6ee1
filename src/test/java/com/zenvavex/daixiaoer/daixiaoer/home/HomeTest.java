package com.zenvavex.daixiaoer.daixiaoer.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.daixiaoer.base.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void innerProgramStartsFromItsLauncherAndFillsItsHomePage() {
        Drive.backend();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Drive.until(() -> shadowOf(start).peekNextStartedActivity() != null);
        HomeActivity home = (HomeActivity) Drive.next(start);
        View root = home.getWindow().getDecorView();
        Drive.until(() -> Drive.texts(root).contains("热门信用卡推荐"));
        String shown = Drive.texts(root);
        assertTrue(shown, shown.contains("预计可借 200000 元"));
        assertTrue(shown, shown.contains("小鹿应急\n需18-55周岁有身份证"));
        assertTrue(shown, shown.contains("热门信用卡推荐\n星光白金信用卡"));
        assertTrue(shown, shown.contains("贷款/办卡攻略\n如何提高贷款通过率"));
    }
}
