/*
 * Robolectric test of the tax calculator, reached through the home page's tab tagged 12 and its
 * 个税计算器 entry, which JumpActivity shows as a TaxFragment. The helper pay types income and
 * insurance, presses 开始计算 and reads the two result views. It then presses 关闭, so each call starts
 * with the result dialog closed.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.daixiaoer.base.JumpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaxTest {

    @Test
    public void taxCalculatorUsesTheRightBracketForEachIncome() {
        Drive.backend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tab is found by its view tag; settling lets the tools page show before its entry is
        // clicked.
        home.findViewById(R.id.tab).findViewWithTag("12").performClick();
        Drive.settle();
        Drive.click(home.getWindow().getDecorView(), "个税计算器");
        Activity tax = Drive.next(home);
        assertEquals(TaxFragment.class, ((JumpActivity) tax).getVisibleFragment().getClass());
        View root = tax.getWindow().getDecorView();
        Drive.click(root, "开始计算");
        // With both fields still empty, the first click only raises the prompt.
        assertEquals("请填写完整金额", ShadowToast.getTextOfLatestToast());
        // the old table took 3% above 35000 taxable, 10%/105 from the first yuan, 35% up to 800000
        assertEquals("30.0 4470.0", pay(root, "5000", "500"));
        assertEquals("545.0 8455.0", pay(root, "10000", "1000"));
        assertEquals("11195.0 38805.0", pay(root, "50000", "0"));
        assertEquals("29920.0 70080.0", pay(root, "100000", "0"));
        // 3000 with no insurance gives no tax at all, so the whole 3000 comes back as the second
        // figure.
        assertEquals("0.0 3000.0", pay(root, "3000", "0"));
        // a lone decimal point is no amount: the same prompt, no result
        ((EditText) root.findViewById(R.id.income)).setText(".");
        // Resetting the toasts makes sure the prompt checked next comes from this click and not
        // from the earlier empty-form click.
        ShadowToast.reset();
        Drive.click(root, "开始计算");
        assertEquals("请填写完整金额", ShadowToast.getTextOfLatestToast());
        // tax_dialog staying GONE shows that no result was opened for the lone point.
        assertEquals(View.GONE, root.findViewById(R.id.tax_dialog).getVisibility());
    }

    private static String pay(View root, String income, String insurance) {
        ((EditText) root.findViewById(R.id.income)).setText(income);
        ((EditText) root.findViewById(R.id.insurance)).setText(insurance);
        Drive.click(root, "开始计算");
        String shown = ((TextView) root.findViewById(R.id.tax_income_number)).getText() + " "
                + ((TextView) root.findViewById(R.id.tax_actual_number)).getText();
        // Closing the result after reading it keeps each call independent of the one before.
        Drive.click(root, "关闭");
        return shown;
    }
}
