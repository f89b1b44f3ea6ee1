/*
 * Lets the user pick a credit card and a debit card and enter an amount, then validates the input
 * and moves to a confirmation screen. onViewRefresh loads the default card info from the server,
 * stores it in mDefCardBean and calls refreshView to fill the card rows and hint texts. Every
 * click is routed through onClickback, which asks the listener to switch to a numbered fragment
 * type. submitInfo reads mDefCardBean; until a successful refresh has stored a bean it asks for a
 * credit card.
 */
package com.zenvavex.daixiaoer.cashout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvavex.daixiaoer.R;
import com.zenvavex.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.DefCardBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;

public class CashOutFragment extends BaseFragment {

    /**
     * Each card slot has two views, a placeholder (the ...Null field) and a filled row.
     * refreshView shows the filled row and hides the placeholder once a card is known.
     */
    private View mCreditCardNull;
    private View mCreditCard;
    private View mDebitCardNull;
    private View mDebitCard;
    private EditText mCashoutMoney;
    private ImageView mCreditCardIcon;
    private TextView mCreditCardName;
    private TextView mCreditCardNumber;
    private TextView mDebitName;
    private TextView mDebitNumber;
    /**
     * Holds the getDefaultCardInfo response. It stays null until the first successful refresh, and
     * submitInfo, getCardInfo and the credit_card click all read it.
     */
    private DefCardBean mDefCardBean;
    private TextView mCashoutHint;
    private TextView mCashoutMoneyTitle;
    /**
     * Set to true when the fetched bean has a card list. It decides which fragment type the empty
     * card slots open and is passed on as "isReal" to the card screens.
     */
    private boolean mIsReal=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cashout, container, false);
        mCreditCardNull = view.findViewById(R.id.credit_card_null);
        // The fragment is the click listener for the views wired here, and onClickback receives
        // their clicks by view id.
        mCreditCardNull.setOnClickListener(this);
        mCreditCard = view.findViewById(R.id.credit_card);
        mCreditCard.setOnClickListener(this);
        mCreditCardIcon = view.findViewById(R.id.creditcard_img);
        mCreditCardName = view.findViewById(R.id.creditcard_name);
        mCreditCardNumber = view.findViewById(R.id.creditcard_number);
        mDebitCardNull = view.findViewById(R.id.debit_card_null);
        mDebitCardNull.setOnClickListener(this);
        mDebitCard = view.findViewById(R.id.debit_card);
        mDebitCard.setOnClickListener(this);
        mCashoutMoney = view.findViewById(R.id.cashout_money);
        view.findViewById(R.id.submit_button).setOnClickListener(this);
        view.findViewById(R.id.change_card_button).setOnClickListener(this);
        mDebitName = view.findViewById(R.id.debit_name);
        mDebitNumber = view.findViewById(R.id.debit_number);
        mCashoutHint = view.findViewById(R.id.cashout_rage_hint);
        mCashoutMoneyTitle = view.findViewById(R.id.cashout_money_title);
        return view;
    }

    @Override
    public void initTop(View back, TextView title, TextView titleExt) {
        title.setText(R.string.cash_out_title);
    }

    @Override
    public void initPrompt(RelativeLayout layout, ImageView img, TextView title, RelativeLayout close) {

    }

    @Override
    public void onClickback(View view) {
        // The bundle is created for every click, but only the branches that pass one to
        // JumpFragment fill it. The numbers passed to JumpFragment are fragment types that the
        // listener resolves.
        int id = view.getId();
        Bundle bundle = new Bundle();
        switch (id) {
            case R.id.credit_card_null: {
                // Without a card list, both empty slots go to type 26. With one, the credit slot
                // goes to 27 and the debit slot goes to 23.
                if(mIsReal) {
                    listener.JumpFragment(Constant.FRAGMENT_CREDIT_ADD, null);
                }else{
                    listener.JumpFragment(Constant.FRAGMENT_IDCARD, null);
                }
                break;
            }
            case R.id.credit_card: {
                // Takes the id from the loaded bean's credit card, together with select=true and
                // the current mIsReal.
                bundle.putInt("id",mDefCardBean.getCreditCard().getId());
                bundle.putBoolean("select",true);
                bundle.putBoolean("isReal",mIsReal);
                listener.JumpFragment(Constant.FRAGMENT_CREDIT_LIST, bundle);

                break;
            }
            case R.id.debit_card_null: {
                if(mIsReal) {
                    listener.JumpFragment(Constant.FRAGMENT_DEBIT_ADD, null);
                }else{
                    listener.JumpFragment(Constant.FRAGMENT_IDCARD, null);
                }
                break;
            }
            case R.id.debit_card:
            // A tap on the filled debit row and a tap on the change-card button open the same
            // fragment type with the same "isReal" flag.
            case R.id.change_card_button: {
                bundle.putBoolean("isReal",mIsReal);
                listener.JumpFragment(Constant.FRAGMENT_DEBIT_LIST, bundle);
                break;
            }
            case R.id.submit_button: {
                submitInfo();
                break;
            }
        }
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure with a toast: a credit card,
     * then a debit card, then a non-empty amount, then the minimum and multiple-of-100 rule.
     */
    private void submitInfo() {
        if (mDefCardBean == null || mDefCardBean.getCreditCard() == null) {
            toast(R.string.please_add_creditcard,Toast.LENGTH_SHORT);
            return;
        }
        if (mDefCardBean.getDebitCard() == null) {
            toast(R.string.please_add_debitcard,Toast.LENGTH_SHORT);
            return;
        }

        String cashoutValue = mCashoutMoney.getText().toString();
        if(TextUtils.isEmpty(cashoutValue)){
            toast(R.string.please_input_cashout_value,Toast.LENGTH_SHORT);
            return;
        }
        int cashoutMoney = Integer.valueOf(cashoutValue);
        // Example: with a minimum of 500, an input of 1250 is rejected because 1250 % 100 is 50.
        // An input of 300 is rejected for being below the minimum, and 1300 passes.
        if(cashoutMoney<mDefCardBean.getMinMoney() || (cashoutMoney%100)!=0){
            String errTip = getResources().getString(R.string.cashout_money_value);
            // Fills the resource's placeholder with the minimum amount turned into a string.
            // refreshView builds the same text for the amount title.
            errTip = String.format(errTip,mDefCardBean.getMinMoney()+"");
            toast(errTip,Toast.LENGTH_SHORT);
            return;
        }

        // The keys set here are the ones CashoutVerifyFragment.initDate reads. "rage" carries the
        // fee rate, and both card strings include the bank name because needBank is true.
        Bundle bundle = new Bundle();
        bundle.putString("cashout_money",cashoutValue);
        bundle.putFloat("rage",mDefCardBean.getRate());
        bundle.putString("credit_card_info",getCardInfo(true,0));
        bundle.putString("debit_card_info",getCardInfo(true,1));
        bundle.putInt("credit_id",mDefCardBean.getCreditCard().getId());
        bundle.putInt("debit_id",mDefCardBean.getDebitCard().getId());
        listener.JumpFragment(Constant.FRAGMENT_CASHOUT_VERIFY, bundle);
    }

    /**
     * Builds a masked card label from the last four digits of the card number and the first
     * character of the card-list real name. For example, bank B, number ending 7890 and name
     * initial X give "B 尾号7890 X*" when needBank is true, and "尾号7890 X*" when it is false. type 0
     * selects the credit card and any other value selects the debit card.
     */
    private String getCardInfo(boolean needBank,int type) {
        String s;
        String firtName = mDefCardBean.getCardList().getReal_name().substring(0, 1);
        if(type==0) {
            String cardNumber = mDefCardBean.getCreditCard().getCard_number();
            String finalNum = cardNumber.substring(cardNumber.length() - 4);
            StringBuilder sp = new StringBuilder();
            if(needBank) { sp.append(mDefCardBean.getCreditCard().getBank_name()).append(" "); }
            sp.append("尾号").append(finalNum).append(" ").append(firtName).append("*");
            s = sp.toString();
        }else{
            String cardNumber = mDefCardBean.getDebitCard().getCard_number();
            String finalNum = cardNumber.substring(cardNumber.length() - 4);
            StringBuilder sp = new StringBuilder();
            if(needBank) { sp.append(mDefCardBean.getDebitCard().getBank_name()).append(" "); }
            sp.append("尾号").append(finalNum).append(" ").append(firtName).append("*");
            s = sp.toString();
        }
        return s;
    }


    @Override
    public void onViewRefresh() {
        // Shows the loading indicator and fetches the default card info. Both callbacks end the
        // loading indicator.
        listener.onLoding();
        RetrofitService.getInstance().getDefaultCardInfo(new CallBack() {
            @Override
            public <T extends Object> void onSucess(int code, String msg, T object) {
                listener.endLoding();
                // A non-200 code, or an object that is not a DefCardBean, leaves the previous bean
                // and views unchanged.
                if(code==200&&object instanceof DefCardBean){
                    mDefCardBean = (DefCardBean) object;
                    if(mDefCardBean.getCardList()==null){
                        mIsReal = false;
                    }else{
                        mIsReal = true;
                    }
                    refreshView();
                }
            }

            @Override
            public void onFailure(int code, String error) {
                listener.endLoding();
            }
        });
    }

    @Override
    public boolean onBackPress() {
        // Back closes the hosting activity instead of popping this fragment. Returning true
        // reports the press as handled.
        getActivity().finish();
        return true;
    }

    /**
     * Does nothing until a bean has been fetched. It then sets the rate hint, the minimum-amount
     * title and each card row from mDefCardBean.
     */
    public void refreshView(){
        if(mDefCardBean !=null) {
            String cashoutRatehint = getResources().getString(R.string.cashout_rate_tip);
            // The rate is a fraction, so it is multiplied by 100 before the percent sign is added.
            // For example, 0.25 becomes "25.0%".
            String rateHint = String.format(cashoutRatehint, mDefCardBean.getRate() * 100 + "%");
            mCashoutHint.setText(rateHint);
            String errTip = getResources().getString(R.string.cashout_money_value);
            errTip = String.format(errTip,mDefCardBean.getMinMoney()+"");
            mCashoutMoneyTitle.setText(errTip);

            // A card chosen in the credit card list arrives in the arguments ("credit_icon" set)
            // and takes the place of the fetched card; otherwise the fetched card is shown.
            Bundle bundle = getArguments();
            if (mDefCardBean.getCreditCard() != null && (bundle == null || bundle.getString("credit_icon") == null)) {
                mCreditCard.setVisibility(View.VISIBLE);
                mCreditCardNull.setVisibility(View.GONE);
                ImageLoad.ImageDownload(getContext(), mDefCardBean.getCreditCard().getBank_icon(), mCreditCardIcon);
                mCreditCardName.setText(mDefCardBean.getCreditCard().getBank_name());
                mCreditCardNumber.setText(getCardInfo(false,0));
            }else if (mDefCardBean.getCreditCard() != null) {
                mCreditCard.setVisibility(View.VISIBLE);
                mCreditCardNull.setVisibility(View.GONE);
                int creditId = bundle.getInt("credit_id");
                String creditIcon = bundle.getString("credit_icon");
                String creditNum = bundle.getString("credit_number");
                String creditName = bundle.getString("credit_name");
                mDefCardBean.getCreditCard().setBank_icon(creditIcon);
                mDefCardBean.getCreditCard().setId(creditId);
                mDefCardBean.getCreditCard().setCard_number(creditNum);
                mDefCardBean.getCreditCard().setBank_name(creditName);
                ImageLoad.ImageDownload(getContext(), mDefCardBean.getCreditCard().getBank_icon(), mCreditCardIcon);
                mCreditCardName.setText(mDefCardBean.getCreditCard().getBank_name());
                mCreditCardNumber.setText(getCardInfo(false,0));
            }
            // There is no else branch here, so when there is no debit card both debit views keep
            // the visibility they already had.
            if (mDefCardBean.getDebitCard() != null) {
                mDebitCard.setVisibility(View.VISIBLE);
                mDebitCardNull.setVisibility(View.GONE);
                mDebitName.setText(mDefCardBean.getDebitCard().getBank_name());
                mDebitNumber.setText(getCardInfo(false,1));
            }
        }
    }
}
