/*
 * Opens two cash-out screens of JumpActivity inside Drive.offline. The cash-out form, with no
 * cards, still refuses to go on without a credit card. A record's detail page renders the record
 * passed in its extras. open() builds either screen from a type and a bundle.
 */
package com.zenvavex.daixiaoer.daixiaoer.cashout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.zenvavex.daixiaoer.Drive;
import com.zenvavex.daixiaoer.daixiaoer.base.JumpActivity;
import com.zenvavex.daixiaoer.network.bean.ReceivablesBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashoutScreensTest {

    @Test
    public void withTheNetworkDownTheScreensShowWhatIsKnownAndPromptForTheRest() throws Exception {
        Drive.backend();
        Drive.offline(() -> {
            // the cash-out screen whose cards could not be fetched: going on asks for a credit card
            View cashout = open(21, new Bundle());
            Drive.click(cashout, "下一步");
            assertEquals("请先添加信用卡", ShadowToast.getTextOfLatestToast());

            // a record's details without the recommendations still show the record
            Bundle args = new Bundle();
            // The record is parsed from JSON with Gson and passed as a Serializable extra, so
            // these keys must match ReceivablesBean.Record's field names as written.
            args.putSerializable("record", new Gson().fromJson("{\"add_time\":\"2026-12-01 10:00:00\",\"pay_status\":1,"
                    + "\"bankName\":\"工商银行\",\"realAmount\":\"994.00\",\"real_name\":\"张三\",\"creditName\":\"兴业银行\","
                    + "\"creditCard\":\"0033\",\"bankCard\":\"0011\",\"errorDesc\":\"\"}", ReceivablesBean.Record.class));
            View details = open(35, args);
            String shown = Drive.texts(details);
            // The card line shows the credit bank, the creditCard value 0033 after 尾号, and
            // real_name 张三 cut to 张*.
            assertTrue(shown, shown.contains("994.00") && shown.contains("兴业银行 | 尾号0033 张*"));
        });
    }

    private static View open(int type, Bundle args) {
        // type is put after the bundle's extras, so it overrides any type key in args.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class).putExtras(args).putExtra("type", type);
        JumpActivity screen = Robolectric.buildActivity(JumpActivity.class, intent).setup().get();
        Drive.settle();
        return screen.getWindow().getDecorView();
    }
}
