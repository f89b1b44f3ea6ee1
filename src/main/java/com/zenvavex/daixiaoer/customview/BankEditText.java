/*
 * Formats a bank-card number as the user types, grouping the digits into blocks of four separated
 * by spaces. Each constructor installs a text watcher whose onTextChanged rebuilds the whole
 * string and puts the cursor back near where it was. getBankText returns the digits with the
 * spaces stripped again. The isRun flag carries state between consecutive callbacks, so the text
 * the watcher writes back itself is not reformatted.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class BankEditText extends EditText {
    /**
     * Starts false, so the first user edit is formatted; after each reformat it stays true for
     * exactly one nested callback.
     */
    private boolean isRun = false;

    private String formattedText = "";

    public BankEditText(Context context) {
        super(context);
        setBankCardTypeOn();
    }

    public BankEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBankCardTypeOn();
    }

    public BankEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBankCardTypeOn();
    }

    private void setBankCardTypeOn() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // setText below re-enters this callback; skip that pass
                if (isRun) {
                    isRun = false;
                } else {
                    isRun = true;
                    formattedText = "";

                    // regroup the digits in blocks of four separated by spaces
                    String newStr = s.toString().replace(" ", "");
                    int index = 0;
                    // The loop stops while more than four characters remain, so the last group is
                    // appended whole with no trailing space: "12345678" gives "1234 " then "5678",
                    // and "1234567" gives "1234 567".
                    for (; index + 4 < newStr.length(); index += 4) {
                        formattedText += newStr.substring(index, index + 4) + " ";
                    }
                    formattedText += newStr.substring(index, newStr.length());
                    // Read before setText, so i is the cursor position in the unformatted text
                    // that was just typed.
                    int i = getSelectionStart();
                    setText(formattedText);
                    try {
                        // A cursor on a multiple of five after an insertion means a space now sits
                        // before it, so the cursor steps one further: typing the fifth digit after
                        // "1234" gives i = 5 and text "1234 5", and the cursor moves to 6.
                        if (i % 5 == 0 && before == 0) {
                            if (i + 1 <= formattedText.length())
                                setSelection(i + 1);
                            else
                                setSelection(formattedText.length());
                        } else if (before == 1 && i < formattedText.length()) {
                            setSelection(i);
                        } else if (before == 0 && i < formattedText.length()) {
                            setSelection(i);
                        } else {
                            setSelection(formattedText.length());
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void insertText(EditText editText, String mText) {
        editText.getText().insert(getSelectionStart(), mText);
    }

    public String getBankText() {
        String BankNO = super.getText().toString();
        if (!TextUtils.isEmpty(BankNO))
            BankNO = BankNO.replace(" ", "");
        return BankNO.trim();
    }
}
