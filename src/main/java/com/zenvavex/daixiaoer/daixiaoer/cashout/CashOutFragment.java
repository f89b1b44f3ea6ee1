/*
 * Cash-out entry screen. onViewRefresh fetches the default card info from RetrofitService, stores
 * it in mDefCardBean, and sets mIsReal from whether a card list came back. refreshView then fills
 * the credit and debit card rows and the rate and minimum-amount texts. Clicks are dispatched by
 * view id in onClickback, which opens other fragments through listener.JumpFragment and picks
 * different targets for the empty rows depending on mIsReal. submitInfo checks both cards and the
 * amount, then passes the amount, rate, card summaries and card ids on in a Bundle. Every handler
 * reads mDefCardBean, so it depends on a completed refresh.
 */
package com.zenvavex.daixiaoer.daixiaoer.cashout;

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
import com.zenvavex.daixiaoer.daixiaoer.base.BaseFragment;
import com.zenvavex.daixiaoer.daixiaoer.base.Constant;
import com.zenvavex.daixiaoer.network.CallBack;
import com.zenvavex.daixiaoer.network.RetrofitService;
import com.zenvavex.daixiaoer.network.bean.DefCardBean;
import com.zenvavex.daixiaoer.utils.ImageLoad;

/**
 * 提现
 */
public class CashOutFragment extends BaseFragment {

    private View mCreditCardNull;
    private View mCreditCard;
    private ImageView mCreditCardIcon;
    private TextView mCreditCardName;
    private TextView mCreditCardNumber;
    private View mDebitCardNull;
    private View mDebitCard;
    private TextView mDebitName;
    private TextView mDebitNumber;
    /**
     * Result of the last successful getDefaultCardInfo call. It is null until then and is read by
     * refreshView, submitInfo, getCardInfo and the credit card row click.
     */
    private DefCardBean mDefCardBean;
    private EditText mCashoutMoney;
    private TextView mCashoutHint;
    private TextView mCashoutMoneyTitle;
    /**
     * True when the last fetched DefCardBean carried a card list. It decides which fragment the
     * empty card rows open and is passed on as "isReal".
     */
    private boolean mIsReal = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only finds views and registers click listeners; nothing is filled in until refreshView
        // runs with fetched data.
        View view = inflater.inflate(R.layout.fragment_cashout, container, false);
        mCreditCardNull = view.findViewById(R.id.credit_card_null);
        // The empty and filled rows of each card type are both clickable, and onClickback tells
        // them apart by id.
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

        // The submit and change-card buttons also go through onClickback.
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
    public void initPrompt(RelativeLayout content, ImageView img, TextView msg, RelativeLayout close) {

    }


    @Override
    public void onClickback(View view) {
        int id = view.getId();
        // One Bundle is created for every click, but only the card-row cases fill and pass it.
        Bundle bundle = new Bundle();
        switch (id) {
            // With a card list known, the empty credit row opens fragment 27; otherwise it opens
            // 26, the same target the empty debit row uses without a card list.
            case R.id.credit_card_null://添加信用卡
                if (mIsReal) {
                    listener.JumpFragment(Constant.FRAGMENT_CREDIT_ADD, null);
                } else {
                    listener.JumpFragment(Constant.FRAGMENT_IDCARD, null);
                }
                break;
            case R.id.credit_card://修改信用卡
                // Passes the current credit card id with select=true and the mIsReal flag.
                // refreshView shows this row only once a credit card is set.
                bundle.putInt("id", mDefCardBean.getCreditCard().getId());
                bundle.putBoolean("select", true);
                bundle.putBoolean("isReal", mIsReal);
                listener.JumpFragment(Constant.FRAGMENT_CREDIT_LIST, bundle);
                break;
            case R.id.debit_card_null://添加借记卡
                if (mIsReal) {
                    listener.JumpFragment(Constant.FRAGMENT_DEBIT_ADD, null);
                } else {
                    listener.JumpFragment(Constant.FRAGMENT_IDCARD, null);
                }
                break;
            // The filled debit row and the change-card button share one case, and both open
            // fragment 22 with isReal.
            case R.id.debit_card:
            case R.id.change_card_button://选择借记卡
                bundle.putBoolean("isReal", mIsReal);
                listener.JumpFragment(Constant.FRAGMENT_DEBIT_LIST, bundle);
                break;
            case R.id.submit_button: //提交
                submitInfo();
                break;
        }

    }

