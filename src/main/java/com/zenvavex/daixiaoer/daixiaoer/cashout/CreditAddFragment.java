/*
 * Lets the user add a credit card. The name and ID-number fields are filled from the server's
 * identity record and kept locked, while card number, bank and the phone reserved with the bank
 * are entered by the user. onActivityCreated loads the identity record. The bank-list click hands
 * the current bankName to the bank list screen, and onActivityResult takes the chosen bank back.
 * The submit click checks the fields and calls addCreditCard; on code 200 it goes back, otherwise
 * it calls errorView, which lets a user who is not attested unlock name and ID number through
 * setFocusable.
 */
package com.zenvavex.daixiaoer.daixiaoer.cashout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragmentActivity;
import com.zenvavex.daixiaoer.customview.BankEditText;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.BankName;
import com.zenvavex.daixiaoer.network.bean.IdcardBean;

public class CreditAddFragment extends BaseFragment{

    private View layout;

    //信息填写
    private EditText name;//姓名
    private EditText idcode;//身份证号码
    private BankEditText number;//银行卡号
    private TextView bank;//选择银行
    private BankEditText phone;//银行预留手机

    private View error1;
    private View error2;
    private View modify;
    /**
     * Copied from the identity record. It stays false, the default, until that request succeeds,
     * and errorView offers the modify button only while it is false.
     */
    private boolean is_attestation;

    /**
     * Bank picked on the bank list screen. It is created empty in onActivityCreated when none is
     * set yet, so the later reads of its name and code have an object to call.
     */
    private BankName bankName;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_credit_add,container,false);
        layout=view.findViewById(R.id.credit_add_layout);
        name=(EditText)view.findViewById(R.id.credit_add_name);
        idcode=(EditText)view.findViewById(R.id.credit_add_idcode);
        number=(BankEditText) view.findViewById(R.id.credit_add_number);
        bank=(TextView)view.findViewById(R.id.credit_add_bank);
        phone=(BankEditText) view.findViewById(R.id.credit_add_phone);
        error1=view.findViewById(R.id.credit_add_error1);
        error2=view.findViewById(R.id.credit_add_error2);
        modify=view.findViewById(R.id.credit_add_modify);
        // At first clicks on modify reach onClickback, whose switch has no case for it; errorView
        // later gives it a listener of its own.
        modify.setOnClickListener(this);
        view.findViewById(R.id.credit_add_list).setOnClickListener(this);
        view.findViewById(R.id.credit_add_btn).setOnClickListener(this);
        // Name and ID number start locked; they are filled in from the identity record rather than
        // typed.
        setFocusable(false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (bankName==null){
            bankName=new BankName();
        }
        // The loading indicator is closed in both callbacks, whatever the result code.
        listener.onLoding();
        RetrofitService.getInstance().getIdcard(new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                // The fields stay empty and is_attestation stays false unless the reply has code
                // 200 and carries an IdcardBean.
                if(code==200 && object instanceof IdcardBean){
                    IdcardBean bean=(IdcardBean)object;
                    name.setText(bean.getReal_name());
                    idcode.setText(bean.getCard_number());
                    is_attestation=bean.getIs_attestation();
                }
                listener.endLoding();
            }

            @Override
            public void onFailure(int code, String error) {
                listener.endLoding();
            }
        });
        // This runs right after the request is sent, not in its callback, and it is the only place
        // the bank label is set, from whatever bankName holds at this moment.
        bank.setText(bankName.getBank_name());
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        title.setText(R.string.credit_add_name);
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    @Override
    public void onClickback(View view) {
        switch (view.getId()){
            case R.id.credit_add_list:
                ((BaseFragmentActivity) getActivity()).setTargetFragment(this);
                Bundle bundle=new Bundle();
                // The current choice travels under the same "bankname" key that onActivityResult
                // reads back.
                bundle.putSerializable("bankname",bankName);
                listener.JumpFragment(Constant.FRAGMENT_BANK_LIST,bundle);
                break;
            case R.id.credit_add_btn:
                // The name field is not checked. Only ID number, bank label, phone and card number
                // must be non-empty, and the BankEditText fields are read through getBankText.
                if(TextUtils.isEmpty(idcode.getText().toString()) || TextUtils.isEmpty(bank.getText().toString())
                        ||TextUtils.isEmpty(phone.getBankText()) || TextUtils.isEmpty(number.getBankText())){
                    toast("请确认信息是否已填写完整。。",Toast.LENGTH_SHORT);
                }else{
                    listener.onLoding();
                    // Only the card number, the phone and the bank's code and name are sent; name
                    // and ID number are not part of the request.
                    RetrofitService.getInstance().addCreditCard(number.getBankText(), phone.getBankText(), bankName.getBank_code(),
                            bankName.getBank_name(), new CallBack() {
                                @Override
                                public <T> void onSucess(int code, String msg, T object) {
                                    listener.endLoding();
                                    // Code 200 leaves the screen and shows the server's message.
                                    // Any other code keeps the form open, marks the errors and
                                    // shows the message.
                                    if (code == 200) {
                                        listener.onBack();
                                        toast(msg,Toast.LENGTH_SHORT);
                                    } else {
                                        errorView();
                                        toast(msg,Toast.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String error) {
                                    // On failure only the loading indicator is hidden; no message
                                    // or error mark appears.
                                    listener.endLoding();
                                }
                            });
                }
                break;
        }
    }

    @Override
    public void onViewRefresh() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A different request code, a result other than OK, or missing data leaves bankName
        // unchanged. The bank label is not refreshed here.
        if (requestCode==0 && resultCode==Activity.RESULT_OK && data!=null){
            bankName=(BankName) data.getSerializableExtra("bankname");
        }
    }

    private void errorView(){
        // Only users who are not attested get error1 and the modify button, whose new listener
        // unlocks name and ID number and then hides itself. error2 is shown in every case.
        if(!is_attestation){
            error1.setVisibility(View.VISIBLE);
            modify.setVisibility(View.VISIBLE);
            modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFocusable(true);
                    modify.setVisibility(View.GONE);
                }
            });
        }
        error2.setVisibility(View.VISIBLE);
    }

    /**
     * Both flags are set so the two fields take touch focus exactly when unlocked. requestFocus
     * runs in both cases, but the keyboard is shown for name only when unlocking.
     */
    private void setFocusable(boolean focusable){
        name.setFocusableInTouchMode(focusable);
        name.setFocusable(focusable);
        name.requestFocus();
        if (focusable) {
            InputMethodManager inputManager = (InputMethodManager) name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(name, 0);
        }
        idcode.setFocusableInTouchMode(focusable);
        idcode.setFocusable(focusable);
    }
}
