/*
 * Confirmation step of a cash-out. initDate reads the amount, rate, card summaries and card ids
 * from the arguments and shows the amount left after the rate is deducted. Confirm needs a
 * non-empty validity period and CVN2; it then asks RetrofitService to send a code, opens a dialog
 * for it, and one second later focuses the field and shows the keyboard. Entering the code calls
 * doCashOut, which submits everything and opens fragment 30 with isSuccess, msg and the returned
 * CashoutBean, whatever the response code.
 */
package com.zenvavex.daixiaoer.daixiaoer.cashout;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.CashoutBean;
import com.zenvavex.daixiaoer.utils.DecimalFormatUtils;

/**
 * 提现签名
 */

public class CashoutVerifyFragment extends BaseFragment {



    private EditText mCreditPeroid;
    private EditText mCVN2;
    private TextView mArriveMoney;
    private TextView mCashoutMoney;
    private TextView mCashoutCreditCard;
    private TextView mCashoutDebitCard;
    private String mCashoutValue;
    private int mCreditId;
    private int mDebitId;
    private RelativeLayout mExampleView;
    /**
     * Bound to the Looper of the thread that creates the fragment; used only to delay showing the
     * keyboard.
     */
    private Handler mHandler = new Handler();



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_cashout_verify, container, false);
        view.findViewById(R.id.confirm_button).setOnClickListener(this);
        mArriveMoney = view.findViewById(R.id.arrive_money_value);
        mCashoutMoney = view.findViewById(R.id.cashout_money_value);
        mCashoutCreditCard = view.findViewById(R.id.cashout_creditcard);
        mCashoutDebitCard = view.findViewById(R.id.cashout_debitcard);
        mExampleView = view.findViewById(R.id.example_view);
        view.findViewById(R.id.example_close_button).setOnClickListener(this);
        view.findViewById(R.id.cashout_verify_example).setOnClickListener(this);
        mCreditPeroid = view.findViewById(R.id.credit_peroid);
        mCVN2 = view.findViewById(R.id.credit_cvn2);

        // Runs after every view has been found, because it writes into them.
        initDate();
        return view;
    }

    private void initDate() {
        Bundle bundle = getArguments();
        mCashoutValue = bundle.getString("cashout_money", null);

        float rage = bundle.getFloat("rage");
        String creditInfo = bundle.getString("credit_card_info");
        String debitInfo = bundle.getString("debit_card_info");
        // The arrival amount is the amount times (1 − rate) to the cent; for example, 1000 at a
        // rate of 0.25 shows 750.00.
        float value = Float.valueOf(mCashoutValue);
        mArriveMoney.setText(DecimalFormatUtils.format("0.00", value * (1 - rage)));

        mCreditId = bundle.getInt("credit_id");
        mDebitId = bundle.getInt("debit_id");

        mCashoutMoney.setText(mCashoutValue);
        mCashoutCreditCard.setText(creditInfo);
        mCashoutDebitCard.setText(debitInfo);
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        title.setText(R.string.cashout_verify_title);
    }

    @Override
    public void initPrompt(RelativeLayout content, ImageView img, TextView msg, RelativeLayout close) {

    }


    @Override
    public void onClickback(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.confirm_button: //确定按钮
                confirmData();
                break;
            case R.id.cashout_verify_example: //点击显示用例

                // The example panel is shown and hidden by two separate buttons.
                mExampleView.setVisibility(View.VISIBLE);
                break;
            case R.id.example_close_button: //点击关闭用例
                mExampleView.setVisibility(View.GONE);
                break;
        }
    }

    private void confirmData() {
        String peroid = mCreditPeroid.getText().toString();
        String cvn2 = mCVN2.getText().toString();
        // With either field empty, nothing happens and no toast is shown.
        if (!TextUtils.isEmpty(peroid) && !TextUtils.isEmpty(cvn2)) {
            RetrofitService.getInstance().sendCode(new CallBack() {
                @Override
                public <T> void onSucess(int code, String msg, T object) {
                    if (code == 200) {
                        // A new dialog is built on each successful send, so a second confirm opens
                        // another one.
                        final Dialog captcha = new Dialog(getContext());
                        captcha.setContentView(R.layout.captcha_dialog);
                        final EditText captchaEdit = captcha.findViewById(R.id.captcha_edit);
                        final TextView mIdSendNumHint = captcha.findViewById(R.id.id_send_num_hint);
                        String send_num_hint = getString(R.string.send_num_hint);
                        // The hint is formatted with the phone number of the logged-in user from
                        // DXEAppState.
                        send_num_hint = String.format(send_num_hint, DXEAppState.getInstance().getLoginBean().getPhone());
                        mIdSendNumHint.setText(send_num_hint);
                        captcha.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                captcha.dismiss();
                            }
                        });
                        captcha.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String captchaData = captchaEdit.getText().toString();
                                // An empty code keeps the dialog open and shows a toast. A
                                // non-empty code starts doCashOut and closes the dialog without
                                // waiting for the result.
                                if (!TextUtils.isEmpty(captchaData)) {
                                    doCashOut(captchaData);
                                    captcha.dismiss();
                                } else {
                                    toast(R.string.please_input_captcha, Toast.LENGTH_SHORT);
                                }
                            }
                        });

                        captcha.show();

                        Runnable showInput = new Runnable() {
                            @Override
                            public void run() {
                                captchaEdit.setFocusable(true);
                                captchaEdit.setFocusableInTouchMode(true);
                                captchaEdit.requestFocus();
                                InputMethodManager imm = (InputMethodManager)
                                        captchaEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(captchaEdit, 0);
                            }
                        };
                        // The focus and keyboard request waits 1000 ms after show, so the dialog's
                        // window is up before the field is focused.
                        mHandler.postDelayed(showInput, 1000);

                    } else {
                        // A non-200 code shows the server message, and no dialog opens.
                        toast(msg, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(int code, String error) {
                    toast(error, Toast.LENGTH_SHORT);
                }
            });


        }
    }

    private void doCashOut(String captcha) {
        // Period and CVN2 are read again from the fields at submit time, so edits made while the
        // dialog was open are used.
        String peroid = mCreditPeroid.getText().toString();
        String cvn2 = mCVN2.getText().toString();

        // The first argument comes from listener.getRecommendId with the key "xinyongka"; the card
        // ids and amount are the values stored by initDate.
        RetrofitService.getInstance().doCashOut(
                listener.getRecommendId("xinyongka"),
                mCreditId, mDebitId, cvn2, peroid, mCashoutValue, captcha, new CallBack() {
                    @Override
                    public <T> void onSucess(int code, String msg, T object) {
                        Bundle bundle = new Bundle();
                        CashoutBean cashoutBean;
                        cashoutBean = (CashoutBean) object;
                        // Both branches build the same bundle except for isSuccess, using the keys
                        // that CashoutResultFragment reads.
                        if (code == 200) {
                            bundle.putBoolean("isSuccess", true);
                            bundle.putString("msg", msg);
                            bundle.putSerializable("cashout",cashoutBean);
                            listener.JumpFragment(Constant.FRAGMENT_CASHOUT_RESULT, bundle);
                        } else {   //逻辑错误
                            bundle.putBoolean("isSuccess", false);
                            bundle.putString("msg", msg);
                            bundle.putSerializable("cashout",cashoutBean);
                            listener.JumpFragment(Constant.FRAGMENT_CASHOUT_RESULT, bundle);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error) {
                        // A failed request only shows the error and stays on this screen.
                        toast(error, Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    public void onViewRefresh() {

    }

}
