/*
 * Verification-code input built in code: a number-only EditText that takes the spare width, with a
 * "get code" text button beside it. Clicking the button only forwards to the registered
 * onButtonClick. Sending is a separate call: sendSms asks the server for a code. When the reply
 * code is 200, it disables the button and counts down 60 seconds before enabling it again.
 */
package com.zenvavex.daixiaoer.customview;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;

/**
 * 短信验证码输入框：输入框 + 获取验证码按钮（发送成功后倒计时60秒）
 */
public class SmsEdit extends LinearLayout {
    private static final String BUTTON_TEXT = "获取验证码";
    private EditText editText;
    private TextView button;
    private onButtonClick buttonClick;
    private CountDownTimer timer;

    public SmsEdit(Context context) {
        this(context, null);
    }

    public SmsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        editText = new EditText(context);
        editText.setSingleLine();
        editText.setHint("请输入验证码");
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setBackground(null);
        // Zero width with weight 1 makes the field fill whatever width the button leaves.
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        button = new TextView(context);
        button.setText(BUTTON_TEXT);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered callback, a click does nothing.
                if (buttonClick != null) {
                    buttonClick.allowClick();
                }
            }
        });
        addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setOnButtonClick(onButtonClick buttonClick) {
        this.buttonClick = buttonClick;
    }

    public void sendSms(final Activity activity, String phone, String imageCode, int type) {
        RetrofitService.getInstance().startCaptcha(phone, imageCode, type, new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                // The server message is shown whatever the code, but only 200 starts the
                // countdown, so any other code leaves the button usable.
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                if (code == 200) {
                    startCountDown();
                }
            }

            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    private void startCountDown() {
        // Cancels a running countdown so that two timers never update the button at once.
        if (timer != null) {
            timer.cancel();
        }
        button.setEnabled(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,001ms left shows "60s" because (59001 + 999) /
                // 1000 = 60, and 1ms left shows "1s".
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Restores the original text and enables the button again once the 60 seconds have
                // passed.
                button.setText(BUTTON_TEXT);
                button.setEnabled(true);
            }
        };
        timer.start();
    }

    /**
     * Implemented by the host to react to a click on the button.
     */
    public interface onButtonClick {
        void allowClick();
    }
}