    private void submitInfo() {
        // Checks run in order: credit card, debit card, empty amount, then amount range. The first
        // failure shows its toast and stops; before a refresh has brought the cards none is known.
        if (mDefCardBean == null || mDefCardBean.getCreditCard() == null) {
            toast(R.string.please_add_creditcard, Toast.LENGTH_SHORT);
        } else if (mDefCardBean.getDebitCard() == null) {
            toast(R.string.please_add_debitcard, Toast.LENGTH_SHORT);
        } else {
            String cashoutValue = mCashoutMoney.getText().toString();
            if (TextUtils.isEmpty(cashoutValue)) {
                toast(R.string.please_input_cashout_value, Toast.LENGTH_SHORT);
            } else {
                int cashoutMoney = Integer.valueOf(cashoutValue);
                // Accepts only multiples of 100 at or above getMinMoney. With a minimum of 500,
                // 600 passes, while 550 and 400 both reach the error toast.
                if (cashoutMoney >= mDefCardBean.getMinMoney() && cashoutMoney % 100 == 0) {
                    Bundle bundle = new Bundle();
                    // These keys match the ones CashoutVerifyFragment.initDate reads, including
                    // "rage" for the rate.
                    bundle.putString("cashout_money", cashoutValue);
                    bundle.putFloat("rage", mDefCardBean.getRate());
                    // Both summaries include the bank name (needBank true); type 0 selects the
                    // credit card and 1 the debit card.
                    bundle.putString("credit_card_info",getCardInfo(true,0));
                    bundle.putString("debit_card_info",getCardInfo(true,1));
                    bundle.putInt("credit_id", mDefCardBean.getCreditCard().getId());
                    bundle.putInt("debit_id", mDefCardBean.getDebitCard().getId());
                    listener.JumpFragment(Constant.FRAGMENT_CASHOUT_VERIFY, bundle);
                } else {
                    // The error text is the same formatted minimum-amount string that refreshView
                    // shows as the amount title.
                    String errTip = getResources().getString(R.string.cashout_money_value);
                    errTip = String.format(errTip, "" + mDefCardBean.getMinMoney());

                    toast(errTip, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Builds a card summary from the bank name (only when needBank is set), the literal 尾号, the
     * last four digits, a space, and the first character of the card-list real name followed by
     * "*". For card number 1234567812345678 and bank B this gives "B 尾号5678 " plus the initial and
     * "*". Type 0 reads the credit card and any other value reads the debit card.
     */
    private String getCardInfo(boolean needBank,int type){
        String s;
        // The initial comes from getCardList rather than from the card, so both summaries show the
        // same initial.
        String firtName = mDefCardBean.getCardList().getReal_name().substring(0, 1);
        if (type == 0) {

            String cardNumber = mDefCardBean.getCreditCard().getCard_number();
            // Takes the substring from length minus 4, so only the last four characters of the
            // number appear.
            String finalNum = cardNumber.substring(cardNumber.length() - 4);
            StringBuilder sp = new StringBuilder();
            if (needBank){
                sp.append(mDefCardBean.getCreditCard().getBank_name()).append(" ");
            }

            sp.append("尾号").append(finalNum).append(" ").append(firtName).append("*");
            s = sp.toString();
        } else {
            String cardNumber = mDefCardBean.getDebitCard().getCard_number();
            String finalNum = cardNumber.substring(cardNumber.length() - 4);
            StringBuilder sp = new StringBuilder();
            if (needBank){
                sp.append(mDefCardBean.getDebitCard().getBank_name()).append(" ");
            }

            sp.append("尾号").append(finalNum).append(" ").append(firtName).append("*");
            s = sp.toString();
        }
        return s;
    }



    @Override
    public void onViewRefresh() {
        // Shows the loading state before the request; both callbacks end it.
        listener.onLoding();
        RetrofitService.getInstance().getDefaultCardInfo(new CallBack() {
            @Override
            public <T> void onSucess(int code, String msg, T object) {
                listener.endLoding();
                // Any result other than code 200 with a DefCardBean leaves the previous
                // mDefCardBean, mIsReal and the view unchanged.
                if (code == 200 && object instanceof DefCardBean) {
                    mDefCardBean = (DefCardBean) object;
                    // A present card list sets mIsReal to true and a missing one sets it to false,
                    // on every successful refresh.
                    if (mDefCardBean.getCardList() == null) {
                        mIsReal = false;
                    } else {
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
        // Back always closes the hosting activity and reports the event as handled.
        getActivity().finish();
        return true;
    }

    public void refreshView() {
        // Does nothing until a refresh has stored mDefCardBean.
        if (mDefCardBean != null) {
            String cashoutRatehint = getResources().getString(R.string.cashout_rate_tip);
            // The rate is shown as a percentage by string concatenation; for example, a rate of
            // 0.25 becomes "25.0%".
            String rateHint = String.format(cashoutRatehint, mDefCardBean.getRate() * 100 + "%");
            mCashoutHint.setText(rateHint);

            String errTip = getResources().getString(R.string.cashout_money_value);
            // The minimum amount is formatted into cashout_money_value and shown as the amount
            // field's title.
            errTip = String.format(errTip, "" + mDefCardBean.getMinMoney());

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
            } else {
                if (mDefCardBean.getCreditCard() != null) {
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
            }

            // The debit row is only switched to its filled state when a debit card is present;
            // there is no fallback to arguments as there is for the credit card.
            if (mDefCardBean.getDebitCard() != null) {
                mDebitCard.setVisibility(View.VISIBLE);
                mDebitCardNull.setVisibility(View.GONE);
                mDebitName.setText(mDefCardBean.getDebitCard().getBank_name());
                mDebitNumber.setText(getCardInfo(false,1));
            }


        }
    }

}
