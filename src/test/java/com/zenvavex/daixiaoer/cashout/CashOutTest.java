/*
 * Walks the cash-out flow from the home page through the fee preview, the expiry and CVN2 step,
 * the SMS-code dialog and the result, to the records list and one record's details. It then checks
 * the order of the checks before a cash-out, the path after a refused payment, and the same screen
 * reached through the second copy's CashoutActivity. Users and cards come from BankCardTest's
 * helpers, and each test uses its own phone number and so its own card set.
 */
package com.zenvavex.daixiaoer.cashout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragmentActivity;
import com.zenvavex.daixiaoer.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashOutTest {

    @Test
    public void cashOutFromTheHomePageWithTheSmsCodeThenItsRecordAndDetails() throws Exception {
        String phone = "13909160022";
        BankCardTest.verifiedUser(phone);
        BankCardTest.add(true, "6222020000000000011", "ICBC");
        BankCardTest.add(false, "4392260000000033", "CIB");
        // the home page the launcher's start screens lead to
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until the home page shows 成功借款, then taps the large pay button, which starts the
        // cash-out screen.
        Drive.until(() -> Drive.texts(home.getWindow().getDecorView()).contains("成功借款"));
        home.findViewById(R.id.iv_pay_big).performClick();
        Activity screen = Drive.next(home);
        Drive.settle();
        View root = screen.getWindow().getDecorView();
        String shown = Drive.texts(root);
        assertTrue(shown, shown.contains("兴业银行\n尾号0033 张*") && shown.contains("工商银行\n尾号0011 张*"));
        // The fee rate shown is 0.6%, and the expected amounts below follow from it.
        assertTrue(shown, shown.contains("收款费率：0.6%"));

        ((TextView) screen.findViewById(R.id.cashout_money)).setText("1000");
        Drive.click(root, "下一步");
        shown = Drive.texts(root);
        // Worked fee: 1000 × 0.6% = 6, so 994.00 is expected to arrive.
        assertTrue(shown, shown.contains("1000\n预计到账（元）\n994.00\n收款信用卡\n兴业银行 尾号0033 张*\n到账储蓄卡\n工商银行 尾号0011 张*"));
        int dialogs = ShadowDialog.getShownDialogs().size();
        Drive.click(root, "确认收款");
        // Without the expiry and CVN2, the confirm tap opens no dialog, so the count of shown
        // dialogs stays the same.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        ((TextView) screen.findViewById(R.id.credit_peroid)).setText("0925");
        ((TextView) screen.findViewById(R.id.credit_cvn2)).setText("123");
        Drive.click(root, "确认收款");
        Dialog captcha = ShadowDialog.getLatestDialog();
        View dialog = captcha.getWindow().getDecorView();
        assertTrue(Drive.texts(dialog).contains("验证码已发送至 " + phone));
        Drive.click(dialog, "确定");
        // An empty code is refused inside the dialog with a toast. The real code is then taken
        // from the last SMS the backend holds for this phone, as the digits after 为.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((TextView) captcha.findViewById(R.id.captcha_edit)).setText(Drive.backend().lastSms(phone).replaceAll("^.*为(\\d+).*$", "$1"));
        Drive.click(dialog, "确定");
        shown = Drive.texts(root);
        assertTrue(shown, shown.contains("收款申请已提交") && shown.contains("热门信用卡推荐"));

        Drive.click(root, "查看收款记录");
        shown = Drive.texts(root);
        assertTrue(shown, shown.contains("申请成功\n收款金额(元)：\n994.00\n兴业银行 | 尾号0033 张*"));
        TextView status = (TextView) Drive.withText(root, "申请成功");
        // The record's status uses the same success colour resource that ConstantTest expects for
        // code 1.
        assertEquals(screen.getResources().getColor(R.color.status_success), status.getCurrentTextColor());
        // Tapping the record opens its details, which add the debit card to the summary.
        BankCardTest.tapRow(root, "申请成功");
        String details = "工商银行\n收款金额(元)\n994.00\n付款信用卡\n兴业银行 | 尾号0033 张*\n到账储蓄卡\n工商银行 | 尾号0011 张*";
        shown = Drive.texts(root);
        assertTrue(shown, shown.contains(details));
        // without the server the record itself is still shown
        Bundle record = ((BaseFragmentActivity) screen).getVisibleFragment().getArguments();
        // Opens type 35 offline with the arguments the details fragment received and expects the
        // same text, so the details come from the arguments alone.
        Drive.offline(() -> assertTrue(Drive.texts(Drive.open(35, record).getWindow().getDecorView()).contains(details)));
    }

    @Test
    public void cashOutChecksInOrderAndAFailedPaymentLeadsBackToCashOut() throws Exception {
        String phone = "13909160023";
        BankCardTest.verifiedUser(phone);
        // A missing credit card is reported first, with or without the server.
        Drive.offline(() -> assertEquals("请先添加信用卡", submit(null)));
        assertEquals("请先添加信用卡", submit(null));
        BankCardTest.add(false, "4392260000000033", "CIB");
        assertEquals("请先添加到账储蓄卡", submit(null));
        BankCardTest.add(true, "6222020000000000011", "ICBC");
        assertEquals("请输入收款金额", submit(""));
        String minimum = "收款金额（最低500元，须为100的整数倍）";
        // 400 is below the 500 minimum and 1250 is not a multiple of 100, and both get the same
        // message.
        assertEquals(minimum, submit("400"));
        assertEquals(minimum, submit("1250"));

        Activity screen = Drive.open(21, null);
        View root = screen.getWindow().getDecorView();
        ((TextView) screen.findViewById(R.id.cashout_money)).setText("1300");
        Drive.click(root, "下一步");
        // 1300 × 0.6% = 7.80, so 1292.20 is expected.
        assertTrue(Drive.texts(root).contains("预计到账（元）\n1292.20\n"));
        ((TextView) screen.findViewById(R.id.credit_peroid)).setText("0925");
        ((TextView) screen.findViewById(R.id.credit_cvn2)).setText("123");
        Drive.click(root, "确认收款");
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((TextView) captcha.findViewById(R.id.captcha_edit)).setText("000000x");
        Drive.click(captcha.getWindow().getDecorView(), "确定");
        String shown = Drive.texts(root);
        // A wrong code ends on a result that shows the error and not the arrival notice.
        assertTrue(shown, shown.contains("验证码错误") && !shown.contains("款项预计将在2小时内到账"));
        Drive.click(root, "我知道了");
        // 我知道了 on the failure result leads back to the cash-out fragment.
        assertTrue(((com.zenvavex.daixiaoer.base.BaseFragmentActivity) screen).getVisibleFragment() instanceof CashOutFragment);
    }

    @Test
    public void innerCashOutOpensAfterVerificationAndTakesTheChosenCard() {
        BankCardTest.verifiedUser("13909160024");
        BankCardTest.add(true, "6222020000000000011", "ICBC");
        // no credit card yet: the screen the verified user reaches is drawn in full
        View root = inner().getWindow().getDecorView();
        String shown = Drive.texts(root);
        // Even with no credit card, the screen draws the add-card prompt next to the debit card.
        assertTrue(shown, shown.contains("+ 添加收款信用卡") && shown.contains("工商银行\n尾号0011 张*"));

        BankCardTest.add(false, "4392260000000033", "CIB");
        BankCardTest.add(false, "5187180000000044", "CMB");
        Activity screen = inner();
        root = screen.getWindow().getDecorView();
        assertTrue(Drive.texts(root).contains("兴业银行\n尾号0033 张*"));
        screen.findViewById(R.id.credit_card).performClick();
        Drive.settle();
        ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.credit_list_selected).performClick();
        Drive.settle();
        assertTrue(Drive.texts(root).contains("招商银行\n尾号0044 张*"));
        ((TextView) screen.findViewById(R.id.cashout_money)).setText("1800");
        Drive.click(root, "下一步");
        // 1800 × 0.6% = 10.80, so 1789.20, with CMB ending 0044 chosen from the list.
        assertTrue(Drive.texts(root).contains("1800\n预计到账（元）\n1789.20\n收款信用卡\n招商银行 尾号0044 张*"));
    }

    /** The second copy's cash-out entry, for a verified user: its cash-out screen. */
    private static Activity inner() {
        com.zenvavex.daixiaoer.daixiaoer.cashout.CashoutActivity screen =
                Robolectric.buildActivity(com.zenvavex.daixiaoer.daixiaoer.cashout.CashoutActivity.class).setup().get();
        // The screen counts as ready only once CashOutFragment is visible.
        Drive.until(() -> screen.getVisibleFragment() instanceof com.zenvavex.daixiaoer.daixiaoer.cashout.CashOutFragment);
        Drive.settle();
        return screen;
    }

    /** Opens the cash-out screen, enters the amount (null: none typed) and goes on; the toast shown. */
    private static String submit(String amount) {
        // Clears earlier toasts so a message left by an earlier attempt cannot be returned for
        // this one.
        ShadowToast.reset();
        Activity screen = Drive.open(21, null);
        if (amount != null) {
            ((TextView) screen.findViewById(R.id.cashout_money)).setText(amount);
        }
        Drive.click(screen.getWindow().getDecorView(), "下一步");
        // The toast from the first check the input failed, in the order the calls above expect.
        return ShadowToast.getTextOfLatestToast();
    }
}
