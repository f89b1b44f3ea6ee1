/*
 * Groups a credit card, a debit card, identity-card details, a minimum amount and a rate. There
 * are no setters, so the values stay at Java defaults (null, 0, 0f) unless set from outside the
 * class.
 */
package com.zenvavex.daixiaoer.network.bean;

public class DefCardBean {
    private DebitCardBean creditCard;
    private DebitCardBean debitCard;
    private IdcardBean cardList;
    private int minMoney;
    private float rate;

    public DebitCardBean getCreditCard() {
        return creditCard;
    }

    public DebitCardBean getDebitCard() {
        return debitCard;
    }

    public IdcardBean getCardList() {
        return cardList;
    }

    public int getMinMoney() {
        return minMoney;
    }

    public float getRate() {
        return rate;
    }
}
