/*
 * Robolectric tests cover the tools hub and its screens: the hub's entries, the loan calendar's
 * link to the mortgage calculator, the credit-report form and its result page, and the income-tax
 * and housing-fund calculators. Screens are reached either by tapping an entry on the home screen
 * launched with Drive.launch("12") and following to the activity it starts, or directly with
 * Drive.open. Calculator tests type into EditText fields, press "开始计算", and check the latest
 * toast, the result panel's visibility and the result texts.
 */
package com.zenvavex.daixiaoer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {


    /** Taps the entry with this text and follows to the screen it starts. */
    private static Activity tap(Activity from, String text) {
        Drive.click(from.getWindow().getDecorView(), text);
        return Drive.next(from);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.top_title)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void eachToolOfTheHubOpens() {
        HomeActivity home = Drive.launch("12");
        // Launched this way, the home screen shows ToolsFragment; each entry must open a screen
        // titled with the entry's own text, hosting the fragment named beside it, compared by
        // simple class name.
        assertEquals(ToolsFragment.class, home.getVisibleFragment().getClass());
        String[][] tools = {{"个税计算器", "TaxFragment"}, {"房贷计算器", "MortgageFragment"},
                {"贷款日历", "CalendarFragment"}, {"公积金计算器", "AccumulationCalculationFragment"},
                {"个人征信查询", "CreditReportFragment"}};
        for (String[] tool : tools) {
            Activity screen = tap(home, tool[0]);
            assertEquals(tool[0], title(screen));
            assertEquals(tool[1], ((BaseFragmentActivity) screen).getVisibleFragment().getClass().getSimpleName());
        }
    }

    @Test
    public void calendarAndCreditReportShowTheirScreens() {
        HomeActivity home = Drive.launch("12");
        Activity calendar = tap(home, "贷款日历");
        String texts = Drive.texts(calendar.getWindow().getDecorView());
        assertTrue(texts, texts.contains("还款工具"));
        // The calendar screen itself offers an entry that opens the mortgage calculator.
        assertEquals("房贷计算器", title(tap(calendar, "房贷计算器")));

        Activity credit = tap(home, "个人征信查询");
        View form = credit.getWindow().getDecorView();
        texts = Drive.texts(form);
        assertTrue(texts, texts.contains("请填写本人信息"));
        // Fields are found by their label text: the label's parent row also holds the
        // R.id.item_input field.
        String[][] fields = {{"姓名", "张三"}, {"身份证号", "11010519491231002X"}, {"手机号", "13900000032"}};
        for (String[] field : fields) {
            ((EditText) ((View) Drive.withText(form, field[0]).getParent()).findViewById(R.id.item_input)).setText(field[1]);
        }
        // Querying keeps the same activity and switches it to a page titled 征信查询结果.
        Drive.click(form, "查询征信");
        assertEquals("征信查询结果", title(credit));
        texts = Drive.texts(credit.getWindow().getDecorView());
        assertTrue(texts, texts.contains("个人征信信息已生成"));
        // back on the form no field shows another one's text
        ((BaseFragmentActivity) credit).onBack();
        Drive.settle();
        for (String[] field : fields) {
            String shown = ((EditText) ((View) Drive.withText(form, field[0]).getParent()).findViewById(R.id.item_input)).getText().toString();
            // After onBack each field must be empty or hold its own value; a field showing another
            // label's value fails with that label and text in the message.
            assertTrue(field[0] + ": " + shown, shown.isEmpty() || shown.equals(field[1]));
        }
    }

    @Test
    public void incomeTaxShowsTaxAndTakeHomePay() {
        Activity tax = tap(Drive.launch("12"), "个税计算器");
        View root = tax.getWindow().getDecorView();
        type(tax, R.id.income, "10000");
        Drive.click(root, "开始计算");
        // Without an insurance amount the toast asks for complete amounts and R.id.tax_dialog
        // stays hidden.
        assertEquals("请填写完整金额", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tax.findViewById(R.id.tax_dialog).getVisibility());
        type(tax, R.id.insurance, "1000");
        Drive.click(root, "开始计算");
        assertEquals(View.VISIBLE, tax.findViewById(R.id.tax_dialog).getVisibility());
        // Taxable 10000 − 1000 − 3500 = 5500, taxed 1500 × 3% + 3000 × 10% + 1000 × 20% = 545;
        // take-home is 10000 − 1000 − 545 = 8455.
        assertEquals("545.0", shown(tax, R.id.tax_income_number));
        assertEquals("8455.0", shown(tax, R.id.tax_actual_number));
    }

    @Test
    public void housingFundShowsTheThreeAmounts() {
        Activity fund = tap(Drive.launch("12"), "公积金计算器");
        View root = fund.getWindow().getDecorView();
        type(fund, R.id.income, "8000");
        type(fund, R.id.personal, "10");
        Drive.click(root, "开始计算");
        assertEquals("请填写完整的数据", ShadowToast.getTextOfLatestToast());
        type(fund, R.id.company, "20");
        Drive.click(root, "开始计算");
        assertEquals(View.VISIBLE, fund.findViewById(R.id.ac_dialog).getVisibility());
        // Personal 8000 × 10% = 800 and company 8000 × 20% = 1600 add up to 2400, each shown with
        // one decimal.
        assertEquals("2400.0", shown(fund, R.id.common_pay));
        assertEquals("800.0", shown(fund, R.id.personal_pay));
        assertEquals("1600.0", shown(fund, R.id.company_pay));
    }

    @Test
    public void taxBracketsAtTheirEdges() {
        Activity tax = Drive.open(13, null);
        View root = tax.getWindow().getDecorView();
        // income, insurance, tax, take-home pay; the taxable part is income - insurance - 3500
        String[][] cases = {{"3000", "500", "0.0", "2500.0"}, {"3500", "0", "0.0", "3500.0"},
                {"3501", "0", "0.03", "3500.97"}, {"5000", "0", "45.0", "4955.0"}, {"8000", "0", "345.0", "7655.0"},
                {"12500", "0", "1245.0", "11255.0"}, {"12501", "0", "1245.25", "11255.75"},
                {"38500", "0", "7745.0", "30755.0"}, {"58500", "0", "13745.0", "44755.0"},
                {"83500", "0", "22495.0", "61005.0"}, {"100000", "0", "29920.0", "70080.0"}};
        // Cases sit on bracket edges: a negative or zero taxable part gives 0, taxable 1 gives
        // 0.03, then 1500 gives 45, 4500 gives 345 and 9000 gives 1245, while 9001 taxes the extra
        // yuan at 25% for 1245.25; 35000, 55000 and 80000 follow, and 96500 gives 22495 + 16500 ×
        // 45% = 29920.
        for (String[] c : cases) {
            type(tax, R.id.income, c[0]);
            type(tax, R.id.insurance, c[1]);
            Drive.click(root, "开始计算");
            assertEquals(c[0], c[2], shown(tax, R.id.tax_income_number));
            assertEquals(c[0], c[3], shown(tax, R.id.tax_actual_number));
        }
        // Clearing the income while insurance still holds 0 brings the toast back.
        type(tax, R.id.income, "");
        Drive.click(root, "开始计算");
        assertEquals("请填写完整金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLonePointOrSignAsksForTheAmountsAgain() {
        Activity tax = Drive.open(13, null);
        // A lone point in the income field counts as missing: toast and hidden result panel.
        type(tax, R.id.income, ".");
        type(tax, R.id.insurance, "0");
        Drive.click(tax.getWindow().getDecorView(), "开始计算");
        assertEquals("请填写完整金额", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tax.findViewById(R.id.tax_dialog).getVisibility());

        Activity fund = Drive.open(18, null);
        type(fund, R.id.income, "8000");
        // A lone minus sign in the personal rate likewise counts as missing data.
        type(fund, R.id.personal, "-");
        type(fund, R.id.company, "20");
        Drive.click(fund.getWindow().getDecorView(), "开始计算");
        assertEquals("请填写完整的数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, fund.findViewById(R.id.ac_dialog).getVisibility());
    }
}
