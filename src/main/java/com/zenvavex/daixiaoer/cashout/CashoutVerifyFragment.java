/*
 * Shows the amount, the amount after the fee, and the two card labels passed by
 * CashOutFragment.submitInfo. It then collects the credit card's period and CVN2 to submit the
 * cash-out. Confirming first requests a verification code; on success it opens a dialog for that
 * code and focuses its field after a delay. doCashOut sends the request with the stored card ids,
 * the amount and the code, and opens the result fragment (type 30) for any server answer.
 * Transport failures only show a toast.
 */
package com.zenvavex.daixiaoer.cashout;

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

import com.zenvavex.daixiaoer.DXEAppState;
import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.CashoutBean;
import com.zenvavex.daixiaoer.utils.DecimalFormatUtils;

public class CashoutVerifyFragment extends BaseFragment {

    private TextView mCashoutMoney;
    private TextView mArriveMoney;
    private TextView mCashoutCreditCard;
    private TextView mCashoutDebitCard;
    private String mCashoutValue;
    private RelativeLayout mExampleView;
    /**
     * Used only to post the delayed keyboard request for the captcha field.
     */
    private Handler mHandler = new Handler();
    private EditText mCreditPeroid;
    private EditText mCVN2;
    private int mCreditId;
    private int mDebitId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_cashout_verify, container, false);
        view.findViewById(R.id.confirm_button).setOnClickListener(this);
        mArriveMoney = view.findViewById(R.id.arrive_money_value);
        mCashoutMoney = view.findViewById(R.id.cashout_money_value);
        mCashoutCreditCard = view.findViewById(R.id.cashout_creditcard);
        mCashoutDebitCard = view.findViewById(R.id.cashout_debitcard);
        mExampleView = (RelativeLayout) view.findViewById(R.id.example_view);
        view.findViewById(R.id.example_close_button).setOnClickListener(this);
        view.findViewById(R.id.cashout_verify_example).setOnClickListener(this);
        mCreditPeroid = view.findViewById(R.id.credit_peroid);
        mCVN2 = view.findViewById(R.id.credit_cvn2);
        // Runs after every view field is bound, because initDate writes into those views.
        initDate();
        return view;
    }

    /**
     * Reads the arguments set by CashOutFragment.submitInfo. The amount is kept as the original
     * string in mCashoutValue so it can be displayed and sent back unchanged.
     */
    private void initDate(){
        Bundle bundle = getArguments();
        mCashoutValue = bundle.getString("cashout_money",null);
        float rage = bundle.getFloat("rage");
        String creditInfo = bundle.getString("credit_card_info");
        String debitInfo = bundle.getString("debit_card_info");

        // Subtracts the fee fraction from the amount. For example, "1000" with a rate of 0.25
        // shows "750.00", the result shown to the cent.
        float value = Float.valueOf(mCashoutValue);
        mArriveMoney.setText(DecimalFormatUtils.format("0.00", value * (1-rage)));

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
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    @Override
    public void onClickback(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.cashout_verify_example: {
                mExampleView.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.example_close_button: {
                mExampleView.setVisibility(View.GONE);
                break;
            }
            case R.id.confirm_button: {
                confirmData();
                break;
            }
        }
    }

    private void confirmData() {
        String peroid = mCreditPeroid.getText().toString();
        String cvn2 = mCVN2.getText().toString();
        // If either field is empty, confirming does nothing, with no toast.
        if(TextUtils.isEmpty(peroid) ||TextUtils.isEmpty(cvn2)){
            return;
        }
        RetrofitService.getInstance().sendCode(new CallBack() {
            @Override
            public <T extends Object> void onSucess(int code, String msg, T object) {
                // Only code 200 opens the captcha dialog. Any other code shows the server message.
                if(code == 200){
                    Dialog captcha = new Dialog(getContext());
                    captcha.setContentView(R.layout.captcha_dialog);
                    EditText captchaEdit = captcha.findViewById(R.id.captcha_edit);
                    TextView mIdSendNumHint = captcha.findViewById(R.id.id_send_num_hint);


                    String send_num_hint = getString(R.string.send_num_hint);
                    // Fills the hint's placeholder with the logged-in user's phone number from the
                    // app state.
                    send_num_hint = String.format(send_num_hint,DXEAppState.getInstance().getLoginBean().getPhone());
                    mIdSendNumHint.setText(send_num_hint);

                    captcha.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            captcha.dismiss();
                        }
                    });
                    captcha.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String captchaData = captchaEdit.getText().toString();
                            // An empty code keeps the dialog open and shows a toast. A non-empty
                            // code starts the cash-out and then closes the dialog.
                            if(!TextUtils.isEmpty(captchaData)){
                                doCashOut(captchaData);
                                captcha.dismiss();
                            }else{
                                toast(R.string.please_input_captcha,Toast.LENGTH_SHORT);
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
                            InputMethodManager imm = (InputMethodManager) captchaEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(captchaEdit,0);
                        }
                    };
                    // Waits one second after show() before focusing the field and asking for the
                    // keyboard. showSoftInput only takes effect for a focused view in a window
                    // that already has input focus.
                    mHandler.postDelayed(showInput,1000);
                }else{
                    toast(msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                toast(error,Toast.LENGTH_SHORT);
            }
        });

    }

    private void doCashOut(String captcha) {
        // Reads the period and CVN2 again at submit time, so any edits made after confirmData are
        // included.
        String peroid = mCreditPeroid.getText().toString();
        String cvn2 = mCVN2.getText().toString();
        // The first argument is the listener's recommend id for the key "xinyongka". The card ids
        // come from the arguments read in initDate.
        RetrofitService.getInstance().doCashOut(listener.getRecommendId("xinyongka"),mCreditId, mDebitId, cvn2, peroid, mCashoutValue, captcha, new CallBack() {
            @Override
            public <T extends Object> void onSucess(int code, String msg, T object) {
                Bundle bundle = new Bundle();
                CashoutBean cashoutBean = (CashoutBean) object;
                // Both branches build the same bundle for fragment type 30 and differ only in
                // "isSuccess". A non-200 answer therefore still passes the server message and bean
                // to the result screen.
                if (code == 200) {
                    bundle.putBoolean("isSuccess",true);
                    bundle.putString("msg",msg);
                    bundle.putSerializable("cashout",cashoutBean);
                    listener.JumpFragment(Constant.FRAGMENT_CASHOUT_RESULT, bundle);
                }else{
                    bundle.putBoolean("isSuccess",false);
                    bundle.putString("msg",msg);
                    bundle.putSerializable("cashout",cashoutBean);
                    listener.JumpFragment(Constant.FRAGMENT_CASHOUT_RESULT, bundle);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                toast(error,Toast.LENGTH_SHORT);
            }
        });

    }

    @Override
    public void onViewRefresh() {

    }
}
