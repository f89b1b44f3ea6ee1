/*
 * Checks under Robolectric that Constant.setStatus sets both the label and the text colour of a
 * TextView for each result code it is given.
 */
package com.zenvavex.daixiaoer.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zenvavex.daixiaoer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

    @Test
    public void setStatusShowsTextAndColourOfEachResult() {
        Context context = RuntimeEnvironment.getApplication();
        TextView status = new TextView(context);
        // Each row pairs a code with the colour resource it must produce, and texts holds the
        // label at the same index: 1 is success, 2 is failure and 0 is still pending.
        int[][] cases = {{1, R.color.status_success}, {2, R.color.status_fail}, {0, R.color.status_ing}};
        String[] texts = {"申请成功", "申请失败", "申请中"};
        for (int i = 0; i < cases.length; i++) {
            Constant.setStatus(context, status, cases[i][0]);
            assertEquals(texts[i], status.getText().toString());
            assertEquals(context.getResources().getColor(cases[i][1]), status.getCurrentTextColor());
        }
    }
}
