/*
 * Checks that BankEditText shows a card number in groups of four digits while getBankText returns
 * the bare digits. This holds both when the text is set at once and when it is typed one digit at
 * a time at the cursor.
 */
package com.zenvavex.daixiaoer.customview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BankEditTextTest {

    @Test
    public void digitsShowInGroupsOfFourAndAreReadBackWithoutSpaces() {
        BankEditText edit = new BankEditText(RuntimeEnvironment.getApplication());
        // The last case has spaces in the wrong places; they are dropped and the digits regrouped,
        // so 62 2202 1234 becomes 6222 0212 34.
        String[][] cases = {{"1234", "1234"}, {"12345", "1234 5"}, {"6222021234567890123", "6222 0212 3456 7890 123"},
                {"62 2202 1234", "6222 0212 34"}};
        for (String[] c : cases) {
            edit.setText(c[0]);
            assertEquals(c[1], edit.getText().toString());
            assertEquals(c[1].replace(" ", ""), edit.getBankText());
        }
        // typed a digit at a time, the cursor staying at the end
        edit.setText("");
        for (char digit : "622202123".toCharArray()) {
            edit.getText().insert(edit.getSelectionStart(), String.valueOf(digit));
        }
        // Nine digits form groups of 4, 4 and 1, which is 11 characters, and the inserted spaces
        // still leave the cursor after the last one.
        assertEquals("6222 0212 3", edit.getText().toString());
        assertEquals(edit.length(), edit.getSelectionStart());
    }
}
