/*
 * Opens the mortgage and housing-fund calculators from the home screen's tool tab. It checks that
 * a lone decimal point counts as no input: the calculate and confirm buttons show a prompt and the
 * result dialogs stay hidden. tool() reaches a calculator by its visible name, and prompt() pairs
 * a click with the toast it raised.
 */
package com.zenvavex.daixiaoer.daixiaoer.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    /** The calculator with this name, opened from the "工具" tab of the inner home screen. */
    private static Activity tool(String name) {
        Drive.backend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tab is found by its tag, 12, inside the tab bar, not by its text.
        home.findViewById(R.id.tab).findViewWithTag("12").performClick();
        Drive.settle();
        Drive.click(home.getWindow().getDecorView(), name);
        // The clicked name opens a new activity, which becomes the screen the test works on.
        return Drive.next(home);
    }

    /** Clicks the button with this text and returns the toast that it showed, or null. */
    private static String prompt(View root, String button) {
        // Resetting first makes a click that shows no toast return null instead of an older toast.
        ShadowToast.reset();
        Drive.click(root, button);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void mortgageAndItsRatePickersPromptForALoneDecimalPoint() {
        Activity screen = tool("房贷计算器");
        View root = screen.getWindow().getDecorView();
        ((EditText) screen.findViewById(R.id.mortgage_accumlation_ed)).setText(".");
        assertEquals("请输入贷款额度", prompt(root, "开始计算"));
        // The result dialog staying GONE shows that no calculation ran.
        assertEquals(View.GONE, screen.findViewById(R.id.mortgage_dialog).getVisibility());
        ((EditText) screen.findViewById(R.id.mortgage_accumlation_ed)).setText("");
        ((EditText) screen.findViewById(R.id.mortgage_business_ed)).setText(".");
        assertEquals("请输入贷款额度", prompt(root, "开始计算"));
        assertEquals(View.GONE, screen.findViewById(R.id.mortgage_dialog).getVisibility());

        screen.findViewById(R.id.mortgage_accumlation_rate).performClick();
        Drive.settle();
        ((TextView) screen.findViewById(R.id.accumlation_rate_0).findViewById(R.id.box_cb)).performClick();
        ((EditText) screen.findViewById(R.id.accumlation_rate_custom)).setText(".");
        // With the first rate's box ticked, a lone point in the custom field gets the custom-rate
        // prompt rather than being taken as a rate.
        assertEquals("请输入自定义利率", prompt(root, "确定"));
        // Back closes the accumulation picker before the business picker is opened on the same
        // screen.
        screen.findViewById(R.id.top_back).performClick();
        Drive.settle();

        screen.findViewById(R.id.mortgage_business_rate).performClick();
        Drive.settle();
        ((TextView) screen.findViewById(R.id.business_rate_0).findViewById(R.id.box_cb)).performClick();
        ((EditText) screen.findViewById(R.id.business_rate_custom)).setText(".");
        assertEquals("请输入自定义利率", prompt(root, "确定"));
    }

    @Test
    public void housingFundCalculatorPromptsForALoneDecimalPoint() {
        Activity screen = tool("公积金计算器");
        ((EditText) screen.findViewById(R.id.income)).setText(".");
        ((EditText) screen.findViewById(R.id.personal)).setText("12");
        ((EditText) screen.findViewById(R.id.company)).setText("12");
        // Personal and company hold valid numbers, so the lone point in income alone causes the
        // prompt.
        assertEquals("请填写完整的数据", prompt(screen.getWindow().getDecorView(), "开始计算"));
        assertEquals(View.GONE, screen.findViewById(R.id.ac_dialog).getVisibility());
    }
}
