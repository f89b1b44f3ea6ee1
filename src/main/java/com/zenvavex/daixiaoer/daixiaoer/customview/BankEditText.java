/*
 * Turns an EditText into a card-number field that regroups its digits in blocks of four separated
 * by spaces on every text change, then puts the cursor back near where the user was typing. Each
 * constructor adds the formatting listener, and the isRun flag lets it tell its own setText call
 * from user edits. getBankText returns the number without the spaces.
 */
package com.zenvavex.daixiaoer.daixiaoer.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 银行卡号输入框
*/
public class BankEditText extends EditText {
    /**
     * Set before the watcher calls setText; the nested onTextChanged that setText fires sees it,
     * clears it and returns, so formatting runs once per user edit instead of recursing.
     */
    private boolean isRun = false;
    private String formatted = "";

    public BankEditText(Context context) {
        super(context);
        setBankCardTypeOn();
    }

    public BankEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBankCardTypeOn();
    }

    public BankEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBankCardTypeOn();
    }

    private void setBankCardTypeOn() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (isRun) {
                    isRun = false;
                    return;
                }
                isRun = true;
                formatted = "";
                // Old spaces are stripped first, so regrouping gives the same result after edits
                // in the middle.
                String newStr = charSequence.toString().replace(" ", "");

                // 格式化字符串,每隔4位就在字符串中插入空格
                int index = 0;
                // The strict less-than keeps the last block out of the loop, so no trailing space
                // appears: "12345678" gives "1234 5678", and "123456789" gives "1234 5678 9".
                while ((index + 4) < newStr.length()) {
                    formatted = (formatted + newStr.substring(index, index + 4)) + " ";
                    index = index + 4;
                }
                // 得到最后的剩余字符串拼接到formate后面
                formatted = formatted + newStr.substring(index, newStr.length());
                // Read before setText, so this is the cursor in the text as the user left it,
                // before regrouping.
                int selectionIndex = getSelectionStart();// 获得当前下标
                BankEditText.this.setText(formatted);// 更新TextView中的所有字符串字符串
                // On an insert, a cursor at a multiple of 5 means a space now sits before the new
                // digit: typing a fifth digit after "1234" leaves the cursor at 5, the text
                // becomes "1234 5", and the cursor moves to 6. Other in-range positions are kept,
                // anything else goes to the end, and the catch drops any range error from
                // setSelection.
                try {
                    // 设置当前位置为正常的位置
                    if (selectionIndex % 5 == 0 && before == 0) {
                        if (selectionIndex + 1 <= formatted.length())// 这里注意的是，就算上面的判断是正确的，可是如果当前输入位置是最后一个
                            // 在加1就会超过最大长度，此时就需要让光标下在原来的地方
                            BankEditText.this.setSelection(selectionIndex + 1);
                        else
                            BankEditText.this.setSelection(formatted.length());
                    } else if (before == 1 && selectionIndex < formatted.length())// 退格
                        BankEditText.this.setSelection(selectionIndex);
                    else if (before == 0 && selectionIndex < formatted.length())// 输入
                        BankEditText.this.setSelection(selectionIndex);
                    else
                        BankEditText.this.setSelection(formatted.length());
                    // 这里我们要把其他的非正常位置全部让光标定位到字符串的最后
                    // 这里catch的原因是，防止用户在输入的时候删除之类的情况，导致下标越界
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Uses this view's cursor position even when editext is another field.
     */
    private void insertText(EditText editext, String mInsertText) {
        Editable edit = editext.getText();
        int int_StartSelection = getSelectionStart();
        edit.insert(int_StartSelection, mInsertText);    //光标所在位置插入文字
    }

    /**
     * 返回去掉空格后的银行卡号
     */
    public String getBankText() {
        String bankNO = super.getText().toString();
        if (!TextUtils.isEmpty(bankNO)) {
            bankNO = bankNO.replace(" ", "");
        }
        return bankNO.trim();
    }

}
