/*
 * Robolectric tests cover the mortgage calculator: loan amounts in 万 for the housing-fund and
 * commercial parts, loan type, years and rates picked through wheels and rate pages, and the seven
 * results shown after "开始计算". calculator reaches the screen from the home screen's tools entry,
 * while the other tests open it through Drive.open; there a type_number of 1 or 2 gives a
 * fund-only or commercial-only loan, and no arguments leave both parts. wheel drives a popup wheel
 * with synthetic touch events, compute fills both amount fields and taps the button, and results
 * joins the result views in RESULTS order so one string comparison checks them all.
 */
package com.zenvavex.daixiaoer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MortgageTest {
    /**
     * Order matters: results joins these as three equal-instalment values (monthly pay, total,
     * interest), then four equal-principal ones (first month, monthly decline, total, interest).
     */
    private static final int[] RESULTS = {R.id.interest_month, R.id.interest_total, R.id.interest_pay,
            R.id.mortgage_month, R.id.mortgage_decline, R.id.mortgage_total, R.id.mortgage_pay};

    /** The mortgage calculator opened from the launcher through the "工具" tab of the home screen. */
    private static Activity calculator() {
        HomeActivity home = Drive.launch("12");
        Drive.click(home.getWindow().getDecorView(), "房贷计算器");
        return Drive.next(home);
    }

    /** Opens the wheel of the row with id, drags it by steps items (up for later ones) and confirms. */
    private static void wheel(Activity screen, int id, int steps) {
        screen.findViewById(id).performClick();
        Drive.settle();
        // The wheel sits in a popup, so it is found through the application's latest popup window
        // rather than among the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheel = popup.getContentView().findViewById(R.id.wheel);
        // The first row of the wheel's first child gives the item height, so a drag of steps times
        // that height moves the selection by steps items.
        View item = ((ViewGroup) ((ViewGroup) wheel).getChildAt(0)).getChildAt(0);
        float y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down at the wheel's vertical centre, then move and up steps × item height higher, 50 ms
        // apart; a negative steps drags downward, e.g. -10 turns the 20-year default into 10年.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, y - steps * item.getHeight(), 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, y - steps * item.getHeight(), 0));
        // Confirming in the popup writes the picked value into the row's label, which the test
        // then reads.
        Drive.click(popup.getContentView(), "确定");
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The seven results, equal instalments first, then equal principal. */
    private static String results(Activity screen) {
        StringBuilder sb = new StringBuilder();
        for (int id : RESULTS) {
            sb.append(shown(screen, id)).append(' ');
        }
        // trim drops the trailing space left by the last append.
        return sb.toString().trim();
    }

    private static void compute(Activity screen, String fund, String business) {
        ((EditText) screen.findViewById(R.id.mortgage_accumlation_ed)).setText(fund);
        ((EditText) screen.findViewById(R.id.mortgage_business_ed)).setText(business);
        // The toast record is cleared first, so the latest toast, or assertNull, reflects only
        // this calculation.
        ShadowToast.reset();
        Drive.click(screen.getWindow().getDecorView(), "开始计算");
    }

    @Test
    public void mortgageOfEachLoanTypeWithPickedYearsAndRates() {
        Activity screen = calculator();
        View root = screen.getWindow().getDecorView();
        compute(screen, "", "");
        assertEquals("请输入贷款额度", ShadowToast.getTextOfLatestToast());
        // With both fields empty the amount toast appears and the result dialog
        // R.id.mortgage_dialog stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.mortgage_dialog).getVisibility());

        compute(screen, "50", "100");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mortgage_dialog).getVisibility());
        // Both parts over 240 months add up: fund 50万 at 2.75% gives 2710.83 and commercial 100万
        // at 4.90% gives 6544.44, together 9255.27; equal principal starts at 3229.17 + 8250.00 =
        // 11479.17, shown as 1.15万, and declines 4.77 + 17.01 = 21.78元.
        assertEquals("9255.27元 222.13万 72.13万 1.15万 21.78元 213.01万 63.01万", results(screen));
        Drive.click(root, "等额本金");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mortgage_principal).getVisibility());
        Drive.click(root, "等额本息");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mortgage_interest).getVisibility());
        // After switching back to 等额本息 its underline R.id.interest_line takes the dialog_select
        // colour.
        assertEquals(screen.getResources().getColor(R.color.dialog_select),
                ((ColorDrawable) screen.findViewById(R.id.interest_line).getBackground()).getColor());
        Drive.click(root, "×");

        // Two items up the type wheel gives 商业贷款 and hides R.id.mortgage_tax; from there, one item
        // down gives 公积金贷款.
        wheel(screen, R.id.mortgage_type, 2);
        assertEquals("商业贷款", shown(screen, R.id.mortgage_type_name));
        assertEquals(View.GONE, screen.findViewById(R.id.mortgage_tax).getVisibility());
        screen.findViewById(R.id.mortgage_business_rate).performClick();
        Drive.settle();
        assertEquals("商业贷款利率", shown(screen, R.id.top_title));
        ((TextView) screen.findViewById(R.id.business_rate_0).findViewById(R.id.box_cb)).performClick();
        // Checking the first rate row's box selects custom entry, which cannot be confirmed while
        // the field is empty; typing 3 then comes back as 自定义利率(3.0%).
        Drive.click(root, "确定");
        assertEquals("请输入自定义利率", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.business_rate_custom)).setText("3");
        Drive.click(root, "确定");
        screen.findViewById(R.id.top_back).performClick();
        Drive.settle();
        assertEquals("自定义利率(3.0%)", shown(screen, R.id.mortgage_business_rate_name));
        wheel(screen, R.id.mortgage_business_year, -10);
        assertEquals("10年", shown(screen, R.id.mortgage_business_year_name));
        compute(screen, "", "100");
        assertNull(ShadowToast.getTextOfLatestToast());
        // 100万 at 3% over 120 months, monthly rate 0.0025: equal principal starts at 8333.33 +
        // 2500 = 10833.33, shown 1.08万, falls by 8333.33 × 0.0025 = 20.83 a month, and costs 2500
        // × 121 / 2 = 151250 in interest, shown 15.13万.
        assertEquals("9656.07元 115.87万 15.87万 1.08万 20.83元 115.13万 15.13万", results(screen));
        Drive.click(root, "×");

        wheel(screen, R.id.mortgage_type, -1);
        assertEquals("公积金贷款", shown(screen, R.id.mortgage_type_name));
        screen.findViewById(R.id.mortgage_accumlation_rate).performClick();
        Drive.settle();
        assertEquals("公积金贷款利率", shown(screen, R.id.top_title));
        ((TextView) screen.findViewById(R.id.accumlation_rate_2).findViewById(R.id.box_cb)).performClick();
        Drive.click(root, "确定");
        screen.findViewById(R.id.top_back).performClick();
        Drive.settle();
        assertEquals("五年以上（3.25%）", shown(screen, R.id.mortgage_accumlation_rate_name));
        compute(screen, "50", "");
        // At 3.25% over 240 months, 50万 starts at 2083.33 + 500000 × 0.0325 / 12 = 2083.33 +
        // 1354.17 = 3437.50 under equal principal.
        assertEquals("2835.98元 68.06万 18.06万 3437.50元 5.64元 66.32万 16.32万", results(screen));
    }

    @Test
    public void formulasCombinedLoanAndDisplayRounding() {
        Bundle args = new Bundle();
        // type_number 1 opens the calculator with only the housing-fund part in use.
        args.putInt("type_number", 1);
        Activity screen = Drive.open(14, args);
        // housing fund alone at 2.75 %, 20 years, 50 0000 yuan
        compute(screen, "50", "");
        // Equal principal: 500000 / 240 = 2083.33 principal plus 500000 × 0.0275 / 12 = 1145.83
        // interest gives 3229.17 in the first month.
        assertEquals("2710.83元 65.06万 15.06万 3229.17元 4.77元 63.81万 13.81万", results(screen));

        args.putInt("type_number", 2);
        screen = Drive.open(14, args);
        // commercial alone at 4.90 %: the first month of equal principal either side of 10000 yuan
        compute(screen, "", "100");
        // Equal principal on 100万: 1000000 / 240 = 4166.67 plus 1000000 × 0.049 / 12 = 4083.33
        // gives 8250.00; it declines by 4166.67 × 0.049 / 12 = 17.01, and interest totals 4083.33
        // × 241 / 2 = 492041.67, shown 49.20万.
        assertEquals("6544.44元 157.07万 57.07万 8250.00元 17.01元 149.20万 49.20万", results(screen));
        compute(screen, "", "121.212");
        // 121.212万 gives 5050.50 + 4949.49 = 9999.99 and stays in 元, while 121.2121万 just crosses
        // 10000 and is shown in 万 with two decimals as 1.00万.
        assertEquals("9999.99元", shown(screen, R.id.mortgage_month));
        compute(screen, "", "121.2121");
        assertEquals("1.00万", shown(screen, R.id.mortgage_month));
        compute(screen, "50", "");
        // On the commercial-only screen the fund amount is ignored, so 50 there counts as no
        // amount at all.
        assertEquals("请输入贷款额度", ShadowToast.getTextOfLatestToast());

        screen = Drive.open(14, null);
        // combined: an empty part is asked for and counts as zero
        compute(screen, "", "100");
        // The empty part raises the amount toast, yet results still appear from the other part
        // alone and match the single-type figures above.
        assertEquals("请输入贷款额度", ShadowToast.getTextOfLatestToast());
        assertEquals("6544.44元 157.07万 57.07万 8250.00元 17.01元 149.20万 49.20万", results(screen));
        compute(screen, "50", "");
        assertEquals("2710.83元 65.06万 15.06万 3229.17元 4.77元 63.81万 13.81万", results(screen));
    }

    @Test
    public void aLonePointAsksForTheAmountAndTheCustomRateAgain() {
        Activity screen = Drive.open(14, null);
        View root = screen.getWindow().getDecorView();
        // A lone point and a lone minus sign are not amounts: the toast appears and no result
        // dialog is shown.
        compute(screen, ".", "-");
        assertEquals("请输入贷款额度", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.mortgage_dialog).getVisibility());

        // Each row pairs the calculator's rate entry with the rate-page row whose box selects
        // custom entry and with that page's custom field.
        int[][] rates = {{R.id.mortgage_business_rate, R.id.business_rate_0, R.id.business_rate_custom},
                {R.id.mortgage_accumlation_rate, R.id.accumlation_rate_0, R.id.accumlation_rate_custom}};
        for (int[] rate : rates) {
            screen.findViewById(rate[0]).performClick();
            Drive.settle();
            String title = shown(screen, R.id.top_title);
            ((TextView) screen.findViewById(rate[1]).findViewById(R.id.box_cb)).performClick();
            ((EditText) screen.findViewById(rate[2])).setText(".");
            ShadowToast.reset();
            Drive.click(root, "确定");
            assertEquals("请输入自定义利率", ShadowToast.getTextOfLatestToast());
            // The refused confirm keeps the rate page open under the same title.
            assertEquals(title, shown(screen, R.id.top_title));
            // top_back returns to the calculator so the next rate page can be opened.
            screen.findViewById(R.id.top_back).performClick();
            Drive.settle();
        }
    }
}
