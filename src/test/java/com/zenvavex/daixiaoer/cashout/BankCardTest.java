/*
 * Exercises JumpActivity's debit-card list (type 22), its credit-card list (type 28) and the
 * cash-out screen (type 21). It covers adding cards with the bank picker, the server refusing a
 * card, setting a default, the delete prompts and choosing a card to cash out. verifiedUser
 * creates a logged-in user with a stored real name, and add puts cards on record through the
 * service, so each test starts from a known set. CashOutTest reuses these helpers and tapRow.
 */
package com.zenvavex.daixiaoer.cashout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.base.StartActivity;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    @Test
    public void addDebitCardWithTheBankPicker() {
        verifiedUser("13909160018");
        JumpActivity screen = Drive.open(22, isReal());
        View root = screen.getWindow().getDecorView();
        assertTrue(Drive.texts(root).contains("还没有绑定储蓄卡"));
        Drive.click(root, "添加储蓄卡");
        // The add form is filled in with the name and ID number that verifiedUser stored, so only
        // the bank, number and phone are typed.
        assertEquals("张三", text(screen, R.id.debit_add_name));
        assertEquals("11010519491231002X", text(screen, R.id.debit_add_idcode));
        Drive.click(root, "提交");
        // With the bank, number and phone still empty, the form refuses with the
        // incomplete-information toast.
        assertEquals("请确认信息是否已填写完整。。", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.debit_add_list).performClick();
        Drive.settle();
        tapRow(root, "招商银行");
        assertEquals("招商银行", text(screen, R.id.debit_add_bank));
        ((TextView) screen.findViewById(R.id.debit_add_number)).setText("6222021234567890123");
        // The number field groups the digits in fours: 19 digits show as 4+4+4+4+3, "6222 0212
        // 3456 7890 123".
        assertEquals("6222 0212 3456 7890 123", text(screen, R.id.debit_add_number));
        ((TextView) screen.findViewById(R.id.debit_add_phone)).setText("13909160018");
        Drive.click(root, "提交");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        String shown = Drive.texts(root);
        // The list keeps only the card's first four digits and the first character of the holder's
        // name. The first debit card added becomes the default.
        assertTrue(shown, shown.contains("招商银行\n卡号 6222**** 持卡人 张*\n默认到账储蓄卡"));
    }

    @Test
    public void debitCardsSetDefaultAndDeleteWithItsPrompt() {
        verifiedUser("13909160019");
        // ICBC is added first, so it is the default before any tap.
        add(true, "6222020000000000011", "ICBC");
        add(true, "6217000000000000022", "CCB");
        JumpActivity screen = Drive.open(22, isReal());
        View root = screen.getWindow().getDecorView();
        assertTrue(Drive.texts(root).contains("工商银行\n卡号 6222**** 持卡人 张*\n默认到账储蓄卡\n删除\n建设银行\n卡号 6217**** 持卡人 张*\n设为默认"));
        // Setting CCB as default moves it to the top with the default label, and ICBC drops to
        // second with the set-default button.
        Drive.click(root, "设为默认");
        assertTrue(Drive.texts(root).contains("建设银行\n卡号 6217**** 持卡人 张*\n默认到账储蓄卡\n删除\n工商银行\n卡号 6222**** 持卡人 张*\n设为默认"));

        Drive.withText(root, "删除").performClick();
        // The debit delete prompt shows the whole card number with the bank name. The credit
        // prompt further down shows only the last four digits.
        assertEquals("确定删除6217000000000000022的建设银行银行卡？", text(screen, R.id.debit_title));
        // debit_modify confirms the prompt, and afterwards the list must no longer show CCB.
        screen.findViewById(R.id.debit_modify).performClick();
        Drive.settle();
        String shown = Drive.texts(root);
        assertTrue(shown, !shown.contains("建设银行") && shown.contains("工商银行"));
        // the stand-in made the other card the default one
        screen = Drive.open(22, isReal());
        assertTrue(Drive.texts(screen.getWindow().getDecorView()).contains("工商银行\n卡号 6222**** 持卡人 张*\n默认到账储蓄卡"));
    }

    @Test
    public void addCreditCardRefusedByTheServerMarksTheFormThenAdded() {
        verifiedUser("13909160020");
        JumpActivity screen = Drive.open(28, isReal());
        View root = screen.getWindow().getDecorView();
        assertTrue(Drive.texts(root).contains("还没有绑定信用卡"));
        Drive.click(root, "添加信用卡");
        ((TextView) screen.findViewById(R.id.credit_add_phone)).setText("13909160020");
        screen.findViewById(R.id.credit_add_list).performClick();
        Drive.settle();
        tapRow(root, "兴业银行");
        // the form checks no card number: the stand-in refuses it and the form marks its rows
        ((TextView) screen.findViewById(R.id.credit_add_number)).setText("4392");
        Drive.click(root, "提交");
        // The short number "4392" is sent as typed. The refusal comes back as a toast with the
        // server's message, and a hint row appears under the fields.
        assertEquals("银行卡号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(Drive.texts(root).contains("请核对卡号、开户银行和预留手机号"));

        ((TextView) screen.findViewById(R.id.credit_add_number)).setText("4392260000000033");
        Drive.click(root, "提交");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Drive.texts(root).contains("兴业银行\n卡号 4392**** 持卡人 张*"));
    }

    @Test
    public void creditCardDeletePromptShowsTheLastDigitsAndAChosenCardIsCashedOut() {
        verifiedUser("13909160021");
        add(true, "6222020000000000011", "ICBC");
        add(false, "4392260000000033", "CIB");
        add(false, "5187180000000044", "CMB");
        JumpActivity list = Drive.open(28, isReal());
        View root = list.getWindow().getDecorView();
        // The delete button found first belongs to CIB ending 0033, so the prompt names those last
        // four digits.
        list.findViewById(R.id.credit_list_delete).performClick();
        assertEquals("确定删除尾号为0033的兴业银行信用卡？", text(list, R.id.credit_title));
        // Cancelling inside the prompt keeps every card for the cash-out part below.
        Drive.click(list.findViewById(R.id.credit_prompt), "取消");

        // from the cash-out screen: the credit card row opens the list to choose from
        JumpActivity cashout = Drive.open(21, null);
        root = cashout.getWindow().getDecorView();
        // The cash-out screen starts with the first credit card, shown by its last four digits and
        // the masked holder.
        assertEquals("尾号0033 张*", text(cashout, R.id.creditcard_number));
        cashout.findViewById(R.id.credit_card).performClick();
        Drive.settle();
        RecyclerView cards = cashout.findViewById(R.id.recyclerView);
        // Row 1 of the list is the second credit card, CMB ending 0044. Choosing it returns to the
        // cash-out screen with that card.
        cards.getChildAt(1).findViewById(R.id.credit_list_selected).performClick();
        Drive.settle();
        assertEquals("招商银行", text(cashout, R.id.creditcard_name));
        assertEquals("尾号0044 张*", text(cashout, R.id.creditcard_number));
        ((TextView) cashout.findViewById(R.id.cashout_money)).setText("1000");
        Drive.click(root, "下一步");
        // After the amount of 1000 passes, the confirmation step names the chosen card, not the
        // first one.
        assertEquals("招商银行 尾号0044 张*", text(cashout, R.id.cashout_creditcard));
    }

    /**
     * Arguments for the card list screens, with "isReal" set to true.
     */
    private static Bundle isReal() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReal", true);
        return bundle;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the list row that shows this text. */
    static void tapRow(View root, String text) {
        View row = Drive.withText(root, text);
        // Climbs from the text view to the item whose parent is the RecyclerView, so the click
        // lands on the row itself. Text outside any list ends in an exception instead of a click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Drive.settle();
    }

    /** A logged-in user whose real name (张三) the stand-in has on record. */
    static LoginBean verifiedUser(String phone) {
        Drive.backend();
        // Logs in through a fresh StartActivity, then uploads the name and ID number with one-byte
        // photos so the card screens have a holder to show.
        LoginBean bean = Drive.login(Robolectric.buildActivity(StartActivity.class).setup().get(), phone);
        RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), new byte[]{1});
        await(done -> RetrofitService.getInstance().upIdcadInfo(bean.getUid(), bean.getToken(), "张三",
                "11010519491231002X", photo, photo, done));
        return bean;
    }

    /** Adds a debit or credit card as the add screens do. */
    static void add(boolean debit, String number, String bankCode) {
        if (debit) {
            // Both kinds of card use the fixed phone 13900000000 and an empty last argument. The
            // bank code decides the name shown, for example ICBC as 工商银行 and CIB as 兴业银行.
            await(done -> RetrofitService.getInstance().addDebitCard(number, "13900000000", bankCode, "", done));
        } else {
            await(done -> RetrofitService.getInstance().addCreditCard(number, "13900000000", bankCode, "", done));
        }
    }

    /**
     * Drive.code runs the call with a callback and gives back its result code. Any code but 200
     * stops the test during setup, before the screen under test opens.
     */
    private static void await(java.util.function.Consumer<CallBack> call) {
        assertEquals(200, Drive.code(call));
    }
}
