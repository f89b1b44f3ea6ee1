/*
 * A stepper widget that holds an integer between min and max. The user changes it by tapping or
 * holding the reduce and increase buttons, or by typing into an edit field. Every input path
 * writes the shared field number: button events post messages to a main-looper Handler that calls
 * reduceResult or increaseResult, the TextWatcher parses typed text, and setCurScale sets the
 * value from outside. After a change, changeImg swaps the button images at the ends of the range
 * and notifies the registered OnScrollListener. The label and the edit field both show number, and
 * tapping the label swaps it for the edit field.
 */
package com.zenvavex.daixiaoer.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavex.daixiaoer.R;

public class VariableNumberView extends FrameLayout implements NumverInterface {
    private int max = 20000;
    private int min = 0;
    /**
     * Current value, shared by the buttons, the typed text and setCurScale; it starts at 2000,
     * inside min..max.
     */
    private int number = 2000;
    /**
     * Step per tap and per 200 ms repeat while a button is held; for example, one reduce from 2000
     * gives 1800.
     */
    private int difference = 200;
    private ImageView reduce;
    private TextView result;
    private EditText result_et;
    private ImageView increase;
    /**
     * Bound to the main looper so that repeated steps run on the UI thread and can update views.
     */
    private Handler handler;
    private NumverInterface.OnScrollListener listener;

    public VariableNumberView(Context context) {
        super(context);
        init(context);
    }

    public VariableNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        // Inflating with this as root attaches the layout's children, so the findViewById calls
        // below can find them.
        inflate(context, R.layout.variable_number_layout, this);
        // 0/1: repeat reduce/increase while held; 2/3: single step
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        reduceResult();
                        // The message re-posts itself every 200 ms, so the value keeps changing
                        // until the touch listener removes message 0.
                        handler.sendEmptyMessageDelayed(0, 200);
                        break;
                    case 1:
                        increaseResult();
                        handler.sendEmptyMessageDelayed(1, 200);
                        break;
                    case 2:
                        reduceResult();
                        break;
                    case 3:
                        increaseResult();
                        break;
                }
            }
        };
        reduce = (ImageView) findViewById(R.id.reduce);
        result = (TextView) findViewById(R.id.result);
        result_et = (EditText) findViewById(R.id.result_et);
        increase = (ImageView) findViewById(R.id.increase);
        result_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Drops one leading zero from multi-character text; for example, typing 5 after
                // the inserted "0" gives "05", which becomes "5". Each edit to the Editable here
                // re-enters this callback.
                if(editable.length() > 1 && editable.subSequence(0,1).toString().equals("0")) {
                    editable.delete(0,1);
                }
                // Caps input at five characters by removing the last one, so the largest parsed
                // value is 99999.
                if (editable.length() > 5) {
                    editable.delete(editable.length() - 1, editable.length());
                } else if (editable.length() == 0) {
                    // An emptied field becomes "0", so Integer.valueOf never gets an empty string.
                    editable.insert(0, "0");
                }
                number = Integer.valueOf(editable.toString());
                // Values above max are clamped and the text is rewritten; for example, 25000
                // becomes 20000 and a short toast names the limit.
                if (number > max) {
                    number = max;
                    editable.replace(0, editable.length(), String.valueOf(number));
                    Toast.makeText(context, "额度不能超过:" + max, Toast.LENGTH_SHORT).show();
                }else {
                    // Only the in-range branch refreshes images; after a clamp, the replace
                    // re-enters this callback, which then lands here with number equal to max.
                    changeImg();
                }

            }
        });
        result.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeds the edit field with the current value before it replaces the label.
                result_et.setText(String.valueOf(number));
                result.setVisibility(GONE);
                result_et.setVisibility(VISIBLE);
            }
        });
        reduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2);
            }
        });
        reduce.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no extra single-step click fires on
                // release.
                handler.sendEmptyMessage(0);
                return true;
            }
        });
        reduce.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Lifting the finger or cancelling the gesture stops the repeat; returning false
                // lets click and long-click handling still run.
                if (event.getAction() == event.ACTION_CANCEL || event.getAction() == event.ACTION_UP) {
                    handler.removeMessages(0);
                }
                return false;

            }
        });
        increase.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(3);
            }
        });
        increase.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handler.sendEmptyMessage(1);
                return true;
            }
        });
        increase.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == event.ACTION_CANCEL || event.getAction() == event.ACTION_UP) {
                    handler.removeMessages(1);

                }
                return false;
            }
        });
        // Sets the starting images and label from the initial value of 2000.
        changeImg();
        result.setText(String.valueOf(number));
    }

    /**
     * Exact equality picks the disabled reduce image at min and the disabled increase image at
     * max, with both enabled in between; it then informs the listener.
     */
    private void changeImg() {
        if (number == min) {
            reduce.setImageResource(R.drawable.reduce_no);
            increase.setImageResource(R.drawable.increase);
        } else if (number == max) {
            reduce.setImageResource(R.drawable.reduce);
            increase.setImageResource(R.drawable.increase_no);
        } else {
            reduce.setImageResource(R.drawable.reduce);
            increase.setImageResource(R.drawable.increase);
        }
        if (listener != null) {
            listener.onScaleScroll();
        }
    }

    private void reduceResult() {

        // Subtracts one step and clamps at min; for example, 100 becomes -100 and then 0. Setting
        // result_et's text also runs its TextWatcher on the same value.
        number -= difference;
        if (number < min) number = min;
        changeImg();
        result_et.setText(String.valueOf(number));
        result.setText(String.valueOf(number));
    }

    private void increaseResult() {

        // Adds one step and clamps at max; for example, 19900 becomes 20100 and then 20000.
        number += difference;
        if (number >= max) number = max;
        changeImg();
        result_et.setText(String.valueOf(number));
        result.setText(String.valueOf(number));

        // The listener is called here in addition to the call inside changeImg.
        if (listener != null) {
            listener.onScaleScroll();
        }
    }


    @Override
    public int getNumber() {
        return number;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCurScale(int val) {
        // Takes val as given, without clamping it to min..max.
        number = val;
        changeImg();
        result_et.setText(String.valueOf(number));
        result.setText(String.valueOf(number));
    }
}
